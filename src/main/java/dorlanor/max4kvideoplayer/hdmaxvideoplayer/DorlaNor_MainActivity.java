/*
 * Runs the launcher, where a spinner picks one of three pages and a search field filters the
 * videos page. Page changes, search edits, resume and the ACTION_UPDATE_MAIN_FAVORITE broadcast
 * all funnel into reload, which builds a fresh adapter and swaps the shared mCursor. Taps go
 * through open, which turns the row into a Track and starts the menu or category screen. Both
 * methods map the spinner position through PAGES, so their cases must stay in step.
 */
package dorlanor.max4kvideoplayer.hdmaxvideoplayer;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.TreeSet;

import dorlanor.max4kvideoplayer.hdmaxvideoplayer.adapter.SearchCursorAdapter;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.adapter.SpinnerAdapter;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.adapter.SpinnerAdapter.PageType;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.db.MySql;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.model.Track;

/**
 * The launcher: the device's videos, their folders or the favourites, one page at a time. A tap
 * opens the menu of a video, or the category screen of a folder.
 */
public class DorlaNor_MainActivity extends Activity {

	// In the order of the R.array.pages labels.
	private static final PageType[] PAGES = {PageType.VIDEOS, PageType.FOLDERS, PageType.FAVORITE};
	private Spinner mSpinner;
	private EditText mSearch;
	private ListView mList;
	/**
	 * Backs the list on the videos and favourites pages and is null on the folders page. reload
	 * and onDestroy are the only places that close it.
	 */
	private Cursor mCursor;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so a favourites change made elsewhere
	 * refreshes whichever page is showing.
	 */
	private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reload();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mSpinner = findViewById(R.id.spinner);
		mSearch = findViewById(R.id.search);
		mList = findViewById(R.id.list);

		mSpinner.setAdapter(new SpinnerAdapter(this, getResources().getStringArray(R.array.pages), PageType.VIDEOS));
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				reload();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				reload();
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(parent.getItemAtPosition(position));
			}
		});
		registerReceiver(mUpdateReceiver, new IntentFilter("ACTION_UPDATE_MAIN_FAVORITE"));

		// Only the read permission is checked, but both storage permissions are requested together
		// with request code 1.
		if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up videos added or deleted while the screen was away.
		reload();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mUpdateReceiver);
		if (mCursor != null) {
			mCursor.close();
		}
		super.onDestroy();
	}

	private void reload() {
		// Without the storage permission the media store can't be read; the page loads once
		// the permission dialog has closed and this activity resumes.
		if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// The old cursor stays open until the new adapter is set, so the list never points at a
		// closed cursor. Nulling mCursor first means the folders page leaves none behind.
		Cursor old = mCursor;
		mCursor = null;
		switch (PAGES[mSpinner.getSelectedItemPosition()]) {
			case VIDEOS:
				// The search text is wrapped in % wildcards, so an empty field gives "%%" and
				// matches every title. A typed % or _ also acts as a wildcard.
				mCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DISPLAY_NAME,
								MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME},
						MediaStore.Video.Media.TITLE + " LIKE ?", new String[]{"%" + mSearch.getText() + "%"}, MediaStore.Video.Media.TITLE);
				// The projection includes _ID, which cursor adapters require, though only TITLE is
				// shown.
				mList.setAdapter(new SearchCursorAdapter(this, mCursor, new String[]{MediaStore.Video.Media.TITLE}, new int[]{R.id.title}));
				break;
			case FOLDERS:
				// The TreeSet drops repeated bucket names and sorts them, so videos in Camera,
				// Camera and Movies give two rows: Camera, then Movies.
				TreeSet<String> folders = new TreeSet<String>();
				Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						new String[]{MediaStore.Video.Media.BUCKET_DISPLAY_NAME}, null, null, null);
				while (cursor.moveToNext()) {
					folders.add(cursor.getString(0));
				}
				cursor.close();
				mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>(folders)));
				break;
			case FAVORITE:
				// A track in two playlists shows as two rows, one per favourites row.
				mCursor = MySql.getFavorites(this);
				mList.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, mCursor,
						new String[]{"title", "playlist"}, new int[]{android.R.id.text1, android.R.id.text2}, 0));
				break;
		}
		if (old != null) {
			old.close();
		}
	}

	/**
	 * The page is read again here rather than remembered from reload, so the item's type (a Cursor
	 * row or a String) depends on that page still being selected.
	 */
	private void open(Object item) {
		switch (PAGES[mSpinner.getSelectedItemPosition()]) {
			case VIDEOS: {
				// For a cursor adapter the item is the cursor already moved to the tapped row.
				Cursor c = (Cursor) item;
				Track track = new Track();
				track.setId(c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
				track.setTitle(c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));
				track.setName(c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
				track.setPath(c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
				track.setChannelTitle(c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)));
				startActivity(new Intent(this, DorlaNor_MenuActivitymain.class).putExtra("EXTRA_TRACK", track));
				break;
			}
			case FOLDERS: {
				// The category screen takes the folder as a Track whose id and title are its name.
				Track track = new Track();
				track.setId((String) item);
				track.setTitle((String) item);
				track.setType("media");
				startActivity(new Intent(this, DorlaNor_CategoryActivity.class).putExtra("EXTRA_TRACK", track));
				break;
			}
			case FAVORITE: {
				Cursor c = (Cursor) item;
				// The row's playlist goes along, so the menu acts on that one playlist entry.
				startActivity(new Intent(this, DorlaNor_MenuActivity.class).putExtra("EXTRA_TRACK", MySql.getTrack(c))
						.putExtra("EXTRA_IS_FAVORITE", true)
						.putExtra("EXTRA_PLAYLIST_NAME", c.getString(c.getColumnIndexOrThrow("playlist"))));
				break;
			}
		}
	}
}
