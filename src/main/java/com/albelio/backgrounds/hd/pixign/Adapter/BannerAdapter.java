/*
 * Shows one row per title, each inflated from the given layout with a text label and an image that
 * Picasso loads from the matching URL. getView pairs titles[position] with imageUrls[position] and
 * reuses a recycled row when the list passes one in.
 */
package com.albelio.backgrounds.hd.pixign.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelio.backgrounds.hd.pixign.R;
import com.squareup.picasso.Picasso;

public class BannerAdapter extends ArrayAdapter<String> {
    private Context context;
    private int resource;
    private String[] titles;
    private String[] imageUrls;
    private LayoutInflater inflater;

    public BannerAdapter(Context context, int resource, String[] titles, String[] imageUrls) {
        // Handing titles to ArrayAdapter makes the row count titles.length, so imageUrls must hold
        // at least as many entries: with 5 titles and 4 URLs, row 4 throws
        // ArrayIndexOutOfBoundsException.
        super(context, resource, titles);
        this.context = context;
        this.resource = resource;
        this.titles = titles;
        this.imageUrls = imageUrls;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(resource, parent, false);
        }
        TextView textName = (TextView) view.findViewById(R.id.textName);
        ImageView imageIcon = (ImageView) view.findViewById(R.id.imageIcon);
        textName.setText(titles[position]);
        Picasso.with(context).load(imageUrls[position]).into(imageIcon);
        return view;
    }
}
