// Stand-in for a library-internal type used only by unreached inlined library code (app/remote): writes an optional Parcelable into a parcel, led by a presence flag.
package util;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelWriter {
    public static void writeTyped(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }
}
