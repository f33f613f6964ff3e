/*
 * Carries a rich-content chat message made of four string fields plus the base class's extra, in
 * two forms. encode() and the byte[] constructor turn it into and out of a UTF-8 JSON object,
 * matching values by key. writeToParcel and the Parcel constructor, reached through CREATOR,
 * flatten it into a Parcel and rebuild it, matching values by position. Both pairs carry the same
 * five values.
 */
package bf.medical.vclient.provider.im.msg;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文消息: a title, a text, an image and the link it opens (IRichContentMessageItemProvider).
 */
@MessageTag(value = IRichContentMessage.MESSAGE_TAG, flag = 3)
public class IRichContentMessage extends MessageContent {

    public static final String MESSAGE_TAG = "diesheng://richcontent";

    private String title;

    private String content;

    private String imgUrl;

    private String url;

    /**
     * Builds a message for sending; any argument may be null, and encode then leaves that key out.
     */
    public IRichContentMessage(String title, String content, String imgUrl, String url) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.url = url;
    }

    /** UTF-8 JSON; null fields are left out. */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("title", title);
            json.putOpt("content", content);
            json.putOpt("imgUrl", imgUrl);
            json.putOpt("url", url);
            // The extra comes from the MessageContent base, and writing it here lets it survive
            // the encode and decode round trip.
            json.putOpt("extra", getExtra());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        try {
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /** Decodes what encode() wrote; a missing key leaves its field null. */
    public IRichContentMessage(byte[] data) {
        try {
            // If the bytes are not valid JSON, parsing fails before any field is set, so every
            // field and the extra stay unset.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            if (json.has("title")) title = json.optString("title");
            if (json.has("content")) content = json.optString("content");
            if (json.has("imgUrl")) imgUrl = json.optString("imgUrl");
            if (json.has("url")) url = json.optString("url");
            if (json.has("extra")) setExtra(json.optString("extra"));
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /** Reads in the order writeToParcel writes. */
    public IRichContentMessage(Parcel in) {
        title = ParcelUtils.readFromParcel(in);
        content = ParcelUtils.readFromParcel(in);
        imgUrl = ParcelUtils.readFromParcel(in);
        url = ParcelUtils.readFromParcel(in);
        setExtra(ParcelUtils.readFromParcel(in));
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild a Parcelable, and
     * createFromParcel hands the work to the Parcel constructor.
     */
    public static final Parcelable.Creator<IRichContentMessage> CREATOR = new Parcelable.Creator<IRichContentMessage>() {

        @Override
        public IRichContentMessage createFromParcel(Parcel source) {
            return new IRichContentMessage(source);
        }

        @Override
        public IRichContentMessage[] newArray(int size) {
            return new IRichContentMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes title, content, imgUrl, url and then extra, the order in which the Parcel constructor
     * reads them. A new field must be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, imgUrl);
        ParcelUtils.writeToParcel(dest, url);
        ParcelUtils.writeToParcel(dest, getExtra());
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }
}
