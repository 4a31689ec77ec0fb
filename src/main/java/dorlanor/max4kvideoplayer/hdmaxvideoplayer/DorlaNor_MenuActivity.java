/*
 * Shows an action menu for one video track that arrives in Intent extras, with rows to toggle
 * favorite, move the track to another playlist, open its channel's list, show file info, share,
 * rename and delete. onCreate inflates the layout, then init copies the extras into fields and
 * gives each row a click handler. Each handler either launches another activity or opens a dialog,
 * and many of them close this menu with finish. Favorite removal and renaming run MySql calls on a
 * new thread while the menu finishes at once; media deletion runs on the UI thread. The
 * move-to-other-playlist screen reports back through onActivityResult under request code 20, which
 * broadcasts an update action and closes the menu.
 */
package dorlanor.max4kvideoplayer.hdmaxvideoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import dorlanor.max4kvideoplayer.hdmaxvideoplayer.app.MyApp;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.db.MySql;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.model.Track;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.utils.MyImageUtil;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.utils.MyUtils;

public class DorlaNor_MenuActivity extends Activity {

	/**
	 * The track every row acts on, read from EXTRA_TRACK in init; init calls getPath on it
	 * straight away, so a missing extra fails as soon as the menu opens.
	 */
	private Track mTrack;
	ImageView imgfav;
	LinearLayout linfav,lintransfer,lingall,lininfo,linshare,linrename,lindelete;
	/**
	 * Caller's hint that the track is already a favorite; it is ORed with the app-level isFavorite
	 * check both for the icon and for the favorite row's action.
	 */
	private Boolean mIsFavorite;
	private Boolean mIsFromPlayer;
	private Boolean mIsFromLastView;
	private MyImageUtil mMyImageUtil;
	/**
	 * Playlist passed to MySql when removing or renaming; null when the caller sent no
	 * EXTRA_PLAYLIST_NAME.
	 */
	private String mPlaylistName;
	/**
	 * Prefix of the remove-favorite confirmation; removeFavorite appends the track name and " ?".
	 */
	private String deleteBody;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		// Runs after setContentView because every findViewById in init needs the inflated layout.
		init();
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	private void init()
	{
		mMyImageUtil = MyApp.getInstance().getMyImageUtil();
		Intent intent = getIntent();
		deleteBody = getString(R.string.dialog_delete_from_favorite_body);
		this.mTrack = intent.getParcelableExtra("EXTRA_TRACK");
		// The three boolean extras default to false when the caller leaves them out.
		this.mIsFavorite = intent.getBooleanExtra("EXTRA_IS_FAVORITE",false);
		this.mIsFromPlayer = intent.getBooleanExtra("EXTRA_IS_FROM_PLAYER",false);
		this.mIsFromLastView = intent.getBooleanExtra("EXTRA_FROM_LAST_VIEW",false);
		this.mPlaylistName = intent.getStringExtra("EXTRA_PLAYLIST_NAME");
		  
	    linfav=findViewById(R.id.linfav);
	    lintransfer=findViewById(R.id.lintransfer);
	    lingall=findViewById(R.id.lingall);
	    lininfo=findViewById(R.id.lininfo);
	    linshare=findViewById(R.id.linshare);
	    linrename=findViewById(R.id.linrename);
	    lindelete=findViewById(R.id.lindelete);
	    imgfav=findViewById(R.id.imgfav);
	    
	    
	    String path=mTrack.getPath();
	    

        // Same condition as the favorite click handler, so the highlighted icon always matches
        // what a tap will do.
        if (this.mIsFavorite || MyApp.getInstance().isFavorite(this.mTrack)) {
        	imgfav.setImageResource(R.drawable.menu_favorite_hover);
		}
	    else
	    {
	    	imgfav.setImageResource(R.drawable.menu_favorite);
	    }
	    linfav.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			  // Re-evaluated at tap time: a favorite gets a remove confirmation, anything else is
			  // sent to the add-to-playlist screen.
			  if (mIsFavorite || MyApp.getInstance().isFavorite(mTrack)) {
	              removeFavorite(mTrack);
	          }
			  else
			  {
				  // CLEAR_TOP brings back an existing instance of the target instead of stacking a
				  // new one, and this menu finishes right after so it is not left under it.
				  startActivity(new Intent(DorlaNor_MenuActivity.this, DorlaNor_MoveToPlaylistActivity.class)
	  			.putExtra("EXTRA_TRACK", mTrack)
	  			.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
	  	        finish();
			  }
		}
	});
	    lintransfer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 20 is the one onActivityResult checks; the menu stays open until
				// that screen returns.
				startActivityForResult(new Intent(DorlaNor_MenuActivity.this, MoveToOtherPlaylistActivity.class)
				.putExtra("EXTRA_TRACK", mTrack), 20);
			}
		});
	    lingall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a stand-alone Track whose id and title are both the channel title, typed
				// "media"; for a channel title "Camera" the category screen receives id "Camera"
				// and title "Camera".
				Track track = new Track();
		        track.setId(mTrack.getChannelTitle());
		        track.setTitle(mTrack.getChannelTitle());
		        track.setType("media");
		        startActivity(new Intent(DorlaNor_MenuActivity.this, DorlaNor_CategoryActivity.class).putExtra("EXTRA_TRACK", track));
		        finish();
			}
		});
	    lininfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfo(mTrack.getName(),mTrack.getPath());
			}
		});
	    linshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(Intent.ACTION_SEND);
		        intent.setType("video/*");
		        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + mTrack.getPath()));  
		        
		        // Checking first means a device with no share target shows a toast instead of
		        // failing in startActivity; the menu finishes in both cases.
		        if (MyUtils.isCanLaunchIntent(DorlaNor_MenuActivity.this, intent)) {
		            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
		        } else {
		            Toast.makeText(DorlaNor_MenuActivity.this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
		        }
		        finish();
			}
		});
	    linrename.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editFavorite(mTrack);
			}
		});
	    lindelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteMedia(mTrack.getName(),mTrack.getPath(),mTrack.getId());
			}
		});
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the transfer screen triggers the refresh broadcast and closes the
        // menu; a cancelled transfer leaves the menu open.
        if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            finish();
        }
    }
	/**
	 * Asks for confirmation before taking the track out of mPlaylistName's favorites; cancel only
	 * dismisses and leaves the menu open.
	 */
	private void removeFavorite(final Track track) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_delete_from_favorite_title);
        builder.setMessage(deleteBody+ track.getName() + " ?");
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// The database write runs on its own thread and finish does not wait for it, so
            	// the screen underneath may resume before the removal is stored.
            	new Thread(new Runnable() {
                    @Override
    				public void run() {
            			 MySql.removeFavorite(getApplicationContext(), track, mPlaylistName);
            		}
            	}).start();
            	finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
	/**
	 * Opens a title-less, transparent-background dialog with the current title filled in, and on
	 * OK renames the track in mPlaylistName.
	 */
	private void editFavorite(final Track track) {
        Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_video);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        dialog.setCanceledOnTouchOutside(true);
        final EditText inputTitle = dialog.findViewById(R.id.titleEdit);
        // A null title makes length() throw; the exception is swallowed, so the dialog still
        // opens, only without the cursor placed.
        try {
            String oldTitle = track.getTitle();
            inputTitle.setText(oldTitle);
            // Puts the cursor after the last character so typing appends to the old title.
            inputTitle.setSelection(oldTitle.length());
        } catch (Exception e) {}
        Button ok= dialog.findViewById(R.id.btn_ok);
        Button cancel= dialog.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  // Input is trimmed, so "  " becomes "" and is rejected with a toast while the
				  // dialog stays open for another try.
				  final String newTitle = inputTitle.getText().toString().trim();
		            if (TextUtils.isEmpty(newTitle)) {
		                Toast.makeText(DorlaNor_MenuActivity.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
		                return;
		            }
		            
		            new Thread(new Runnable() {
		                @Override
		                public void run() {
		                    MySql.renameFavorite(getApplicationContext(), track,mPlaylistName,newTitle);
		                }
		            }).start();
		            // The rename is started on a background thread, and the menu finishes before
		            // the dialog is dismissed without waiting for it.
		            finish();
		            dialog.dismiss();
			}
		});
        dialog.show();
        
        
	}
	/**
	 * Confirms, then deletes through MySql.removeMedia on the UI thread; a true result closes the
	 * menu, while false or any exception shows the same toast and keeps the menu open.
	 */
	protected void deleteMedia(String name ,final String mediaPath, final String mediaId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The trailing space lets the message read as title, space, name, then the path on its own
        // line.
        String title = getString(R.string.dialog_delete_from_media_title) + " ";
        builder.setTitle(title);
        builder.setMessage(title + name + " ?\n" + mediaPath);
        // Holds the activity for the dialog listener, where a bare this would mean the listener
        // object.
        final Activity ctx = this;
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	try {
                	if(MySql.removeMedia(ctx, mediaId, mediaPath))
                	{
                		DorlaNor_MenuActivity.this.finish();
                	}
                	else
                	{
                		Toast.makeText(ctx, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                	}
    	        }
                catch (Exception e) {
                	Toast.makeText(ctx, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
				}
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
	}
	
	/**
	 * Builds an HTML message of bold labels and values, each ending in <br>, and shows it in a
	 * dialog; an empty or null path shows nothing at all.
	 */
	protected void showInfo(String title, String path) {
            if (!TextUtils.isEmpty(path)) {
                StringBuilder msg=new StringBuilder();
                File f=new File(path);
                String fPath=f.getAbsolutePath();
                MediaMetadataRetriever mediaMetadataRetriever=null;
                    try {
                        mediaMetadataRetriever=new MediaMetadataRetriever();
                            // The stream only supplies a file descriptor to the retriever and is
                            // closed by try-with-resources once setDataSource returns.
                            try (FileInputStream fileInputStream = new FileInputStream(f)) {
                                mediaMetadataRetriever.setDataSource(fileInputStream.getFD());
                            }

                            // Width and height lines are added only when the key yields a
                            // non-empty value, as for a file with no video track.
                            String stringVideoWidth = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                            if (!TextUtils.isEmpty(stringVideoWidth)) {
                                msg.append(MyUtils.getBoldString(DorlaNor_MenuActivity.this,R.string.video_width) + ": " + stringVideoWidth + "<br>");

                            }
                            String stringVideoHeight = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            if (!TextUtils.isEmpty(stringVideoHeight)) {
                                msg.append(MyUtils.getBoldString(DorlaNor_MenuActivity.this, R.string.video_height) + ": " + stringVideoHeight + "<br>");
                            }
                            try {
                                // A missing duration makes Integer.valueOf throw; the catch drops
                                // only the duration line. For 125500 ms, integer division gives
                                // 125 seconds, dropping the 500 ms remainder.
                                int durationInMillisec = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                                long durationInSec = durationInMillisec / 1000;
                                msg.append(MyUtils.getBoldString(DorlaNor_MenuActivity.this, R.string.duration) + ": " + MyUtils.secondsToString(durationInSec) + "<br>");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            try {
                                String fSize = MyUtils.getFileSizeString(f.length());
                                msg.append(MyUtils.getBoldString(DorlaNor_MenuActivity.this, R.string.size) + ": " + fSize + "<br>");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The read, write and execute flags are this app's own access to the
                            // file as File reports it, each shown as the yes or no string.
                            String canRead = f.canRead() ? getString(R.string.yes) : getString(R.string.no);
                            msg.append(MyUtils.getBoldString(DorlaNor_MenuActivity.this, R.string.can_read) + ": " + canRead + "<br>");
                            String canWrite = f.canWrite() ? getString(R.string.yes) : getString(R.string.no);
                            msg.append(MyUtils.getBoldString(DorlaNor_MenuActivity.this, R.string.can_write) + ": " + canWrite + "<br>");
                            String canExecute = f.canExecute() ? getString(R.string.yes) : getString(R.string.no);
                            msg.append(MyUtils.getBoldString(DorlaNor_MenuActivity.this, R.string.can_execute) + ": " + canExecute + "<br>");

                            // File.lastModified returns 0 for a file that does not exist, so such
                            // a file shows the epoch date.
                            Date lastModDate = new Date(f.lastModified());
                            // Pattern gives an unpadded day, short month name, four-digit year and
                            // 24-hour time in parentheses, in the device locale.
                            String dateString = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault()).format(lastModDate);
                            msg.append(MyUtils.getBoldString(DorlaNor_MenuActivity.this, R.string.modified) + ": " + dateString + "<br>");

                            if (!TextUtils.isEmpty(fPath)) {
                                msg.append(MyUtils.getBoldString(DorlaNor_MenuActivity.this, R.string.fullPath) + ": " + fPath + "<br>");
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(DorlaNor_MenuActivity.this);
                            // Concatenation turns a null title into the text "null" instead of
                            // passing null to setTitle.
                            builder.setTitle("" + title);
                            // Html.fromHtml turns the bold markup and <br> tags into styled text
                            // with line breaks.
                            builder.setMessage(Html.fromHtml(msg.toString()));
                            builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Closing the full info dialog also closes the menu, whereas
                                    // the fallback dialog's close button only dismisses.
                                    finish();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                    } catch (Exception e) {
                        // Reached when the retriever cannot be created or cannot open the file,
                        // among other failures inside the try, so the dialog falls back to
                        // file-system details with no width, height or duration.
                        e.printStackTrace();

                        // Metadata could not be read: show the plain file details only
                        try {
                            String fSize = MyUtils.getFileSizeString(f.length());
                            msg.append(MyUtils.getBoldString(DorlaNor_MenuActivity.this, R.string.size) + ": " + fSize + "<br>");
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }

                        String canRead = f.canRead() ? getString(R.string.yes) : getString(R.string.no);
                        msg.append(MyUtils.getBoldString(DorlaNor_MenuActivity.this, R.string.can_read) + ": " + canRead + "<br>");
                        String canWrite = f.canWrite() ? getString(R.string.yes) : getString(R.string.no);
                        msg.append(MyUtils.getBoldString(DorlaNor_MenuActivity.this, R.string.can_write) + ": " + canWrite + "<br>");
                        String canExecute = f.canExecute() ? getString(R.string.yes) : getString(R.string.no);
                        msg.append(MyUtils.getBoldString(DorlaNor_MenuActivity.this, R.string.can_execute) + ": " + canExecute + "<br>");

                        Date lastModDate = new Date(f.lastModified());
                        String dateString = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault()).format(lastModDate);
                        msg.append(MyUtils.getBoldString(DorlaNor_MenuActivity.this, R.string.modified) + ": " + dateString + "<br>");

                        if (!TextUtils.isEmpty(fPath)) {
                            msg.append(MyUtils.getBoldString(DorlaNor_MenuActivity.this, R.string.fullPath) + ": " + fPath + "<br>");
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(DorlaNor_MenuActivity.this);
                        builder.setTitle("" + title);
                        builder.setMessage(Html.fromHtml(msg.toString()));
                        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the dialog closes here, so the menu stays open after the
                                // fallback info.
                                dialog.dismiss();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();

                    }finally {
                        // Runs on both paths; the retriever is still null only if its constructor
                        // threw, and a failing release is logged rather than thrown.
                        if(mediaMetadataRetriever!=null)
                        {
                            try {
                                mediaMetadataRetriever.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

            }
    }
	
	

}
