/*
 * Lists media files in a RecyclerView and lets each row be opened, copied or shared.
 * onBindViewHolder picks how the preview is drawn from the file's extension, then sets three click
 * listeners that capture that row's File. The download listener goes through downloadMediaItem,
 * which builds a destination path and calls copyFile; copyFile also stores its destination in
 * share_file. Opening and sharing both leave through Activity.startActivity.
 */
package dorlanor.max4kvideoplayer.hdmaxvideoplayer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import dorlanor.max4kvideoplayer.hdmaxvideoplayer.Methods;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.DorlaNor_VideoViewActivity;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.R;

public class RecyclerViewMediaAdapter extends RecyclerView.Adapter<RecyclerViewMediaAdapter.FileHolder>{
    private ArrayList<File> filesList;
    private Activity activity;
    /**
     * Holds the destination of the latest copyFile call and stays null until one runs.
     */
    public File share_file;
    /**
     * Looks up the row's child views once per inflated row. The row-level onClick is empty, so
     * taps are handled only by the listeners set in onBindViewHolder.
     */
    public static class FileHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView imageVideo;
        ImageView img_download;
        ImageView img_share;
        ImageView imageViewImageMedia;
        VideoView videoViewVideoMedia;
        CardView cardViewVideoMedia;
        CardView cardViewImageMedia;
        Button buttonImageDownload;
        Button buttonVideoDownload;
        public FileHolder(View itemView) {
            super(itemView);

            imageVideo = itemView.findViewById(R.id.img_video);
            imageVideo.setVisibility(View.VISIBLE);
            img_download = itemView.findViewById(R.id.img_download);
            img_share = itemView.findViewById(R.id.img_share);
            imageViewImageMedia = itemView.findViewById(R.id.imageViewImageMedia);
            videoViewVideoMedia = itemView.findViewById(R.id.videoViewVideoMedia);
            cardViewVideoMedia = itemView.findViewById(R.id.cardViewVideoMedia);
            cardViewImageMedia = itemView.findViewById(R.id.cardViewImageMedia);
            buttonImageDownload = itemView.findViewById(R.id.buttonImageDownload);
            buttonVideoDownload = itemView.findViewById(R.id.buttonVideoDownload);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    public RecyclerViewMediaAdapter(ArrayList<File> files, Activity activity ) {
        this.filesList = files;
        this.activity = activity;
        // getItemId returns the position, so an item's id shifts whenever files before it are
        // added or removed.
        setHasStableIds(true);
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater= LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.recyclerview_media_row_item,parent,false);
        return new FileHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FileHolder holder, int position) {
        final File currentFile = filesList.get(position);
        // Files ending in .mp4 show the image card with a Glide preview and the video card hidden.
        // Any other file is decoded synchronously by BitmapFactory, and a file it cannot decode
        // yields null, which leaves the image empty.
        if (currentFile.getAbsolutePath().endsWith(".mp4")) {
            holder.cardViewImageMedia.setVisibility(View.VISIBLE);
            holder.cardViewVideoMedia.setVisibility(View.GONE);
            Glide.with(activity.getApplicationContext()).load(currentFile.getAbsolutePath()).into(holder.imageViewImageMedia);
        } else {
            // Holders are recycled, so a Glide load still pending from an earlier .mp4 row is
            // cancelled here; otherwise it could finish later and replace the decoded bitmap.
            Glide.with(activity.getApplicationContext()).clear(holder.imageViewImageMedia);
            Bitmap myBitmap = BitmapFactory.decodeFile(currentFile.getAbsolutePath());
            holder.imageViewImageMedia.setImageBitmap(myBitmap);
        }
        // Each listener captures the final currentFile. Every bind replaces the listeners, so a
        // recycled holder acts on the file it now shows.
        holder.cardViewImageMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DorlaNor_VideoViewActivity.class);
                intent.putExtra("Img_Path", currentFile.getAbsolutePath());
                activity.startActivity(intent);
            }
        });
        holder.img_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadMediaItem(currentFile);
            }
        });

        holder.img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFile(currentFile);
            }
        });

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return filesList.size();
    }

    /**
     * The file name is appended straight to the string from Methods.getDirectory, so that string
     * must end with a separator. Any exception from the copy is caught and shown as a failure
     * toast rather than thrown.
     */
    public void downloadMediaItem(File fileToDownload) {
        try {
            String folderName = "SXVideoDownloader";
            String path = Methods.getDirectory(folderName);
            File outFile = new File(path + fileToDownload.getName());
            copyFile(fileToDownload, outFile);
            Toast.makeText(activity, "Saved To Gallery!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Could not save,Try again later", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareFile(File fileToShare) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("video/mp4");
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileToShare));
        activity.startActivity(Intent.createChooser(sendIntent, "Share Video"));
    }

    /**
     * Creates any missing parent directories and the target, then copies source.size() bytes from
     * position 0 through channels. FileOutputStream truncates an existing target first.
     */
    public void copyFile(File file, File share_file) throws IOException {
        if (!share_file.getParentFile().exists()) {
            share_file.getParentFile().mkdirs();
        }
        if (!share_file.exists()) {
            share_file.createNewFile();
        }
        // Set before copying, so share_file changes even when the copy then fails.
        this.share_file = share_file;
        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(file).getChannel();
            destination = new FileOutputStream(share_file).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

}
