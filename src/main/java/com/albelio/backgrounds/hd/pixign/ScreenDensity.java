/*
 * Names screen density buckets from LDPI up to XXXXHDPI in ascending order.
 */
package com.albelio.backgrounds.hd.pixign;

public enum ScreenDensity {
    LDPI, MDPI, HDPI, XHDPI, XXHDPI, XXXHDPI, XXXXHDPI
}
