/*
 * Shows a confirm-or-cancel dialog built on DialogBase and forwards the two button taps to a
 * RemoveDialogFragmentInterface. The listener is passed to the constructor and handed to
 * keepListener, and it is set again through restoreListener when the fragment is re-created. Each
 * button calls the listener only when it is not null, then dismisses the dialog.
 */
package com.melladex.elcanomovil.fragments.dialogs;

import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.interfaces.RemoveDialogFragmentInterface;

public class RemoveNotificationDialogFragment extends DialogBase {

    /**
     * Receives onAccept or onCancel. It is null after the no-argument constructor until
     * restoreListener sets it, and while it is null the buttons only dismiss.
     */
    private RemoveDialogFragmentInterface mListener;

    /**
     * For the system's re-creation: DialogBase brings back the texts and the listener.
     */
    public RemoveNotificationDialogFragment()
    {
        this(null, null, null);
    }

    public RemoveNotificationDialogFragment(String title, String message, RemoveDialogFragmentInterface listener)
    {
        super(title, message);
        mListener = listener;
        keepListener(listener);
    }

    @Override
    protected void restoreListener(Object listener)
    {
        // The cast throws ClassCastException if the restored object does not implement
        // RemoveDialogFragmentInterface.
        mListener = (RemoveDialogFragmentInterface) listener;
    }

    @Override
    protected void onCreateViewButtons(View view)
    {
        Button b = view.findViewById(R.id.dialog_accept);
        if(b != null) b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) mListener.onAccept();
                getDialog().dismiss();
            }
        });

        b = view.findViewById(R.id.dialog_cancel);
        if(b != null) b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("DepuracionDev", "RemoveNotificationDialogFragment:onClick cancel button, listener: " +
                        String.valueOf(mListener));

                if(mListener != null) mListener.onCancel();
                getDialog().dismiss();
            }
        });
    }

}
