// Stand-in for the Flurry ad SDK's AdCreative, the ad slot's format and size; not the real SDK.
package com.flurry.android;

public class AdCreative {

    private final String format;
    private final int width;
    private final int height;

    public AdCreative(String format, int width, int height) {
        this.format = format;
        this.width = width;
        this.height = height;
    }

    public String getFormat() {
        return format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
