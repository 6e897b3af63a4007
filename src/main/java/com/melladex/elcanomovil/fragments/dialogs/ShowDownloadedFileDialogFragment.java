/*
 * Offers a two-button dialog on DialogBase: accept calls onShow and cancel calls onHide on a
 * ShowDownloadedFileDialogFragmentInterface. The listener comes from the constructor and is passed
 * to keepListener, and it is set again through restoreListener on re-creation. Each tap skips a
 * null listener, then dismisses the dialog.
 */
package com.melladex.elcanomovil.fragments.dialogs;

import android.view.View;
import android.widget.Button;

import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.interfaces.ShowDownloadedFileDialogFragmentInterface;

public class ShowDownloadedFileDialogFragment extends DialogBase {

    /**
     * Null after the no-argument constructor until restoreListener sets it; while it is null, taps
     * only dismiss the dialog.
     */
    private ShowDownloadedFileDialogFragmentInterface mListener;

    /**
     * For the system's re-creation: DialogBase brings back the texts and the listener.
     */
    public ShowDownloadedFileDialogFragment()
    {
        this(null, null, null);
    }

    public ShowDownloadedFileDialogFragment(String title, String message, ShowDownloadedFileDialogFragmentInterface listener)
    {
        super(title, message);
        mListener = listener;
        keepListener(listener);
    }

    @Override
    protected void restoreListener(Object listener)
    {
        mListener = (ShowDownloadedFileDialogFragmentInterface) listener;
    }

    @Override
    protected void onCreateViewButtons(View view)
    {
        // Either button may be absent from the layout, and an absent one simply gets no handler.
        Button b = view.findViewById(R.id.dialog_accept);
        if(b != null)
        {
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener != null) mListener.onShow();
                    getDialog().dismiss();
                }
            });
        }

        b = view.findViewById(R.id.dialog_cancel);
        if(b != null)
        {
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener != null) mListener.onHide();
                    getDialog().dismiss();
                }
            });
        }
    }
}
