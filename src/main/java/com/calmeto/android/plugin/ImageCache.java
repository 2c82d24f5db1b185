/*
 * Decodes numbered PNG assets into bitmaps once and keeps them in a map for the life of the single
 * instance. init must run before the first getBitmap, because the asset manager comes from the
 * stored context. A loaded bitmap is served from the map on later calls and is never removed.
 */
package com.calmeto.android.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the cashier's images by number from the assets (plugin/N.png) and keeps them.
 */
public final class ImageCache {

    private static ImageCache instance = null;

    private Context context;
    private final Map<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();

    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public final void init(Context context) {
        // Keeps the application context rather than the activity, so the cache does not hold on to
        // the activity that called it.
        this.context = context.getApplicationContext();
    }

    /**
     * Null when the image can't be read.
     */
    public final Bitmap getBitmap(int number) {
        Bitmap bitmap = bitmaps.get(number);
        if (bitmap == null) {
            try {
                InputStream in = context.getAssets().open("plugin/" + number + ".png");
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // Reached only after a successful read; a failed read stores nothing, so the next
                // call tries the asset again.
                bitmaps.put(number, bitmap);
            } catch (Exception e) {
                return null;
            }
        }
        return bitmap;
    }
}
