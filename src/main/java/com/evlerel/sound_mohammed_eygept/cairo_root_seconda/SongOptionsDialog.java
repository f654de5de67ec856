/*
 * Does all of its setup in the constructor. x and y are offsets from the edge that gravity picks;
 * for example, Gravity.BOTTOM with y = 0 sits on the bottom edge.
 */
package com.evlerel.sound_mohammed_eygept.cairo_root_seconda;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog on the given layout and theme, placed by gravity at offset x, y, that opens and closes
 * with the given window animation.
 */
public class SongOptionsDialog extends Dialog {

    public SongOptionsDialog(Context context, int x, int y, int layout, int theme, int gravity, int animation) {
        super(context, theme);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = x;
        params.y = y;
        params.gravity = gravity;
        params.windowAnimations = animation;
        // Writes the changed attributes back so that the window takes the new position, gravity
        // and animation.
        window.setAttributes(params);
    }
}
