package imageoptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * The options every transaction image load shares: the downloaded file is kept on disk (the
 * decoded picture is not), and the image shows without a fade.
 */
public final class ImageLoadOptions {

    private ImageLoadOptions() {
    }

    public static RequestOptions defaultOptions() {
        return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate();
    }
}
