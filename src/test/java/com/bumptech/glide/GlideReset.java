package com.bumptech.glide;

/** Glide.tearDown is package-private: the Glide singleton must not outlive a test's application. */
public class GlideReset {
    public static void tearDown() {
        Glide.tearDown();
    }
}
