// Stand-in (outside code): the obfuscated image-loader entry point that AdAdapter calls. Each call
// hands on to Glide 4: q = with, s = load, G = placeholder, C = error, p = override,
// w = transform, i = diskCacheStrategy, l = into.
package c.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;

import c.a.a.l.i.b_2;

public final class e {

    private final RequestManager manager;
    private RequestBuilder<Drawable> request;

    private e(RequestManager manager) {
        this.manager = manager;
    }

    public static e q(Context context) {
        return new e(Glide.with(context));
    }

    public e s(String url) {
        request = manager.load(url);
        return this;
    }

    public e G(int placeholder) {
        request = request.placeholder(placeholder);
        return this;
    }

    public e C(int error) {
        request = request.error(error);
        return this;
    }

    public e p(int width, int height) {
        request = request.override(width, height);
        return this;
    }

    public e w(Transformation<Bitmap> transformation) {
        request = request.transform(transformation);
        return this;
    }

    public e i(b_2 strategy) {
        request = request.diskCacheStrategy(strategy.strategy);
        return this;
    }

    public void l(ImageView view) {
        request.into(view);
    }
}
