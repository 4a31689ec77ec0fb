/*
 * Exercises DorlaNor_MenuActivity by clicking its rows and checking the favourites table, the
 * media store, the files and the intents it starts. favoriteMenu opens it as a favourite with a
 * playlist name, as the favourites page does, while start with only a track opens it for a plain
 * video. Changes handed to a background thread are awaited through playlistsOf, and dialogs are
 * answered with confirm.
 */
package dorlanor.max4kvideoplayer.hdmaxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import dorlanor.max4kvideoplayer.hdmaxvideoplayer.db.MySql;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.model.Track;

public class MenuActivityTest extends Fixture {

    private DorlaNor_MenuActivity favoriteMenu(Track track, String playlist) {
        return start(new Intent(app, DorlaNor_MenuActivity.class).putExtra("EXTRA_TRACK", track)
                .putExtra("EXTRA_IS_FAVORITE", true).putExtra("EXTRA_PLAYLIST_NAME", playlist));
    }

    @Test
    public void removeFavoriteAfterConfirmLeavesOtherPlaylists() throws Exception {
        final Track track = video("Camera", "a.mp4");
        MySql.addFavorite(app, track, "Trips");
        // Two playlists hold the track, so the test can show that removal is limited to the
        // playlist the menu was opened for.
        MySql.addFavorite(app, track, "Kids");
        DorlaNor_MenuActivity menu = favoriteMenu(track, "Trips");

        menu.findViewById(R.id.linfav).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt quotes the track's title, which video set to the file name.
        assertEquals("Remove from favourites: a.mp4 ?", shadowOf(dialog).getMessage().toString());
        confirm();

        assertTrue(menu.isFinishing());
        // Only the Kids row is left, with its title unchanged.
        await(() -> playlistsOf(track).equals(Collections.singletonList("Kids:a.mp4")));
    }

    @Test
    public void renameFavoriteRefusesEmptyTitle() throws Exception {
        final Track track = video("Camera", "a.mp4");
        MySql.addFavorite(app, track, "Trips");
        DorlaNor_MenuActivity menu = favoriteMenu(track, "Trips");

        menu.findViewById(R.id.linrename).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText title = dialog.findViewById(R.id.titleEdit);
        assertEquals("a.mp4", title.getText().toString());
        // Blank spaces count as empty, so the toast appears, the dialog stays open and the menu
        // keeps running.
        title.setText("  ");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(menu.isFinishing());

        title.setText("Beach day");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(menu.isFinishing());
        // Only the Trips row is renamed, as playlistsOf reports "Trips:Beach day".
        await(() -> playlistsOf(track).equals(Collections.singletonList("Trips:Beach day")));
    }

    @Test
    public void categoryListsFolderAndOpensSavesShares() throws Exception {
        Track track = video("Camera", "a.mp4");
        video("Camera", "b.mp4");
        video("Other", "c.mp4");
        DorlaNor_MenuActivity menu = start(DorlaNor_MenuActivity.class, track);

        // The lingall row starts the category screen for the track's folder, Camera, and finishes
        // the menu.
        menu.findViewById(R.id.lingall).performClick();
        assertTrue(menu.isFinishing());
        Intent intent = shadowOf(menu).getNextStartedActivity();
        DorlaNor_CategoryActivity category = start(intent);
        assertEquals("Camera", category.getTitle().toString());
        RecyclerView list = category.findViewById(R.id.recyclerView);
        // Two of the three videos are in Camera, so Other's c.mp4 is left out.
        assertEquals(2, list.getAdapter().getItemCount());

        // Row 0 is a.mp4 because the category query orders by title.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        row.itemView.findViewById(R.id.cardViewImageMedia).performClick();
        Intent play = shadowOf(category).getNextStartedActivity();
        assertEquals(DorlaNor_VideoViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(track.getPath(), play.getStringExtra("Img_Path"));

        // The download button copies the file into the SXVideoDownloader folder that
        // Methods.getDirectory resolves. A length of 1536 bytes shows the whole file was copied.
        row.itemView.findViewById(R.id.img_download).performClick();
        File saved = new File(Methods.getDirectory("SXVideoDownloader") + "a.mp4");
        assertEquals(1536, saved.length());

        row.itemView.findViewById(R.id.img_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(category).getNextStartedActivity().getAction());
    }

    @Test
    public void infoShowsTheFileDetails() throws Exception {
        Track track = video("Camera", "a.mp4");
        DorlaNor_MenuActivity menu = start(DorlaNor_MenuActivity.class, track);

        menu.findViewById(R.id.lininfo).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertEquals("a.mp4", shadowOf(dialog).getTitle().toString());
        // Each row is checked with contains. "Size: 1.5 KB" follows from the 1536 bytes, and
        // "Modified: " checks only the label, since the time varies.
        for (String row : Arrays.asList("Size: 1.5 KB", "Can read: Yes", "Can write: Yes", "Modified: ", "Full path: " + track.getPath())) {
            assertTrue(message, message.contains(row));
        }
    }

    @Test
    public void shareStartsChooserOnlyWhenAnAppResolves() throws Exception {
        Track track = video("Camera", "a.mp4");
        DorlaNor_MenuActivity menu = start(DorlaNor_MenuActivity.class, track);
        // With no app registered for a video ACTION_SEND, the menu shows cannot_share instead of a
        // chooser, and it finishes either way.
        menu.findViewById(R.id.linshare).performClick();
        assertEquals(app.getString(R.string.cannot_share), ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isFinishing());

        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "some.sharer";
        sharer.activityInfo.name = "Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), sharer);
        menu = start(DorlaNor_MenuActivity.class, track);
        menu.findViewById(R.id.linshare).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void deleteRemovesFileRowAndFavorite() throws Exception {
        Track track = video("Camera", "a.mp4");
        MySql.addFavorite(app, track, "Trips");
        DorlaNor_MenuActivity menu = start(DorlaNor_MenuActivity.class, track);

        menu.findViewById(R.id.lindelete).performClick();
        // Confirming the dialog runs the delete. The file, the media row and the favourite are all
        // gone afterwards.
        confirm();

        assertTrue(menu.isFinishing());
        assertFalse(new File(track.getPath()).exists());
        assertEquals(0, mediaRows());
        assertFalse(MySql.isFavorite(app, track.getId()));
    }

    @Test
    public void deleteOfUndeletableFileToastsAndStays() throws Exception {
        Track track = video("Camera", "a.mp4");
        // Deleting the file here makes the menu's own delete fail. The test then expects the media
        // row and the favourite to be left untouched.
        new File(track.getPath()).delete();
        MySql.addFavorite(app, track, "Trips");
        DorlaNor_MenuActivity menu = start(DorlaNor_MenuActivity.class, track);

        menu.findViewById(R.id.lindelete).performClick();
        confirm();

        assertEquals(app.getString(R.string.cannot_delete_file), ShadowToast.getTextOfLatestToast());
        // The menu stays open after the failure, unlike after a successful delete.
        assertFalse(menu.isFinishing());
        assertEquals(1, mediaRows());
        assertTrue(MySql.isFavorite(app, track.getId()));
    }

    private int mediaRows() {
        // A null projection and selection count every video row MediaStoreStub holds.
        Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        int rows = c.getCount();
        c.close();
        return rows;
    }
}
