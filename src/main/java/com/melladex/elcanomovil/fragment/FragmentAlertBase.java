/*
 * Base for alert fragments that remove a notification from the server and show which weekdays an
 * alert repeats on. A subclass supplies the model to remove by overriding onDeleteAccept and
 * reacts to success in onDeleteDone. onAccept checks connectivity, asks for the model and runs
 * UnregisterAsyncTask. That task shows a loading dialog, unregisters off the main thread and hands
 * the status code to onDeleteResposeCodeReceived. The day helpers need initiateRepeatedImages to
 * bind the seven icons before setRepeatedImages paints them from a byte of day flags.
 */
package com.melladex.elcanomovil.fragment;

import android.os.AsyncTask;

import android.widget.ImageView;

import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.fragments.dialogs.FailRequestDialogFragment;
import com.melladex.elcanomovil.fragments.dialogs.LoadingDialogFragment;
import com.melladex.elcanomovil.interfaces.RemoveDialogFragmentInterface;
import com.melladex.elcanomovil.models.NotificationModel;
import com.melladex.elcanomovil.utils.BinaryDays;

//Clase base: las subclases sobreescriben onDeleteAccept y onDeleteDone
public class FragmentAlertBase extends FragmentBase implements RemoveDialogFragmentInterface {
	
	public UnregisterAsyncTask mUnregisterAsyncTask;
	/**
	 * Only picks the wording of the failure message in onDeleteResposeCodeReceived; the success
	 * rule is the same either way.
	 */
	boolean isDisabling = false;
	
	protected class UnregisterAsyncTask extends AsyncTask<NotificationModel, Boolean, Integer> {

		private LoadingDialogFragment mDialog;

		@Override
		protected void onPreExecute() {
                
			// The loading dialog is created on the UI thread before the work starts and is
			// dismissed in onPostExecute whatever the result.
			mDialog = new LoadingDialogFragment(null, getString(R.string.loading), null, false);
			mDialog.show(getFragmentManager(), null);
		}

		@Override
		protected Integer doInBackground(NotificationModel... params) {

			// With no model passed, 400 is returned, which onDeleteResposeCodeReceived treats as a
			// failure.
			if(params.length <= 0) return 400;

			// Only the first argument is used, and the server call runs on the background thread.
			return params[0].unregisterInServer(getActivity());
		}	

		@Override
		protected void onPostExecute(Integer result) {

			mDialog.dismiss();

			onDeleteResposeCodeReceived(result);
		}
	}
	
	protected  NotificationModel onDeleteAccept(){
		
		// The default returns null, which makes onAccept stop without contacting the server.
		return null;
	}
	
	protected void onDeleteDone(){}
	
	protected  void onDeleteResposeCodeReceived(Integer responseCode){
		
		if(isDisabling){
			
			// 200 and 404 both count as done, so a notification the server no longer knows is
			// treated as removed; null or any other code shows a failure dialog with this fragment
			// as its listener.
			if(responseCode != null && (responseCode.intValue() == 200 || responseCode.intValue() == 404)) {
				onDeleteDone();
			} else {
				(new FailRequestDialogFragment(getString(R.string.fail_dialog_title), getString(R.string.fail_dialog_message_disable_enable), this)).show(getFragmentManager(), null);
			}
			
		}else{
			
			if(responseCode != null && (responseCode.intValue() == 200 || responseCode.intValue() == 404)) {
				onDeleteDone();
			} else {
				(new FailRequestDialogFragment(getString(R.string.fail_dialog_title), getString(R.string.fail_dialog_general_message), this)).show(getFragmentManager(), null);
			}
		}
		
	}
	
	@Override
	public void onAccept() {
		// Check that we are connected
		if(!checkAndshowInternetConnectionError(true))
			return;

		// Get the model to unregister
		NotificationModel model = onDeleteAccept();
		
		if(model == null)
			return;

		// Unregister
		mUnregisterAsyncTask = new UnregisterAsyncTask();
		// Each confirmation builds a new task, since an AsyncTask instance can be executed only
		// once.
		mUnregisterAsyncTask.execute(model,null,null);
		
	}

	@Override
	public void onCancel() {

		
	}

    private ImageView[] daysView;
    private final int nDays = 7;

    /**
     * Must run once the view exists and before setRepeatedImages, which indexes daysView and fails
     * while it is still null.
     */
    protected void initiateRepeatedImages() {
        daysView = new ImageView[nDays];

        daysView[0] = (ImageView) getView().findViewById(
                R.id.repeated_0);
        daysView[1] = (ImageView) getView().findViewById(
                R.id.repeated_1);

        daysView[2] = (ImageView) getView().findViewById(
                R.id.repeated_2);

        daysView[3] = (ImageView) getView().findViewById(
                R.id.repeated_3);
        daysView[4] = (ImageView) getView().findViewById(
                R.id.repeated_4);

        daysView[5] = (ImageView) getView().findViewById(
                R.id.repeated_5);

        daysView[6] = (ImageView) getView().findViewById(
                R.id.repeated_6);

    }

    /**
     * Index i maps to Monday through Sunday, going by the drawable names. For each index,
     * BinaryDays.isDay checks that position's day flag against daysByte and picks the _2 drawable
     * when the flag is set and the plain one otherwise.
     */
    protected void setRepeatedImages(byte daysByte) {
        for (int i = 0; i < daysView.length; i++) {
            switch (i) {
                case 0:
                    if (BinaryDays.isDay(BinaryDays.getBinaryDayByPosition(i), daysByte))
                        daysView[0].setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dias_lunes_2));
                    else daysView[0].setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dias_lunes));
                    break;
                case 1:
                    if (BinaryDays.isDay(BinaryDays.getBinaryDayByPosition(i), daysByte))
                        daysView[1].setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dias_martes_2));
                    else
                        daysView[1].setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dias_martes));
                    break;
                case 2:
                    if (BinaryDays.isDay(BinaryDays.getBinaryDayByPosition(i), daysByte))
                        daysView[2].setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dias_miercoles_2));
                    else
                        daysView[2].setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dias_miercoles));
                    break;
                case 3:
                    if (BinaryDays.isDay(BinaryDays.getBinaryDayByPosition(i), daysByte))
                        daysView[3].setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dias_jueves_2));
                    else
                        daysView[3].setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dias_jueves));
                    break;
                case 4:
                    if (BinaryDays.isDay(BinaryDays.getBinaryDayByPosition(i), daysByte))
                        daysView[4].setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dias_viernes_2));
                    else
                        daysView[4].setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dias_viernes));
                    break;
                case 5:
                    if (BinaryDays.isDay(BinaryDays.getBinaryDayByPosition(i), daysByte))
                        daysView[5].setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dias_sabado_2));
                    else
                        daysView[5].setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dias_sabado));
                    break;
                case 6:
                    if (BinaryDays.isDay(BinaryDays.getBinaryDayByPosition(i), daysByte))
                        daysView[6].setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dias_domingo_2));
                    else
                        daysView[6].setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dias_domingo));
                    break;
            }
        }
    }
}
