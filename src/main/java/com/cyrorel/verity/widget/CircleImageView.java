/*
 * An ImageView that draws a bitmap drawable as a circle with a thin black ring. draw first forces
 * the view square by setting the layout height to its width. It then has getCircleBitmap crop the
 * bitmap's centre square into a round bitmap and scales that into the view. Any other drawable
 * uses normal ImageView drawing. The two methods share one paint whose transfer mode
 * getCircleBitmap leaves set, so draw clears it before drawing.
 */
package com.cyrorel.verity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Crop ImageView in circular way
 */
public class CircleImageView extends ImageView {

    /**
     * Used both to draw the circular mask and to paint bitmaps; its transfer mode is switched
     * between those uses.
     */
    private Paint paint;
    private Paint strokePaint;
    private PorterDuffXfermode porterDuffXfermode;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(3);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        // SRC_IN keeps source pixels only where the destination is already opaque, i.e. inside the
        // drawn circle.
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void draw(Canvas canvas) {

        Drawable drawable = getDrawable();
        // Null, colour or other drawables get the stock ImageView rendering with no cropping.
        if (!(drawable instanceof BitmapDrawable)) {
            super.draw(canvas);
            return;
        }

        int width = getWidth();
        int height = getHeight();
        // A non-square view gets height = width and a relayout, and this frame draws nothing; e.g.
        // 200x150 becomes 200x200 and the next draw renders.
        if (width != height && getLayoutParams().height != width) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = width;
            requestLayout();
            return;
        }

        // Draws a circular bitmap
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // A new circular bitmap is built on every draw.
        Bitmap circleBitmap = getCircleBitmap(bitmap);
        Rect src = new Rect(0, 0, circleBitmap.getWidth(), circleBitmap.getHeight());
        Rect dst = new Rect(0, 0, getWidth(), getHeight());
        // getCircleBitmap left SRC_IN on the shared paint, and drawing onto the view with it would
        // mask against whatever is already on the canvas.
        paint.setXfermode(null);
        canvas.drawBitmap(circleBitmap, src, dst, paint);

        // Draws the border
        int size = canvas.getClipBounds().width();
        // Integer division happens before the float conversion, e.g. a width of 201 gives a centre
        // and radius of 100.0.
        float center = size / 2;
        canvas.drawCircle(center, center, center, strokePaint);
    }

    private Bitmap getCircleBitmap(Bitmap bitmap) {
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();
        // The output is square on the shorter side, e.g. 300x200 gives 200.
        int size = Math.min(sourceWidth, sourceHeight);

        Bitmap outBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);

        Rect rect = new Rect(0, 0, size, size);
        // Starts fully transparent, so everything outside the circle stays see-through.
        canvas.drawARGB(0, 0, 0, 0);

        int radius = size / 2;
        // Drawn with no transfer mode, because draw reset it after the previous call; this opaque
        // disc is what SRC_IN masks against.
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setXfermode(porterDuffXfermode);
        // The centre square of the source fills the circle.
        Rect src = new Rect((sourceWidth - size) / 2, (sourceHeight - size) / 2, (sourceWidth + size) / 2, (sourceHeight + size) / 2);
        canvas.drawBitmap(bitmap, src, rect, paint);
        return outBitmap;
    }
}
