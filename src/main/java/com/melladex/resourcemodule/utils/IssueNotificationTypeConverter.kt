/*
 * Lets Room store an IssueNotificationType column as its enum ordinal, with null passing through
 * unchanged both ways.
 */
package com.melladex.resourcemodule.utils

import androidx.room.TypeConverter
import com.melladex.resourcemodule.data.model.avisa.IssueNotificationType

class IssueNotificationTypeConverter {

    @TypeConverter
    fun issueNotificationToInt(value: IssueNotificationType?): Int? {
        return value?.ordinal
    }

    @TypeConverter
    fun intToIssueNotification(value: Int?): IssueNotificationType? {
        // Decoding depends on the enum's declaration order.
        return value?.let { IssueNotificationType.values()[it] }
    }
}
