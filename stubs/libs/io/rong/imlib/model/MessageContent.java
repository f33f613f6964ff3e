// Stand-in for RongCloud IMLib 5.x (no registry serves it, its cloud can't be had): the base of every message body.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message body. A subclass carries a @MessageTag, encodes itself to bytes (JSON by custom) and
 * has a (byte[]) constructor that decodes them; it is Parcelable through its own fields.
 */
public abstract class MessageContent implements Parcelable {

    private String extra;

    protected MessageContent() {
    }

    /** Subclasses decode the bytes themselves. */
    public MessageContent(byte[] data) {
    }

    /** Subclasses read their fields themselves. */
    public MessageContent(Parcel in) {
    }

    public abstract byte[] encode();

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
