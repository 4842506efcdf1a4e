/*
 * Holds one downloadable ad item (URL, expiry time, priority, file type and an extra string) and
 * moves it between components in two forms. It crosses process or component boundaries as an
 * Android Parcel and is stored as a JSON string through toJson and parseJson. Both forms carry the
 * same five fields. The download URL serves as every identifier the class exposes.
 */
package san.bl;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirato.strategy.base.settings.ExpireSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class AdError implements Parcelable {

    public String downloadUrl;

    public long expire;

    public int priority;

    public String fileType;

    public String extra;

    public AdError() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing the order in one
     * place without the other scrambles every unparcelled item.
     */
    public AdError(Parcel in) {
        downloadUrl = in.readString();
        expire = in.readLong();
        priority = in.readInt();
        fileType = in.readString();
        extra = in.readString();
    }

    public AdError(String downloadUrl, long expire, int priority, String fileType, String extra) {
        this.downloadUrl = downloadUrl;
        // A non-positive expire becomes an absolute time: for example, with 0 passed, a default
        // duration of 3,600,000 and a current time of 1,000, expire is 3,601,000. Positive values
        // are kept as given.
        this.expire = expire > 0 ? expire
                : ExpireSettings.getDefaultExpireDuration() + System.currentTimeMillis();
        this.priority = priority;
        this.fileType = fileType;
        this.extra = extra;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /** The download URL is the item's id (the ad media loaders hand the URL in as the id). */
    public String getId() {
        return downloadUrl;
    }

    /**
     * getDownloadUrl, getId and getAdId all return the same field, so changing downloadUrl changes
     * all three identities at once.
     */
    public String getAdId() {
        return downloadUrl;
    }

    /** The media type's name (MediaType.fromValue reads it back). */
    public String getType() {
        return fileType;
    }

    /** The size is not known before the download; 0 until the task records it. */
    public long getSize() {
        return 0;
    }

    public String getExtras() {
        return extra;
    }

    /**
     * Fields are assigned one by one, so when a key is missing or has the wrong type, the fields
     * read before it keep their new values and the rest keep their old ones; the error is
     * swallowed.
     */
    public void parseJson(String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            downloadUrl = object.getString("downloadUrl");
            expire = object.getLong("expire");
            priority = object.getInt("priority");
            fileType = object.getString("fileType");
            extra = object.getString("extra");
        } catch (Exception ignore) {
        }
    }

    public String getExtra() {
        return extra;
    }

    /**
     * The five keys match those parseJson reads; a null String field drops its key from the
     * output, so parseJson on that string stops at that key.
     */
    public String toJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("downloadUrl", downloadUrl);
            object.put("expire", expire);
            object.put("priority", priority);
            object.put("fileType", fileType);
            object.put("extra", extra);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON throws; callers then get an empty string rather than
        // null.
        return "";
    }

    public long getExpire() {
        return expire;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags value is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadUrl);
        dest.writeLong(expire);
        dest.writeInt(priority);
        dest.writeString(fileType);
        dest.writeString(extra);
    }

    /**
     * Parcel looks up this static field named CREATOR to rebuild AdError objects and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<AdError> CREATOR = new Parcelable.Creator<AdError>() {
        @Override
        public AdError createFromParcel(Parcel source) {
            return new AdError(source);
        }

        @Override
        public AdError[] newArray(int size) {
            return new AdError[size];
        }
    };

    public String getFileType() {
        return fileType;
    }
}
