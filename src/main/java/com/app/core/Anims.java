package com.app.core;

import com.ringtone.app.R;

/**
 * Animation resource ids that the shared code uses, equal to the app's R values.
 */
public final class Anims {
    public static final int click = R.anim.click;
}
