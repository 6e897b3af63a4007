/*
 * Mutable record pairing a banner identifier with its URL and image.
 */
package com.melladex.resourcemodule.data.model.elcano

data class Banner(
        var id: String,
        var url: String,
        var image: String)
