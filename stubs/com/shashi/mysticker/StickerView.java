// Part of a small working replacement of the com.shashi.mysticker sticker library,
// written for this project from its callers.

package com.shashi.mysticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Holds stickers the user drags, and changes through icons at the current one's corners. */
public class StickerView extends View {
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int CENTER = 2;

    private final List<Sticker> stickers = new ArrayList<>();
    private final Map<Sticker, Integer> pending = new LinkedHashMap<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Matrix downMatrix = new Matrix();
    private final int touchSlop;
    private final float iconRadius;
    private OnStickerOperationListener listener;
    private boolean locked;
    private boolean constrained;
    private Sticker current;
    private BitmapStickerIcon activeIcon;
    private float downX, downY, lastX, lastY;
    private float centerX, centerY, downDistance, downAngle;
    private Sticker lastClicked;
    private long lastClickTime;

    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        iconRadius = 16 * context.getResources().getDisplayMetrics().density;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void addStickerLeft(Sticker sticker) {
        addSticker(sticker, LEFT);
    }

    public void addStickerRight(Sticker sticker) {
        addSticker(sticker, RIGHT);
    }

    public void addStickerCenter(Sticker sticker) {
        addSticker(sticker, CENTER);
    }

    public void removeAllStickers() {
        stickers.clear();
        pending.clear();
        current = null;
        invalidate();
    }

    public void removeCurrentSticker() {
        Sticker sticker = current;
        if (sticker == null) {
            return;
        }
        stickers.remove(sticker);
        pending.remove(sticker);
        current = null;
        if (listener != null) {
            listener.onStickerDeleted(sticker);
        }
        invalidate();
    }

    /** Zoom icon moved: scales and turns the current sticker about its centre. */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (current == null) {
            return;
        }
        float dx = event.getX() - centerX;
        float dy = event.getY() - centerY;
        current.matrix.set(downMatrix);
        if (downDistance > 0) {
            float scale = (float) Math.hypot(dx, dy) / downDistance;
            current.matrix.postScale(scale, scale, centerX, centerY);
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        current.matrix.postRotate(angle - downAngle, centerX, centerY);
        invalidate();
    }

    /** Zoom icon released: fires onStickerZoomFinished. */
    public void notifyZoomFinished() {
        if (current != null && listener != null) {
            listener.onStickerZoomFinished(current);
        }
    }

    /** Mirrors the current sticker horizontally and fires onStickerFlipped. */
    public void flipCurrentSticker() {
        if (current == null) {
            return;
        }
        current.flipped = !current.flipped;
        if (listener != null) {
            listener.onStickerFlipped(current);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            for (Map.Entry<Sticker, Integer> entry : pending.entrySet()) {
                place(entry.getKey(), entry.getValue());
            }
            pending.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.matrix);
            if (sticker.flipped) {
                canvas.scale(-1, 1, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
            }
            sticker.draw(canvas);
            canvas.restore();
        }
        if (locked || current == null) {
            return;
        }
        float[] corners = corners(current);
        for (BitmapStickerIcon icon : icons) {
            float x = corners[icon.gravity * 2];
            float y = corners[icon.gravity * 2 + 1];
            icon.drawable.setBounds(Math.round(x - iconRadius), Math.round(y - iconRadius),
                    Math.round(x + iconRadius), Math.round(y + iconRadius));
            icon.drawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                activeIcon = findIcon(x, y);
                if (activeIcon != null) {
                    downMatrix.set(current.matrix);
                    float[] center = {current.getWidth() / 2f, current.getHeight() / 2f};
                    current.matrix.mapPoints(center);
                    centerX = center[0];
                    centerY = center[1];
                    downDistance = (float) Math.hypot(x - centerX, y - centerY);
                    downAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                    if (activeIcon.iconEvent != null) {
                        activeIcon.iconEvent.onActionDown(this, event);
                    }
                    invalidate();
                    return true;
                }
                current = null;
                for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
                    if (contains(stickers.get(i), x, y)) {
                        current = stickers.get(i);
                    }
                }
                invalidate();
                if (current == null) {
                    return false;
                }
                if (listener != null) {
                    listener.onStickerTouchedDown(current);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (activeIcon != null) {
                    if (activeIcon.iconEvent != null) {
                        activeIcon.iconEvent.onActionMove(this, event);
                    }
                } else if (current != null) {
                    current.matrix.postTranslate(x - lastX, y - lastY);
                    if (constrained) {
                        constrain(current);
                    }
                    invalidate();
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (activeIcon != null) {
                    BitmapStickerIcon icon = activeIcon;
                    activeIcon = null;
                    if (icon.iconEvent != null) {
                        icon.iconEvent.onActionUp(this, event);
                    }
                } else if (current != null) {
                    Sticker sticker = current;
                    if (Math.hypot(x - downX, y - downY) < touchSlop) {
                        boolean doubleTap = sticker == lastClicked && event.getEventTime()
                                - lastClickTime <= ViewConfiguration.getDoubleTapTimeout();
                        lastClicked = sticker;
                        lastClickTime = event.getEventTime();
                        if (listener != null) {
                            listener.onStickerClicked(sticker);
                            if (doubleTap) {
                                listener.onStickerDoubleTapped(sticker);
                            }
                        }
                    } else if (listener != null) {
                        listener.onStickerDragFinished(sticker);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                activeIcon = null;
                return true;
        }
        return true;
    }

    private void addSticker(Sticker sticker, int placement) {
        stickers.add(sticker);
        current = sticker;
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker, placement);
        } else {
            pending.put(sticker, placement);
        }
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    private void place(Sticker sticker, int placement) {
        float half = getWidth() / 2f;
        float left = placement == RIGHT ? half : 0;
        float areaWidth = placement == CENTER ? getWidth() : half;
        float scale = Math.min(areaWidth / sticker.getWidth(),
                (float) getHeight() / sticker.getHeight());
        if (placement == CENTER) {
            scale = Math.min(1f, scale);
        }
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate(left + (areaWidth - sticker.getWidth() * scale) / 2f,
                (getHeight() - sticker.getHeight() * scale) / 2f);
    }

    private float[] corners(Sticker sticker) {
        float w = sticker.getWidth();
        float h = sticker.getHeight();
        float[] points = {0, 0, w, 0, 0, h, w, h};
        sticker.matrix.mapPoints(points);
        return points;
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (current == null) {
            return null;
        }
        float[] corners = corners(current);
        for (BitmapStickerIcon icon : icons) {
            if (Math.hypot(x - corners[icon.gravity * 2], y - corners[icon.gravity * 2 + 1]) <= iconRadius) {
                return icon;
            }
        }
        return null;
    }

    private boolean contains(Sticker sticker, float x, float y) {
        Matrix inverse = new Matrix();
        if (!sticker.matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= sticker.getWidth()
                && point[1] >= 0 && point[1] <= sticker.getHeight();
    }

    private void constrain(Sticker sticker) {
        RectF bounds = new RectF(0, 0, sticker.getWidth(), sticker.getHeight());
        sticker.matrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        if (bounds.width() > getWidth() || bounds.left < 0) {
            dx = -bounds.left;
        } else if (bounds.right > getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.height() > getHeight() || bounds.top < 0) {
            dy = -bounds.top;
        } else if (bounds.bottom > getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        sticker.matrix.postTranslate(dx, dy);
    }
}
