package com.app.core;

import com.ringtone.app.R;

/**
 * View ids of the more-apps row that the shared code uses, equal to the app's R values.
 */
public final class Ids {
    public static final int thumbnail = R.id.thumbnail;
    public static final int title = R.id.title;
    public static final int description = R.id.description;
    public static final int adView1 = R.id.adView1;
    public static final int adView2 = R.id.adView2;
    public static final int adView3 = R.id.adView3;
    public static final int adView4 = R.id.adView4;
}
