/*
 * Creates the app-wide MyImageUtil and MySql once in onCreate and hands them out, along with the
 * instance itself, through static access. MySql's db helper reaches the database by casting the
 * application context to this class, so this must be the application class the app runs with. No
 * database call may come before onCreate.
 */
package dorlanor.max4kvideoplayer.hdmaxvideoplayer.app;

import android.app.Application;

import dorlanor.max4kvideoplayer.hdmaxvideoplayer.db.MySql;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.model.Track;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.utils.MyImageUtil;

/**
 * The application: holds the one image loader and the favourites database.
 */
public class MyApp extends Application {
    private static MyApp sInstance;
    private MyImageUtil mMyImageUtil;
    private MySql mMySql;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mMyImageUtil = new MyImageUtil(this);
        mMySql = new MySql(this);
    }

    public static MyApp getInstance() {
        return sInstance;
    }

    public MyImageUtil getMyImageUtil() {
        return mMyImageUtil;
    }

    public MySql getMySql() {
        return mMySql;
    }

    /**
     * True when the track's id is in any playlist.
     */
    public boolean isFavorite(Track track) {
        return MySql.isFavorite(this, track.getId());
    }
}
