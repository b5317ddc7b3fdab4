/*
 * Singleton that shows offer images in ImageViews, either from memory or by starting a background
 * download keyed by the image URL. displayImage asks getCachedImage, which checks recentCache and
 * then softCache. On a miss, it blanks the view and calls fetchImage, which tracks download tasks
 * per URL in runningTasks. buildContainer turns an image response into a decoded bitmap and stores
 * it in recentCache. onSuccess tells the listener, if any, that a URL has loaded.
 */
package com.banking.bankinglibrary.components;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.PRImageContainer;
import com.banking.bankinglibrary.model.request.PRImageRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import codec.CompressionHelper;
import app.response.BaseResponseHandler;
import app.response.ImageInfoHandler;

public final class ImageDownloader extends BaseDownloader {
    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    public static ImageDownloader instance;

    public static ImageDownloader getInstance() {
        if (instance == null) {
            instance = new ImageDownloader();
        }
        return instance;
    }

    @Override
    public BaseDataContainer buildContainer(String url, BaseResponseHandler responseHandler) {
        // data stays null when no handler is given, so nothing is cached and null is returned.
        PRImageContainer data = null;
        if (responseHandler != null) {
            // The handler must be an ImageInfoHandler; any other subtype throws ClassCastException
            // here.
            ImageInfoHandler imageInfoHandler = (ImageInfoHandler) responseHandler;
            byte[] bytes = imageInfoHandler.getImageInfo().getImageData().getBytes();
            // The image data's bytes go through CompressionHelper.decode first, and only the
            // decoded array is turned into a bitmap.
            byte[] decodedArray = CompressionHelper.decode(bytes);
            data = new PRImageContainer();
            data.setOfferImage(decodeBitmap(decodedArray));
        }

        if (data != null) {
            // recentCache is locked around each access here and in getCachedImage, so stores and
            // lookups from different threads do not interleave.
            synchronized (recentCache) {
                recentCache.put(url, data);
            }
        }

        return data;
    }

    @Override
    public void onSuccess(String imageUrl) {
        if (listener != null) {
            listener.onImageLoaded(imageUrl);
        }
    }

    @Override
    public void onFailure(String imageUrl) {
    }

    @Override
    public void deliverResult(String imageUrl, BaseDataContainer data) {
    }

    public final Bitmap decodeBitmap(byte[] imageAsBytes) {
        Bitmap bitmap = null;
        // The bytes are wrapped in a stream for BitmapDrawable to decode. The bitmap is read in
        // finally, so an IOException from close does not skip it.
        InputStream inputStream = new ByteArrayInputStream(imageAsBytes);
        Drawable drawable = new BitmapDrawable(inputStream);

        try {
            inputStream.close();
        } catch (IOException ignored) {
        } finally {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }

        return bitmap;
    }

    public void loadImage(String imageId, ImageView target, String offerId) {
        displayImage(imageId, target, offerId);
    }

    public void displayImage(String url, ImageView imageView, String offerId) {
        Bitmap bitmap = null;
        // A cached container whose bitmap is null counts as a miss and starts a new fetch.
        PRImageContainer container = getCachedImage(url);

        if (container != null) {
            bitmap = container.getOfferImage();
        }

        if (bitmap == null) {
            // The view is made INVISIBLE rather than GONE, so it keeps its layout space while the
            // image is fetched.
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.INVISIBLE);
            fetchImage(url, offerId);
        } else {
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public final synchronized void fetchImage(String url, String offerId) {
        PRImageRequest request = new PRImageRequest();
        // The request carries the URL as its image id, along with the offer id.
        request.setImageId(url);
        request.setOfferId(offerId);
        synchronized (runningTasks) {
            AsyncTask<String, Void, BaseDataContainer> task = null;
            // A task already tracked for this URL is removed and put back. The containsKey check
            // below then skips execute, so no second task starts while the entry is present.
            if (runningTasks.containsKey(url)) {
                task = runningTasks.get(url);
                runningTasks.remove(url);
                runningTasks.put(url, task);
            } else {
                task = new DownloadTask(request, url);
            }
            if (!runningTasks.containsKey(url)) {
                // execute starts the task and returns it, so the map holds the running task.
                runningTasks.put(url, task.execute(url, null));
            }
        }
    }

    public final PRImageContainer getCachedImage(String url) {
        synchronized (recentCache) {
            PRImageContainer cacheContainer = (PRImageContainer) recentCache.get(url);
            if (cacheContainer != null) {
                // A hit is removed and re-put, so it is re-added as the newest entry. The soft
                // cache is consulted only on a miss here.
                recentCache.remove(url);
                recentCache.put(url, cacheContainer);
                return cacheContainer;
            }
        }
        SoftReference<BaseDataContainer> softContainer = softCache.get(url);
        // A soft reference may have been cleared by the garbage collector. A cleared entry is
        // dropped and reported as a miss, and a live hit is returned without copying it into
        // recentCache.
        if (softContainer != null) {
            PRImageContainer cachedContainer = (PRImageContainer) softContainer.get();
            if (cachedContainer != null) {
                return cachedContainer;
            } else {
                softCache.remove(url);
            }
        }
        return null;
    }
}
