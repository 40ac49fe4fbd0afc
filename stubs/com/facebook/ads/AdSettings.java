// Stand-in for the Audience Network ads SDK (not served by any registry here): no ad ever loads
// and no callback fires.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}
