/*
 * Picture grid modes, with a lookup from integer codes.
 */
package com.melladex.avisa.utils.ui

enum class PictureGridType {
    CREATION, DETAILS, COMMENTS;

    companion object {

        /**
         * Codes 1 and 2 give DETAILS and COMMENTS; any other value, such as 0 or -1, gives
         * CREATION.
         */
        fun fromInt(value: Int): PictureGridType {
            return when (value) {
                1 -> DETAILS
                2 -> COMMENTS
                else -> CREATION
            }
        }
    }

}
