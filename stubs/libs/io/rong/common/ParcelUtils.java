// Stand-in for RongCloud IMLib 5.x (no registry serves it, its cloud can't be had): Parcel helpers for nullable strings.
package io.rong.common;

import android.os.Parcel;

public class ParcelUtils {

    /** Writes a presence flag, then the string when present. */
    public static void writeToParcel(Parcel out, String value) {
        if (value == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeString(value);
        }
    }

    /** Reads what writeToParcel(Parcel, String) wrote: null when the flag is 0. */
    public static String readFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readString() : null;
    }
}
