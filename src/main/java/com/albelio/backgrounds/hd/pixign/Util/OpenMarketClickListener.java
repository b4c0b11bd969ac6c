/*
 * Click handler that opens the stored URL with an ACTION_VIEW intent, started from the clicked
 * view's context, so the system picks the app that handles the link.
 */
package com.albelio.backgrounds.hd.pixign.Util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class OpenMarketClickListener implements View.OnClickListener {
	String url;
	public OpenMarketClickListener(String url) {
		this.url = url;
	}
	void openMarketChooser(Context context) {
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(myIntent);
	}
	@Override
	public void onClick(View v) {
		openMarketChooser(v.getContext());
	}
}
