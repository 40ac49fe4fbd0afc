// Part of a small working replacement of the com.shashi.mysticker sticker library,
// written for this project from its callers.

package com.shashi.mysticker;

import android.view.MotionEvent;

/** Removes the current sticker when the icon is released and records that in {@link #delete}. */
public class DeleteIconEvent implements StickerIconEvent {
    public static boolean delete;

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
        delete = true;
    }
}
