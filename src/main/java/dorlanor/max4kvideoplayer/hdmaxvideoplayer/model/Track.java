/*
 * Carries one video, or a folder when type is "media", between screens as an intent extra and into
 * the favourites table. The Parcel constructor and writeToParcel handle the six strings in the
 * same fixed order, so a new field must go in the same place in both. Any field may be null, which
 * readString and writeString carry through.
 */
package dorlanor.max4kvideoplayer.hdmaxvideoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video, or a folder of videos when its type is "media". The id is the media store _ID of a
 * video, and the folder name for a folder.
 */
public class Track implements Parcelable {
    private String id;
    private String title;
    private String name;
    private String path;
    private String channelTitle;
    private String type;

    public Track() {
    }

    protected Track(Parcel in) {
        id = in.readString();
        title = in.readString();
        name = in.readString();
        path = in.readString();
        channelTitle = in.readString();
        type = in.readString();
    }

    /**
     * getParcelableExtra uses CREATOR to rebuild the Track on the receiving screen.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    @Override
    public int describeContents() {
        // 0, because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(channelTitle);
        dest.writeString(type);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
