package com.melladex.resourcemodule.utils

//Inline function for easy handling of Enums read/write to Database
inline fun <reified T: Enum<T>> T.toInt(): Int {
    //ordinal returns the index of the enum value
    return ordinal
}
/**
 * Reverses toInt via the ordinal, so reordering enum constants corrupts stored rows. An
 * out-of-range Int throws ArrayIndexOutOfBoundsException.
 */
inline fun <reified T : Enum<T>> Int.toEnum(): T {
    return enumValues<T>()[this]
}
