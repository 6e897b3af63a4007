/*
 * Shows a one-button success dialog on DialogBase, with its own layout, title and message, and
 * reports to a SuccessDialogFragmentInterface. Accept dismisses the dialog first and then calls
 * onSelectSuccessAccept. Cancelling the dialog by other means calls onDialogSuccesCancel instead.
 */
package com.melladex.elcanomovil.fragments.dialogs;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.interfaces.SuccessDialogFragmentInterface;

public class SuccessRequestDialogFragment extends DialogBase{

    private SuccessDialogFragmentInterface mListener;

    /**
     * For the system's re-creation: DialogBase brings back the texts and the listener.
     */
    public SuccessRequestDialogFragment()
    {
        this(null, null, null);
    }

    public SuccessRequestDialogFragment(String title, String message, SuccessDialogFragmentInterface listener)
    {
        super(title, message);
        mListener = listener;
        keepListener(listener);
        // These are set after super, so these inherited settings replace whatever DialogBase's
        // constructor left in them.
        mDialogResourceId = R.layout.b_fragment_dialog_success;
        mIsCancelable = true;
    }

    @Override
    protected void restoreListener(Object listener)
    {
        mListener = (SuccessDialogFragmentInterface) listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mListener != null) mListener.onDialogSuccesCancel();
    }

    @Override
    protected void onCreateViewTexts(View view)
    {
        // Both text views must exist in the layout, because no null check is made here.
        TextView tv = view.findViewById(R.id.dialog_title);
        tv.setText(mTitle);

        tv = view.findViewById(R.id.dialog_message);
        tv.setText(mMessage);
    }


    @Override
    protected void onCreateViewButtons(View view)
    {
        Button b = view.findViewById(R.id.dialog_accept);
        if(b != null)
        {
            b.setText(getActivity().getResources().getString(R.string.accept));
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                    if(mListener != null) mListener.onSelectSuccessAccept();
                }
            });
        }

    }
}
