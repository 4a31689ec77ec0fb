/*
 * Lists the videos of one media store folder, whose name arrives as the title of the Track in
 * EXTRA_TRACK and serves as both the screen title and the BUCKET_DISPLAY_NAME filter of the query.
 * The matching paths, ordered by title, become File objects handed to RecyclerViewMediaAdapter in
 * a vertical list.
 */
package dorlanor.max4kvideoplayer.hdmaxvideoplayer;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import dorlanor.max4kvideoplayer.hdmaxvideoplayer.adapter.RecyclerViewMediaAdapter;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.model.Track;

/**
 * The videos of one folder: EXTRA_TRACK's title is the folder name.
 */
public class DorlaNor_CategoryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		Track track = getIntent().getParcelableExtra("EXTRA_TRACK");
		setTitle(track.getTitle());

		ArrayList<File> files = new ArrayList<File>();
		// The folder name is bound as an argument of "=?", so it must match exactly, with no
		// wildcards. A folder with no videos gives an empty list.
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Video.Media.DATA}, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + "=?",
				new String[]{track.getTitle()}, MediaStore.Video.Media.TITLE);
		while (cursor.moveToNext()) {
			files.add(new File(cursor.getString(0)));
		}
		// The cursor is read fully before the adapter exists, so the adapter holds plain Files and
		// no open cursor.
		cursor.close();

		RecyclerView recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(new RecyclerViewMediaAdapter(files, this));
	}
}
