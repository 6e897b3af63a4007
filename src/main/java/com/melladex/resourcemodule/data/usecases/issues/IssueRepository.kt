/*
 * Gives the screens the report list as database-backed LiveData with a load status, and sends a
 * new report as a Completable.
 */
package com.melladex.resourcemodule.data.usecases.issues

import androidx.lifecycle.LiveData
import com.melladex.resourcemodule.data.model.avisa.IssueRequest
import com.melladex.resourcemodule.data.model.avisa.IssueStation
import com.melladex.resourcemodule.data.remote.Resource
import io.reactivex.Completable

interface IssueRepository {
    fun fetchIssues(): LiveData<Resource<List<IssueStation>>>
    fun createIssue(request: IssueRequest): Completable
}
