/*
 * Puts the form fragment's views from the inflated layout into its fields, and clears those fields
 * again. Each lookup fails, naming the quoted field, when the view is missing or of another type.
 */
package com.solletix.core.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solletix.core.R;
import com.solletix.core.ui.Toolbar;

public class FormComponentFragment_ViewBinding implements Unbinder {
  private FormComponentFragment target;

  public FormComponentFragment_ViewBinding(FormComponentFragment target, View source) {
    this.target = target;

    target.frame = Utils.findRequiredViewAsType(source, R.id.checkout_frame, "field 'frame'", ViewGroup.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.messageLayout = Utils.findRequiredViewAsType(source, R.id.message_layout, "field 'messageLayout'", LinearLayout.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message_text_view, "field 'messageTextView'", TextView.class);
    target.dismissButton = Utils.findRequiredViewAsType(source, R.id.message_dismiss, "field 'dismissButton'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    FormComponentFragment target = this.target;
    // unbind may run only once: a second call throws, because target is set to null the first
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment let go of the old views after its view is destroyed.
    target.frame = null;
    target.toolbar = null;
    target.messageLayout = null;
    target.messageTextView = null;
    target.dismissButton = null;
  }
}
