/*
 * Implements the report repository on top of IssueService and IssueDao. fetchIssues always asks
 * the server and keeps Room as the one source the screens read. createIssue only forwards the
 * request and writes nothing locally, so a new report appears in the stored list after the next
 * fetch.
 */
package com.melladex.resourcemodule.data.usecases.issues

import androidx.lifecycle.LiveData
import com.melladex.resourcemodule.data.dao.IssueDao
import com.melladex.resourcemodule.data.model.avisa.Issue
import com.melladex.resourcemodule.data.model.avisa.IssueRequest
import com.melladex.resourcemodule.data.model.avisa.IssueStation
import com.melladex.resourcemodule.data.remote.ApiResponse
import com.melladex.resourcemodule.data.remote.NetworkBoundResource
import com.melladex.resourcemodule.data.remote.Resource
import com.melladex.resourcemodule.utils.AppExecutors
import io.reactivex.Completable

class IssueRepositoryImpl(private val apiService: IssueService, private val issueDao: IssueDao) : IssueRepository {

    /** The server's list replaces the stored one; Room then gives it joined to station and category. */
    override fun fetchIssues(): LiveData<Resource<List<IssueStation>>> {
        return object : NetworkBoundResource<List<IssueStation>, List<Issue>>(AppExecutors.getInstance()) {
            override fun saveCallResult(item: List<Issue>) {
                // Runs on the disk executor. Deleting before inserting drops reports the server no
                // longer returns.
                issueDao.deleteAll()
                issueDao.insertAll(item)
            }

            /**
             * Always true, so every call of fetchIssues queries the server and shows the stored
             * rows as LOADING meanwhile.
             */
            override fun shouldFetch(data: List<IssueStation>?): Boolean = true

            override fun loadFromDb(): LiveData<List<IssueStation>> = issueDao.getAll()

            override fun createCall(): LiveData<ApiResponse<List<Issue>>> = apiService.issueList()

            override fun emptyResponseCallResult() {
                // An empty reply means there are no reports, so the table is emptied rather than
                // left with old rows.
                issueDao.deleteAll()
            }
        }.asLiveData()
    }

    override fun createIssue(request: IssueRequest): Completable = apiService.createIssue(request)
}
