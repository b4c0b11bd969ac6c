/*
 * Backs a full-screen wallpaper pager: each page inflates pager_zoom_item and lets Picasso load
 * the medium-size image of the wallpaper at that position. Two maps hold the item and the view of
 * every page currently instantiated. popImageData fills them and destroyItem clears them, so
 * callers can reach the pages the pager holds. getCount watches the list size and calls
 * notifyDataSetChanged when it changes, so items added to the shared list outside the adapter are
 * picked up.
 */
package com.albelio.backgrounds.hd.pixign.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.albelio.backgrounds.hd.pixign.R;
import com.albelio.backgrounds.hd.pixign.models.WallpaperItem;

import java.util.HashMap;
import java.util.List;

    public class ViewPagerZoomAdapter extends PagerAdapter {

        public static final String LOG = "mylog";
        private LayoutInflater inflater;

        public static final String MED_URL = "med/";
        public static final String BIG_URL = "big/";
        public static final String QHD_URL = "qhd/";
        public static final String HD_URL = "hd/";
        private List<WallpaperItem> wallpapers;
        private Context context;
        /**
         * Last list size seen by getCount; comparing against it detects a list that grew or shrank
         * outside the adapter.
         */
        int count = 0;
        boolean isLike;
        /**
         * Keyed by page position; an entry lives only between instantiateItem and destroyItem for
         * that position.
         */
        HashMap<Integer, WallpaperItem> map = new HashMap<>();
        HashMap<Integer, View> viewMap = new HashMap<>();

        public ViewPagerZoomAdapter(List<WallpaperItem> wallpapers, Context context, TextView textAuthor, LinearLayout textTags, ImageView imageStar) {
            this.wallpapers = wallpapers;
            this.context = context;
            Log.d("page loaded", "new adapter");
        }

        @Override
        public int getCount() {
            int newCount = wallpapers.size();
            if (newCount != count) {
                count = newCount;
                // Notifying here makes the pager re-check its pages whenever the size changed
                // since the previous count.
                notifyDataSetChanged();

            }
            return newCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object the_view) {
            container.removeView((View) the_view);
            map.remove(position);
            viewMap.remove(position);
            Log.d(LOG, "destroy item on position: " + position);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int pagerPosition) {
            Log.d(LOG, "instantiate item on position: " + pagerPosition);
            inflater = (LayoutInflater) container.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup vw = (ViewGroup) inflater.inflate(R.layout.pager_zoom_item, null);
            popImageData(pagerPosition, vw);
            container.addView(vw, 0);
            vw.setTag(isLike);
            return vw;
        }

        private void popImageData(int pagerPosition, ViewGroup vw) {
            Log.d(LOG, "pagerPosition = " + pagerPosition);
            WallpaperItem item = wallpapers.get(pagerPosition);

            ImageView imageZoom;
            imageZoom = ((ImageView) vw.findViewById(R.id.imageZoom));

            // Base URL, then the med/ folder, then the file name, e.g. base B and file f.jpg give
            // Bmed/f.jpg.
            String med_url = item.getUrlAll() + MED_URL + item.getFilename();

            // Picasso loads asynchronously, so the page is added and returned before the image
            // appears.
            Picasso.with(context).load(med_url).into(imageZoom);
            map.put(pagerPosition, item);
            viewMap.put(pagerPosition, vw);
            Log.d(LOG, "med_url current image: " + med_url);
        }

        public HashMap<Integer, WallpaperItem> getMap() {
            return map;
        }

        public HashMap<Integer, View> getViewMap() {
            return viewMap;
        }

        /**
         * Builds the same medium URL as popImageData, so callers get the address of the image
         * actually shown.
         */
        public String getUrl(int position) {
            WallpaperItem item = wallpapers.get(position);
            return item.getUrlAll() + MED_URL + item.getFilename();
        }

        public void update() {
            notifyDataSetChanged();
        }
    }
