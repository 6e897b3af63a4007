/*
 * Lists the stored notifications in a RecyclerView and lets the user open, delete, disable or
 * re-enable each one. Rows are loaded from AppDataBaseSQLiteHelper into mNotificationsList, and
 * the adapter shares that same list, so deletions and enable-state changes are applied to the list
 * and the database together before the adapter is told to redraw. Delete and disable open the same
 * dialog class with different texts. mListItemEditedIndex and the inherited isDisabling flag
 * record which row and which action a pending dialog is for, and both are saved across
 * re-creation. Re-enabling sends a server request on an AsyncTask and changes the row only once
 * the reply has been dispatched.
 */
package com.melladex.elcanomovil.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melladex.elcanomovil.MainActivity;
import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.SettingsActivity;
import com.melladex.elcanomovil.adapters.NotificationListAdapter;
import com.melladex.elcanomovil.db.AppDataBaseSQLiteHelper;
import com.melladex.elcanomovil.fragments.dialogs.FailRequestDialogFragment;
import com.melladex.elcanomovil.fragments.dialogs.LoadingDialogFragment;
import com.melladex.elcanomovil.fragments.dialogs.RemoveNotificationDialogFragment;
import com.melladex.elcanomovil.fragments.dialogs.SuccessRequestDialogFragment;
import com.melladex.elcanomovil.interfaces.AlertClickedListener;
import com.melladex.elcanomovil.interfaces.DisableSuscriptionInterface;
import com.melladex.elcanomovil.interfaces.RemoveAlertsFragmentInterface;
import com.melladex.elcanomovil.models.NotificationModel;
import com.melladex.elcanomovil.swipetodelete.SimpleItemTouchHelperCallback;
import com.melladex.elcanomovil.utils.Constants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Fragment shows the list of created notifications.
 */
public class FragmentAlertList extends FragmentAlertBase implements DisableSuscriptionInterface, RemoveAlertsFragmentInterface, AlertClickedListener {

    /**
     * Created in onActivityCreated; it supplies the initial list and receives every removal and
     * enable-flag change made here.
     */
    private AppDataBaseSQLiteHelper mNotificationDBHelper;

    private RecyclerView mListView;
    NotificationListAdapter mNotificationsListAdapter;
    /**
     * The same instance is handed to the adapter, so a change to this list shows only after the
     * adapter is notified.
     */
    ArrayList<NotificationModel> mNotificationsList;
    /**
     * Row a pending dialog or enable request acts on; it is set before the dialog opens or the
     * task starts and read again when the answer arrives.
     */
    private int mListItemEditedIndex;
    /**
     * Kept in fields so that onDestroy can cancel a request that is still running.
     */
    EnablePathAsyncTask enablePathAsyncTask;
    EnableTrainAsyncTask enableTrainAsyncTask;

    /**
     * Shown in place of the list whenever the list is empty.
     */
    private LinearLayout mMessageEmptyLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Locks this screen to portrait while the fragment creates its view.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Update title in action bar
		mFragmentTitle = getResources().getString(R.string.alert_list_title);

		//Update the action bar
		actionBarUpdate(true);

        // Update the menu sidebar
        ((MainActivity) getActivity()).setDrawerItemChecked(MainActivity.MainMenuOptions.SUSCRIPTIONS);

		// Inflate the layout for this fragment
		setHasOptionsMenu(true);
		// setHasOptionsMenu above lets this fragment's menu items reach onOptionsItemSelected.
		return inflater.inflate(R.layout.b_fragment_alert_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Set-up happens here rather than in onCreateView because getView() only returns the
		// inflated layout once onCreateView has returned.
		super.onActivityCreated(savedInstanceState);

        //DB initiation
        mNotificationDBHelper = new AppDataBaseSQLiteHelper(getActivity());
        // A re-created delete or disable dialog acts on the row it was opened for.
        if (savedInstanceState != null) {
            mListItemEditedIndex = savedInstanceState.getInt("mListItemEditedIndex");
            isDisabling = savedInstanceState.getBoolean("isDisabling");
        }

        // Must run before the adapter is built, since the adapter is given this list.
        mNotificationsList = mNotificationDBHelper.fetchAllNotifies();

		//Adapter for the RecyclerView
		mNotificationsListAdapter = new NotificationListAdapter(getActivity(), mNotificationsList, this, this, this);

        //Binding the adapter to the list
        mListView = (RecyclerView) getView().findViewById(R.id.fragment_alert_list_listview);
        mListView.setAdapter(mNotificationsListAdapter);
        mListView.setHasFixedSize(true);


        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.setItemAnimator(new DefaultItemAnimator());


        // Swipe gestures on rows are handled by SimpleItemTouchHelperCallback, which is given the
        // adapter.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mNotificationsListAdapter, getActivity());
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mListView);

