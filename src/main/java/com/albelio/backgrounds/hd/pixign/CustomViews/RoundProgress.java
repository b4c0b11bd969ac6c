/*
 * Draws a circular progress indicator with an icon inside the ring and a percentage label, centred
 * horizontally and a third of the way down the view. Ring size and stroke width are recomputed
 * from the view size on every draw, but the arc and image rectangles and the bitmap are built only
 * once, on the first draw. When rotate is true, each draw advances the white arc by 6 degrees and
 * requests another redraw, which produces a looping animation.
 */
package com.albelio.backgrounds.hd.pixign.CustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.albelio.backgrounds.hd.pixign.R;
import com.albelio.backgrounds.hd.pixign.Util.Util;

import java.util.concurrent.TimeUnit;

public class RoundProgress extends ImageView {

    final String TAG = "RoundProgress";
    private Paint paint;
    private float angle;
    private int meas;
    private String text;

    Paint fontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerY;
    private float centerX;
    private float dimensionRect;
    Bitmap bgBitmap;
    float textHeight;
    float textWidth;
    float textSize;
    private float progressLineThickness;
    boolean rotate = true;


    /**
     * Also updates the paint, but the cached text width and height are only refreshed by the next
     * setText call.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        fontPaint.setTextSize(textSize);
    }

    public void setProgressPercentage(int angle) {
        // Each percent is 3.6 degrees, so 50 gives a 180-degree sweep and the label "50%".
        this.angle = 3.6f * angle;
        setText(String.valueOf(angle) + "%");
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    public RectF getRectFarc() {
        return rectFarc;
    }

    RectF rectFarc, rectFimage;

    public RoundProgress(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        Log.d(TAG, "textSize" + textSize);
        fontPaint.setStyle(Paint.Style.STROKE);
        fontPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
        fontPaint.setColor(getResources().getColor(android.R.color.white));
        fontPaint.setTextSize(textSize);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        if (text != null) {
            invalidateTextPosition();
        }
    }

    public void setText(String text) {
        this.text = text;
        invalidateTextPosition();
    }

    /**
     * The text must be non-null. The bounds height is used to centre the label vertically, and
     * measureText gives the width used to centre it horizontally.
     */
    private void invalidateTextPosition() {
        Rect bounds = new Rect();
        fontPaint.getTextBounds(text, 0, text.length(), bounds);
        this.textHeight = bounds.height();
        this.textWidth = fontPaint.measureText(text);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        // Nothing is drawn until a drawable is set and the view has been laid out.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }

        // Integer division happens before the float conversion, so a width of 301 gives 150.
        centerX = getWidth() / 2;
        centerY = getHeight() / 3;

        // The ring radius is the smaller side divided by 20 on tablets and by 10 otherwise. For
        // example, a 800x1200 phone view gives a radius of 80 and a stroke of about 13.3.
        if (Util.isTablet(getContext())) {
            dimensionRect = Math.min(getWidth(), getHeight()) / 20;
        } else {
            dimensionRect = Math.min(getWidth(), getHeight()) / 10;

        }

        progressLineThickness = dimensionRect / 6;
        paint.setStrokeWidth(progressLineThickness);
        paint.setColor(getResources().getColor(android.R.color.holo_orange_light));


        // The rectangles are built once from the first draw's centre and radius, so later size
        // changes do not move them.
        if (rectFarc == null) {
            init();
        }

        canvas.drawArc(rectFarc, 0, 360,false, paint);   //Рисуем кольцо - фон

        canvas.drawBitmap(bgBitmap, null, rectFimage, paint); //Рисуем картинку
        canvas.drawText(text, centerX - textWidth / 2, centerY + textHeight / 2, fontPaint);
        paint.setColor(getResources().getColor(android.R.color.white));
        canvas.drawArc(rectFarc, 0,angle ,false, paint);         //Рисуем прогресс бар
        if (rotate) {
            // The angle grows in 6-degree steps up to 360, then the next step resets it to 0.
            angle = (angle < 360) ? angle + 6 : 0;
            updateSweepAngle();
        }
    }

    void init() {
        rectFarc = new RectF(
                centerX - dimensionRect,
                centerY - dimensionRect,
                centerX + dimensionRect,
                centerY + dimensionRect);

        // The inset is half the stroke width, which puts the image edge on the ring stroke's inner
        // edge.
        rectFimage = new RectF(
                centerX - dimensionRect + progressLineThickness / 2,
                centerY - dimensionRect + progressLineThickness / 2,
                centerX + dimensionRect - progressLineThickness / 2,
                centerY + dimensionRect - progressLineThickness / 2);


        bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.iconprogressbar);

    }

    /**
     * This is valid only after the first draw, because rectFarc is null until then.
     */
    public float getVisibleHeight() {
        return rectFarc.height();
    }

    public float getVisibleWidth() {
        return rectFarc.width();
    }

    public float getProgressLineThickness() {
        return progressLineThickness;
    }

    /**
     * Blocks the calling thread for 10 ms, then schedules another onDraw.
     */
    public void updateSweepAngle() {
        try {
            TimeUnit.MILLISECONDS.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        invalidate();
    }
}
