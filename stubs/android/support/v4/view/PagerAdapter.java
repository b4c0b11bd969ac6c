// Stand-in for the support library's android.support.v4.view.PagerAdapter: Android's own
// com.android.internal.widget.PagerAdapter under the support name.
package android.support.v4.view;

public abstract class PagerAdapter extends com.android.internal.widget.PagerAdapter {
}
