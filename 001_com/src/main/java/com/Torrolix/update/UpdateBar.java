/*
 * A View that draws a progress bar as a rectangle filling a background bitmap from the bottom up.
 * The setters store currentSize and totalSize, and when a value changes they call update(), which
 * turns the ratio into the rectangle and invalidates. draw() then paints the rectangle with the
 * bitmap over it. The bitmap's size, read once in the constructors, sets the bar's width and full
 * height.
 */
package com.Torrolix.update;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.Torrolix.MultiScreen3.R;

public class UpdateBar extends View {

    private final Rect progressBar = new Rect();
    private final Paint progressPaint = new Paint();
    
    private static final int V_PADDING_IN_DP = 30;
    private static final int TEXT_SIZE_IN_DP = 14;
    private final Bitmap container;
    private long currentSize;
    private long totalSize;
    private boolean showSize;
    private DisplayMetrics metrics;
    private int screen_height;
    private int screen_width;
    private int height;
    private int width;
    private int x;
    private int Padding_left;

    public UpdateBar(Context context) {
        super(context);
        progressPaint.setColor(0xff489eff);
        metrics = context.getResources().getDisplayMetrics();
        // width and height come from this bitmap and size the bar. Because x is still 0 here,
        // Padding_left starts as the bitmap centred on screen, but update() and draw() replace it.
        container = BitmapFactory.decodeResource(this.getResources(), R.drawable.progress_bg);
        height = container.getHeight();
        width = container.getWidth();
        screen_height = metrics.heightPixels;
        screen_width = metrics.widthPixels;
        Padding_left = (screen_width - width)/2 - x;
    }

    public UpdateBar(Context context, AttributeSet attr) {
        super(context, attr);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(0xff489eff);
        metrics = context.getResources().getDisplayMetrics();
        container = BitmapFactory.decodeResource(this.getResources(), R.drawable.progress_bg);
        height = container.getHeight();
        width = container.getWidth();
        screen_height = metrics.heightPixels;
        screen_width = metrics.widthPixels;
        Padding_left = (screen_width - width)/2 - x;
    }

    /**
     * Redraws only when a value changed. resetTime passes 0 and 0, which update() turns into an
     * empty bar because 0f / 0 is NaN and casts to 0.
     */
    public void setSize(final int currentSize, final int totalSize) {
        if (this.currentSize != currentSize || this.totalSize != totalSize) {
            this.currentSize = currentSize;
            this.totalSize = totalSize;
            update();
        }
    }
    
    /**
     * Stores the total without redrawing. The new ratio shows at the next setProgress, setSize or
     * layout.
     */
    public void setMax(final int totalSize) {
            this.totalSize = totalSize;
    }
    
    public void setProgress(final int currentSize) {
        if (this.currentSize != currentSize) {
            this.currentSize = currentSize;
            update();
        }
    }
    
    public void setSize(final int currentSize) {
        if (this.currentSize != currentSize) {
            this.currentSize = currentSize;
            update();
        }
    }

    /**
     * requestLayout leads to onLayout, which calls update(), so the bar is recomputed even when
     * neither size changed.
     */
    public void setShowTimes(final boolean showSize) {
        this.showSize = showSize;
        this.requestLayout();
    }

    public void resetTime() {
        setSize(0, 0);
    }
    
    public void setWidth(final int screen_width, final int screen_height) {
        this.screen_width = screen_width;
        this.screen_height = screen_height;
    }

    @Override
    public void draw(final Canvas canvas) {
        // The rectangle is painted before the bitmap, so the bitmap sits on top and the bar shows
        // only through the bitmap's transparent parts. The bitmap's top is offset by 40 to match
        // the 40 added to bottom in update(), which lines the bar up with the bitmap's lower edge.
        super.draw(canvas);
        canvas.drawRect(progressBar, progressPaint);

        int left = getScrollX() + getPaddingLeft(); 
        int top = getScrollY() + getPaddingTop() + 40; 
        int right = getScrollX() + getPaddingLeft() + width; 
        int bottom = getScrollY() + getPaddingTop() + height; 
        // Computed from a fixed 480 rather than the measured width. For a bitmap 200 pixels wide,
        // (480 - 200) / 2 + 50 = 190.
        Padding_left  = (480 - width)/2 + 50;
        canvas.drawBitmap(container, Padding_left, top, null);
        Log.v("draw ()", "img.height = " + height);
        Log.v("draw ()", "img.width = " + width);
        Log.v("draw ()", "canvas.getHeight() = " + canvas.getHeight());
        Log.v("draw ()", "canvas.getWidth() = " + canvas.getWidth());
    }

    private void update() {
        int left = getScrollX() + getPaddingLeft(); 
        int top = getScrollY() + getPaddingTop();
        int right = getScrollX() + getPaddingLeft() + width; 
        int bottom = getScrollY() + getPaddingTop()	+ height + 40;  
        Padding_left = (480 - width)/2 + 50;
        // The float division keeps small ratios from truncating to 0. With a bitmap 100 high,
        // currentSize 30 and totalSize 120, this gives 100 * 0.25 = 25, so the rectangle spans
        // bottom - 25 to bottom.
        int bar_top = (int) (height * ((float) currentSize / totalSize));
        progressBar.set(Padding_left, bottom - bar_top, Padding_left + width, bottom);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int w = right - left;
        final int h = bottom - top;
        final int progressH = (int) (height * ((float) currentSize / totalSize));
        // Each layout pass recomputes the rectangle from the current sizes and the current scroll
        // and padding.
        update();
    }

}
