/*
 * Lets the user donate through in-app billing by choosing an amount from a spinner. onCreate fills
 * the spinner and starts IabHelper setup. Once setup succeeds, it registers a receiver for
 * purchase updates and queries the inventory. The button maps the chosen label back to its index
 * in donateValues and buys the SKU at that same index, and the result returns through
 * onActivityResult. Each inventory result may store a premium wallpaper setting, rebuilds the
 * spinner without amounts already bought, and shows a thank-you dialog if a purchase succeeded
 * since the last query.
 */
package com.albelio.backgrounds.hd.pixign;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.albelio.backgrounds.hd.pixign.Util.IabBroadcastReceiver;
import com.albelio.backgrounds.hd.pixign.Util.IabHelper;
import com.albelio.backgrounds.hd.pixign.Util.IabResult;
import com.albelio.backgrounds.hd.pixign.Util.Inventory;
import com.albelio.backgrounds.hd.pixign.Util.Purchase;
import com.albelio.backgrounds.hd.pixign.Util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DonateActivity extends AppCompatActivity
        implements IabBroadcastReceiver.IabBroadcastListener {

    final String TAG = "DonateActivity";
    /**
     * Request code that tags the purchase flow, so its result can be recognised when it comes back
     * through onActivityResult.
     */
    static final int RC_REQUEST = 10001;

    /**
     * Kept in step with the values_donate array: the label at index i of donateValues buys
     * SKU_PRODUCTS[i], so both must keep the same order and length.
     */
    public static final String[] SKU_PRODUCTS = {
            "1dollar", "2dollar", "3dollar", "4dollar",
            "5dollar"
    };
    String[] donateValues;
    Button btnDonate;
    Spinner sprDonate;
    IabHelper mHelper;
    IabBroadcastReceiver mBroadcastReceiver;

    /**
     * Labels now offered, a subset of donateValues in its original order.
     */
    List<String> spinnerItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donate_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.donate_toolbar);
        ImageView imageLeft = (ImageView) toolbar.findViewById(R.id.imageLeftArrow);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnDonate = (Button) findViewById(R.id.donateButton);
        sprDonate = (Spinner) findViewById(R.id.donateSpinner);

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        donateValues = getResources().getStringArray(R.array.values_donate);
        // Run before billing setup, so the spinner has items even if setup fails.
        invalidateList();

        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);

        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.e(TAG, "Problem setting up in-app billing: " + result);
                    return;
                }

                if (mHelper == null) return;
                // The receiver is created and registered only after a successful setup, so
                // receivedBroadcast is wired up only once mHelper is ready to query.
                mBroadcastReceiver = new IabBroadcastReceiver(DonateActivity.this);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(mBroadcastReceiver, broadcastFilter);
                Log.d(TAG, "Setup successful. Querying inventory.");
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
        btnDonate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String payload = "";
                // The spinner position counts only the offered labels, so it is mapped back
                // through the label. With index 1 excluded, picking the third entry gives
                // donateValues[3], so position 3 buys "4dollar".
                int position = getPosition(spinnerItems.get(sprDonate.getSelectedItemPosition()));
                String SkuProduct = SKU_PRODUCTS[position];
                Log.d(TAG, "purchase item" + SkuProduct);
                mHelper.launchPurchaseFlow(DonateActivity.this, SkuProduct, RC_REQUEST,
                        mPurchaseFinishedListener, payload);
            }
        });
    }

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                Log.e(TAG, "Failed to query inventory: " + result);
                return;
            }
            Log.d(TAG, "Query inventory was successful.");
            // When Util.updateDonate reports true for this inventory, the premium wallpaper type
            // is saved before the list is rebuilt.
            if (Util.updateDonate(DonateActivity.this, inventory)) {
                setPremium();
            }
            invalidateList();
            // The flag is set by mPurchaseFinishedListener, so the dialog waits for the next
            // inventory result after a successful purchase, such as the query started by
            // receivedBroadcast. Clearing it afterwards shows the dialog once per purchase.
            if (showThanksDialog) {
                showThanksDialog();
                showThanksDialog = false;
            }
        }
    };
    boolean showThanksDialog = false;
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (mHelper == null) return;

            if (result.isFailure()) {
                Log.e(TAG, "Error purchasing: " + result);
                return;
            }

            Log.d(TAG, "Purchase successful.");
            // Only marks the purchase; the dialog and list refresh happen when an inventory query
            // finishes.
            showThanksDialog = true;
        }
    };

    void invalidateList() {
        // Indices into donateValues of amounts already bought; those amounts are left out of the
        // spinner.
        List<Integer> excludedeItemsNumbers = Util.loadListNumberOfPurchases(DonateActivity.this);

        if (excludedeItemsNumbers != null && excludedeItemsNumbers.size() != 0) {
            spinnerItems = new ArrayList<String>();
            // Example: with five values and excluded indices [1, 3], the spinner offers the values
            // at 0, 2 and 4.
            for (int i = 0; i < donateValues.length; i++) {
                if (!excludedeItemsNumbers.contains(i)) {
                    spinnerItems.add(donateValues[i]);
                }
            }
        } else {
            // With no exclusions, the list is a fixed-size view over donateValues rather than a
            // new copy.
            spinnerItems = Arrays.asList(donateValues);
        }
        // When every amount has been bought, the spinner is hidden and the button disabled, but
        // the empty adapter is still set.
        if (spinnerItems.size() == 0) {
            sprDonate.setVisibility(View.GONE);
            btnDonate.setEnabled(false);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.donate_item, spinnerItems);
        sprDonate.setAdapter(adapter);
    }

    int getPosition(String item) {
        for (int i = 0; i < donateValues.length; i++) {
            if (donateValues[i].equals(item))
                return i;
        }
        // Returns -1 when no donateValues label equals item.
        return -1;
    }

    void setPremium() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Writes the "wallpaper_cool" type into the default preferences, where other screens can
        // read the "wallpaper_type" key.
        sp.edit().putString("wallpaper_type", "wallpaper_cool").apply();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards every result to mHelper so a flow started with RC_REQUEST can finish and reach
        // mPurchaseFinishedListener.
        mHelper.handleActivityResult(requestCode, resultCode, intent);
    }

    public void showThanksDialog() {

        View v = View.inflate(this, R.layout.dialog_about_us, null);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(v)
                .create();

        TextView tvContent = (TextView) v.findViewById(R.id.content);
        ImageView ivIcon = (ImageView) v.findViewById(R.id.imageIcon);

        tvContent.setText(R.string.thanks_for_donation);
        tvContent.setGravity(Gravity.CENTER_HORIZONTAL);

        ivIcon.setImageResource(R.drawable.lionkid1);

        // Must come before show, since window features can only be requested before the dialog's
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // The width is changed after show, on the live window's copied attributes, so the dialog
        // spans the screen width and wraps its height.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void receivedBroadcast() {
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        // A purchase update from the store triggers a fresh inventory query, which also refreshes
        // the list and may show the pending thank-you dialog.
        mHelper.queryInventoryAsync(mGotInventoryListener);
    }
}
