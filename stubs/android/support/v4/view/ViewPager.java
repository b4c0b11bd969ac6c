// Stand-in for the support library's android.support.v4.view.ViewPager: Android's own
// com.android.internal.widget.ViewPager (OnPageChangeListener, setOnPageChangeListener inherited).
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends com.android.internal.widget.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
