/*
 * Two text views side by side, filled from each LoyaltyInfo emission; the visibility setters let
 * the owner hide each one separately.
 */
package com.solletix.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletix.core.R;
import com.solletix.core.models.loyalty.LoyaltyInfo;
import com.solletix.core.views.util.ViewUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

/** The account's loyalty standing: its points balance and its membership level. */
public class LoyaltyInfoView extends LinearLayout {

  /**
   * Any source of the info stream can be bound; AccountsMainHeaderView passes
   * AccountsMainViewModel.
   */
  public interface LoyaltyInfoViewModel {
    Observable<LoyaltyInfo> getLoyaltyInfo();
  }

  private final TextView pointsBalance;
  private final TextView membershipLevel;

  public LoyaltyInfoView(Context context) {
    this(context, null);
  }

  public LoyaltyInfoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    pointsBalance = new TextView(context);
    membershipLevel = new TextView(context);
    // 8 dp of start padding separates the level from the balance; being relative, it switches
    // sides in right-to-left layouts.
    membershipLevel.setPaddingRelative(ViewUtils.dpToPx(8), 0, 0, 0);
    addView(pointsBalance);
    addView(membershipLevel);
  }

  public Disposable bindViewModel(LoyaltyInfoViewModel viewModel) {
    return viewModel.getLoyaltyInfo().subscribe(info -> {
      // A null balance clears the text; otherwise the balance fills the placeholder in the points
      // string.
      pointsBalance.setText(info.getPointsBalance() == null ? null : getResources().getString(R.string.accounts_loyalty_points_balance, info.getPointsBalance()));
      // The level is shown as it is, with no formatting.
      membershipLevel.setText(info.getMembershipLevel());
    });
  }

  public void setPointsBalanceVisibility(boolean visible) {
    pointsBalance.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void setMembershipLevelVisibility(boolean visible) {
    membershipLevel.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}
