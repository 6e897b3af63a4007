/*
 * Binds the loading dialog layout to typed view fields. The inflate methods expand the layout
 * without attaching it, add it to the parent only when asked, and pass the root to bind. bind
 * looks up the message text and the progress bar and throws if either is absent.
 */
package com.melladex.elcanomovil.uiAvisa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melladex.elcanomovil.uiAvisa.R;

public final class FragmentDialogLoadingBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView dialogMessage;

  public final ProgressBar progressBar2;

  private FragmentDialogLoadingBinding(LinearLayout rootView,
      TextView dialogMessage, ProgressBar progressBar2) {
    this.rootView = rootView;
    this.dialogMessage = dialogMessage;
    this.progressBar2 = progressBar2;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentDialogLoadingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentDialogLoadingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then adding by hand gives bind the layout's own root instead
    // of the parent, which the LinearLayout cast and getRoot depend on.
    View root = inflater.inflate(R.layout.fragment_dialog_loading, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentDialogLoadingBinding bind(View rootView) {
    // id holds the last looked-up view id so a missing one can be reported
    int id;
    // Each failed lookup leaves the block early with id still set to the view that was not found,
    // so the exception below can name it.
    missingId: {
      id = R.id.dialog_message;
      TextView dialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessage == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      // The cast needs the layout's top-level view to be a LinearLayout.
      return new FragmentDialogLoadingBinding((LinearLayout) rootView, dialogMessage, progressBar2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
