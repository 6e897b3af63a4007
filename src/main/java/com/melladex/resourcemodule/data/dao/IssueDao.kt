/*
 * Room data access for issues. Inserts replace rows whose primary key already exists. Both reads
 * join each issue to its avisa station and category and return LiveData, which Room re-queries
 * whenever those tables change.
 */
package com.melladex.resourcemodule.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.melladex.resourcemodule.data.model.avisa.Issue
import com.melladex.resourcemodule.data.model.avisa.IssueStation

@Dao
interface IssueDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg issues: Issue)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(issues: List<Issue>)

    @Update
    fun updateIssue(issue: Issue)

    /**
     * Both joins are inner, so an issue whose stationId or categoryId has no matching row yields
     * no result. The LiveData then holds null rather than a partial issue.
     */
    @Query("SELECT * FROM issue INNER JOIN avisastation ON issue.stationId = avisastation.stId " +
            "INNER JOIN avisastationcategory ON issue.categoryId = avisastationcategory.catId WHERE issue.id = :id LIMIT 1")
    fun getIssue(id: Int): LiveData<IssueStation>

    @Query("DELETE FROM issue")
    fun deleteAll()

    /**
     * The same inner joins mean issues lacking a matching station or category are left out of this
     * list.
     */
    @Query("SELECT * FROM issue INNER JOIN avisastation ON issue.stationId = avisastation.stId " +
            "INNER JOIN avisastationcategory ON issue.categoryId = avisastationcategory.catId")
    fun getAll(): LiveData<List<IssueStation>>
}
