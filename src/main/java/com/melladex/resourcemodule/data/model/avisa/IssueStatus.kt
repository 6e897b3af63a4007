package com.melladex.resourcemodule.data.model.avisa

import com.melladex.resourcemodule.R
import com.google.gson.annotations.SerializedName

/**
 * Enum que contiene los distintos tipos de estado que puede tener una incidencia
 */
enum class IssueStatus
{
    // Gson reads the JSON values "0" to "3" into these constants; any other value gives null.
    @SerializedName("0")
    NOT_USED,

    @SerializedName("1")
    STATUS_TYPE_IN_PROGRESS,

    @SerializedName("2")
    STATUS_TYPE_SOLVED,

    @SerializedName("3")
    STATUS_TYPE_CLOSED;

    /**
     * Devuelve el texto traducido del tipo de estado
     */
    val stringResource: Int
        get() {
            // NOT_USED uses the not-used text.
            return when (this) {
                STATUS_TYPE_IN_PROGRESS -> R.string.avisa_issue_status_in_progress
                STATUS_TYPE_SOLVED -> R.string.avisa_issue_status_solved
                STATUS_TYPE_CLOSED -> R.string.avisa_issue_status_closed
                else -> R.string.avisa_issue_status_not_used
            }
        }
}
