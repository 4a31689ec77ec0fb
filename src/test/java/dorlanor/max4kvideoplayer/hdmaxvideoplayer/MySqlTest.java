/*
 * Checks two rules of the favorites store on one track: a null playlist makes rename and remove
 * act on every playlist, and a move collapses all of the track's rows into the one chosen
 * playlist.
 */
package dorlanor.max4kvideoplayer.hdmaxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import dorlanor.max4kvideoplayer.hdmaxvideoplayer.db.MySql;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.model.Track;

public class MySqlTest extends Fixture {

    @Test
    public void nullPlaylistActsOnEveryPlaylist() throws Exception {
        Track track = video("Camera", "a.mp4");
        MySql.addFavorite(app, track, "Kids");
        MySql.addFavorite(app, track, "Trips");

        // Renaming with null changes the stored name in both Kids and Trips, as the two New rows
        // show.
        MySql.renameFavorite(app, track, null, "New");
        assertEquals(Arrays.asList("Kids:New", "Trips:New"), playlistsOf(track));
        MySql.removeFavorite(app, track, null);
        // Removing with null clears every row, so the track stops being a favorite at all.
        assertFalse(MySql.isFavorite(app, track.getId()));
    }

    @Test
    public void moveLeavesTheTrackInTheChosenPlaylistOnly() throws Exception {
        Track track = video("Camera", "a.mp4");
        MySql.addFavorite(app, track, "Kids");
        MySql.addFavorite(app, track, "Trips");

        MySql.moveFavorite(app, track, "Best");
        assertEquals(Collections.singletonList("Best:a.mp4"), playlistsOf(track));
        // Best did not exist before the move, and afterwards it is the only playlist, so Kids and
        // Trips vanish once their last rows are gone.
        assertEquals(Collections.singletonList("Best"), MySql.getPlaylists(app));
    }
}
