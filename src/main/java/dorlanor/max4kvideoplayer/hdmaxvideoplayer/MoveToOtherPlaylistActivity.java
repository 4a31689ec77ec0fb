/*
 * Moves a track out of whatever playlists hold it and into one chosen from the existing names,
 * then finishes. The move is MySql.moveFavorite: a delete of every row for the track's id,
 * followed by one insert.
 */
package dorlanor.max4kvideoplayer.hdmaxvideoplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

import dorlanor.max4kvideoplayer.hdmaxvideoplayer.db.MySql;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.model.Track;

/**
 * Moves the track of EXTRA_TRACK into the chosen playlist and answers RESULT_OK; back answers
 * RESULT_CANCELED.
 */
public class MoveToOtherPlaylistActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_move_to_other_playlist);
		final Track track = getIntent().getParcelableExtra("EXTRA_TRACK");

		final List<String> playlists = MySql.getPlaylists(this);
		ListView list = findViewById(R.id.playlists);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, playlists));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Because the delete comes before the insert, choosing a playlist that already
				// holds the track leaves it there once, and nowhere else.
				MySql.moveFavorite(MoveToOtherPlaylistActivity.this, track, playlists.get(position));
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
