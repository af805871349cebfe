/*
 * Parcelable friend entry that Android can pass between components. The parcel constructor must
 * read fields in exactly the order writeToParcel writes them: three strings, profileUrl, position,
 * three flags as ints, then the hash list. Changing either side alone would shift every later
 * field. The secondary constructors fill defaults before delegating.
 */
package com.lordenor.base.model

import android.os.Parcel
import android.os.Parcelable

data class Friend(
    var id: String?,
    var token: String?,
    var name: String?,
    var profileUrl: String? = null,
    var position: Int = 0,
    var isBlocked: Boolean = false,
    var added: Boolean = true,
    var isSignOut: Boolean = false,
    var hash: List<String>? = null
) : Parcelable {

   
    /**
     * Same as the primary constructor, with isSignOut fixed to false.
     */
    constructor(
        id: String, token: String?, name: String?, profileUrl: String?, position: Int,
        isBlocked: Boolean, added: Boolean,
        hash: List<String>?
    ) : this(id, token, name, profileUrl, position, isBlocked, added, false, hash)

   
    /**
     * Minimal form: no profileUrl or hash, and the friend is not blocked.
     */
    constructor(id: String, token: String?, name: String?, added: Boolean,position:Int) :
            this(id, token, name, null, position, false, added, null)

    /**
     * Each flag is read back as true only when its int equals 1.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        source.createStringArrayList()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(token)
            writeString(name)
            writeString(profileUrl)
            writeInt(position)
            // Flags are stored as 1 or 0 ints, matching the 1 == readInt checks.
            writeInt((if (isBlocked) 1 else 0))
            writeInt((if (added) 1 else 0))
            writeInt((if (isSignOut) 1 else 0))
            writeStringList(hash)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as the static field Android looks up to rebuild Friend objects.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Friend> = object : Parcelable.Creator<Friend> {
            override fun createFromParcel(source: Parcel): Friend = Friend(source)
            override fun newArray(size: Int): Array<Friend?> = arrayOfNulls(size)
        }
    }
}