		//Check if there is no notifications
        mMessageEmptyLayout = (LinearLayout) getView().findViewById(R.id.fragment_alert_list_empty);
        // Only the empty case is handled here; otherwise the visibility set in the layout stays
        // unchanged.
        if(mNotificationsList.isEmpty()){
        	mMessageEmptyLayout.setVisibility(View.VISIBLE);
        	mListView.setVisibility(View.GONE);
        }

	}

    /**
     * A non-empty plannedTime selects the train editor, with the gap taken from getTo_minute;
     * otherwise the general editor is used, with the gap taken from timeDifferenceBetweenDates. In
     * both cases the model object passed on is the list's own entry, not a copy.
     */
    @Override
    public void onAlertClicked(int position) {if(mNotificationsList.get(position).getPlannedTime() != null && !mNotificationsList.get(position).getPlannedTime().equals("")){
        FragmentAlertTrainEdition fragmentEdition = new FragmentAlertTrainEdition();

        mNotificationsList.get(position).setmTo_minutes_gap(mNotificationsList.get(position).getTo_minute());
        fragmentEdition.setInitialNotification(mNotificationsList.get(position), true, getActivity());

        //Launches the alert edition fragment
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.animation_enter,
                R.anim.animation_leave, R.anim.animation_enter_back,
                R.anim.animation_leave_back);
        // Back pops this transaction and brings this list back in place of the editor.
        transaction.addToBackStack(null);
        transaction.replace(R.id.content_frame, fragmentEdition, Constants.FRAGMENTS[6]);
        transaction.commit();
    }else {
        FragmentAlertEdition fragmentEdition = new FragmentAlertEdition();
        // Alerts without a planned time derive their gap from their stored dates.
        mNotificationsList.get(position).setmTo_minutes_gap(mNotificationsList.get(position).timeDifferenceBetweenDates());

        fragmentEdition.setInitialNotification(mNotificationsList.get(position), true, getActivity());

        //Launches the alert edition fragment
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.animation_enter,
                R.anim.animation_leave, R.anim.animation_enter_back,
                R.anim.animation_leave_back);
		transaction.addToBackStack(null);
        transaction.replace(R.id.content_frame, fragmentEdition, Constants.FRAGMENTS[6]);
        transaction.commit();
    }
    }

    /**
     * Listener for the  items view
     */
    private AdapterView.OnItemClickListener onClickListenerEditNotification = new AdapterView.OnItemClickListener(){

        // Repeats the branching in onAlertClicked step for step, so a change to one should be made
        // to the other as well.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (mNotificationsList.get(position).getPlannedTime() != null && !mNotificationsList.get(position).getPlannedTime().equals("")) {
                FragmentAlertTrainEdition fragmentEdition = new FragmentAlertTrainEdition();

                mNotificationsList.get(position).setmTo_minutes_gap(mNotificationsList.get(position).getTo_minute());
                fragmentEdition.setInitialNotification(mNotificationsList.get(position), true, getActivity());

                //Launches the alert edition fragment
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.animation_enter,
                        R.anim.animation_leave, R.anim.animation_enter_back,
                        R.anim.animation_leave_back);
                transaction.addToBackStack(null);
                transaction.replace(R.id.content_frame, fragmentEdition, Constants.FRAGMENTS[6]);
                transaction.commit();
            } else {
                FragmentAlertEdition fragmentEdition = new FragmentAlertEdition();
                mNotificationsList.get(position).setmTo_minutes_gap(mNotificationsList.get(position).timeDifferenceBetweenDates());

                fragmentEdition.setInitialNotification(mNotificationsList.get(position), true, getActivity());

                //Launches the alert edition fragment
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.animation_enter,
                        R.anim.animation_leave, R.anim.animation_enter_back,
                        R.anim.animation_leave_back);
                transaction.addToBackStack(null);
                transaction.replace(R.id.content_frame, fragmentEdition, Constants.FRAGMENTS[6]);
                transaction.commit();
            }
        }
    };

    /**
     * listener for the eliminated items
     */
    @Override
    public void onAlertDeleted(int position) {
        // Opens the confirmation dialog. Its accept reaches onAccept(), which sends it to
        // onAccept(int) because isDisabling is set to false here.
        RemoveNotificationDialogFragment remove = new RemoveNotificationDialogFragment(getActivity().getString(R.string.edit_not_delete),
                getActivity().getString(R.string.edit_not_delete_msg), this);
        remove.show(getFragmentManager(), null);
        isDisabling = false;
        mListItemEditedIndex = position;

    }


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The settings item opens SettingsActivity, and every item, including that one, is still
		// passed on to the superclass.
		if(item.getItemId() == R.id.action_alert_settings) {
        	//Launches the notification's settings
			Intent intent = new Intent(getActivity(), SettingsActivity.class);
        	startActivity(intent);
		}

		return super.onOptionsItemSelected(item);
	}

    /**
     * Only a 200 reply removes the row: it is taken out of the list at the given position, and the
     * removed model's ID deletes it from the database. A null or any other code leaves the list
     * unchanged and shows the general failure dialog.
     */
    private void onResposeCodeReceived(Integer code, int position) {
		// The null test has to come first, because comparing a null Integer with 200 would unbox
		// it and throw.
		if(code != null && code == 200){

			// Remove from Database
            mNotificationDBHelper.removeNotificationById(mNotificationsList.remove(position).getID());

			mNotificationsListAdapter.notifyDataSetChanged();

			if(!mNotificationsList.isEmpty()){
				mMessageEmptyLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}else{
				mMessageEmptyLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}

            mNotificationsListAdapter.onItemDismiss(mListItemEditedIndex);
		}else{
			FailRequestDialogFragment failureDialog = 
		    		new FailRequestDialogFragment(getString(R.string.fail_dialog_title), getString(R.string.fail_dialog_general_message), this);
		    failureDialog.show(getFragmentManager(), null);
		}
	}

	/**
	 * Protected hook overridden from the base class. It checks only the upper bound: with 3 rows,
	 * an index of 3 returns null instead of throwing.
	 */
	@Override
	protected NotificationModel onDeleteAccept() {
		//Checks if the notification exists
		if(mListItemEditedIndex < mNotificationsList.size())
			return mNotificationsList.get(mListItemEditedIndex);
		else return null;
	}

	/**
	 * isDisabling selects the branch. Disable keeps the row and writes enabled 0 to both the model
	 * and the database. Delete removes the row from the list and uses the removed model's ID to
	 * delete the database row.
	 */
	@Override
	protected void onDeleteDone() {

        if (isDisabling){

            mNotificationsList.get(mListItemEditedIndex).setEnabled(0);
            mNotificationDBHelper.enableNotification(mNotificationsList.get(mListItemEditedIndex).getID(), 0);

            mNotificationsListAdapter.notifyDataSetChanged();

            // The disable branch does not change the list size, so this check only re-asserts the
            // state shown before.
            if(!mNotificationsList.isEmpty()){
                mMessageEmptyLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }else{
                mMessageEmptyLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }

        }else {

            // Remove from Database
            mNotificationDBHelper.removeNotificationById(mNotificationsList.remove(mListItemEditedIndex).getID());

            mNotificationsListAdapter.notifyDataSetChanged();

            if (!mNotificationsList.isEmpty()) {
                mMessageEmptyLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            } else {
                mMessageEmptyLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }

        }
	}

    /**
     * listener for the disable items
     */

    @Override
    public void onDisable(int position) {

        // Same dialog class as delete, with the disable texts; setting isDisabling to true sends
        // its accept through onAccept() to super.onAccept().
        RemoveNotificationDialogFragment remove = new RemoveNotificationDialogFragment(getActivity().getString(R.string.edit_not_disable_title),
                getActivity().getString(R.string.edit_not_disable_text),  this);
        remove.show(getFragmentManager(), null);
        mListItemEditedIndex = position;
        isDisabling = true;
    }


    @Override
    public void onEnable(int position){
        // Enabling needs no confirmation and goes straight to the server request.
        enablePosition(position);
    }

    /**
     * The index is stored first because both tasks read their row through mListItemEditedIndex,
     * not through a parameter. A non-empty plannedTime selects the train request, which returns a
     * string; any other row uses the path request, which returns a code.
     */
    public void enablePosition (int position){
        mListItemEditedIndex = position;
        if(mNotificationsList.get(mListItemEditedIndex).getPlannedTime()!=null && !mNotificationsList.get(mListItemEditedIndex).getPlannedTime().equals("")) {
            enableTrainAsyncTask = new EnableTrainAsyncTask();
            // The three nulls are ignored, since doInBackground never reads its parameters.
            enableTrainAsyncTask.execute(null, null, null);
        }else {
            enablePathAsyncTask = new EnablePathAsyncTask();
            enablePathAsyncTask.execute(null, null, null);
        }
    }

    /**
     * The reply is dispatched on no response (null) and two fixed strings, "failure_code" and
     * "not_exist_code"; any other
     * value is parsed as JSON carrying "plannedTime" and "train_type". A parse failure is only
     * logged, and the alert is still enabled and the success dialog shown.
     */
    private void onResposeCodeReceived(String response){

        // null is tested before equals so that a missing reply cannot throw here.
        if(response == null || response.equals("failure_code")) {
            FailRequestDialogFragment failureDialog =
                    new FailRequestDialogFragment(getString(R.string.fail_dialog_title), getString(R.string.fail_dialog_message), this);
            failureDialog.show(getFragmentManager(), null);
        }
        else if(response.equals("not_exist_code")){
            FailRequestDialogFragment failureDialog =
                    new FailRequestDialogFragment(getString(R.string.fail_dialog_title), getString(R.string.fail_dialog_message_train_not_exist), this);
            failureDialog.show(getFragmentManager(), null);
        }
        else{
            try {
              // If "plannedTime" is missing, getString throws before either setter runs. If only
              // "train_type" is missing, the planned time has already been set on the model when
              // the exception is caught.
              JSONObject json = new JSONObject(response);
                mNotificationsList.get(mListItemEditedIndex).setPlannedTime(json.getString("plannedTime"));
                mNotificationsList.get(mListItemEditedIndex).setTrainType(json.getString("train_type"));

            }catch (JSONException e){
                e.printStackTrace();
            }
            // This line and the next pass only the ID and the flag 1 to the database; the planned
            // time and train type parsed above are set on the model only.
            mNotificationsList.get(mListItemEditedIndex).setEnabled(1);
            mNotificationDBHelper.enableNotification(mNotificationsList.get(mListItemEditedIndex).getID(), 1);

            mNotificationsListAdapter.notifyDataSetChanged();

            String successMessage = getString(R.string.alert_success_enable_message);

            SuccessRequestDialogFragment successDialog =
                    new SuccessRequestDialogFragment(getString(R.string.alert_list_title), successMessage, this);
            successDialog.show(getFragmentManager(), null);
        }

    }

    /**
     * Reply of the path request: 200 enables the row and shows the success dialog, 204 shows the
     * not-exist failure, and anything else, including null or for example 500, shows the general
     * failure.
     */
    private void onResposeCodeReceived(Integer code){

        // The null tests guard the unboxing done by each == comparison.
        if(code != null && code == 200){
            mNotificationsList.get(mListItemEditedIndex).setEnabled(1);
            mNotificationDBHelper.enableNotification(mNotificationsList.get(mListItemEditedIndex).getID(), 1);

            mNotificationsListAdapter.notifyDataSetChanged();

            String successMessage = getString(R.string.alert_success_enable_message);

            SuccessRequestDialogFragment successDialog =
                    new SuccessRequestDialogFragment(getString(R.string.alert_list_title), successMessage, this);
            successDialog.show(getFragmentManager(), null);
        }
        else if(code != null && code == 204){
            FailRequestDialogFragment failureDialog =
                    new FailRequestDialogFragment(getString(R.string.fail_dialog_title), getString(R.string.fail_dialog_message_not_exist), this);
            failureDialog.show(getFragmentManager(), null);
        }
        else{
            FailRequestDialogFragment failureDialog =
                    new FailRequestDialogFragment(getString(R.string.fail_dialog_title), getString(R.string.fail_dialog_message), this);
            failureDialog.show(getFragmentManager(), null);
        }

    }


    /**
     * Runs the path enable request off the main thread. The Boolean parameter and progress types
     * are unused; only the Integer result matters.
     */
    private class EnablePathAsyncTask extends AsyncTask<Boolean, Boolean, Integer> {

        private LoadingDialogFragment mDialog ;

        @Override
        protected void onPreExecute(){
            // onPreExecute runs on the UI thread before the background work starts, so the loading
            // dialog is already visible while the request is in flight.
            mDialog = new LoadingDialogFragment(null, getString(R.string.not_enable_loading_dialog), null,false);
            mDialog.show(getFragmentManager(), null);
        }

        @Override
        protected Integer doInBackground(Boolean... params) {
            // Runs on a worker thread and reads the row at mListItemEditedIndex at the moment it
            // starts.
            return  mNotificationsList.get(mListItemEditedIndex).registerInServer(getActivity());
        }

        @Override
        protected void onPostExecute(Integer code){
            // The loading dialog is closed before the reply is handled, so any success or failure
            // dialog appears without it.
            mDialog.dismiss();
            onResposeCodeReceived(code);
        }
    }

    /**
     * Same flow as EnablePathAsyncTask, except that the train request returns a String reply,
     * which is handled by onResposeCodeReceived(String).
     */
    private class EnableTrainAsyncTask extends AsyncTask<Boolean, Boolean, String> {

        private LoadingDialogFragment mDialog ;

        @Override
        protected void onPreExecute(){

            mDialog = new LoadingDialogFragment(null, getString(R.string.not_enable_loading_dialog), null,false);
            mDialog.show(getFragmentManager(), null);


        }

        @Override
        protected String doInBackground(Boolean... params) {
            try {
                // Only these three exception types are caught; any other exception thrown by the
                // request is not handled here.
                return  mNotificationsList.get(mListItemEditedIndex).registerInServerTrain(getActivity());
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // No response (null) is returned after any caught exception, so
            // onResposeCodeReceived(String) shows the failure dialog.
            return null;
        }

        @Override
        protected void onPostExecute(String response){
            // Runs on the UI thread, like onPostExecute in the path task.
            mDialog.dismiss();
            onResposeCodeReceived(response);
        }
    }



    /** A request still running for this list is cancelled, so its reply never reaches it. */
    @Override
    public void onDestroy() {
        // cancel(false) does not interrupt a doInBackground that is already running. The task may
        // finish its work, but AsyncTask then calls onCancelled instead of onPostExecute.
        // mUnregisterAsyncTask is inherited.
        if (enablePathAsyncTask != null) enablePathAsyncTask.cancel(false);
        if (enableTrainAsyncTask != null) enableTrainAsyncTask.cancel(false);
        if (mUnregisterAsyncTask != null) mUnregisterAsyncTask.cancel(false);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onActivityCreated, or a re-created dialog would
        // act on row 0 and a cleared flag.
        outState.putInt("mListItemEditedIndex", mListItemEditedIndex);
        outState.putBoolean("isDisabling", isDisabling);
    }

    @Override
    public void onResume (){
        super.onResume();
        // The null guard covers the case where the adapter has not been built yet. Rows are
        // redrawn from the same model objects that were passed to the edit fragments, so any
        // change made to those objects shows up here.
        if(mNotificationsListAdapter != null)
            mNotificationsListAdapter.notifyDataSetChanged();
    }

    @Override
	public void onCancel()
	{
		Log.i("DepuracionAlertas", "in onCancel");
		// Detaches the adapter and layout manager and empties the recycled view pool. It then
		// reattaches both, so every row is created and bound again from the list instead of
		// reusing an earlier view.
		mListView.setAdapter(null);
		mListView.setLayoutManager(null);
		mListView.getRecycledViewPool().clear();
		mListView.swapAdapter(mNotificationsListAdapter, false);
		mListView.setLayoutManager(new LinearLayoutManager(getContext()));
		mNotificationsListAdapter.notifyDataSetChanged();
	}

    /**
     * An already disabled row is removed locally and from the database without any server request.
     * An enabled row stores its index and goes through super.onAccept() instead.
     */
    @Override
    public void onAccept (int position){

        // A row whose enabled flag is 0 needs no server call before it is deleted.
        if(mNotificationsList.get(position).getEnabled()==0){
            // Remove from Database
            mNotificationDBHelper.removeNotificationById(mNotificationsList.remove(position).getID());
            mNotificationsListAdapter.notifyDataSetChanged();
            if(!mNotificationsList.isEmpty()){
                mMessageEmptyLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }else{
                mMessageEmptyLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }else {
            // The index is stored before super.onAccept(), so that onDeleteAccept and onDeleteDone
            // later act on this row.
            mListItemEditedIndex = position;
            super.onAccept();
        }
    }

    /** The delete dialog's accept goes through onAccept(int); the disable dialog's to the request. */
    @Override
    public void onAccept() {
        // Deleting an enabled row also reaches super.onAccept(), but only through onAccept(int)
        // and with isDisabling false.
        if (isDisabling) super.onAccept();
        else onAccept(mListItemEditedIndex);
    }
}
