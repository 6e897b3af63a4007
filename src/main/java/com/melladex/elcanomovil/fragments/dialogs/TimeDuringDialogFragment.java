/*
 * Lets the user choose a duration of 10, 20 or 30 minutes with radio buttons in a titleless,
 * cancelable dialog, and sends it to a TimeDialogFragmentInterface through setDuringTime. The
 * constructor takes the starting minutes and the listener, and sets the listener as target
 * fragment when it is a Fragment. After re-creation the listener field is empty, so onCreateView
 * uses that target. The starting minutes are saved and read back before the buttons are
 * preselected.
 */
package com.melladex.elcanomovil.fragments.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.interfaces.TimeDialogFragmentInterface;

public class TimeDuringDialogFragment extends DialogFragment {

    /**
     * The starting duration, used only to preselect a button. The choice made on screen is read at
     * accept and never written back here.
     */
    private int mMinute;

    private TimeDialogFragmentInterface mListener;

    private RadioButton tenRadioButton, twentyRadioButton, thirtyRadioButton;

    /**
     * For the system's re-creation: the minutes come back from the saved state, the listener is the target.
     */
    public TimeDuringDialogFragment(){
    }

    public TimeDuringDialogFragment(int minute, TimeDialogFragmentInterface listener){
        mMinute = minute;
        mListener = listener;
        if (listener instanceof Fragment)
            setTargetFragment((Fragment) listener, 0);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mMinute", mMinute);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.b_fragment_dialog_during_time, container, false);
        if (mListener == null)
            mListener = (TimeDialogFragmentInterface) getTargetFragment();
        if (savedInstanceState != null) {
            mMinute = savedInstanceState.getInt("mMinute");
        }

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);

        getDialog().getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.b_square_dialog));

        tenRadioButton = view.findViewById(R.id.ten_minutes_check);
        twentyRadioButton = view.findViewById(R.id.twenty_minutes_check);
        thirtyRadioButton = view.findViewById(R.id.thirty_minutes_check);
        Button acceptButton = view.findViewById(R.id.dialog_accept);

        // Only 10, 20 and 30 preselect a button; for 15, this code checks none.
        if (mMinute == 10){
            tenRadioButton.setChecked(true);
        } else if (mMinute == 20){
            twentyRadioButton.setChecked(true);
        } else if (mMinute == 30){
            thirtyRadioButton.setChecked(true);
        }

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null)
                {
                    // The first checked button in the order ten, twenty, thirty wins, and with
                    // none checked 0 is sent. So mMinute 15 accepted without a choice sends 0, if
                    // the layout checks no button either.
                    if (tenRadioButton.isChecked()){
                        mListener.setDuringTime(10);
                    } else if (twentyRadioButton.isChecked()){
                        mListener.setDuringTime(20);
                    } else if (thirtyRadioButton.isChecked()){
                        mListener.setDuringTime(30);
                    } else {
                        mListener.setDuringTime(0);
                    }
                }
                dismiss();
            }
        });

        return view;
    }
}
