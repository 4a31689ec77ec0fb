/*
 * Shows a bottom-anchored action menu for one video track, which it reads from the launching
 * intent along with the caller's flags. init stores these extras in fields that every handler
 * reads, picks which menu rows are visible, and sends each row's tap to onClick. Each action
 * either starts another screen and finishes, or opens a confirm, edit or info dialog; confirming
 * writes through MySql and then closes the menu. Moving the track to another playlist comes back
 * through onActivityResult under request code 20, which broadcasts a favorites update before
 * closing.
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

public class DorlaNor_MenuActivitymain extends Activity implements View.OnClickListener{
    /**
     * Track read from EXTRA_TRACK and used by every action; init calls a method on it with no null
     * check, so a launch without this extra fails inside init.
     */
    private Track mTrack;
    /**
     * Playlist name passed to MySql for remove and rename; it is null when the caller sends no
     * EXTRA_PLAYLIST_NAME.
     */
    private String mPlaylistName;
    /**
     * Caller's hint that the track is a favorite; init also asks MyApp, so either source is enough
     * to show the favorite rows.
     */
    private Boolean mIsFavorite;
    /**
     * When true, init hides the open-video row.
     */
    private Boolean mIsFromPlayer;
    /**
     * Passed unchanged to MyUtils.playVideo when the open-video row is tapped.
     */
    private Boolean mIsFromLastView;
    /**
     * Prefix of the remove-favorite confirmation message, loaded once in init so the dialog can
     * append the track name.
     */
    private String deleteBody;
    private MyImageUtil mMyImageUtil;
    private TextView menuAddToFavorite;
    private TextView menuRemoveToFavorite;
    private TextView menuEditFavorite;
    private TextView menuCategory;
    private TextView menuShareLink;
    private TextView menuDelete;
    private TextView menuInfo;
    private TextView menuOpenVideo;
    private TextView moveFavorite;
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // Gravity is set on the window before the layout is inflated, so the menu sits at the
        // bottom of the screen instead of in the centre.
        getWindow().setGravity( Gravity.BOTTOM);
        setContentView( R.layout.activity_menu_main);

        // Must run after setContentView, because findViewById returns null until the layout has
        // been inflated.
        init();
    }


    /**
     * Reads the intent extras, looks up the menu rows, and sets their visibility and click
     * listeners; every field the handlers use is filled here.
     */
    private void init(){

        mMyImageUtil = MyApp.getInstance().getMyImageUtil();

        final Intent intent = getIntent();

        deleteBody = getString( R.string.dialog_delete_from_favorite_body);
        mTrack = intent.getParcelableExtra( "EXTRA_TRACK" );
        // getBooleanExtra returns the default false when a key is missing, so a bare intent shows
        // the non-favorite layout.
        mIsFavorite = intent.getBooleanExtra( "EXTRA_IS_FAVORITE", false );
        mIsFromPlayer = intent.getBooleanExtra( "EXTRA_IS_FROM_PLAYER", false );
        mIsFromLastView = intent.getBooleanExtra( "EXTRA_FROM_LAST_VIEW", false );
        mPlaylistName = intent.getStringExtra( "EXTRA_PLAYLIST_NAME" );

        menuAddToFavorite = findViewById( R.id.menuAddToFavorite );
        menuRemoveToFavorite = findViewById( R.id.menuRemoveToFavorite );
        menuEditFavorite = findViewById( R.id.menuEditFavorite );
        menuOpenVideo = findViewById( R.id.menuOpenVideo );
        menuShareLink = findViewById( R.id.menuShareLink );
        menuCategory = findViewById( R.id.menuCategory );
        menuDelete = findViewById( R.id.menuDelete );
        menuInfo = findViewById( R.id.menuInfo );
        moveFavorite = findViewById( R.id.moveFavorite );





        menuShareLink.setText(R.string.share);

        // The favorite layout is chosen if either the flag or MyApp says so; for example, a flag
        // of false with MyApp returning true still shows the remove and move rows. Only this
        // branch attaches a listener to moveFavorite. The edit row is made visible in both
        // branches.
        if (mIsFavorite || MyApp.getInstance().isFavorite( mTrack ) ) {
            moveFavorite.setVisibility(View.VISIBLE);
            menuAddToFavorite.setVisibility( View.GONE );
            menuRemoveToFavorite.setVisibility( View.VISIBLE );
            menuEditFavorite.setVisibility( View.VISIBLE );
            moveFavorite.setOnClickListener(this);

        }
        else {
            moveFavorite.setVisibility( View.GONE);
            menuAddToFavorite.setVisibility( View.VISIBLE );
            menuRemoveToFavorite.setVisibility( View.GONE );
            menuEditFavorite.setVisibility( View.VISIBLE );

        }
        // Listeners are set on every row, including hidden ones; a row set to GONE takes no taps,
        // so this is harmless.
        menuCategory.setOnClickListener(this);
        menuDelete.setOnClickListener( this );
        menuInfo.setOnClickListener( this );
        menuAddToFavorite.setOnClickListener( this );
        menuRemoveToFavorite.setOnClickListener( this );
        menuEditFavorite.setOnClickListener( this );
        menuShareLink.setOnClickListener( this );
        menuOpenVideo.setOnClickListener( this );

        // TextUtils.isEmpty treats null and "" alike, so a track without a channel title simply
        // has no category row.
        String channelTitle = mTrack.getChannelTitle();
        if ( TextUtils.isEmpty( channelTitle ) )
            menuCategory.setVisibility( View.GONE );
        else{
            menuCategory.setVisibility( View.VISIBLE );
            menuCategory.setText( channelTitle );
        }

        // This only ever hides the row; when the flag is false the row keeps its visibility from
        // the layout.
        if ( mIsFromPlayer )
            menuOpenVideo.setVisibility( View.GONE );
    }


    @Override
    public void onClick( View v ) {
        // Dispatches on the id of the tapped row; an id with no case does nothing and leaves the
        // menu open.
        switch ( v.getId() ){
            case R.id.moveFavorite:{

                // The menu stays open while the playlist picker runs; request code 20 must match
                // the check in onActivityResult.
                Intent intent = new Intent( this, MoveToOtherPlaylistActivity.class);
                intent.putExtra( "EXTRA_TRACK", mTrack);

                startActivityForResult( intent, 20);

                break;
            }
            case R.id.menuAddToFavorite:{
                Intent intent = new Intent(DorlaNor_MenuActivitymain.this , DorlaNor_MoveToPlaylistActivity.class);
                intent.putExtra( "EXTRA_TRACK", mTrack);
                // The playlist screen is started with NEW_TASK and CLEAR_TOP, and the menu
                // finishes right after, so it is gone when the user returns.
                intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity( intent );
                finish();
                break;
            }
            case R.id.menuRemoveToFavorite:{
                removeFavorite(mTrack);
                break;
            }
            case R.id.menuEditFavorite: {
                editFavorite(mTrack);
                break;
            }
            case R.id.menuCategory: {
                // Builds a stand-alone Track for the category screen whose id and title are both
                // the channel title and whose type is "media"; for a channel titled "Camera", both
                // id and title become "Camera".
                Track track = new Track();
                track.setId( mTrack.getChannelTitle() );
                track.setTitle(mTrack.getChannelTitle());
                track.setType( "media" );
                Intent intent = new Intent(DorlaNor_MenuActivitymain.this, DorlaNor_CategoryActivity.class).putExtra( "EXTRA_TRACK", track);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.menuShareLink: {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType( "video/*");
                i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + mTrack.getPath()));
                // The chooser opens only if some app can handle the send intent; otherwise a toast
                // is shown. The menu finishes in both cases.
                if ( MyUtils.isCanLaunchIntent( this, i ) )
                    startActivity( Intent.createChooser(i, getResources().getString(R.string.share)) );
                else
                    Toast.makeText( this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                finish();
                break;
            }
            case R.id.menuOpenVideo:{

                MyUtils.playVideo(this, mTrack, mIsFromLastView );
                finish();
                break;
            }
            case R.id.menuDelete: {
                // Only opens a confirmation dialog; the menu stays open until the delete succeeds.
                deleteMedia(mTrack.getName(), mTrack.getPath(), mTrack.getId() );
                break;
            }
            case R.id.menuInfo: {
                showInfo(mTrack.getName(), mTrack.getPath());
                break;
            }

        }

    }

    /**
     * Reacts only to request 20 with RESULT_OK; a cancelled or other result leaves the menu open.
     */
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );

        if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            // Broadcast so that any receiver registered for this action can refresh its favorites
            // view.
            sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
        finish();
        }

    }
    /**
     * Asks for confirmation, then removes the track from mPlaylistName on a background thread and
     * closes the menu at once, without waiting for the database call to finish.
     */
    private void removeFavorite( final Track track ) {

        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( R.string.dialog_delete_from_favorite_title );
        // Message is deleteBody followed by the track name and " ?"; for a track named "clip" it
        // ends with "clip ?".
        builder.setMessage( deleteBody + track.getName() + " ?" );

        builder.setPositiveButton( R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick( DialogInterface dialog, int which ) {

                new Thread( new Runnable() {

                    @Override
                    public void run() {

                        // Uses the application context, because the activity is finished right
                        // after the thread starts.
                        MySql.removeFavorite( getApplicationContext(), track, mPlaylistName );
                    }
                }).start();

                // No result is reported back, so whether the removal succeeded is not visible
                // here.
                finish();

            }

        });
        builder.setNegativeButton( R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick( DialogInterface dialog, int which ) {

                dialog.dismiss();
            }
        } );
        AlertDialog dial = builder.create();
        dial.show();
    }


    /**
     * Shows a title-less dialog pre-filled with the track's title; on OK the non-blank new title
     * is saved through MySql on a background thread.
     */
    private void editFavorite( final Track track ) {
        final Dialog dial = new Dialog( this );

        dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dial.setContentView(R.layout.dialog_edit_video);
        // A transparent window background lets the layout's own background define how the dialog
        // looks.
        dial.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
        dial.setCanceledOnTouchOutside(true);

        final EditText inputTitle = dial.findViewById( R.id.titleEdit );


        // If the title is null, title.length() throws; the empty catch then leaves the field blank
        // instead of crashing.
        try {
            String title = track.getTitle();
            inputTitle.setText( title );
            inputTitle.setSelection( title.length() );
        } catch ( Exception e ) {}

        Button ok = dial.findViewById( R.id.btn_ok );
        Button cancel = dial.findViewById( R.id.btn_cancel );

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dial.dismiss();

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so an input of "  " becomes "", which shows a toast and
                // keeps the dialog open for another try.
                final String newTitle = inputTitle.getText().toString().trim();
                if (TextUtils.isEmpty(newTitle)) {
                    Toast.makeText(DorlaNor_MenuActivitymain.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
                    return;
                }

                new Thread( new Runnable() {

                    @Override
                    public void run() {
                        // The rename runs off the UI thread with the trimmed title; the menu is
                        // closed without waiting for it.
                        MySql.renameFavorite(getApplicationContext(), track, mPlaylistName,  newTitle);
                    }
                }).start();
                finish();
                dial.dismiss();

            }
        });
        dial.show();
    }


    /**
     * Confirms and then calls MySql.removeMedia synchronously on the UI thread. A true result
     * finishes the menu; a false result or an exception shows a toast and keeps the menu open.
     */
    protected void deleteMedia( String title, final String path, final String id ) {

        final DorlaNor_MenuActivitymain ctx = this;
        AlertDialog.Builder builder = new AlertDialog.Builder( ctx );
        String titleS = getString(  R.string.dialog_delete_from_media_title ) + " ";
        builder.setTitle( titleS );
        // Message is the title string plus a space, the name, " ?", then the path on a new line.
        builder.setMessage( titleS + title + " ?" + "\n" + path );
        builder.setPositiveButton( R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick( DialogInterface dialog, int which ) {

                try {
                    if( MySql.removeMedia( ctx, id, path ) ){

                        finish();
                    }
                    else
                        Toast.makeText( ctx, R.string.cannot_delete_file, Toast.LENGTH_SHORT ).show();
                } catch( Exception e ) {
                    Toast.makeText( ctx, R.string.cannot_delete_file, Toast.LENGTH_SHORT ).show();
                }
            }

        });
        builder.setNegativeButton( R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick( DialogInterface dialog, int which ) {

                dialog.dismiss();
            }
        } );
        AlertDialog dial = builder.create();
        dial.show();
    }
    /**
     * Builds an HTML summary of the file and shows it in a dialog; an empty or null path returns
     * without showing anything. Metadata comes from MediaMetadataRetriever. If that fails, the
     * catch block rebuilds the same file rows without metadata.
     */
    protected void showInfo( String title, String path ) {

        if( TextUtils.isEmpty( path ) )
            return;

        StringBuilder sb = new StringBuilder();
        File file = new File( path );
        String fullPath = file.getAbsolutePath();

        MediaMetadataRetriever retriever = null;
        try {

            retriever = new MediaMetadataRetriever();

            // The stream is closed as soon as setDataSource returns, so the retriever is only
            // given the descriptor for that call.
            try( FileInputStream inputStream = new FileInputStream( file ) ) {
                retriever.setDataSource( inputStream.getFD() );
            }

            // The width and height rows are added only when the retriever returns a value, so
            // files with no video track have no size rows.
            String width = retriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH );

            if( !TextUtils.isEmpty( width ) ) {

                sb.append( MyUtils.getBoldString( this, R.string.video_width ) );
                sb.append( ": " );
                sb.append( width );
                sb.append( "<br>" );
            }

            String height = retriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT );

            if( !TextUtils.isEmpty( height ) ) {

                sb.append( MyUtils.getBoldString( this, R.string.video_height ) );
                sb.append( ": " );
                sb.append( height );
                sb.append( "<br>" );
            }

            try {

                // Integer.valueOf throws on a missing duration, and the inner catch then just
                // skips this row. For 125400 ms, integer division passes 125 seconds to
                // secondsToString and drops the 400 ms.
                int durationMillis = Integer.valueOf( retriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_DURATION ) );

                sb.append( MyUtils.getBoldString( this, R.string.duration ) );
                sb.append( ": " );
                sb.append( MyUtils.secondsToString( durationMillis / 1000 ) );
                sb.append( "<br>" );
            } catch( Exception e ) {
                e.printStackTrace();
            }

            try {

                // Size has its own try, so a formatting failure drops only this row.
                String sizeS = MyUtils.getFileSizeString( file.length() );

                sb.append( MyUtils.getBoldString( this, R.string.size ) );
                sb.append( ": " );
                sb.append( sizeS );
                sb.append( "<br>" );

            } catch( Exception e ) {
                e.printStackTrace();
            }

            // The read, write and execute rows report the current process's access to the file as
            // localized yes or no strings.
            String canR;

            if( file.canRead() )
                canR = getString( R.string.yes );
            else
                canR = getString( R.string.no );

            sb.append( MyUtils.getBoldString( this, R.string.can_read ) );
            sb.append( ": " );
            sb.append( canR );
            sb.append( "<br>" );

            String canW;

            if( file.canWrite() )
                canW = getString( R.string.yes );
            else
                canW = getString( R.string.no );

            sb.append( MyUtils.getBoldString( this, R.string.can_write ) );
            sb.append( ": " );
            sb.append( canW );
            sb.append( "<br>" );

            String canE;

            if( file.canExecute() )
                canE = getString( R.string.yes );
            else
                canE = getString( R.string.no );

            sb.append( MyUtils.getBoldString( this, R.string.can_execute ) );
            sb.append( ": " );
            sb.append( canE );
            sb.append( "<br>" );

            Date date = new Date( file.lastModified() );
            SimpleDateFormat dateFormat = new SimpleDateFormat( "d MMM yyyy (HH:mm)", Locale.getDefault() );

            sb.append( MyUtils.getBoldString( this, R.string.modified ) );
            sb.append( ": " );
            sb.append( dateFormat.format( date ) );
            sb.append( "<br>" );

            // getAbsolutePath resolves a relative path against the working directory, so this row
            // can differ from the stored path.
            if( !TextUtils.isEmpty( fullPath ) ) {

                sb.append( MyUtils.getBoldString( this, R.string.fullPath ) );
                sb.append( ": " );
                sb.append( fullPath );
                sb.append( "<br>" );
            }

            AlertDialog.Builder builder = new AlertDialog.Builder( this );

            // Concatenating with "" turns a null title into the text "null" instead of failing.
            builder.setTitle( "" + title );
            // Html.fromHtml renders the bold labels from getBoldString and turns each <br> into a
            // line break.
            builder.setMessage( Html.fromHtml( sb.toString() ) );
            builder.setNegativeButton( R.string.close, new DialogInterface.OnClickListener() {

                @Override
                public void onClick( DialogInterface dialog, int which ) {

                    dialog.dismiss();
                }
            } );

            builder.create().show();

        } catch( Exception e ) {
            e.printStackTrace();

            try {

                String sizeS = MyUtils.getFileSizeString( file.length() );

                sb.append( MyUtils.getBoldString( this, R.string.size ) );
                sb.append( ": " );
                sb.append( sizeS );
                sb.append( "<br>" );

            } catch( Exception e1 ) {
                e1.printStackTrace();
            }

            String canR;

            if( file.canRead() )
                canR = getString( R.string.yes );
            else
                canR = getString( R.string.no );

            sb.append( MyUtils.getBoldString( this, R.string.can_read ) );
            sb.append( ": " );
            sb.append( canR );
            sb.append( "<br>" );

            String canW;

            if( file.canWrite() )
                canW = getString( R.string.yes );
            else
                canW = getString( R.string.no );

            sb.append( MyUtils.getBoldString( this, R.string.can_write ) );
            sb.append( ": " );
            sb.append( canW );
            sb.append( "<br>" );

            String canE;

            if( file.canExecute() )
                canE = getString( R.string.yes );
            else
                canE = getString( R.string.no );

            sb.append( MyUtils.getBoldString( this, R.string.can_execute ) );
            sb.append( ": " );
            sb.append( canE );
            sb.append( "<br>" );

            Date date = new Date( file.lastModified() );
            SimpleDateFormat dateFormat = new SimpleDateFormat( "d MMM yyyy (HH:mm)", Locale.getDefault() );

            sb.append( MyUtils.getBoldString( this, R.string.modified ) );
            sb.append( ": " );
            sb.append( dateFormat.format( date ) );
            sb.append( "<br>" );

            if( !TextUtils.isEmpty( fullPath ) ) {

                sb.append( MyUtils.getBoldString( this, R.string.fullPath ) );
                sb.append( ": " );
                sb.append( fullPath );
                sb.append( "<br>" );
            }

            AlertDialog.Builder builder = new AlertDialog.Builder( this );

            builder.setTitle( "" + title );
            builder.setMessage( Html.fromHtml( sb.toString() ) );
            builder.setNegativeButton( R.string.close, new DialogInterface.OnClickListener() {

                @Override
                public void onClick( DialogInterface dialog, int which ) {

                    dialog.dismiss();
                    // Only this fallback dialog also closes the menu; the normal info dialog just
                    // dismisses itself.
                    finish();
                }
            } );

            builder.create().show();
        } finally {

            // The retriever is released on both paths, and a failure while releasing is only
            // logged.
            if( retriever != null ) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
