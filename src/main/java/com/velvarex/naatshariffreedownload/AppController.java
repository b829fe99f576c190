/*
 * Owns the app-wide Volley request queue and image loader, both built lazily on first use and kept
 * for the life of the process. getInstance hands out the Application object stored in onCreate.
 * addToRequestQueue and getImageLoader both go through getRequestQueue, so the URL rewrite applies
 * to every request and every picture. The rewrite target is read from the system property only
 * once, when the queue is first built, so it must be set before the first request.
 */
package com.velvarex.naatshariffreedownload;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application. It holds the one Volley request queue that every screen and the alarm receiver
 * use, and an ImageLoader with an in-memory bitmap cache for the list thumbnails.
 */
public class AppController extends Application {
    /**
     * System property that, when set, replaces the YouTube Data API base URL of every request, so
     * the app can be pointed at another server. Unset, URLs go out unchanged.
     */
    public static final String YOUTUBE_API_URL = "youtube.api.url";
    /**
     * The prefix the rewriter matches; only URLs that begin with it are changed.
     */
    private static final String YOUTUBE_API = "https://www.googleapis.com/youtube/v3/";

    /**
     * Set in onCreate; it stays null until the Application has been created.
     */
    private static AppController instance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The lock covers only this read; getRequestQueue and getImageLoader are not synchronized.
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            final String apiUrl = System.getProperty(YOUTUBE_API_URL);
            requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    // With the property set to B, YOUTUBE_API + "videos?id=x" becomes B +
                    // "videos?id=x". B needs its own trailing slash, because the prefix's slash is
                    // cut away with the rest of it.
                    return apiUrl != null && originalUrl.startsWith(YOUTUBE_API)
                            ? apiUrl + originalUrl.substring(YOUTUBE_API.length()) : originalUrl;
                }
            }));
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // Sized in kilobytes: an eighth of the memory this process may use.
                private final LruCache<String, Bitmap> cache =
                        new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                            @Override
                            protected int sizeOf(String key, Bitmap bitmap) {
                                // Must use the same unit as the maximum above; by integer division
                                // a bitmap under 1 KB counts as 0.
                                return bitmap.getByteCount() / 1024;
                            }
                        };

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    /**
     * Builds the queue first if this is the first request.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
