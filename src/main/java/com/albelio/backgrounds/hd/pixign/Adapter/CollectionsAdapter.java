/*
 * Shows wallpaper collections as a vertical list in which each row holds a title and a
 * non-scrolling grid of thumbnails. CollectionsAdapter takes one sub-list per row, builds a
 * SubCategoryAdapter for that sub-list and sizes the grid so every thumbnail row fits without
 * inner scrolling. It also gives each row an ad index, spread over the supplied ad views. Tapping
 * a thumbnail opens PageZoomActivity with the item's position, its sub-category number and that ad
 * index.
 */
package com.albelio.backgrounds.hd.pixign.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;
import com.albelio.backgrounds.hd.pixign.PageZoomActivity;
import com.albelio.backgrounds.hd.pixign.R;
import com.albelio.backgrounds.hd.pixign.Util.Util;
import com.albelio.backgrounds.hd.pixign.models.WallpaperItem;

import java.util.List;

public class CollectionsAdapter extends RecyclerView.Adapter<CollectionHolder> {

    Context mContext;
    LayoutInflater inflater;
    int layout;
    /**
     * Each inner list is one collection row, and each must hold at least one item because the row
     * title is read from its first element.
     */
    List<List<WallpaperItem>> wallpapers;
    List<NativeExpressAdView> adViews;
    boolean showAd;
    int countAds;
    int imageHeight;

    int adBgColor;

    public CollectionsAdapter(Context context, List<List<WallpaperItem>> itemsList, List<NativeExpressAdView> adViews, int layout, boolean isPortrait) {
        mContext = context;
        this.adViews = adViews;
        this.layout = layout;
        wallpapers = itemsList;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null ad list counts as zero ads, which keeps every row's ad index at 0 in
        // onBindViewHolder.
        countAds = adViews == null ? 0 : adViews.size();

        adBgColor = mContext.getResources().getColor(android.R.color.white);
        // Fixed pixel height of one thumbnail row, used both for each grid cell and for the total
        // grid height.
        imageHeight = mContext.getResources().getDimensionPixelSize(R.dimen.grid_item_collection_height);

        showAd = false;
    }

    @Override
    public CollectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(layout, parent, false);
        return new CollectionHolder(view);
    }

    @Override
    public void onBindViewHolder(CollectionHolder holder, int position) {
        List<WallpaperItem> wallpaperList = wallpapers.get(position);

        SubCategoryAdapter adapter = new SubCategoryAdapter(mContext, layout, wallpaperList);
        int adPosition = 0;
        if(countAds > 0 ) {
            // Row position p maps to p/4, plus one when p%4 is 2 or 3, so the index steps up every
            // two rows: rows 0-1 give 0, 2-5 give 1, 6-9 give 2. The result wraps by the ad count,
            // e.g. row 6 with 3 ads gives 2.
            int adViewPosition = (position / 4) + (position % 4 >= 2 ? 1 : 0);
            adPosition = adViewPosition % countAds;
        }
        adapter.setAdPosition(adPosition);

        // Thumbnails are laid out three per grid row, so the count is rounded up: 7 items give 2
        // full rows plus one partial, 3 rows.
        int rowsCount = wallpaperList.size() / 3;
        if(wallpaperList.size() % 3 != 0) rowsCount++;

        // The grid is given the full height of all its rows, so it shows every thumbnail inside
        // the outer list.
        LinearLayout.LayoutParams gvLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                imageHeight * rowsCount);
        holder.gvCollection.setLayoutParams(gvLayoutParams);
        holder.gvCollection.setAdapter(adapter);
        holder.tvTitle.setText(wallpaperList.get(0).getSubCatName());

        LinearLayout linearLayout = (LinearLayout) holder.itemView;


        // ads between collections are switched off
        if(false){
            if( (position + 1) % 4  == 0 ){
                if( linearLayout.getTag() == null  ? true : ! (boolean) linearLayout.getTag()) {
                    if (linearLayout.getChildCount() < 3) {

                        NativeExpressAdView mNativeExpressAdView = adViews.get(position % adViews.size());

                        ViewParent parent = mNativeExpressAdView.getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeViewAt(((ViewGroup) parent).getChildCount() - 1);
                        }

                        linearLayout.addView(mNativeExpressAdView);
                        linearLayout.setTag(true);
                    }
                }
            } else if(linearLayout.getChildCount() >= 3){
                linearLayout.removeViewAt(2);
                linearLayout.setTag(false);
            }
        }
    }

    @Override
    public void onViewRecycled(CollectionHolder holder) {
        // A third child would be an ad view added after the title and grid. It is removed, and the
        // tag is reset, so a reused row starts with only its two base children.
        LinearLayout layout = (LinearLayout)holder.itemView;
        if(layout.getChildCount() > 2) {
            layout.removeViewAt(2);
            layout.setTag(false);
        }
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }


    /**
     * ArrayAdapter for one collection's grid, where each cell is an ImageView loaded from the
     * item's thumbnail URL.
     */
    class SubCategoryAdapter extends ArrayAdapter<WallpaperItem> {

        final String TAG = "SubCategoryAdapter";
        List<WallpaperItem> wallpapers;
        ViewGroup.LayoutParams params;
        int adPosition;

        public SubCategoryAdapter(Context context, int resource, List<WallpaperItem> objects) {
            super(context, resource, objects);
            adPosition = 0;
            wallpapers = objects;
            Log.d(TAG, "adapter created count objects " + objects.size());
            // One shared params object gives every cell the full column width and the fixed row
            // height.
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, imageHeight);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                // Cells are plain ImageViews made in code, so the layout resource passed to super
                // is not inflated here.
                convertView = new ImageView(mContext);
            }
            convertView.setLayoutParams(params);
            ((ImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
            WallpaperItem item = getItem(position);
            // Thumbnail URL is the item's base URL, then "thumbs/", then its file name.
            String url = item.getUrlAll() + "thumbs/" + item.getFilename();
            Log.d(TAG, "position " + position + " url " + url);
            Picasso.with(mContext).load(item.getUrlAll() + "thumbs/" + item.getFilename()).into((ImageView) convertView);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "grid position " + position);
                    Intent intent = new Intent(mContext, PageZoomActivity.class);
                    // The context may not be an Activity, and starting an activity from a
                    // non-Activity context requires NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("position", position);
                    intent.putExtra("pager_position", wallpapers.get(position).getSubCatNumber());
                    intent.putExtra("is_search", false);
                    intent.putExtra("cat_id", Util.COLLECTIONS_CATEGORY);
                    intent.putExtra("page", 1);
                    // Passes the ad index this row got in onBindViewHolder, so the zoom screen
                    // uses the same ad slot.
                    intent.putExtra("number_of_ad", adPosition);
                    mContext.startActivity(intent);
                }
            });
            return convertView;
        }

        @Override
        public int getCount() {
            return wallpapers.size();
        }

        @Override
        public WallpaperItem getItem(int position) {
            return wallpapers.get(position);
        }

        public void setAdPosition(int adPosition) {
            this.adPosition = adPosition;
        }
    }
}
