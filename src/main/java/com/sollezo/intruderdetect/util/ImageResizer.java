package com.sollezo.intruderdetect.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Loads images into ImageViews off the UI thread. processBitmap turns the data into a bitmap of
 * about mImageWidth x mImageHeight in a background task while the view shows the loading image.
 * The task is kept in the view's drawable: binding the view to other data cancels it, and a task
 * whose view has moved on drops its result, so a recycled grid cell never shows another cell's
 * picture.
 */
public abstract class ImageResizer {
    private static final int FADE_IN_TIME = 200;

    protected int mImageWidth;
    protected int mImageHeight;
    private Resources mResources;
    private Bitmap mLoadingBitmap;
    private boolean mFadeInBitmap = true;
    private boolean mExitTasksEarly = false;
    private boolean mPauseWork = false;
    private final Object mPauseWorkLock = new Object();
    /** What each view shows now, so that binding a view again to the same data decodes nothing. */
    private final WeakHashMap<ImageView, Object> mShown = new WeakHashMap<ImageView, Object>();

    /**
     * Initialize providing a target image width and height for the processing images.
     */
    public ImageResizer(Context context, int imageWidth, int imageHeight) {
        mResources = context.getResources();
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    /**
     * Initialize providing a single target image size (used for both width and height);
     */
    public ImageResizer(Context context, int imageSize) {
        this(context, imageSize, imageSize);
    }

    /**
     * Decodes the image for data in the background and puts it into imageView; the view shows the
     * loading image until then. A view already showing or loading the same data keeps it.
     */
    public void loadImage(Object data, ImageView imageView) {
        if (data == null || data.equals(mShown.get(imageView))) {
            return;
        }
        mShown.remove(imageView);
        BitmapWorkerTask running = getBitmapWorkerTask(imageView);
        if (running != null) {
            if (data.equals(running.mData)) {
                return;
            }
            running.cancel(true);
        }
        BitmapWorkerTask task = new BitmapWorkerTask(data, imageView);
        imageView.setImageDrawable(new AsyncDrawable(mResources, mLoadingBitmap, task));
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The image shown while a view's own image is being decoded. */
    public void setLoadingImage(int resId) {
        mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
    }

    /** When true, a loaded image fades in over the loading image. */
    public void setImageFadeIn(boolean fadeIn) {
        mFadeInBitmap = fadeIn;
    }

    /** When true, tasks that have not decoded yet end without decoding or setting an image. */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        setPauseWork(false);
    }

    /** While true, tasks wait before decoding (e.g. while the grid is flung). */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }

    /**
     * Makes the bitmap for data; runs on a background thread.
     */
    public abstract Bitmap processBitmap(Object data);

    /**
     * Decodes the image file scaled down by the largest power of two that still leaves it at least
     * reqWidth x reqHeight. Returns null if the file can't be decoded.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);

        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filename, options);
    }

    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).bitmapWorkerTaskReference.get();
            }
        }
        return null;
    }

    private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
        private final Object mData;
        private final WeakReference<ImageView> imageViewReference;

        BitmapWorkerTask(Object data, ImageView imageView) {
            mData = data;
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            synchronized (mPauseWorkLock) {
                while (mPauseWork && !isCancelled()) {
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {
                        // cancelled: the loop ends
                    }
                }
            }
            if (isCancelled() || mExitTasksEarly || getAttachedImageView() == null) {
                return null;
            }
            return processBitmap(mData);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            final ImageView imageView = getAttachedImageView();
            if (bitmap == null || imageView == null || isCancelled() || mExitTasksEarly) {
                return;
            }
            mShown.put(imageView, mData);
            if (mFadeInBitmap) {
                final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                        new BitmapDrawable(mResources, mLoadingBitmap),
                        new BitmapDrawable(mResources, bitmap)});
                imageView.setImageDrawable(td);
                td.startTransition(FADE_IN_TIME);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }

        /** The view, while it still waits for this task; null once it was bound to other data. */
        private ImageView getAttachedImageView() {
            final ImageView imageView = imageViewReference.get();
            return getBitmapWorkerTask(imageView) == this ? imageView : null;
        }
    }

    /** The loading image, holding the task that will replace it. */
    private static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }
    }
}
