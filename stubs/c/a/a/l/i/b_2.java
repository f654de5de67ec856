// Stand-in (outside code): the obfuscated image-loader disk cache strategy that AdAdapter names;
// each value hands on to Glide 4's DiskCacheStrategy of the same name.
package c.a.a.l.i;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public enum b_2 {
    ALL(DiskCacheStrategy.ALL);

    public final DiskCacheStrategy strategy;

    b_2(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }
}
