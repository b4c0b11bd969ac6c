/*
 * Supplies spinner rows from a fixed string array, each row a newly inflated spinner_item layout
 * whose text view shows the string at that position.
 */
package com.albelio.backgrounds.hd.pixign.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albelio.backgrounds.hd.pixign.R;

public class SpinnerAdapter extends ArrayAdapter<String> {
    private LayoutInflater li;
    private final String[] objects;

    public SpinnerAdapter(Context context, int resource, String[] objects)  {
        super(context, resource, objects);
        this.objects = objects;
        li = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row. The count and the text both
        // come from objects, which keeps positions inside the array.
        convertView = li.inflate(R.layout.spinner_item, parent, false);
        TextView spinnerItem = (TextView) convertView.findViewById(R.id.text);
        spinnerItem.setText(objects[position]);
        return convertView;
    }

    @Override
    public int getCount() {
        return objects.length;
    }
}
