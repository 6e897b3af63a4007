/*
 * Issue payload naming a category, station and notification type, plus attached photos.
 */
package com.melladex.resourcemodule.data.model.avisa

data class IssueRequest(
    val categoryId: String,
    val description: String,
    val notificationTypeId: IssueNotificationType,
    val stationId: String,
    val photos: List<IssueRequestPicture>,
)
