/*
 * Title, URL and image for a link, each defaulting to empty.
 */
package com.melladex.resourcemodule.data.model.elcano

data class Link(
        var title: String = "",
        var url: String = "",
        var image: String = "")
