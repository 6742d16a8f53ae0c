/*
 * Immutable user flag sent with CPS requests; equality and hash depend only on premium, and the
 * no-argument form means not premium.
 */
package com.seltarex.cps;

public class CpsUserInfo {

    private final boolean premium;

    public CpsUserInfo() {
        this(false);
    }

    public CpsUserInfo(boolean premium) {
        this.premium = premium;
    }

    public boolean isPremium() {
        return premium;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CpsUserInfo && ((CpsUserInfo) o).premium == premium;
    }

    @Override
    public int hashCode() {
        return premium ? 1 : 0;
    }
}
