/*
 * Sticker icon action that ignores press and drag and, when a touch is released on the icon, shows
 * a short "Hello World!" toast using the sticker view's context.
 */
package com.car.photo.editor.frames.background.stickers.activity;

import android.view.MotionEvent;
import android.widget.Toast;

import com.shashi.mysticker.StickerIconEvent;
import com.shashi.mysticker.StickerView;

public class HelloIconEvent implements StickerIconEvent {
    public void onActionDown(StickerView stickerView, MotionEvent motionEvent) {
    }

    public void onActionMove(StickerView stickerView, MotionEvent motionEvent) {
    }

    public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
        Toast.makeText(stickerView.getContext(), "Hello World!", Toast.LENGTH_SHORT).show();
    }
}
