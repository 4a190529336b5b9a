/*
 * Binds FullscreenOverlayFragment's view fields to views in its layout. The constructor looks up
 * each id in the source view, checks its type and assigns it to the matching field. unbind nulls
 * every field and drops the target, so the fragment holds no view references after its view is
 * destroyed.
 */
package com.solletix.core.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solletix.core.R;
import com.solletix.core.ui.Button;
import com.solletix.core.views.CustomerCardView;

public class FullscreenOverlayFragment_ViewBinding implements Unbinder {
  private FullscreenOverlayFragment target;

  public FullscreenOverlayFragment_ViewBinding(FullscreenOverlayFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or has the wrong view type; the quoted
    // field name appears in that failure message.
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.default_action_button, "field 'actionButton'", Button.class);
    target.primaryEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text_primary, "field 'primaryEmptyText'", TextView.class);
    target.secondaryEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text_secondary, "field 'secondaryEmptyText'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.empty_icon, "field 'icon'", ImageView.class);
    target.customerCardContainer = Utils.findRequiredViewAsType(source, R.id.customer_card_container, "field 'customerCardContainer'", LinearLayout.class);
    target.customerCard = Utils.findRequiredViewAsType(source, R.id.loyalty_card, "field 'customerCard'", CustomerCardView.class);
    target.loyaltyTitle = Utils.findRequiredViewAsType(source, R.id.customer_card_text_primary, "field 'loyaltyTitle'", TextView.class);
    target.loyaltySubtitle = Utils.findRequiredViewAsType(source, R.id.customer_card_text_secondary, "field 'loyaltySubtitle'", TextView.class);
    target.splashScreenView = Utils.findRequiredViewAsType(source, R.id.splash_screen_view, "field 'splashScreenView'", ImageView.class);
    target.launchScreenBackground = Utils.findRequiredViewAsType(source, R.id.launch_screen_background, "field 'launchScreenBackground'", FrameLayout.class);
    target.launchScreenIcon = Utils.findRequiredViewAsType(source, R.id.launch_screen_icon, "field 'launchScreenIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    FullscreenOverlayFragment target = this.target;
    // A second unbind throws, so each bind must be matched by exactly one unbind, as onDestroyView
    // does.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, which makes any later unbind call hit the check above.
    this.target = null;

    target.actionButton = null;
    target.primaryEmptyText = null;
    target.secondaryEmptyText = null;
    target.icon = null;
    target.customerCardContainer = null;
    target.customerCard = null;
    target.loyaltyTitle = null;
    target.loyaltySubtitle = null;
    target.splashScreenView = null;
    target.launchScreenBackground = null;
    target.launchScreenIcon = null;
  }
}
