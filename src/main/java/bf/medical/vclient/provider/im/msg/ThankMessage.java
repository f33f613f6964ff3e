/*
 * Holds a custom IM message of five string fields and converts it between two forms: a UTF-8 JSON
 * payload and an Android Parcel. encode writes the JSON and the byte[] constructor reads it back.
 * writeToParcel writes the parcel, and CREATOR rebuilds the object from it through the Parcel
 * constructor. MessageTag registers the class under MESSAGE_TAG.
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
 * 感谢信消息类
 */
@MessageTag(value = ThankMessage.MESSAGE_TAG, flag = 3)
public class ThankMessage extends MessageContent {

    public static final String MESSAGE_TAG = "diesheng://thank";

    private String operation;

    private String sourceUserId;

    private String targetUserId;

    private String message;

    private String extra;

    public ThankMessage() {
    }

    public ThankMessage(String operation, String sourceUserId, String targetUserId, String message, String extra) {
        this.operation = operation;
        this.sourceUserId = sourceUserId;
        this.targetUserId = targetUserId;
        this.message = message;
        this.extra = extra;
    }




    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();

        try {
            // putOpt skips a key whose value is null, so an unset field is left out of the
            // payload. The decoding constructor then finds no key and leaves that field null
            // rather than empty. For example, a message built with a null extra encodes only four
            // keys.
            json.putOpt("operation", getOperation());
            json.putOpt("sourceUserId", getSourceUserId());
            json.putOpt("targetUserId", getTargetUserId());
            json.putOpt("message", getMessage());
            json.putOpt("extra", getExtra());

        } catch (JSONException e) {
            // A failed put is only logged, and encoding carries on with the keys already added.
            Log.e("JSONException", e.getMessage());
        }

        try {
            // The explicit UTF-8 charset matches the one the byte[] constructor decodes with, so
            // non-ASCII text such as the message body round-trips unchanged.
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Rebuilds a message from an encode payload. Each key is read only when present, so fields
     * missing from the JSON stay null. A JSON error is printed, and the fields not yet read stay
     * unset.
     */
    public ThankMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("operation")) {
                setOperation(jsonObj.optString("operation"));
            }

            if (jsonObj.has("sourceUserId")) {
                setSourceUserId(jsonObj.optString("sourceUserId"));
            }

            if (jsonObj.has("targetUserId")) {
                setTargetUserId(jsonObj.optString("targetUserId"));
            }

            if (jsonObj.has("message")) {
                setMessage(jsonObj.optString("message"));
            }

            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ThankMessage(Parcel in) {
        // Fields are read in the same order writeToParcel writes them. A parcel carries no field
        // names, so changing only one of the two orders would put values into the wrong fields.
        setOperation(ParcelUtils.readFromParcel(in));
        setSourceUserId(ParcelUtils.readFromParcel(in));
        setTargetUserId(ParcelUtils.readFromParcel(in));
        setMessage(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
    }

    /**
     * CREATOR is the Parcelable factory Android uses to rebuild instances from a parcel and to
     * size arrays of them.
     */
    public static final Parcelable.Creator<ThankMessage> CREATOR = new Parcelable.Creator<ThankMessage>() {

        @Override
        public ThankMessage createFromParcel(Parcel source) {
            return new ThankMessage(source);
        }

        @Override
        public ThankMessage[] newArray(int size) {
            return new ThankMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getOperation());
        ParcelUtils.writeToParcel(dest, getSourceUserId());
        ParcelUtils.writeToParcel(dest, getTargetUserId());
        ParcelUtils.writeToParcel(dest, getMessage());
        ParcelUtils.writeToParcel(dest, getExtra());

    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(String sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public void setExtra(String extra) {
        this.extra = extra;
    }
}
