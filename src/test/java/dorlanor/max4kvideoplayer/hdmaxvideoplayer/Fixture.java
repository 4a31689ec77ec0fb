/*
 * Base for the Robolectric tests. Before each test it takes the application, prepares
 * MediaStoreStub and grants both storage permissions, so screens can query the media store at
 * once. The helpers create real video files registered with MediaStoreStub, start activities
 * through their lifecycle, read favourites back, wait on background work and click dialog buttons.
 * idle drains the main looper so posted work and broadcasts run before the asserts.
 */
package dorlanor.max4kvideoplayer.hdmaxvideoplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import dorlanor.max4kvideoplayer.hdmaxvideoplayer.db.MySql;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.model.Track;
import stubs.MediaStoreStub;

/**
 * The app under Robolectric with the stand-in media store, and the videos the tests act on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Fixture {
    protected Application app;

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        // Must run before video, which registers its rows through MediaStoreStub.
        MediaStoreStub.setup();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A real 1536-byte file in the folder under external storage, with its media store row.
     */
    protected Track video(String folder, String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        // 1536 zero bytes is the 1.5 KB the info dialog test expects, and the length a saved copy
        // must have.
        Files.write(file.toPath(), new byte[1536]);
        Track track = new Track();
        // The id is the one MediaStoreStub assigns, so it matches the row that screens later read.
        track.setId(MediaStoreStub.add(file));
        track.setTitle(name);
        track.setName(name);
        track.setPath(file.getAbsolutePath());
        track.setChannelTitle(folder);
        return track;
    }

    protected <T extends Activity> T start(Class<T> screen, Track track) {
        return start(new Intent(app, screen).putExtra("EXTRA_TRACK", track));
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) {
        try {
            // The class comes from the intent's component, so an Intent taken from
            // getNextStartedActivity can be started as it is. setup carries the activity through
            // create, start and resume.
            return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The playlists that hold the track, as the favourites table has them.
     */
    protected List<String> playlistsOf(Track track) {
        List<String> playlists = new ArrayList<>();
        Cursor c = MySql.getFavorites(app);
        while (c.moveToNext()) {
            // Rows are matched by track id and reported as "playlist:title", so one equality check
            // covers both membership and renames.
            if (track.getId().equals(MySql.getTrack(c).getId())) {
                playlists.add(c.getString(c.getColumnIndexOrThrow("playlist")) + ":" + MySql.getTrack(c).getTitle());
            }
        }
        c.close();
        return playlists;
    }

    /**
     * Waits for work that the menus hand to a background thread.
     */
    protected static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            // Fails with "timed out" once 5000 ms pass without done returning true, polling every
            // 10 ms.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /**
     * Clicks OK on the latest alert dialog.
     */
    protected static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
