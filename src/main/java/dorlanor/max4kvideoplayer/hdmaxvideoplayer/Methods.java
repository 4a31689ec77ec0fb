/*
 * Builds paths under external storage. getDirectory also creates the folder, so a caller can write
 * a file by appending its name to the returned path.
 */
package dorlanor.max4kvideoplayer.hdmaxvideoplayer;

import android.os.Environment;

import java.io.File;

public class Methods {

    /**
     * The folder of that name under external storage, made when missing, as a path that ends in
     * a separator.
     */
    public static String getDirectory(String folderName) {
        File dir = new File(Environment.getExternalStorageDirectory(), folderName);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
