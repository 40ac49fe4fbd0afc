// Stand-in for the Audience Network ads SDK (not served by any registry here): no ad ever loads
// and no callback fires.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
