package com.app.core;

import com.ringtone.app.R;

/**
 * Layout resource ids that the shared code uses, equal to the app's R values.
 */
public final class Layouts {
    public static final int listItem = R.layout.list_item;
}
