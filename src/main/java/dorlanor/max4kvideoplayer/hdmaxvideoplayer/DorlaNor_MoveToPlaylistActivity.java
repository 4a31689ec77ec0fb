/*
 * Adds one track to a playlist. The list shows the distinct names from MySql.getPlaylists, and
 * either a tap or the button with a typed name ends in addTo, which inserts a favourites row and
 * closes the screen. A playlist exists only through its rows, so a new name is created just by
 * adding to it.
 */
package dorlanor.max4kvideoplayer.hdmaxvideoplayer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import dorlanor.max4kvideoplayer.hdmaxvideoplayer.db.MySql;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.model.Track;

/**
 * Adds the track of EXTRA_TRACK to an existing playlist, or to a new one named in the field.
 */
public class DorlaNor_MoveToPlaylistActivity extends Activity {

	private Track mTrack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_move_to_playlist);
		mTrack = getIntent().getParcelableExtra("EXTRA_TRACK");

		// Read once at creation, so the list is not refreshed while the screen is open.
		final List<String> playlists = MySql.getPlaylists(this);
		ListView list = findViewById(R.id.playlists);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, playlists));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				addTo(playlists.get(position));
			}
		});

		final EditText newPlaylist = findViewById(R.id.newPlaylist);
		findViewById(R.id.addPlaylist).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so "  " counts as empty and gets the toast instead of becoming a
				// playlist.
				String name = newPlaylist.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(DorlaNor_MoveToPlaylistActivity.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
					return;
				}
				addTo(name);
			}
		});
	}

	private void addTo(String playlist) {
		// Nothing is removed, so the track stays in any other playlist as well, unlike
		// MoveToOtherPlaylistActivity.
		MySql.addFavorite(this, mTrack, playlist);
		finish();
	}
}
