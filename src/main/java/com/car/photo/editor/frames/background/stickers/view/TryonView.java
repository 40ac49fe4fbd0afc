package com.car.photo.editor.frames.background.stickers.view;

import android.content.Context;
import android.view.View;

/**
 * A plain view; PositionActivity only declares a field of this type.
 */
public class TryonView extends View {
    public TryonView(Context context) {
        super(context);
    }
}
