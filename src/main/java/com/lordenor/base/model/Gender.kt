package com.lordenor.base.model

import com.google.gson.annotations.SerializedName

enum class Gender(value: String) {
    /**
     * Anyone lacks the SerializedName annotation the other constants carry.
     */
    Anyone("ANYONE"),
    @SerializedName("MALE")
    Male("MALE"),
    @SerializedName("FEMALE")
    Female("FEMALE");

    var value: String = value
        /**
         * Only code in this module can change it.
         */
        internal set
}
