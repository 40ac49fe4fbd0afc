// Stand-in for the Audience Network ads SDK (not served by any registry here): no ad ever loads
// and no callback fires.
// The banner is a plain view that the banner containers can hold; with no ad it takes no room.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
