/*
 * Caches decoded asset images by path in one shared instance. getBitmap returns a cached drawable
 * at once. On a miss it returns null and queues a decode on a single background thread. That
 * thread posts the result to the main thread, which stores it and then calls the callback. Callers
 * that get null must draw the image from the callback instead.
 */
package com.mivorio.dev680484.app776110;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one cache of decoded assets. A miss is decoded off the main thread, cached, and
 * handed to its callback on the main thread.
 */
public final class BitmapCache {
    /**
     * Created lazily under the class lock in getInstance and kept for the life of the process.
     */
    private static BitmapCache instance;
    private final Context context;
    private final Map<String, BitmapDrawable> images = new HashMap<>();
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BitmapCache(Context context) {
        // Keeps the application context, so the shared instance holds no reference to the calling
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The context is used only on the first call; later calls get the same instance whatever
     * context they pass.
     */
    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache(context);
        }

        return instance;
    }

    public BitmapDrawable getBitmap(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable image = images.get(assetPath);

        if (image == null) {
            loader.execute(new Runnable() {
                @Override
                public void run() {
                    // If the asset can't be opened or read, the stack trace is printed and the
                    // callback is never called.
                    try (InputStream in = context.getAssets().open(assetPath)) {
                        final BitmapDrawable loaded = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Stored before the callback runs, so a later getBitmap for this
                                // path hits the map. Several misses for one path before this point
                                // each queue their own decode.
                                images.put(assetPath, loaded);
                                callback.onImageLoaded(loaded);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        return image;
    }
}
