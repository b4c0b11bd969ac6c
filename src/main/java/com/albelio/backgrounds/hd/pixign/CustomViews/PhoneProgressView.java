/*
 * Draws an animated progress icon: white bars stack upward inside the phone artwork's screen, and
 * a circle is outlined around the view. Geometry depends on the laid-out size, so init posts
 * invalidateAllValues to run after layout. Only then does init become true and onDraw start
 * drawing bars. Each onDraw adds one bar, wrapping back to one after all are shown. A
 * self-reposting runnable, started by setVisibility(VISIBLE), redraws the screen area every time
 * milliseconds while the view is visible.
 */
package com.albelio.backgrounds.hd.pixign.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.albelio.backgrounds.hd.pixign.R;

public class PhoneProgressView extends ImageView {

    final String TAG = "PhoneProgressView";

    Paint paint;
    Paint circlePaint;
    float rectHeight = 7;

    float dividerSize = 2;
    int rectCount = 10;
    /**
     * Bars the next onDraw paints; cycles from 1 to rectCount.
     */
    int currentRects = 1;
    int time;
    Rect[] rects;
    Rect dirty;
    boolean init = false;
    float drawPositionBottom, drawPositionTop, drawPositionLeft, drawPositionRight;
    float centerX;
    float insideRectWidth, insideRectHeight;
    int pxPadding;
    float sourceHeight;
    float paddingInsidePictureBottom;
    float paddingInsidePictureTop;
    float lastRectanglePosition;
    RectF rectArc;
    float strokeWidth = 0;
    float circleCenter;

    public PhoneProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PhoneProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneProgressView(Context context) {
        super(context);
        init();
    }

    void init() {
        setBackgroundResource(R.drawable.iconprogressbar);
        setImageResource(R.drawable.phoneprogressbar);
        // Bars are 3dp tall with 0.5dp gaps; the gap is raised to at least 2 pixels so it stays
        // visible on low-density screens.
        rectHeight = (int) getPixelsByDp(3);
        dividerSize = (int) getPixelsByDp(0.5f);

        if (dividerSize < 2) {
            dividerSize = 2;
        }
        pxPadding = getPaddingTop();
        paint = new Paint();
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        int colorWhite = getResources().getColor(android.R.color.white);
        paint.setColor(colorWhite);
        circlePaint.setColor(colorWhite);

        circlePaint.setAntiAlias(true);
        // Width and height are still zero during construction, so sizing waits for this posted
        // run; init stays false if no bar fits.
        post(new Runnable() {
            @Override
            public void run() {
                invalidateAllValues();
                init = rectCount > 0;
            }
        });
    }

    public void invalidateAllValues() {
        // All sizes scale from a 66-unit artwork: a 132 px view without padding gets an 86 x 62
        // screen area with 30 px below and 16 above, so drawPositionBottom is 102.
        centerX = getWidth() / 2f;
        sourceHeight = getHeight() - pxPadding * 2;
        insideRectHeight = sourceHeight * (43f / 66f); //66 - размер вью, 31 - размер внутреннего белого прямоугольника
        insideRectWidth = sourceHeight * (31f / 66f);
        paddingInsidePictureBottom = sourceHeight * (15f / 66f);
        paddingInsidePictureTop = sourceHeight * (8f / 66f);
        drawPositionLeft = centerX - insideRectWidth / 2 + 4;
        drawPositionRight = centerX + insideRectWidth / 2 - 4;
        drawPositionTop = pxPadding + paddingInsidePictureTop;
        drawPositionBottom = getHeight() - pxPadding - paddingInsidePictureBottom;
        lastRectanglePosition = drawPositionBottom - dividerSize;
        // At 2x density, bars are 6 px with 2 px gaps, so (86 - 2) / 8 = 10.5 truncates to 10 bars
        // and time becomes 200 ms, about two seconds per full fill.
        rectCount = (int) ((insideRectHeight - dividerSize) / (rectHeight + dividerSize));
        time = 2000 / Math.max(rectCount, 1);
        Log.d(TAG, "view width " + getWidth() + " height " + getHeight());
        if (rectCount > 0) {
            rects = new Rect[rectCount];
            dirty = new Rect(
                    (int) drawPositionLeft,
                    (int) drawPositionTop,
                    (int) drawPositionRight,
                    (int) drawPositionBottom);
            rectArc = new RectF(0, 0, getWidth(), getHeight());
            // Without an explicit stroke width the ring is a twelfth of the view width, by integer
            // division.
            circlePaint.setStrokeWidth(strokeWidth == 0 ? getWidth() / 12 : strokeWidth);
            circleCenter = getWidth() / 2;
            initRects();

        }
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        rectArc = new RectF(0, 0, getWidth(), getHeight());
        circlePaint.setStrokeWidth(strokeWidth);
    }

    public void setRectArc(RectF rect) {
        this.rectArc = rect;
    }

    /**
     * Bar i spans bottom - (i + 1)(h + d) to bottom - i*h - (i + 1)d, so each is h tall with a gap
     * d below; with bottom 102, h 6, d 2, bar 0 spans 94 to 100 and bar 9 spans 22 to 28.
     */
    void initRects() {
        for (int i = 0; i < rects.length; i++) {
            rects[i] = new Rect(
                    (int) drawPositionLeft,
                    (int) (drawPositionBottom - (i + 1) * rectHeight - (i + 1) * dividerSize),
                    (int) drawPositionRight,
                    (int) (drawPositionBottom - i * rectHeight - (i + 1) * dividerSize));
        }
    }

    Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            // Only the screen area is invalidated, which is enough to advance the bar count.
            invalidate((int) drawPositionLeft, (int) drawPositionTop, (int) drawPositionRight, (int) drawPositionBottom);
            Log.d(TAG, "invalidate ");
            if (getVisibility() == View.VISIBLE)
                postDelayed(invalidateRunnable, time);
        }
    };


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        Log.d(TAG, "onDraw rects to draw "+currentRects);
        if (init) {
            for (int i = 0; i < currentRects; i++) {
                canvas.drawRect(rects[i], paint);
            }
            canvas.drawCircle(circleCenter, circleCenter, circleCenter - strokeWidth / 2, circlePaint);
            // Advancing here means every redraw, not only the timed ones, adds a bar.
            currentRects = (currentRects == rectCount) ? 1 : currentRects + 1;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Clearing pending callbacks first keeps repeated calls from starting parallel redraw
        // loops.
        removeCallbacks(invalidateRunnable);
        if (visibility == View.VISIBLE)
            postDelayed(invalidateRunnable, time);
    }

    private float getPixelsByDp(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics());
    }

}
