/*
 * Last wizard page: a right swipe on the page, or a tap on the activity's ready text, closes the
 * activity. Every touch on the page goes to a gesture detector, whose listener checks each fling
 * for a horizontal swipe. Left swipes do nothing.
 */
package com.melladex.elcanomovil.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.utils.Debugger;

@SuppressLint("NewApi")
public class WizardLastScreenFragment extends Fragment
{

	private GestureDetector gestureDetector;

	private boolean mIsFisnishActivityRequested = false;

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener
	{

		/**
		 * Minimum horizontal travel, in pixels, for a fling to count as a swipe. The velocity
		 * threshold below is in pixels per second.
		 */
		private static final int SWIPE_THRESHOLD = 100;
		private static final int SWIPE_VELOCITY_THRESHOLD = 400;

		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			Debugger.logDebug("doble tap called");
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			try
			{
				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();
				Debugger.logDebug("onFling called");
				// Only mostly horizontal flings count. For example, 150 right and 40 down at 500
				// px/s passes both thresholds and finishes the activity. A move of 80 right, or of
				// 150 right at 300 px/s, is ignored.
				if (Math.abs(diffX) > Math.abs(diffY))
				{
					if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD)
					{
						if (diffX > 0)
						{
							onSwipeRight();

						}
						else
						{
							onSwipeLeft();
						}
					}
				}
			}
			catch (Exception exception)
			{
				// A failure while reading the events is printed, and the fling is ignored.
				exception.printStackTrace();
			}
			// Returns false in every case, so the fling is never reported as consumed.
			return false;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_wizard_last, container, false);

		((TextView) getActivity().findViewById(R.id.wizard_ready_text)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				requestActivityFinish();
			}
		});

		// Uses the activity as context; the touch listener below feeds it every event.
		gestureDetector = new GestureDetector(getActivity(), new GestureListener());
		rootView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				// The page takes the whole gesture: a fling only reaches the detector after its down.
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});

		return rootView;
	}

	public void onSwipeRight()
	{
		requestActivityFinish();
	}

	/**
	 * Left swipes are detected but have no effect.
	 */
	public void onSwipeLeft()
	{
	}

	/**
	 * Ask to finish the activity if it isn't already requested
	 */
	private void requestActivityFinish()
	{
		if (!mIsFisnishActivityRequested)
		{
			// Called once per activity life
			mIsFisnishActivityRequested = true;
			getActivity().finish();
		}
	}

	public WizardLastScreenFragment newInstance()
	{
		return this;
	}
}
