/*
 * Shows a 24-hour time picker in a titleless, cancelable dialog and sends the picked hour and
 * minute to a TimeDialogFragmentInterface when accept is tapped. The constructor takes the
 * starting time and the listener, and registers the listener as target fragment when it is a
 * Fragment. After re-creation the listener field is empty, so onCreateView falls back to that
 * target. The starting time is saved in onSaveInstanceState and read back in onCreateView before
 * the picker is filled.
 */
package com.melladex.elcanomovil.fragments.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.interfaces.TimeDialogFragmentInterface;

public class TimeDialogFragment extends DialogFragment {

    /**
     * The starting time shown in the picker. The picker never writes back to these fields, so
     * saved state holds the starting value.
     */
    private int mHour, mMinute;

    TimePicker mTimePicker;

    private TimeDialogFragmentInterface mListener;

    /**
     * For the system's re-creation: the time comes back from the saved state, the listener is the target.
     */
    public TimeDialogFragment(){
    }

    public TimeDialogFragment(int hour, int minute, TimeDialogFragmentInterface listener){
        mHour = hour;
        mMinute = minute;
        mListener = listener;
        if (listener instanceof Fragment)
            setTargetFragment((Fragment) listener, 0);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mHour", mHour);
        outState.putInt("mMinute", mMinute);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.b_fragment_dialog_time, container, false);
        // Casting a null target yields null, which leaves accept only dismissing; a target of
        // another type throws ClassCastException.
        if (mListener == null)
            mListener = (TimeDialogFragmentInterface) getTargetFragment();
        if (savedInstanceState != null) {
            mHour = savedInstanceState.getInt("mHour");
            mMinute = savedInstanceState.getInt("mMinute");
        }

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);

        getDialog().getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.b_square_dialog));

        mTimePicker = view.findViewById(R.id.dialog_time_picker);
        mTimePicker.setIs24HourView(true);
        // For example, 7 and 5 from the constructor show seven hours five minutes, and accepting
        // unchanged sends setTime(7, 5).
        mTimePicker.setCurrentHour(mHour);
        mTimePicker.setCurrentMinute(mMinute);

        Button btn = view.findViewById(R.id.dialog_accept);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null)
                    mListener.setTime(mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
                dismiss();
            }
        });

        return view;
    }
}
