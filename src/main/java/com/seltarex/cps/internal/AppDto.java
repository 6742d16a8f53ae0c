/*
 * App entry deserialized from server JSON by field name and passed between screens as a
 * Serializable intent extra.
 */
package com.seltarex.cps.internal;

import android.graphics.Color;

import java.io.Serializable;

public class AppDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private String androidUrl;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public int getColor() {
        // Masking the sign bit keeps the remainder in 0 to 359, so equal names always get the same
        // hue.
        int hue = name == null ? 0 : (name.hashCode() & 0x7fffffff) % 360;
        return Color.HSVToColor(new float[] { hue, 0.6f, 0.65f });
    }
}
