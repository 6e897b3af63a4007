/*
 * Lists the user's issues, each joined with its station and category, and opens NewIssueFragment
 * from a button. The view model's canContinue signal gates everything: false shows an error, true
 * enables the button and starts observing issues. Each issues update replaces the adapter's rows,
 * sets the status text that serves as the list's empty view, and, when the arguments carry an
 * issue id, scrolls to that issue.
 */
package com.melladex.avisa.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.melladex.avisa.R
import com.melladex.avisa.ui.create.NewIssueFragment
import com.melladex.avisa.utils.ui.FullWidthButtonView
import com.melladex.resourcemodule.data.model.avisa.IssueStation
import com.melladex.resourcemodule.data.remote.Resource
import com.melladex.resourcemodule.utils.extensions.getStringDiffTime

/**
 * Home of the incident reports: the user's issues and the way to a new one.
 */
class AvisaHomeFragment : Fragment() {

    companion object {
        const val ARGS_ISSUEID = "args_issue_id"
        const val ARGS_STATUS = "args_status"
        const val ARGS_CODE = "args_code"

        /**
         * The bundle is attached as it is, possibly null; onViewCreated reads ARGS_ISSUEID from
         * it.
         */
        @JvmStatic
        fun newInstance(arguments: Bundle?): AvisaHomeFragment =
            AvisaHomeFragment().apply { this.arguments = arguments }
    }

    private lateinit var viewModel: AvisaHomeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(AvisaHomeViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_avisa_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<ListView>(R.id.avisa_home_list)
        val message = view.findViewById<TextView>(R.id.avisa_home_message)
        val newIssue = view.findViewById<FullWidthButtonView>(R.id.avisa_home_new_issue)
        val adapter = IssueAdapter()
        list.adapter = adapter
        // The message shows only while the list has no rows, so the texts set below are seen only
        // with an empty list.
        list.emptyView = message

        // Stays disabled until canContinue reports true.
        newIssue.isEnabled = false
        newIssue.setOnClickListener {
            (parentFragment as FragmentInteraction).showChildFragment(NewIssueFragment(),
                NewIssueFragment::class.java.name, true, false, getString(R.string.avisa_new_issue_title))
        }

        // The issues join the stored stations and categories, so they are asked for once those are in.
        viewModel.canContinue().observe(viewLifecycleOwner) { canContinue ->
            if (!canContinue) {
                message.setText(R.string.avisa_home_error)
                return@observe
            }
            newIssue.isEnabled = true
            viewModel.issues().observe(viewLifecycleOwner) { resource ->
                adapter.clear()
                // The adapter is cleared just before, so each update replaces the rows instead of
                // appending to them.
                resource.data?.let { adapter.addAll(it) }
                // A SUCCESS with rows hides the message behind the list, so the empty text is seen
                // only when the user has no issues.
                message.setText(when (resource.status) {
                    Resource.Status.LOADING -> R.string.avisa_home_loading
                    Resource.Status.SUCCESS -> R.string.avisa_home_empty
                    Resource.Status.ERROR -> R.string.avisa_home_error
                })
                // Opened from a push about one issue: bring that issue into view.
                val issueId = arguments?.getInt(ARGS_ISSUEID, -1) ?: -1
                // Missing arguments or a missing key give -1, and an issue not in the data gives
                // index -1, which takeIf drops. With issue 42 at index 3, row 3 is selected.
                resource.data?.indexOfFirst { it.issue.id == issueId }?.takeIf { it >= 0 }?.let { list.setSelection(it) }
            }
        }
    }

    /**
     * An inner class so it can use the fragment's context and inflater; it is built in
     * onViewCreated, when the fragment is attached and requireContext succeeds.
     */
    private inner class IssueAdapter : ArrayAdapter<IssueStation>(requireContext(), R.layout.item_avisa_issue) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is refilled in place instead of being inflated again.
            val row = convertView ?: layoutInflater.inflate(R.layout.item_avisa_issue, parent, false)
            val item = getItem(position)!!
            row.findViewById<TextView>(R.id.avisa_issue_station).text = item.station.name
            row.findViewById<TextView>(R.id.avisa_issue_category).text = item.category.title
            row.findViewById<TextView>(R.id.avisa_issue_status).setText(item.issue.statusTypeId.stringResource)
            row.findViewById<TextView>(R.id.avisa_issue_time).text = item.issue.createdTime.getStringDiffTime()
            return row
        }
    }
}
