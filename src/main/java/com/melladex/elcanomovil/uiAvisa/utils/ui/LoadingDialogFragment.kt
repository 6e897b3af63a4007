/*
 * Shows a progress bar inside a dialog that has no title bar and a square drawable background, and
 * that is not dismissed by touches outside it.
 */
package com.melladex.elcanomovil.uiAvisa.utils.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ProgressBar

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.melladex.elcanomovil.uiAvisa.R

class LoadingDialogFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_dialog_loading, container, false)
        // Android requires feature requests before the window's content is set, so this runs here
        // in onCreateView; the !! throws if there is no dialog or window, for example when the
        // fragment is embedded rather than shown as a dialog.
        dialog?.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window!!.setBackgroundDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.square_dialog
            )
        )
        v.findViewById<ProgressBar>(R.id.progressBar2)
            ?.setBackgroundColor(resources.getColor(R.color.colorPrimary))
        return v
    }
}
