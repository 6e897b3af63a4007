package com.melladex.avisa.ui.create

import androidx.fragment.app.Fragment

/**
 * The form of a new incident report.
 */
class NewIssueFragment : Fragment() {

    /** True once the report has been sent. */
    var created = false
}
