/*
 * Gson maps the JSON strings "1", "5" and "-1" onto these constants.
 */
package com.melladex.resourcemodule.data.model.avisa

import com.google.gson.annotations.SerializedName

enum class IssueNotificationType {
    @SerializedName("1") DISABLED,
    @SerializedName("5") NOTIFICATION_TYPE_PUSH,
    @SerializedName("-1") UNKNOWN,
}
