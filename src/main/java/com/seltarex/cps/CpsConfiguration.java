/*
 * Holds the CPS server base URL and app id; the URL gets a trailing slash so endpoint names can be
 * appended directly.
 */
package com.seltarex.cps;

public class CpsConfiguration {

    private final String serverUrl;
    private final String cpsAppId;

    public CpsConfiguration(String serverUrl, String cpsAppId) {
        this.serverUrl = serverUrl.endsWith("/") ? serverUrl : serverUrl + "/";
        this.cpsAppId = cpsAppId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getCpsAppId() {
        return cpsAppId;
    }
}
