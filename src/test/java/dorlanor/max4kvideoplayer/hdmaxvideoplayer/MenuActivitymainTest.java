/*
 * Drives the per-track menu activity under Robolectric. Each test builds tracks, starts the menu
 * for one track, clicks one menu entry and follows the started activity or dialog to check the
 * favorites store, the played path or the info text. The tests expect the menu to show either
 * add-to-favorite or move, depending on whether the track is already in a playlist, so favorites
 * are stored before the menu starts.
 */
package dorlanor.max4kvideoplayer.hdmaxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import dorlanor.max4kvideoplayer.hdmaxvideoplayer.db.MySql;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.model.Track;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.utils.MyUtils;

public class MenuActivitymainTest extends Fixture {

    @Test
    public void addToFavoriteOpensPickerThatStoresTheTrack() throws Exception {
        Track track = video("Camera", "a.mp4");
        Track other = video("Camera", "b.mp4");
        // Only the other track goes into Trips, so the picker has an existing playlist to list
        // while the menu still treats track as not yet a favorite.
        MySql.addFavorite(app, other, "Trips");
        DorlaNor_MenuActivitymain menu = start(DorlaNor_MenuActivitymain.class, track);
        assertEquals(View.GONE, menu.findViewById(R.id.moveFavorite).getVisibility());

        menu.findViewById(R.id.menuAddToFavorite).performClick();
        // The menu finishes on the click and passes the track on through a plain startActivity, so
        // the picker's intent is read from the shadow's started activities.
        assertTrue(menu.isFinishing());
        Intent intent = shadowOf(menu).getNextStartedActivity();
        DorlaNor_MoveToPlaylistActivity picker = start(intent);
        picker.findViewById(R.id.addPlaylist).performClick();
        // An empty name is refused with a toast, and the picker stays open for another try.
        assertEquals(app.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        ((EditText) picker.findViewById(R.id.newPlaylist)).setText("Kids");
        picker.findViewById(R.id.addPlaylist).performClick();
        assertTrue(picker.isFinishing());
        // playlistsOf gives one playlist:name string per row, here a single row for the new
        // playlist Kids.
        assertEquals(Collections.singletonList("Kids:a.mp4"), playlistsOf(track));

        // The same intent is started again to add the track to a second playlist, this time by
        // picking from the list instead of typing a name.
        picker = start(intent);
        // With Kids and Trips stored, position 1 must be Trips for the expected result, so the
        // list is expected to put Kids first.
        shadowOf((ListView) picker.findViewById(R.id.playlists)).performItemClick(1);
        assertTrue(picker.isFinishing());
        assertEquals(Arrays.asList("Kids:a.mp4", "Trips:a.mp4"), playlistsOf(track));
    }

    @Test
    public void transferMovesTrackAndUpdatesMain() throws Exception {
        Track track = video("Camera", "a.mp4");
        // Track sits in Trips and another track in Kids, so the mover has a playlist other than
        // the track's own to pick.
        MySql.addFavorite(app, track, "Trips");
        MySql.addFavorite(app, video("Camera", "b.mp4"), "Kids");
        DorlaNor_MenuActivitymain menu = start(DorlaNor_MenuActivitymain.class, track);
        assertEquals(View.GONE, menu.findViewById(R.id.menuAddToFavorite).getVisibility());

        menu.findViewById(R.id.moveFavorite).performClick();
        ShadowActivity.IntentForResult request = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(20, request.requestCode);
        MoveToOtherPlaylistActivity mover = start(request.intent);
        shadowOf((ListView) mover.findViewById(R.id.playlists)).performItemClick(0);
        assertTrue(mover.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mover).getResultCode());
        // Moving replaces the Trips row instead of adding a row, so only Kids remains.
        assertEquals(Collections.singletonList("Kids:a.mp4"), playlistsOf(track));

        // A cancelled result leaves the menu open; only RESULT_OK finishes it and sends the update
        // broadcast, checked as the first broadcast the app recorded.
        shadowOf(menu).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(menu.isFinishing());
        shadowOf(menu).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(menu.isFinishing());
        assertEquals("ACTION_UPDATE_MAIN_FAVORITE", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void openVideoPlaysTheTrack() throws Exception {
        Track track = video("Camera", "a.mp4");
        DorlaNor_MenuActivitymain menu = start(DorlaNor_MenuActivitymain.class, track);

        menu.findViewById(R.id.menuOpenVideo).performClick();
        assertTrue(menu.isFinishing());
        DorlaNor_VideoViewActivity player = start(shadowOf(menu).getNextStartedActivity());
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        // The player is expected to load the track's own path and to be playing already, START
        // being the shadow's state once start() has run.
        assertEquals(track.getPath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void infoOfUnreadablePathShowsItsOwnSize() throws Exception {
        Track track = video("Camera", "a.mp4");
        // Pointing the track at its folder gives a path that cannot be read as a video, so the
        // info dialog must take the size from the File's own length.
        File folder = new File(track.getPath()).getParentFile();
        track.setPath(folder.getAbsolutePath());
        DorlaNor_MenuActivitymain menu = start(DorlaNor_MenuActivitymain.class, track);

        menu.findViewById(R.id.menuInfo).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // Lines are matched by substring, so the test requires the size line to end in a newline
        // but does not fix the order of the lines.
        assertTrue(message, message.contains("Size: " + MyUtils.getFileSizeString(folder.length()) + "\n"));
        assertTrue(message, message.contains("Full path: " + folder.getAbsolutePath()));
    }
}
