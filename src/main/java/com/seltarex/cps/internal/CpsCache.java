/*
 * Process-wide holder of the loaded app list and app of the day, letting screens skip the network;
 * null means not loaded yet.
 */
package com.seltarex.cps.internal;

import java.util.List;

public class CpsCache {

    private static CpsCache instance;

    private List<AppDto> apps;
    private AppDto appOfTheDay;

    public static synchronized CpsCache getInstance() {
        if (instance == null) {
            instance = new CpsCache();
        }
        return instance;
    }

    public List<AppDto> getApps() {
        return apps;
    }

    public void setApps(List<AppDto> apps) {
        this.apps = apps;
    }

    public AppDto getAppOfTheDay() {
        return appOfTheDay;
    }

    public void setAppOfTheDay(AppDto appOfTheDay) {
        this.appOfTheDay = appOfTheDay;
    }

    /**
     * After clear, the next loadApps or loadIntoCache fetches from the server again.
     */
    public void clear() {
        apps = null;
        appOfTheDay = null;
    }
}
