/*
 * Maps IssueStatus to and from its ordinal so Room can persist it as an integer column; nulls stay
 * null.
 */
package com.melladex.resourcemodule.utils

import androidx.room.TypeConverter
import com.melladex.resourcemodule.data.model.avisa.IssueStatus

class IssueStatusTypeConverter {
    @TypeConverter
    fun issueStatusToInt(value: IssueStatus?): Int? {
        return value?.ordinal
    }

    @TypeConverter
    fun intToIssueStatus(value: Int?): IssueStatus? {
        return value?.let { IssueStatus.values()[it] }
    }
}
