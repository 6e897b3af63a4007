package com.melladex.elcanomovil.fragment;

import android.os.AsyncTask;

import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.fragments.dialogs.FailRequestDialogFragment;
import com.melladex.elcanomovil.fragments.dialogs.LoadingDialogFragment;
import com.melladex.elcanomovil.interfaces.RemoveDialogFragmentInterface;
import com.melladex.elcanomovil.models.NotificationModel;

//Clase base: las subclases sobreescriben onDeleteAccept y onDeleteDone
public class FragmentAlertBase extends FragmentBase implements RemoveDialogFragmentInterface {
	
	public UnregisterAsyncTask mUnregisterAsyncTask;
	boolean isDisabling = false;
	
	protected class UnregisterAsyncTask extends AsyncTask<NotificationModel, Boolean, Integer> {

		private LoadingDialogFragment mDialog;

		@Override
		protected void onPreExecute() {
                
			mDialog = new LoadingDialogFragment(null, getString(R.string.loading), null, false);
			mDialog.show(getFragmentManager(), null);
		}

		@Override
		protected Integer doInBackground(NotificationModel... params) {

			if(params.length <= 0) return 400;

			return params[0].unregisterInServer(getActivity());
		}	

		@Override
		protected void onPostExecute(Integer result) {

			mDialog.dismiss();

			onDeleteResposeCodeReceived(result);
		}
	}
	
	protected  NotificationModel onDeleteAccept(){
		
		return null;
	}
	
	protected void onDeleteDone(){}
	
	protected  void onDeleteResposeCodeReceived(Integer responseCode){
		
		if(isDisabling){
			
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
		mUnregisterAsyncTask.execute(model,null,null);
		
	}

	@Override
	public void onCancel() {

		
	}

}
