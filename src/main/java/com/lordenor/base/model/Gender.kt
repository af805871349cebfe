package com.lordenor.base.model

import a6.c_2

enum class Gender(value: String) {
    /**
     * Anyone lacks the c_2 annotation the other constants carry.
     */
    Anyone("ANYONE"),
    @c_2("MALE")
    Male("MALE"),
    @c_2("FEMALE")
    Female("FEMALE");

    var value: String = value
        /**
         * Only code in this module can change it.
         */
        internal set
}
