/*
 * Feeds a RecyclerView grid of wallpaper thumbnails from a list of WallpaperItem and interleaves
 * ad slots, one after each block of COUNT_ITEMS_ON_ADS items once the first block is full.
 * getItemCount, getItemViewType and onBindViewHolder share the same position arithmetic, so
 * adapter positions map to list indexes with the ad slots skipped. Each bound thumbnail gets a
 * like listener, which toggles the like through HttpRequests and MyDatabaseHelper and adjusts the
 * shown counter. It also gets a zoom listener, which opens PageZoomActivity with the category,
 * pager position, page and list index. In the favorites category outside search, the counter is
 * hidden and a like click calls setDislike and redraws the grid.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;
import com.albelio.backgrounds.hd.pixign.HttpRequests;
import com.albelio.backgrounds.hd.pixign.MainActivity;
import com.albelio.backgrounds.hd.pixign.MineApplication;
import com.albelio.backgrounds.hd.pixign.PageZoomActivity;
import com.albelio.backgrounds.hd.pixign.R;
import com.albelio.backgrounds.hd.pixign.Util.LikeKeys;
import com.albelio.backgrounds.hd.pixign.Util.MyDatabaseHelper;
import com.albelio.backgrounds.hd.pixign.Util.Util;
import com.albelio.backgrounds.hd.pixign.models.WallpaperItem;

import java.util.Calendar;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    final String LOG = "cursor_log";
    boolean showAd;
    /**
     * Block size for the ad layout: content rows per ad slot, and the divisor in every
     * position-to-index conversion below.
     */
    public static final int COUNT_ITEMS_ON_ADS = 30;
    LikeKeys likeKeys = LikeKeys.getInstance();
    final String TAG = "GridViewAdapter";
    /**
     * Public keys, presumably for extras, that the zoom screen reads from the Intent built in
     * ZoomOnClickListener.
     */
    public static final String TABLE_NAME = "table_name";
    public static final String CAT_ID = "cat_id";
    public static final String PAGER_POSITION = "pager_position";
    public static final String SHOW_AD = "show_ad";
    public static final String GRID_POSITION = "position";
    public static final String NUMBER_OF_AD = "number_of_ad";
    public static final String PAGE = "page";
    public static final String THUMBS = "thumbs/" ;

    private boolean isSearch=false;
    /**
     * Shared by every ZoomOnClickListener of this adapter, so one tap anywhere blocks further zoom
     * launches until the 500 ms reset runs.
     */
    private boolean clicked;
    private int pagerPosition;
    private int page ;
    private int categoryId;
    boolean isLikes;
    private List<WallpaperItem> objects;
    private Context context;
    String bannerId;
    int likesCounterVisible;
    int adBgColor;
    int currentAdPosition = 0;
    public static final  int TYPE_CONTENT = 1;
    public static final  int TYPE_AD_BANNER = 2;
    List<NativeExpressAdView> adViewList;

    public RecyclerViewAdapter(Context c, List<WallpaperItem> wallpaperItemsList, int pagerPosition, int categoryId, int page, boolean isSearch) {
        Log.d(TAG, "created " + "pagerPosition " + pagerPosition + " category " + categoryId + " page " + page + " search " + isSearch);
        this.context = c;
        this.objects = wallpaperItemsList;
        this.categoryId = categoryId;
        this.pagerPosition = pagerPosition;
        this.page = page ;
        this.isSearch = isSearch;
        // The favorites grid outside search shows every item as liked and hides the counter, and
        // its like button calls setDislike instead of toggling.
        isLikes = (categoryId == Util.FAVORITES_CAT) && !isSearch;
        adBgColor = context.getResources().getColor(android.R.color.white);
        likesCounterVisible = isLikes? View.GONE:View.VISIBLE;

        Calendar cp = Calendar.getInstance();
        cp.set(2016, Calendar.JULY,1,0,0);
        bannerId = context.getString(R.string.banner_ad_grid_unit_id_1);
        boolean isPremium = Util.isPremium(context);

        if(System.currentTimeMillis()- cp.getTimeInMillis()>0 &&!isPremium  ){
            showAd = false;
        }else{
            showAd = false;
        }

        // The cast means that, when ads are on, the context must be a MainActivity; the adapter
        // then cycles through that activity's shared ad views.
        if(showAd){
            adViewList = ((MainActivity)c).getAdViewList();
        }

    }


    @Override
    public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "create holder with type " + viewType);
        View itemLayoutView = null;

        switch (viewType) {
            case TYPE_AD_BANNER:
                // With ads off, an ad slot still exists in the position layout, so it gets an
                // empty View that is GONE and takes no visible space.
                if(!showAd) {
                    itemLayoutView = new View(context);
                    itemLayoutView.setVisibility(View.GONE);
                }
                else{
                    // The container starts empty; onBindViewHolder attaches one shared ad view to
                    // it, and onViewRecycled detaches it again.
                    LinearLayout ll = new LinearLayout(context);
                    ll.setBackgroundColor(adBgColor);
                    ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    itemLayoutView = ll;
                }
                break;
            case TYPE_CONTENT:
            default:
                // create a new view
               itemLayoutView = LayoutInflater.from(context).inflate(R.layout.grid_view_item, parent, false);
                break;
        }



        return new RecyclerViewAdapter.ViewHolder(itemLayoutView);
    }

    public int getPage() {
        return page;
    }


    /**
     * Only stored here; its value is passed on as the PAGE extra on the next zoom click.
     */
    public void setPage(int page) {
        this.page = page;
    }
    @Override
    public int getItemViewType(int position) {
        // after the first COUNT_ITEMS_ON_ADS items, one ad slot follows every COUNT_ITEMS_ON_ADS items
        boolean isAdBannerPos = (position >= COUNT_ITEMS_ON_ADS) && ((position - (position/ COUNT_ITEMS_ON_ADS - 1 )) % COUNT_ITEMS_ON_ADS == 0);
        return isAdBannerPos ? TYPE_AD_BANNER : TYPE_CONTENT;
    }


    @Override
    public void onBindViewHolder(final RecyclerViewAdapter.ViewHolder viewHolder,final int gridPosition) {
        boolean isAdBannerPos = viewHolder.getItemViewType() == TYPE_AD_BANNER;
        if (!isAdBannerPos) {
            Log.d(TAG, "position is " + gridPosition);
            WallpaperItem objectItem;
            // Counts the ad slots before gridPosition. For example, position 31 gives (31-0)/30 =
            // 1, so list index 30; position 62 gives (62-1)/30 = 2, so list index 60.
            int offsetFromAndroidPositionToDatabasePosition = (gridPosition >= COUNT_ITEMS_ON_ADS)?(gridPosition - ( gridPosition/COUNT_ITEMS_ON_ADS - 1 ) ) / COUNT_ITEMS_ON_ADS : 0;
            objectItem = objects.get(gridPosition - offsetFromAndroidPositionToDatabasePosition );
            // Kept on the holder so the like listener reads the index this holder shows at click
            // time, not the one from when the listener was made.
            viewHolder.cur_pos = gridPosition - offsetFromAndroidPositionToDatabasePosition;
            if(isLikes){
                viewHolder.tv_likes.setVisibility(View.GONE);
                viewHolder.iv_star.setImageResource(R.drawable.staryellow_l);
            }else{
                boolean isLiked = objectItem.isLiked();
                viewHolder.tv_likes.setText(String.valueOf(objectItem.getLikes()));
                viewHolder.iv_star.setImageResource(isLiked || isLikes? R.drawable.staryellow_l:R.drawable.starwhite_l);
            }
            // Clears the old thumbnail so a recycled holder does not show the previous image while
            // Picasso loads the new one.
            viewHolder.img.setImageDrawable(null);
            viewHolder.img.setOnClickListener(new ZoomOnClickListener(gridPosition - offsetFromAndroidPositionToDatabasePosition ));
            viewHolder.bt_like.setOnClickListener(new RecyclerLikesOnClickListener(viewHolder));
            Picasso.with(MineApplication.getInstance()).load(objectItem.getUrlAll() + THUMBS + objectItem.getFilename()).into(viewHolder.img);

        } else {
        Log.d(TAG, "banner position "+gridPosition);
            if(showAd) {
                // Ad slots sit at 30, 61, 92, …, so dividing by 31 numbers them 0, 1, 2, …, and
                // the modulo reuses the shared ad views in a cycle.
                int adNumber = (gridPosition / (COUNT_ITEMS_ON_ADS+1)) % adViewList.size();
                LinearLayout parentLayout = (LinearLayout) viewHolder.itemView;
                NativeExpressAdView mNativeExpressAdView = adViewList.get(adNumber);
                if (parentLayout.getChildCount() > 0) {
                    parentLayout.removeViewAt(0);
                }

                // An ad view can have only one parent, so it is detached from its current
                // container before being added here. That removal takes the container's last
                // child, the slot where this method adds it.
                ViewParent removeParent = mNativeExpressAdView.getParent();
                if (removeParent != null) {
                    ViewGroup currentParent = (ViewGroup) removeParent;
                    int lastChildPosition = currentParent.getChildCount() - 1;
                    currentParent.removeViewAt(lastChildPosition);
                }
                parentLayout.addView(mNativeExpressAdView);

                String adUnitId = mNativeExpressAdView.getAdUnitId();
                if (adUnitId == null) {
                    Log.d(TAG, "adnumber " + adNumber);
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot per full block after the first. For example, 30 items gives 30 positions
        // and 31 items gives 32. An empty list gives 0, because (0-1)/30 truncates to 0 in Java.
        return objects.size() + (objects.size() - 1) / COUNT_ITEMS_ON_ADS;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // Frees the shared ad view on recycle so another ad slot can attach it later.
        if(holder.getItemViewType() == TYPE_AD_BANNER && showAd) {
            LinearLayout l = (LinearLayout) holder.itemView;
            l.removeAllViews();
        }
        super.onViewRecycled(holder);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public int getCategoryId() {
        return categoryId;
    }

    public boolean isSearch() {
        return isSearch;
    }


    /**
     * For ad slots the layout has none of these ids, so the view fields stay null; they are only
     * touched for content holders.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_likes;
        public ImageView img;
        public LinearLayout bt_like;
        public ImageView iv_star;
        public int cur_pos;

        public ViewHolder(View v) {
            super(v);
            Log.d(TAG, "vieholder created");
            tv_likes = (TextView) v.findViewById(R.id.tv_likes);
            iv_star = (ImageView) v.findViewById(R.id.iv_star);
            img = (ImageView) v.findViewById(R.id.grid_item_img);
            bt_like = (LinearLayout) v.findViewById(R.id.bt_like);

        }

    }

    NativeExpressAdView createAdview() {
        Log.d(TAG, "createAdview");
        NativeExpressAdView mNativeExpressAdView = new NativeExpressAdView(context);
        // Full screen width and 250 dp high, with the same background as the ad container.
        AdSize adSize = new AdSize(AdSize.FULL_WIDTH, 250);
         mNativeExpressAdView.setAdSize(adSize);
         mNativeExpressAdView.setBackgroundColor(adBgColor);
        return mNativeExpressAdView;
    }

    /**
     * Swaps only the list reference and redraws every row, so ad-slot positions are recomputed
     * from the new size.
     */
    public void swapData( List< WallpaperItem > list) {
        this.objects = list;
        notifyDataSetChanged();
    }

    public void update() {
        Log.d(TAG, "cursor requery");
        notifyDataSetChanged();
    }

    public class RecyclerLikesOnClickListener implements View.OnClickListener {

        ViewHolder viewHolder;

        RecyclerLikesOnClickListener(ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            // The like state is read before the toggle; both the final star icon and the counter
            // change are chosen from this old value.
            WallpaperItem objectItem = objects.get(viewHolder.cur_pos);
            final boolean isLiked = objectItem.isLiked();
            final long id = objectItem.getId();
            HttpRequests.launchAsyncLike(id);
            final Animation myFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.heart_anim_large);
            viewHolder.iv_star.startAnimation(myFadeInAnimation);

            Log.d(LOG, "press star image id " + id);

            if (isLikes) {
                MyDatabaseHelper.setDislike(context, objectItem);
            } else {
                // Writes the flipped state to the database and then applies it locally; the order
                // matches the old-state capture above.
                MyDatabaseHelper.updateLike(context, objectItem, !isLiked);
                MyDatabaseHelper.proceedLikeLocally(context, objectItem, !isLiked);

            }
            // When the large pulse ends, the star shows the new state (white if it was liked
            // before) and a small pulse plays.
            Animation.AnimationListener animationListener = new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    viewHolder.iv_star.setImageResource(isLiked ? R.drawable.starwhite_l : R.drawable.staryellow_l);
                    final Animation myFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.heart_anim_small);
                    viewHolder.iv_star.startAnimation(myFadeInAnimation);


                }

                public void onAnimationRepeat(Animation animation) {
                }
            };
            myFadeInAnimation.setAnimationListener(animationListener);

            if (isLikes) {
                // A favorites click redraws the whole grid instead of changing a counter, because
                // the counter is hidden there.
                update();
            } else {
                // The counter is parsed from its own text and changed by one, and never goes below
                // zero. For example, "0" on an unlike stays 0, and "4" on a like becomes 5.
                int likes = Integer.parseInt(viewHolder.tv_likes.getText().toString());
                if (isLiked) {
                    likes = likes == 0 ? likes : likes - 1;
                } else {
                    likes = likes + 1;
                }

                viewHolder.tv_likes.setText(String.valueOf(likes));
            }

        }


    }


    public class ZoomOnClickListener implements View.OnClickListener {

        /**
         * Holds the list index with ad slots already removed, not the adapter position, even
         * though it is sent as GRID_POSITION.
         */
        int gridPosition;

        public ZoomOnClickListener(int gridPosition) {
            this.gridPosition = gridPosition;
        }

        @Override
        public void onClick(final View v) {

            if(!clicked) {
                clicked =true;
                Log.d(TAG, "grid position " + gridPosition);
                Intent zoomIntent = new Intent(context, PageZoomActivity.class);
                // Needed for startActivity when the context may not be an Activity.
                zoomIntent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                zoomIntent.putExtra(GRID_POSITION, gridPosition);
                zoomIntent.putExtra(PAGER_POSITION, pagerPosition);
                zoomIntent.putExtra("is_search", isSearch);
                zoomIntent.putExtra(SHOW_AD, false);
                Log.d(TAG, "pager position " + pagerPosition);
                zoomIntent.putExtra(CAT_ID, categoryId);
                zoomIntent.putExtra(PAGE, page);
                context.startActivity(zoomIntent);
                // Re-enables zoom clicks 500 ms later through the tapped view's message queue,
                // which filters out double taps.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clicked =false;
                    }
                },500);
            }
        }
    }

}
