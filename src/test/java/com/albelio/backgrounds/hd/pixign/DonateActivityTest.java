/*
 * Opens the donate screen and checks that its spinner offers five amounts. It then picks one, taps
 * donate and sends the store's purchase-update broadcast. Nothing may come of it: no purchase
 * list, no wallpaper_type preference, no dialog, and the spinner is unchanged.
 */
package com.albelio.backgrounds.hd.pixign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import com.albelio.backgrounds.hd.pixign.Util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class DonateActivityTest extends WallpaperTestBase {

    @Test
    public void offersAllAmountsAndAFailedPurchaseGrantsNothing() {
        DonateActivity activity = Robolectric.buildActivity(DonateActivity.class).setup().get();
        idle(100);
        Spinner amounts = (Spinner) activity.findViewById(R.id.donateSpinner);
        String[] offered = new String[amounts.getAdapter().getCount()];
        for (int i = 0; i < offered.length; i++) {
            offered[i] = (String) amounts.getAdapter().getItem(i);
        }
        assertEquals("[$1, $2, $3, $4, $5]", Arrays.toString(offered));

        // Index 2 selects the third amount, $3.
        amounts.setSelection(2);
        activity.findViewById(R.id.donateButton).performClick();
        idle(100);
        // The broadcast carries no purchase data, so it plays the part of a purchase that did not
        // go through.
        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED")); // the store's update
        idle(100);
        assertTrue(Util.loadListNumberOfPurchases(app).isEmpty());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("wallpaper_type"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(5, amounts.getAdapter().getCount());
    }
}
