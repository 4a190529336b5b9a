/*
 * Fills CartPromotionsDrawerItemView's view fields from a source view's children by id, and clears
 * them again on unbind. Each lookup goes through ButterKnife's Utils, which throws an exception
 * naming the field when a required view is missing or, for typed lookups, has the wrong type.
 * unbind may be called only once per binding.
 */
package com.solletix.core.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solletix.core.R;
import com.solletix.core.ui.IconButton;

/** ButterKnife's binding for CartPromotionsDrawerItemView (its processor is off; this is the form it writes). */
public class CartPromotionsDrawerItemView_ViewBinding implements Unbinder {
  /**
   * Set until unbind; null marks a binding that has already been cleared.
   */
  private CartPromotionsDrawerItemView target;

  public CartPromotionsDrawerItemView_ViewBinding(CartPromotionsDrawerItemView target) {
    // Uses the item view itself as the source, so the ids are searched in its own hierarchy.
    this(target, target);
  }

  public CartPromotionsDrawerItemView_ViewBinding(CartPromotionsDrawerItemView target, View source) {
    this.target = target;
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'itemImage'", ImageView.class);
    target.primaryText = Utils.findRequiredViewAsType(source, R.id.primaryText, "field 'primaryText'", TextView.class);
    target.secondaryText = Utils.findRequiredViewAsType(source, R.id.secondaryText, "field 'secondaryText'", TextView.class);
    target.loyaltyIcon = Utils.findRequiredViewAsType(source, R.id.loyalty_icon, "field 'loyaltyIcon'", ImageView.class);
    target.messageInfo = Utils.findRequiredViewAsType(source, R.id.messageInfo, "field 'messageInfo'", LinearLayout.class);
    // Looked up as a plain View, so no type check applies to this field.
    target.addButtonInterceptor = Utils.findRequiredView(source, R.id.addButtonInterceptorView, "field 'addButtonInterceptor'");
    target.addButtonContainer = Utils.findRequiredViewAsType(source, R.id.addButtonContainer, "field 'addButtonContainer'", FrameLayout.class);
    target.addButton = Utils.findRequiredViewAsType(source, R.id.addButton, "field 'addButton'", IconButton.class);
  }

  @Override
  public void unbind() {
    CartPromotionsDrawerItemView target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding counts as unbound from here on.
    this.target = null;

    target.itemImage = null;
    target.primaryText = null;
    target.secondaryText = null;
    target.loyaltyIcon = null;
    target.messageInfo = null;
    target.addButtonInterceptor = null;
    target.addButtonContainer = null;
    target.addButton = null;
  }
}
