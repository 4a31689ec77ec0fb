/*
 * Wraps Glide for thumbnails and keeps the application context rather than an activity. One
 * instance can therefore live in MyApp without holding on to any screen.
 */
package dorlanor.max4kvideoplayer.hdmaxvideoplayer.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads thumbnails with Glide.
 */
public class MyImageUtil {
    private final Context mContext;

    public MyImageUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Loads a frame of the local video at path into the view.
     */
    public void loadImageLocalVideo(String path, ImageView imageView) {
        Glide.with(mContext).load(path).into(imageView);
    }
}
