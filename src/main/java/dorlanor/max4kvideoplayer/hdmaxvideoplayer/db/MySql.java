/*
 * Stores playlists as rows of a single favorites table, each copying a track's fields next to a
 * playlist name. All access goes through static methods that use the helper held by MyApp. where
 * and args build matching selections for removeFavorite and renameFavorite. moveFavorite and
 * removeMedia combine the basic operations.
 */
package dorlanor.max4kvideoplayer.hdmaxvideoplayer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dorlanor.max4kvideoplayer.hdmaxvideoplayer.app.MyApp;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.model.Track;

/**
 * The favourites database: one row for each track in each playlist. A null playlist in the
 * calls below means every playlist that holds the track.
 */
public class MySql extends SQLiteOpenHelper {
    private static final String FAVORITES = "favorites";

    public MySql(Context context) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SimpleCursorAdapter on the favourites page needs the _id column. track_id holds the
        // Track id as text.
        db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist TEXT, track_id TEXT,"
                + " title TEXT, name TEXT, path TEXT, channel_title TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static SQLiteDatabase db(Context ctx) {
        // The helper caches its open database, so fetching it for each operation does not reopen
        // the file.
        return ((MyApp) ctx.getApplicationContext()).getMySql().getWritableDatabase();
    }

    private static String where(String playlist) {
        // where and args must agree: with a playlist there are two placeholders, and args supplies
        // the id, then the playlist, in that order.
        return playlist == null ? "track_id=?" : "track_id=? AND playlist=?";
    }

    private static String[] args(Track track, String playlist) {
        return playlist == null ? new String[]{track.getId()} : new String[]{track.getId(), playlist};
    }

    public static void addFavorite(Context ctx, Track track, String playlist) {
        ContentValues values = new ContentValues();
        values.put("playlist", playlist);
        values.put("track_id", track.getId());
        values.put("title", track.getTitle());
        values.put("name", track.getName());
        values.put("path", track.getPath());
        values.put("channel_title", track.getChannelTitle());
        values.put("type", track.getType());
        // Each call inserts a fresh row with a new _id, even when the track and playlist are
        // already stored.
        db(ctx).insert(FAVORITES, null, values);
    }

    /**
     * Takes the track out of every playlist and puts it into the given one.
     */
    public static void moveFavorite(Context ctx, Track track, String playlist) {
        // A null playlist clears every row for the id, so the track ends up in exactly the given
        // playlist.
        removeFavorite(ctx, track, null);
        addFavorite(ctx, track, playlist);
    }

    public static void removeFavorite(Context ctx, Track track, String playlist) {
        db(ctx).delete(FAVORITES, where(playlist), args(track, playlist));
    }

    public static void renameFavorite(Context ctx, Track track, String playlist, String newTitle) {
        ContentValues values = new ContentValues();
        values.put("title", newTitle);
        // Only the title changes. Renaming in "Trips" leaves a "Kids" row with its old title,
        // while a null playlist renames every row.
        db(ctx).update(FAVORITES, values, where(playlist), args(track, playlist));
    }

    public static boolean isFavorite(Context ctx, String id) {
        return DatabaseUtils.queryNumEntries(db(ctx), FAVORITES, "track_id=?", new String[]{id}) > 0;
    }

    /**
     * Deletes the file, then its media store row and its favourites. False when the file was not
     * deleted, and then nothing else is touched.
     */
    public static boolean removeMedia(Context ctx, String id, String path) {
        // delete also returns false for a path that is already gone, so that case keeps its media
        // row and favourites.
        if (!new File(path).delete()) {
            return false;
        }
        ctx.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=?", new String[]{id});
        db(ctx).delete(FAVORITES, "track_id=?", new String[]{id});
        return true;
    }

    public static List<String> getPlaylists(Context ctx) {
        List<String> playlists = new ArrayList<>();
        // The distinct flag and the ordering give each playlist name once, sorted.
        Cursor c = db(ctx).query(true, FAVORITES, new String[]{"playlist"}, null, null, null, null, "playlist", null);
        while (c.moveToNext()) {
            playlists.add(c.getString(0));
        }
        c.close();
        return playlists;
    }

    /**
     * Every favourite with its playlist, one row each, by playlist then title.
     */
    public static Cursor getFavorites(Context ctx) {
        // The caller owns the returned cursor and must close it.
        return db(ctx).query(FAVORITES, null, null, null, null, null, "playlist, title");
    }

    /**
     * The track of the current row of a getFavorites cursor.
     */
    public static Track getTrack(Cursor c) {
        // Columns are found by name, so any cursor over the whole favorites table works whatever
        // the column order. A missing column throws.
        Track track = new Track();
        track.setId(c.getString(c.getColumnIndexOrThrow("track_id")));
        track.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
        track.setName(c.getString(c.getColumnIndexOrThrow("name")));
        track.setPath(c.getString(c.getColumnIndexOrThrow("path")));
        track.setChannelTitle(c.getString(c.getColumnIndexOrThrow("channel_title")));
        track.setType(c.getString(c.getColumnIndexOrThrow("type")));
        return track;
    }
}
