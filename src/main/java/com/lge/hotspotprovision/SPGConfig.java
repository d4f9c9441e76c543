/*
 * Holds debug flags; DBG copies TEST once, when the class initializes.
 */
package com.lge.hotspotprovision;

public class SPGConfig {
    public static boolean TEST = false;
    public static boolean DBG = TEST;
}
