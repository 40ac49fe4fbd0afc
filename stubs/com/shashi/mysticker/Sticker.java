// Part of a small working replacement of the com.shashi.mysticker sticker library,
// written for this project from its callers.

package com.shashi.mysticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A sticker: content of a fixed size drawn in its own coordinates (0, 0, width, height), placed
 * in the view by its matrix and mirrored inside its box when flipped.
 */
public abstract class Sticker {
    final Matrix matrix = new Matrix();
    boolean flipped;

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(Canvas canvas);
}
