/*
 * Shows a title-less dialog with an image's name, its category (looked up from a numeric id), its
 * author, a license link and a source link, all filled in by the constructor. License codes 1 to 3
 * each pick a license name and URL from string resources. Both links are built as HTML anchors and
 * passed through removeUnderlines, which swaps each URLSpan for one drawn without an underline in
 * the app's link color.
 */
package com.albelio.backgrounds.hd.pixign.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.albelio.backgrounds.hd.pixign.R;
import com.albelio.backgrounds.hd.pixign.Util.Util;

public class ImageInfoDialog extends Dialog{
	
	final String TAG = "ImageInfoDialog";
	
	public ImageInfoDialog(Context context, String name, String author, int cat, int license, String url) {
		super(context);
		// Must run before setContentView, because Android throws if a window feature is requested
		// after content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_image_info);
	
		TextView tvLicense = ((TextView)findViewById(R.id.license));
		TextView tvImageLink = ((TextView)findViewById(R.id.link));
		String licenseUrl = "";
		((TextView)findViewById(R.id.image_name)).setText(name);
		((TextView)findViewById(R.id.category)).setText(Util.getCategoryById(getContext(), cat));
		Log.d(TAG," category " + Util.getCategoryById(getContext(), cat));
		((TextView)findViewById(R.id.author)).setText(author);
		// Any license code other than 1, 2 or 3 leaves licenseUrl empty, so the license view shows
		// no text and no link.
		switch (license) {
		case 1:	
			licenseUrl = "<a href=\"" 	+ context.getString(R.string.url_cc0_1_0_universal) 	+  "\">" + context.getString(R.string.cc0_1_0_universal)+ "</a>" ;
			break;
		case 2: 
			licenseUrl = "<a href=\"" 	+ context.getString(R.string.url_attribution_2_0_generic) + "\"> " + context.getString(R.string.attribution_2_0_generic)+ "</a>" ;
			break;
		case 3:
			licenseUrl = "<a href=\"" 	+ context.getString(R.string.url_attribution_share_a_like_2_0_generic) + "\"> " + context.getString(R.string.attribution_share_a_like_2_0_generic)+ "</a>" ;
			break;
		default:
			break;
		}
		// LinkMovementMethod lets taps on the URLSpans open their links. Without it the text shows
		// but cannot be clicked.
		tvLicense.setMovementMethod(LinkMovementMethod.getInstance());
		tvImageLink.setMovementMethod(LinkMovementMethod.getInstance());
		Spannable spannedLicenseUrl = (Spannable) Html.fromHtml(licenseUrl);
		Spannable spannedImageUrl = (Spannable) Html.fromHtml("<a href=\"" 	+ url + "\"> " + url + "</a>");
		tvImageLink.setText(removeUnderlines(spannedImageUrl));
		tvLicense.setText(removeUnderlines(spannedLicenseUrl));
	}
	
	/**
	 * Edits the given Spannable in place and returns the same object. Each URLSpan is removed, and
	 * a URLSpanNoUnderline with the same URL is set over the same start and end, so the clickable
	 * ranges stay the same.
	 */
	private Spannable removeUnderlines(Spannable p_Text) {
		Spannable s = p_Text;
		URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);

		for (URLSpan span : spans) {
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			span = new URLSpanNoUnderline(span.getURL());
			s.setSpan(span, start, end, 0);
		}
		return s;
	}
	
	private class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String p_Url) {
			super(p_Url);
		}

		@Override
		public void updateDrawState(TextPaint p_DrawState) {
			// super.updateDrawState applies the default link look, including the underline, so the
			// underline and color are overridden after that call.
			if(p_DrawState != null){
				super.updateDrawState(p_DrawState);
				p_DrawState.setUnderlineText(false);
				p_DrawState.setColor(getContext().getResources().getColor(R.color.link_color));
			}
		}
	}

}
