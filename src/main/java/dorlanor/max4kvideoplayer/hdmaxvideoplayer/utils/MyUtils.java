/*
 * Gathers static helpers for intents, text formatting and playback. None of them keeps state.
 */
package dorlanor.max4kvideoplayer.hdmaxvideoplayer.utils;

import android.content.Context;
import android.content.Intent;

import java.util.Locale;

import dorlanor.max4kvideoplayer.hdmaxvideoplayer.DorlaNor_VideoViewActivity;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.model.Track;

public class MyUtils {

    /**
     * True when some activity can handle the intent.
     */
    public static boolean isCanLaunchIntent(Context ctx, Intent intent) {
        // Flag 0 counts every matching activity, not only those that accept the default category.
        return !ctx.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * The string in bold, as HTML for Html.fromHtml.
     */
    public static String getBoldString(Context ctx, int resId) {
        return "<b>" + ctx.getString(resId) + "</b>";
    }

    /**
     * "m:ss", or "h:mm:ss" from an hour on: 125 gives "2:05", 3725 gives "1:02:05".
     */
    public static String secondsToString(long seconds) {
        long hours = seconds / 3600;
        // Taking the remainder by 3600 first keeps minutes below 60: 3725 % 3600 is 125, and 125 /
        // 60 is 2.
        long minutes = seconds % 3600 / 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }

    /**
     * Bytes below 1024 as "512 B", larger sizes with one decimal: "1.5 KB", "3.2 MB", "1.1 GB".
     */
    public static String getFileSizeString(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // Division stops at GB, so larger sizes print as big GB numbers. 1536 bytes gives 1536 /
        // 1024.0 = 1.5, printed "1.5 KB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    public static void playVideo(Context ctx, Track track, boolean fromLastView) {
        // Only the path is passed on, as the Img_Path extra that DorlaNor_VideoViewActivity reads.
        ctx.startActivity(new Intent(ctx, DorlaNor_VideoViewActivity.class).putExtra("Img_Path", track.getPath()));
    }
}
