/*
 * Connects CheckoutCompletionFragment's ten view fields to views in its inflated layout and clears
 * them again. Each lookup goes by id and checks the view against the field's declared type. A
 * missing view or a wrong type fails at construction with the quoted field name. unbind nulls
 * every field, so the fragment drops its view references. A binding may be unbound only once.
 */
package com.solletix.core.fragments.checkout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solletix.core.R;
import com.solletix.core.ui.Button;
import com.solletix.core.ui.IconButton;
import com.solletix.core.ui.Toolbar;

public class CheckoutCompletionFragment_ViewBinding implements Unbinder {
  private CheckoutCompletionFragment target;

  public CheckoutCompletionFragment_ViewBinding(CheckoutCompletionFragment target, View source) {
    this.target = target;

    // defaultActionButton must be the app's own Button class from the ui package, not the platform
    // widget.
    target.defaultActionButton = Utils.findRequiredViewAsType(source, R.id.default_action_button, "field 'defaultActionButton'", Button.class);
    target.reviewContainer = Utils.findRequiredViewAsType(source, R.id.review_container, "field 'reviewContainer'", ViewGroup.class);
    // reviewButton is expected to be the app's IconButton, while reviewContainer may be any
    // ViewGroup.
    target.reviewButton = Utils.findRequiredViewAsType(source, R.id.review_button, "field 'reviewButton'", IconButton.class);
    target.merchantLogo = Utils.findRequiredViewAsType(source, R.id.merchant_logo, "field 'merchantLogo'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.secondaryTextView = Utils.findRequiredViewAsType(source, R.id.secondary_text_view, "field 'secondaryTextView'", TextView.class);
    target.primaryTextView = Utils.findRequiredViewAsType(source, R.id.primary_text_view, "field 'primaryTextView'", TextView.class);
    // The separator must be a LinearLayout in the layout, since the field type is that class
    // rather than a general ViewGroup.
    target.createAccountSeparator = Utils.findRequiredViewAsType(source, R.id.create_account_separator, "field 'createAccountSeparator'", LinearLayout.class);
    target.createAccountSeparatorLabel = Utils.findRequiredViewAsType(source, R.id.create_account_separator_label, "field 'createAccountSeparatorLabel'", TextView.class);
    // starsView must be an AppCompatImageView or a subclass of it.
    target.starsView = Utils.findRequiredViewAsType(source, R.id.stars_view, "field 'starsView'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    CheckoutCompletionFragment target = this.target;
    // Calling unbind again after the fields are cleared throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference to the fragment is dropped before its fields are cleared.
    this.target = null;

    target.defaultActionButton = null;
    target.reviewContainer = null;
    target.reviewButton = null;
    target.merchantLogo = null;
    target.toolbar = null;
    target.secondaryTextView = null;
    target.primaryTextView = null;
    target.createAccountSeparator = null;
    target.createAccountSeparatorLabel = null;
    target.starsView = null;
  }
}
