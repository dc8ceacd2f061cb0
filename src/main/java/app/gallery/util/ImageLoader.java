/*
 * Loads images into ImageView widgets on a background thread and caches the results, keyed by size
 * plus path. load calls display, which checks the cache, shows a placeholder on a miss and records
 * the request per view; scheduleDispatch then posts a message that starts the worker
 * HandlerThread. The worker decodes every idle cache entry needed by the pending requests and
 * posts each finished view back to this object's handler. The handler shows the view's current
 * request, then retries all remaining requests and reschedules while any are left. init sets the
 * context and size limits, and it also stops the worker and clears the cache and requests.
 */
package app.gallery.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.ImageView;

import app.common.util.CommonUtils;

import com.selmevan.geolocationmodifierfree.PreviewActivity;
import com.ylmgzb.app.R;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ImageLoader implements Handler.Callback {
    /**
     * Shared instance; its handler binds to the looper of whichever thread first initialises this
     * class.
     */
    public static final ImageLoader INSTANCE = new ImageLoader();

    /**
     * Key is size concatenated with path, e.g. size 1 and "/a.jpg" give "1/a.jpg". Entries hold
     * soft references, so images can be reclaimed and later decoded again.
     */
    private final ConcurrentHashMap<String, CacheEntry> cache;
    /**
     * Holds only the latest request per view, so a reused view never receives an image it no
     * longer wants.
     */
    public final ConcurrentHashMap<ImageView, LoadRequest> pendingRequests;
    private final Handler handler;

    /**
     * scheduled keeps at most one dispatch message queued at a time; paused blocks results from
     * being applied to views and blocks load from posting a dispatch.
     */
    public boolean paused, scheduled;
    /**
     * Pixel bounds for decoding, chosen by request size 2, 1 or anything else; zero until init
     * runs.
     */
    private int largeSize, mediumSize, smallSize;
    private Context context;
    private LoadThread loadThread;

    /**
     * Returns null for a null argument or on any exception. Otherwise it loads the resources that
     * belong to the path and takes the drawable with that path's icon id.
     */
    public static Drawable loadDrawable(Context context, String path) {
        Drawable drawable = null;
        if (context != null && path != null) {
            try {
                drawable = CommonUtils.loadResources(context.getResources(), path)
                        .getDrawable(CommonUtils.getResourceInfo(path).iconId);
            } catch (Exception ignored) {
            }
        }
        return drawable;
    }

    /**
     * Returns null for a null name or on any decode failure; the worker stores that null, which
     * later shows as a placeholder.
     */
    public static Bitmap loadBitmap(String filename, int size) {
        Bitmap bitmap = null;
        if (filename != null) {
            try {
                bitmap = CommonUtils.decodeBitmap(filename, size);
            } catch (Exception ignored) {
            }
        }
        return bitmap;
    }

    /**
     * Like loadBitmap but decodes a thumbnail, cropped when zoomedCrop is set; returns null on any
     * failure.
     */
    public static Bitmap loadBitmapThumb(String filename, int size, boolean zoomedCrop) {
        Bitmap bitmap = null;
        try {
            if (filename != null) {
                bitmap = CommonUtils.decodeThumbnail(filename, size, zoomedCrop);
            }
        } catch (Exception ignored) {
        }
        return bitmap;
    }

    /**
     * The type is the request mode passed in by display. Modes 1 to 5 each pick their own
     * drawable, and any other value keeps the default. With zoomedCrop the view is simply cleared
     * and its scale type is left unchanged.
     */
    public static void showPlaceholder(ImageView view, int type, boolean zoomedCrop) {
        if (view == null) {
            return;
        }
        if (zoomedCrop) {
            view.setImageDrawable(null);
            return;
        }
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int resId = R.drawable.z;
        switch (type) {
            case 5:
                resId = R.drawable.p;
                break;
            case 4:
                resId = R.drawable.u;
                break;
            case 3:
                resId = R.drawable.t;
                break;
            case 2:
                resId = R.drawable.d;
                break;
            case 1:
                resId = R.drawable.j;
                break;
        }
        view.setImageResource(resId);
    }

    /**
     * Gets the application context.
     *
     * @return context should be application context instead of activity, may be {@code null}
     */
    private Context getContext() {
        return context;
    }

    /**
     * The flag is cleared when the message is handled, so repeated calls before then post only one
     * message.
     */
    public void scheduleDispatch() {
        if (scheduled) {
            return;
        }
        scheduled = true;
        handler.sendEmptyMessageDelayed(80050201, 0);
    }

    /**
     * Handles three message kinds: start a worker pass, retry every pending request after a pass,
     * and show a single view the worker just finished.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null) {
            return false;
        }

        switch (msg.what) {
            case 80050201:
                // start the worker thread if needed and let it load the pending requests
                scheduled = false;
                if (loadThread == null) {
                    loadThread = new LoadThread();
                    loadThread.start();
                }
                // start(0) calls getLooper, which waits for a started thread's looper; that is why
                // start() is called first.
                loadThread.start(0);
                return true;

            // display returns true once a view shows its image or a placeholder, so those requests
            // are removed. It returns false while the entry is not yet decoded or its soft
            // reference was cleared.
            case 80050202:
                if (!paused) {
                    Set<Map.Entry<ImageView, LoadRequest>> entrySet = pendingRequests.entrySet();
                    Map.Entry<ImageView, LoadRequest> entry;
                    ImageView view;
                    LoadRequest request;
                    Iterator<Map.Entry<ImageView, LoadRequest>> iterator = entrySet.iterator();
                    while (iterator.hasNext()) {
                        entry = iterator.next();
                        // Only a complete request whose display returned false is kept; null
                        // entries, null views, null requests and null paths are all removed.
                        if (!(entry == null || (view = entry.getKey()) == null
                                || (request = entry.getValue()) == null
                                || request.url == null
                                || display(view, request.url, request.mode, request.size, request.zoomedCrop, request.listener))) {
                            continue;
                        }
                        iterator.remove();
                    }
                    // Rescheduling starts another worker pass, and this repeats until every
                    // request has been satisfied.
                    if (!pendingRequests.isEmpty()) {
                        scheduleDispatch();
                    }
                }
                return true;

            case 80050203:
                Object obj = msg.obj;
                if (!paused && obj instanceof ImageView) {
                    ImageView view = (ImageView) obj;
                    LoadRequest request = pendingRequests.get(view);
                    // The decoded request may be older than the one now queued for this view, so
                    // the view's current request is the one displayed.
                    if (request != null
                            && display(view, request.url, request.mode, request.size, request.zoomedCrop, request.listener)) {
                        // A request that still fails stays in the map for the next dispatch pass.
                        pendingRequests.remove(view);
                    }
                }
                return true;
        }
        return false;
    }

    /**
     * Must run before the first load, because the decode sizes and the context are set here.
     */
    public void init(Context context) {
        if (loadThread != null) {
            paused = true;
            // Quitting clears both handlers' queues, so no stale result from the old worker
            // reaches a view.
            loadThread.quit();
            loadThread = null;
            // Quit also dropped any queued dispatch, so the next load must be able to post one.
            scheduled = false;
            paused = false;
        }
        // Clearing both maps makes every image decode again with the new sizes.
        pendingRequests.clear();
        cache.clear();
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        if (this.context == null) {
            return;
        }
        // Each size is the dimension resource capped at a fixed maximum, e.g. a 300px small
        // dimension becomes 240.
        smallSize = Math.min(240, this.context.getResources().getDimensionPixelSize(R.dimen.s));
        mediumSize = Math.min(480, this.context.getResources().getDimensionPixelSize(R.dimen.w));
        largeSize = Math.min(2000, this.context.getResources().getDimensionPixelSize(R.dimen.a));
        // Stays -1 when memory cannot be read; -1 divided by 1048576 is 0, so such a device also
        // gets the reduced size.
        long memorySize = -1L;
        {
            final Context ctx = this.context;
            if (ctx != null) {
                ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                    activityManager.getMemoryInfo(info);
                    memorySize = info.totalMem;
                }
            }
        }
        // devices with less than about 1000 MB of memory get smaller large images
        if (memorySize / (1024 * 1024) < 1000) {
            // Multiplies before dividing, e.g. 2000 becomes 1600 and 1999 becomes 1599.
            largeSize = largeSize * 4 / 5;
        }
    }

    /**
     * Carries no methods; BitmapEntry casts any listener it receives to
     * PreviewActivity.ImageLoadCallback.
     */
    public interface LoadListener {
    }

    /**
     * State moves from idle to processing on the worker, then to ready. display sets it back to
     * idle after a miss or after a cleared reference.
     */
    private static abstract class CacheEntry {
        static final int STATE_IDLE = 0, STATE_PROCESSING = 1, STATE_READY = 2;
        int state;

        CacheEntry() {
        }

        /**
         * Returns false only when the decoded object was garbage-collected; a null view or a
         * failed decode still count as handled.
         */
        abstract boolean show(ImageView view, int type, boolean zoomedCrop, LoadListener listener);

        abstract void setResource(Object obj);
    }

    private static class BitmapEntry extends CacheEntry {
        private SoftReference<Bitmap> bitmapRef;

        @Override
        boolean show(ImageView view, int type, boolean zoomedCrop, LoadListener listener) {
            if (view == null) {
                return true;
            }

            SoftReference<Bitmap> bitmapRef = this.bitmapRef;
            if (bitmapRef == null) {
                showPlaceholder(view, type, zoomedCrop);
                return true;
            }

            Bitmap bitmap = bitmapRef.get();
            if (bitmap == null) {
                return false;
            }

            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageBitmap(bitmap);

            if (listener != null) {
                ((PreviewActivity.ImageLoadCallback) listener)
                        .previewActivity.new ThumbnailLoadTask(
                        ((PreviewActivity.ImageLoadCallback) listener).imageView,
                        bitmap).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            return true;
        }

        @Override
        void setResource(Object obj) {
            bitmapRef = null;
            if (obj instanceof Bitmap) {
                bitmapRef = new SoftReference<>((Bitmap) obj);
            }
        }
    }

    private static class DrawableEntry extends CacheEntry {
        private SoftReference<Drawable> drawableRef;

        @Override
        boolean show(ImageView view, int type, boolean zoomedCrop, LoadListener listener) {
            if (view == null) {
                return true;
            }

            SoftReference<Drawable> drawableRef = this.drawableRef;
            if (drawableRef == null) {
                showPlaceholder(view, type, zoomedCrop);
                return true;
            }

            Drawable drawable = drawableRef.get();
            if (drawable == null) {
                return false;
            }

            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageDrawable(drawable);

            if (listener != null) {
                PreviewActivity.ImageLoadCallback callback = (PreviewActivity.ImageLoadCallback) listener;
            }

            return true;
        }

        @Override
        void setResource(Object obj) {
            drawableRef = null;
            if (obj instanceof Drawable) {
                drawableRef = new SoftReference<>((Drawable) obj);
            }
        }
    }

    /**
     * Captures one call's arguments, so the worker and later retries decode exactly what was asked
     * for.
     */
    private static class LoadRequest {
        final String url;
        final int mode, size;
        final boolean zoomedCrop;
        final LoadListener listener;

        LoadRequest(String url, int mode, int size, boolean zoomedCrop, LoadListener listener) {
            this.url = url;
            this.mode = mode;
            this.size = size;
            this.zoomedCrop = zoomedCrop;
            this.listener = listener;
        }
    }

    /**
     * Worker thread whose handler runs one decoding pass over the pending requests for each
     * message it receives.
     */
    private final class LoadThread extends HandlerThread implements Handler.Callback {
        private Handler workerHandler;

        LoadThread() {
            super("THREAD_IMAGE_DT");
        }

        /**
         * Creates the handler on the first call; getLooper blocks until the started thread has a
         * looper.
         */
        void start(long delay) {
            if (workerHandler == null) {
                workerHandler = new Handler(getLooper(), this);
            }
            workerHandler.sendEmptyMessageDelayed(80050200, delay);
        }

        @Override
        public boolean quit() {
            if (workerHandler != null) {
                workerHandler.removeCallbacksAndMessages(null);
            }
            handler.removeCallbacksAndMessages(null);
            return super.quit();
        }

        @Override
        public boolean handleMessage(Message msg) {
            CacheEntry entry;
            LoadRequest request;
            Set<Map.Entry<ImageView, LoadRequest>> entrySet = pendingRequests.entrySet();
            Object obj;
            for (Map.Entry<ImageView, LoadRequest> requestEntry : entrySet) {
                if (requestEntry == null) {
                    continue;
                }
                request = requestEntry.getValue();
                if (request == null || request.url == null) {
                    continue;
                }
                // Entries are created only by display, so a request without one is skipped until
                // display has cached it.
                entry = cache.get(request.size + request.url);
                if (entry == null || entry.state != CacheEntry.STATE_IDLE) {
                    continue;
                }
                // Only idle entries are claimed, so an entry shared by several views is decoded
                // once per pass.
                entry.state = CacheEntry.STATE_PROCESSING;
                // Mode 1 decodes a full bitmap with all three sizes; modes 3 and 2 decode cropped
                // and uncropped thumbnails, where only size 1 picks medium, so mode 2 with size 2
                // uses smallSize. Mode 5 loads a drawable, and any other mode leaves the resource
                // unchanged.
                switch (request.mode) {
                    case 1:
                        obj = loadBitmap(request.url, request.size == 2 ? largeSize
                                : request.size == 1 ? mediumSize : smallSize);
                        entry.setResource(obj);
                        break;
                    case 5:
                        obj = loadDrawable(getContext(), request.url);
                        entry.setResource(obj);
                        break;
                    case 3:
                        obj = loadBitmapThumb(request.url, request.size == 1 ? mediumSize : smallSize, true);
                        entry.setResource(obj);
                        break;
                    case 2:
                        obj = loadBitmapThumb(request.url, request.size == 1 ? mediumSize : smallSize, false);
                        entry.setResource(obj);
                        break;
                }
                // Marked ready even after a failed decode, so show displays a placeholder instead
                // of looping on the decode.
                entry.state = CacheEntry.STATE_READY;
                Message message = handler.obtainMessage(80050203);
                // The view itself is sent, so the main handler can look up that view's current
                // request.
                message.obj = requestEntry.getKey();
                handler.sendMessageDelayed(message, 0);
            }
            // After the pass, a single retry message processes all pending requests, including
            // ones skipped above.
            handler.sendEmptyMessageDelayed(80050202, 0);
            return true;
        }
    }

    public ImageLoader() {
        // The Handler created here needs a looper on the constructing thread.
        pendingRequests = new ConcurrentHashMap<>();
        cache = new ConcurrentHashMap<>();
        handler = new Handler(this);
    }

    /**
     * Returns true when the view now shows an image or a placeholder and nothing is pending, and
     * false when the request was queued. A null view or path returns true with nothing done.
     */
    public boolean load(ImageView view, String url, int mode, int size, boolean zoomedCrop, LoadListener listener) {
        if (view == null || url == null) {
            return true;
        }

        boolean displayed = display(view, url, mode, size, zoomedCrop, listener);
        if (displayed) {
            pendingRequests.remove(view);
        } else {
            LoadRequest request = new LoadRequest(url, mode, size, zoomedCrop, listener);
            // Replaces any earlier request for the same view.
            pendingRequests.put(view, request);
            // While paused the request is stored without a dispatch and waits for the next
            // scheduleDispatch.
            if (!paused) {
                scheduleDispatch();
            }
        }
        return displayed;
    }

    public boolean display(ImageView view, String url, int mode, int size, boolean zoomedCrop, LoadListener listener) {
        // On a cache miss, modes 1, 2, 3 and 5 create an entry; any other mode gets a placeholder
        // and is not cached.
        CacheEntry entry = cache.get(size + url);
        if (entry == null) {
            switch (mode) {
                case 5:
                    entry = new DrawableEntry();
                    break;
                case 3:
                case 2:
                    entry = new BitmapEntry();
                    break;
                case 1:
                    entry = new BitmapEntry();
                    break;
            }
            if (entry == null) {
                showPlaceholder(view, mode, zoomedCrop);
                return true;
            }
            // A new entry starts idle (int default 0), which falls through below to a placeholder
            // and a return of false.
            cache.put(size + url, entry);
        } else if (entry.state == CacheEntry.STATE_READY) {
            if (entry.show(view, mode, zoomedCrop, listener)) {
                return true;
            }
            // Clearing the reference, together with the idle state set below, makes the worker
            // decode this entry again.
            entry.setResource(null);
        } // else: is being processed by worker thread

        // Each path that reaches this point returns false and leaves the entry idle, so the next
        // worker pass picks it up.
        showPlaceholder(view, mode, zoomedCrop);
        entry.state = CacheEntry.STATE_IDLE;
        return false;
    }
}
