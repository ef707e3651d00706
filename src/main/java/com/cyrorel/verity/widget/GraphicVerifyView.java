/*
 * Shows a bitmap scaled to the view's width, divides it into a grid and lets the user toggle cells
 * by tapping. refreshBitmap must be called first: with no bitmap the view measures zero high and
 * ignores touches. Picked cells are kept in tap order, onDraw labels each one with its place in
 * that order, and getResult serialises the same list.
 */
package com.cyrorel.verity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 图形点选验证：图片按 columns x rows 分格，依次点选的格子（行优先序号）即验证结果 "token|序号,序号"
 */
public class GraphicVerifyView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> cells = new ArrayList<>();
    private Bitmap bitmap;
    private int columns;
    private int rows;
    private String token;

    public GraphicVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void refreshBitmap(Bitmap bitmap, int columns, int rows, String token) {
        this.bitmap = bitmap;
        // At least one column and one row, so the divisions in onTouchEvent and onDraw never
        // divide by zero.
        this.columns = Math.max(columns, 1);
        this.rows = Math.max(rows, 1);
        this.token = token;
        cells.clear();
        // requestLayout is needed because the measured height depends on the new bitmap's aspect
        // ratio.
        requestLayout();
        invalidate();
    }

    public String getResult() {
        // Empty until a cell is picked; e.g. token "t" with taps on cells 5 then 2 gives "t|5,2".
        return cells.isEmpty() ? "" : token + "|" + TextUtils.join(",", cells);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Keeps the bitmap's aspect ratio: width 1080 with a 600x300 bitmap gives height 540.
        int height = bitmap == null || bitmap.getWidth() == 0 ? 0 : width * bitmap.getHeight() / bitmap.getWidth();
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Clamped so that a touch on the right or bottom edge still maps to the last cell;
            // e.g. with 4 columns, x at 0.6 of the width gives column (int) 2.4 = 2.
            int column = Math.min((int) (event.getX() * columns / getWidth()), columns - 1);
            int row = Math.min((int) (event.getY() * rows / getHeight()), rows - 1);
            // The boxed Integer makes remove(Object) drop that value, while an int would call
            // remove(int) and delete by index. A second tap on a cell deselects it, and the cells
            // picked after it move down one place.
            Integer cell = row * columns + column;
            if (!cells.remove(cell)) {
                cells.add(cell);
            }
            invalidate();
        }
        // Returning true for every event claims the gesture at ACTION_DOWN, which is what lets the
        // later ACTION_UP arrive here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        float cellWidth = (float) getWidth() / columns;
        float cellHeight = (float) getHeight() / rows;
        float radius = Math.min(cellWidth, cellHeight) / 4;
        paint.setTextSize(radius);
        for (int i = 0; i < cells.size(); i++) {
            float x = (cells.get(i) % columns + 0.5f) * cellWidth;
            float y = (cells.get(i) / columns + 0.5f) * cellHeight;
            paint.setColor(Color.rgb(255, 120, 0));
            canvas.drawCircle(x, y, radius, paint);
            paint.setColor(Color.WHITE);
            // Labels count taps from 1; moving the baseline down a third of the radius roughly
            // centres the digits in the circle.
            canvas.drawText(String.valueOf(i + 1), x, y + radius / 3, paint);
        }
    }
}
