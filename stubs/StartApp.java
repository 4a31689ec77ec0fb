/*
 * Fills the media store stub with the videos in the folder named by the videos property, starts
 * the launcher activity and prints each spinner page's rows. Storage permissions are granted
 * outright, where a device would ask the user.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import dorlanor.max4kvideoplayer.hdmaxvideoplayer.R;

/**
 * The start, under Robolectric as the app's host: fills the stand-in media store from the video
 * files of the folder named by -Dvideos, starts the launcher activity as the launcher would, and
 * prints what each page of it lists. Run as: mvn -B -q test -Dtest=StartApp -Dvideos=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MediaStoreStub.setup();
        for (File file : new File(System.getProperty("videos")).listFiles()) {
            if (file.getName().toLowerCase().matches(".*\\.(mp4|mkv|webm|3gp|avi|mov)")) {
                MediaStoreStub.add(file);
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        Spinner spinner = (Spinner) main.findViewById(R.id.spinner);
        ListView list = (ListView) main.findViewById(R.id.list);
        for (int page = 0; page < spinner.getCount(); page++) {
            spinner.setSelection(page);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + spinner.getItemAtPosition(page));
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println("  " + texts(list.getAdapter().getView(i, null, list)));
            }
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(sb.length() > 0 ? " | " : "").append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
