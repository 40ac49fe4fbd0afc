/*
 * Keeps a mutable ARGB_8888 copy of the given bitmap with a Canvas bound to it, sizes itself to
 * that copy's pixel size and draws it unscaled at the top-left. Each touch event draws a line from
 * the previous touch point to the current one with a CLEAR paint on the copy itself. Erasing
 * therefore changes the very bitmap that getBitmap returns. Touches do nothing until setBitmap has
 * run.
 */
package com.car.photo.editor.frames.background.stickers.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap at its own size; dragging a finger clears the pixels under a round brush to
 * transparent.
 */
public class HoverView extends View {
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private float lastX, lastY;

    public HoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        // The width is 40 dp scaled by the screen density: 40 px at density 1, 80 px at density 2.
        // That leaves 20 px on each side of the finger's path at density 1.
        erasePaint.setStrokeWidth(40.0f * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap source) {
        // Copying gives a bitmap that can be drawn into whatever the source's config or
        // mutability, and leaves the caller's bitmap untouched.
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        bitmapCanvas = new Canvas(bitmap);
        // A layout pass is needed because onMeasure now reports the bitmap's size instead of
        // deferring to the parent.
        requestLayout();
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (bitmap == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // The parent's measure specs are ignored once a bitmap is set, so touch coordinates
            // match bitmap pixels one to one.
            setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // DOWN resets the last point to the touch itself, so a new stroke starts where the finger
        // lands instead of being joined to the end of the previous stroke.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        }
        bitmapCanvas.drawLine(lastX, lastY, event.getX(), event.getY(), erasePaint);
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return true;
    }
}
