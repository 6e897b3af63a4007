package com.melladex.avisa.ui.home

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Home of the incident reports: the user's issues and the way to a new one.
 */
class AvisaHomeFragment : Fragment() {

    companion object {
        const val ARGS_ISSUEID = "args_issue_id"
        const val ARGS_STATUS = "args_status"
        const val ARGS_CODE = "args_code"

        @JvmStatic
        fun newInstance(arguments: Bundle?): AvisaHomeFragment =
            AvisaHomeFragment().apply { this.arguments = arguments }
    }
}
