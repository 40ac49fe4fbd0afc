/*
 * Records the finger's positions from one DOWN through its MOVE events as integer points, and on
 * every touch event redraws the bitmap with a white 5 px polyline through them. On UP, the filled
 * polyline, whose fill closes it back to the first point, is turned into a Region clipped to the
 * view's bounds. A region covering any pixel triggers cropImage on the hosting FreeHandCrop; an
 * empty one clears the points. Because the context is cast, the view must live inside a
 * FreeHandCrop.
 */
package com.car.photo.editor.frames.background.stickers.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.car.photo.editor.frames.background.stickers.activity.FreeHandCrop;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the bitmap at 0,0 and lets the user trace an outline on it with a finger. When the finger
 * lifts after an outline that encloses some area, the activity crops it; otherwise the trace
 * starts over.
 */
public class SomeView extends View {
    private final List<Point> points = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;

    public SomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5.0f);
        paint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * Hands out the live list rather than a copy, so later touches change what a caller holds.
     */
    public List<Point> getPoints() {
        return points;
    }

    /**
     * An empty list gives an empty path, and a single point gives only a moveTo; neither draws a
     * line or fills a region.
     */
    private Path outline() {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        }
        canvas.drawPath(outline(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                points.clear();
                points.add(new Point((int) event.getX(), (int) event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(new Point((int) event.getX(), (int) event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                Region region = new Region();
                // A straight trace encloses no area. For example, FreeHandCropTest's points
                // (20,20) and (120,20) give an empty region, so the trace is cleared and nothing
                // is cropped.
                region.setPath(outline(), new Region(0, 0, getWidth(), getHeight()));
                if (!region.isEmpty()) {
                    ((FreeHandCrop) getContext()).cropImage();
                } else {
                    points.clear();
                }
                break;
        }
        // Invalidating on every action makes the outline follow the finger during a drag and
        // vanish once the points are cleared.
        invalidate();
        return true;
    }
}
