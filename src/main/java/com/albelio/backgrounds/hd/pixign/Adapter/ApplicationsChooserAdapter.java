/*
 * Shows resolved activities as list rows with each app's label and icon, loaded through the
 * PackageManager passed to the constructor; getView reuses a recycled row or inflates one, then
 * bindView fills it.
 */
package com.albelio.backgrounds.hd.pixign.Adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelio.backgrounds.hd.pixign.R;

import java.util.List;

public class ApplicationsChooserAdapter extends ArrayAdapter<ResolveInfo> {
    private PackageManager pm = null;

    public ApplicationsChooserAdapter(Context ctx, PackageManager pm, List<ResolveInfo> apps) {
        super(ctx, R.layout.app_chooser_item, apps);
        this.pm = pm;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row exists; reused rows skip inflation but are
        // still rebound.
        if (convertView == null) {
            convertView = newView(parent);
        }
        bindView(position, convertView);
        return (convertView);
    }

    private View newView(ViewGroup parent) {
        // False keeps the row unattached; the list adds it itself, while parent still supplies
        // layout parameters.
        return (LayoutInflater.from(getContext()).inflate(R.layout.app_chooser_item, parent, false));
    }

    private void bindView(int position, View view) {
        TextView label = (TextView) view.findViewById(R.id.textName);
        label.setText(getItem(position).loadLabel(pm));
        ImageView icon = (ImageView) view.findViewById(R.id.imageIcon);
        icon.setImageDrawable(getItem(position).loadIcon(pm));
    }
}
