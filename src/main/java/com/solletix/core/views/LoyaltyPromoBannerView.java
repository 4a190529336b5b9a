/*
 * A vertical column of fixed text and a button; its only behaviour is the click listener the owner
 * sets on the button.
 */
package com.solletix.core.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletix.core.R;
import com.solletix.core.ui.Button;

/** Invites a guest to the loyalty programme: a line of text and a button. */
public class LoyaltyPromoBannerView extends LinearLayout {
  private final Button button;

  public LoyaltyPromoBannerView(Context context) {
    super(context);
    setOrientation(VERTICAL);
    TextView text = new TextView(context);
    text.setText(R.string.accounts_loyalty_promo_text);
    button = new Button(context);
    button.setText(R.string.accounts_loyalty_promo_button);
    addView(text);
    addView(button);
  }

  public void setButtonOnClickListener(OnClickListener listener) {
    // Replaces any earlier listener; passing null removes it.
    button.setOnClickListener(listener);
  }
}
