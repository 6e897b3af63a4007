/*
 * Binds the default_dialog layout to typed fields: an accept button, a cancel button, a message
 * text view and a title text view. Callers either inflate the layout through an inflate overload
 * or pass an existing root to bind. Both paths end in bind, which looks up each child by id and
 * casts the root to LinearLayout. If any child is missing, bind throws a NullPointerException that
 * names the first missing id.
 */
package com.melladex.commonHelpers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melladex.commonHelpers.R;

public final class DefaultDialogBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button dialogAccept;

  public final Button dialogCancel;

  public final TextView dialogMessage;

  public final TextView dialogTitle;

  private DefaultDialogBinding(LinearLayout rootView, Button dialogAccept,
      Button dialogCancel, TextView dialogMessage,
      TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogAccept = dialogAccept;
    this.dialogCancel = dialogCancel;
    this.dialogMessage = dialogMessage;
    this.dialogTitle = dialogTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DefaultDialogBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so the new root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  public static DefaultDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attaching is done by hand below. This is needed
    // because inflating with true would return the parent instead of the inflated root, and bind
    // needs the root.
    View root = inflater.inflate(R.layout.default_dialog, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DefaultDialogBinding bind(View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    // Lookups run in the order accept, cancel, message, title. Any null breaks out of this block
    // to the error path below, so only the first missing view is reported.
    missingId: {
      id = R.id.dialog_accept;
      Button dialogAccept = ViewBindings.findChildViewById(rootView, id);
      if (dialogAccept == null) {
        break missingId;
      }

      id = R.id.dialog_cancel;
      Button dialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogCancel == null) {
        break missingId;
      }

      id = R.id.dialog_message;
      TextView dialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessage == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a LinearLayout.
      return new DefaultDialogBinding((LinearLayout) rootView, dialogAccept, dialogCancel,
          dialogMessage, dialogTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, which makes the
    // error message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
