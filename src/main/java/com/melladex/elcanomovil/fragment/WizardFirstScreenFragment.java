/*
 * Shows one page of a wizard. The page index in the "frame" argument picks one of five images, and
 * tapping the activity's ready text closes the activity. That text belongs to the activity's
 * layout, not to this page, so the activity must have set its content before this view is built.
 */
package com.melladex.elcanomovil.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melladex.elcanomovil.R;

@SuppressLint("NewApi")
public class WizardFirstScreenFragment extends Fragment
{

	/**
	 * Page index read from the arguments; only 0 to 4 choose an image.
	 */
	private int pos;

	/**
	 * Keeps this page from calling finish more than once.
	 */
	private boolean mIsFisnishActivityRequested = false;

	private TextView detailsText;

	private ImageView imgWizard;

	public WizardFirstScreenFragment()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_wizard_first, container, false);

		((TextView) getActivity().findViewById(R.id.wizard_ready_text)).setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				requestActivityFinish();
			}
		});

		// The arguments must be set before the page is shown. A missing "frame" key reads as 0, so
		// the page shows the first image.
		pos = getArguments().getInt("frame");

		imgWizard = (ImageView) rootView.findViewById(R.id.imgWizard);

		Drawable previousDrawable = imgWizard.getDrawable();

		// If the layout already gave the view a drawable, its bitmap is recycled before the page
		// image replaces it. The cast expects a BitmapDrawable.
		if (previousDrawable != null)
		{
			BitmapDrawable bitmapDrawable = (BitmapDrawable) previousDrawable;
			bitmapDrawable.getBitmap().recycle();
		}
		// For example, frame 2 shows image_wizard_3. Any index outside 0 to 4 keeps whatever the
		// layout set.
		switch (pos)
		{
		case 0:
		{
			imgWizard.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.image_wizard_1));
		}
			break;
		case 1:
		{
			imgWizard.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.image_wizard_2));
		}
			break;
		case 2:
		{
			imgWizard.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.image_wizard_3));
		}
			break;
		case 3:
		{
			imgWizard.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.image_wizard_4));
		}
			break;
		case 4:
		{
			imgWizard.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.image_wizard_5));
		}
			break;
		default:
			break;
		}

		return rootView;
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

	/**
	 * Returns this same instance.
	 */
	public WizardFirstScreenFragment newInstance()
	{
		return this;
	}
}
