package com.app.core;

import com.ringtone.app.R;

/**
 * Drawable resource ids that the shared code uses, equal to the app's R values.
 */
public final class Drawables {
    public static final int placeholder = R.drawable.placeholder;
}
