/*
 * Backs the sliding navigation menu: each row shows a name and an icon, and the row whose position
 * equals currentSelectedItem gets a highlight background, white text and the selected icon. The
 * constructor copies icon resource ids out of two TypedArrays into plain int arrays. After that,
 * getCount and getView work only from those arrays and arrayNames. Callers move the highlight
 * through setCurrentSelectedItem, and a row only repaints when the list calls getView again.
 */
package com.albelio.backgrounds.hd.pixign.Adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelio.backgrounds.hd.pixign.R;
import com.albelio.backgrounds.hd.pixign.Util.SlidingMenuItem;

public class SlidingMenuAdapter extends ArrayAdapter<SlidingMenuItem> {
    private LayoutInflater li;
    private int[] arrayDrawables;
    private int[] arraySelectedDrawables;
    private String[] arrayNames;
    private Context context;
    private  int currentSelectedItem;
    private final int colorSelectText ;
    private final int colorUnselectText;
    private final int colorSelectedItem;
    private int resource;
    public String[] arrayCatId;
    public SlidingMenuAdapter(Context context, int resource, String[] arrayNames, TypedArray arrayDrawables, TypedArray arraySelectedDrawables, String[] arrayCatId, int currentSelectedItem, boolean isPremium)  {
        super(context, resource);
        this.context = context;
        this.resource = resource;
        this.arrayCatId = arrayCatId;
        this.arrayNames = arrayNames;
        this.currentSelectedItem = currentSelectedItem;

        // When isPremium is true, entry 0 of both icon arrays is dropped: with 5 icons the copies
        // hold 4, and source index 1 lands at 0. arrayNames is used as given.
        int startIndex ;
        if(isPremium){
            startIndex = 1;
            this.arrayDrawables = new int[arrayDrawables.length()-startIndex];
            this.arraySelectedDrawables = new int[arraySelectedDrawables.length()-startIndex];
        }
        else {
            startIndex = 0;
            this.arrayDrawables = new int[arrayDrawables.length()];
            this.arraySelectedDrawables = new int[arraySelectedDrawables.length()];
        }

        // Both TypedArrays are read up to the length of arrayDrawables, so the selected-icon array
        // needs at least as many entries. getResourceId gives -1 for an entry that holds no
        // resource reference.
        for (int i = startIndex; i < arrayDrawables.length(); i++) {
            this.arrayDrawables[i-startIndex] = arrayDrawables.getResourceId(i,-1);
            this.arraySelectedDrawables[i-startIndex] = arraySelectedDrawables.getResourceId(i,-1);
        }
        // The TypedArrays are recycled here, so the caller must not read them after building the
        // adapter.
        arrayDrawables.recycle();
        arraySelectedDrawables.recycle();
        colorSelectText = context.getResources().getColor(R.color.colorSelectText);
        colorUnselectText = context.getResources().getColor(R.color.colorUnselectText);
        colorSelectedItem = context.getResources().getColor(R.color.colorSelectItem);

    }


    /**
     * The row count comes from the copied icon array, not from the ArrayAdapter item list, which
     * the super call leaves empty. getView indexes arrayNames with the same positions, so it needs
     * at least this many names.
     */
    @Override
    public int getCount() {
        return arrayDrawables.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        // reuse views
        if (convertView != null && convertView.getTag()!=null) {
            // get the ViewHolder object stored in the tag of this View
            vh = (ViewHolder) convertView.getTag();
        } else {
            // Only a view without a ViewHolder tag reaches this branch, so a recycled row skips
            // inflation and view lookups.
            li = (LayoutInflater)context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(resource, parent, false);

            //create new ViewHolder
            vh = new ViewHolder();
            vh.imageView = (ImageView)convertView.findViewById(R.id.imageView);
            vh.textView = (TextView)convertView.findViewById(R.id.textView);
            // create a new "Tag" that has the stored the ViewHolder associated to this View
            convertView.setTag(vh);
        }

        //setting data to each menu item
        vh.textView.setText(arrayNames[position]);

        //setting colors and icon to each item according to its state(selected or not)
        if(currentSelectedItem==position) {
            convertView.setBackgroundResource(R.color.colorSelectItem);
            vh.textView.setTextColor(context.getResources().getColor(android.R.color.white));
            vh.imageView.setImageResource(arraySelectedDrawables[position]);
        }
        else{
            convertView.setBackgroundResource(android.R.color.white);
            vh.textView.setTextColor(context.getResources().getColor(R.color.colorUnselectText));
            vh.imageView.setImageResource(arrayDrawables[position]);
        }

        return convertView;
    }

    public int getCurrentSelectedItem() {
        return currentSelectedItem;
    }

    /**
     * This stores the index only; the list must be redrawn, for example through
     * notifyDataSetChanged, before the highlight moves.
     */
    public void setCurrentSelectedItem(int currentSelectedItem) {
        this.currentSelectedItem = currentSelectedItem;
    }

    public class ViewHolder{
        public ImageView imageView;
        public TextView textView;
    }
}
