/*
 * Drives the launcher through its three pages. The spinner position in launch picks videos,
 * folders or favourites, and tap clicks a row and returns the intent the screen started. The tests
 * check row counts, the search filter, the permission request, the broadcast refresh, and the
 * extras handed to the menu and category screens.
 */
package dorlanor.max4kvideoplayer.hdmaxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;

import dorlanor.max4kvideoplayer.hdmaxvideoplayer.db.MySql;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.model.Track;

public class MainActivityTest extends Fixture {
    private DorlaNor_MainActivity main;
    private ListView list;

    private void launch(int page) {
        // The package's launch intent is used so the screen under test is the one the app starts
        // with. start runs resume, so the first reload has happened before the page is chosen.
        main = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        list = main.findViewById(R.id.list);
        ((Spinner) main.findViewById(R.id.spinner)).setSelection(page);
        // Lets the selection listener run reload for the chosen page.
        idle();
    }

    private Intent tap(int position) {
        shadowOf(list).performItemClick(position);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void videosPageListsSearchesAndOpensTheMenu() throws Exception {
        video("Camera", "beach.mp4");
        Track sunset = video("Camera", "sunset.mp4");
        launch(0);
        assertEquals(2, list.getAdapter().getCount());

        ((EditText) main.findViewById(R.id.search)).setText("SUN");
        idle();
        assertEquals(1, list.getAdapter().getCount());
        Intent intent = tap(0);
        assertEquals(DorlaNor_MenuActivitymain.class.getName(), intent.getComponent().getClassName());
        Track track = intent.getParcelableExtra("EXTRA_TRACK");
        assertEquals(sunset.getId(), track.getId());
        assertEquals(sunset.getPath(), track.getPath());
        assertEquals("Camera", track.getChannelTitle());
    }

    @Test
    public void asksForStorageBeforeListing() throws Exception {
        video("Camera", "a.mp4");
        // Revoked after Fixture granted it, so every reload returns early and the list never gets
        // an adapter.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        launch(0);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(list.getAdapter());
    }

    @Test
    public void foldersPageOpensTheCategory() throws Exception {
        video("Camera", "a.mp4");
        video("Camera", "b.mp4");
        video("Movies", "c.mp4");
        launch(1);
        assertEquals(2, list.getAdapter().getCount());

        // The TreeSet sorts the folder names, so position 0 is Camera and position 1 is Movies.
        Intent intent = tap(1);
        assertEquals(DorlaNor_CategoryActivity.class.getName(), intent.getComponent().getClassName());
        Track folder = intent.getParcelableExtra("EXTRA_TRACK");
        assertEquals("Movies", folder.getId());
        assertEquals("Movies", folder.getTitle());
        assertEquals("media", folder.getType());
    }

    @Test
    public void favoritesPageOpensTheFavoriteMenuAndFollowsTheBroadcast() throws Exception {
        Track track = video("Camera", "a.mp4");
        MySql.addFavorite(app, track, "Trips");
        launch(2);
        assertEquals(1, list.getAdapter().getCount());

        Intent intent = tap(0);
        assertEquals(DorlaNor_MenuActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(track.getPath(), ((Track) intent.getParcelableExtra("EXTRA_TRACK")).getPath());
        assertTrue(intent.getBooleanExtra("EXTRA_IS_FAVORITE", false));
        assertEquals("Trips", intent.getStringExtra("EXTRA_PLAYLIST_NAME"));

        // Adding the favourite alone changes nothing on screen; only the broadcast triggers the
        // reload that brings the count to two.
        MySql.addFavorite(app, video("Camera", "b.mp4"), "Kids");
        app.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
        idle();
        assertEquals(2, list.getAdapter().getCount());
    }
}
