/*
 * Carries push data as a string map that can be written to a Parcel and rebuilt from one.
 */
package com.lordenor.base.model

import android.os.Parcel
import android.os.Parcelable

class RawPushData(
    var data: Map<String, String?>
) : Parcelable {

    /**
     * Reads the count, then the key/value pairs in the order writeToParcel wrote them; a null key
     * skips its entry, so the result can hold fewer entries than the count.
     */
    protected constructor(parcel: Parcel) : this(emptyMap()) {
        val size = parcel.readInt()
        val entries = HashMap<String, String?>(size)
        repeat(size) {
            val key = parcel.readString()
            val value = parcel.readString()
            key?.let { k ->
                entries[k] = value
            }
        }

        data = entries
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(data.size)
        data.forEach { (key, value) ->
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField makes CREATOR a static Java field, the form the Parcelable framework looks up.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<RawPushData> {
            override fun createFromParcel(parcel: Parcel): RawPushData {
                return RawPushData(parcel)
            }

            override fun newArray(size: Int): Array<RawPushData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
