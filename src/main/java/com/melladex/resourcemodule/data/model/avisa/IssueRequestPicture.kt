/*
 * Photo entry in an issue request, holding only type and content, with no ids.
 */
package com.melladex.resourcemodule.data.model.avisa

data class IssueRequestPicture(
    // Extra data
    val type: String,
    val content: String
)
