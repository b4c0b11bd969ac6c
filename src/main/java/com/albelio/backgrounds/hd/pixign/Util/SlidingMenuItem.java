package com.albelio.backgrounds.hd.pixign.Util;

/**
 * Item type of SlidingMenuAdapter; the adapter draws its rows from its own arrays.
 */
public class SlidingMenuItem {
}
