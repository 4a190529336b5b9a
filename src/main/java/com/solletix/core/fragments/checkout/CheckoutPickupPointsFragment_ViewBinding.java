/*
 * Binds CheckoutPickupPointsFragment's six view fields by first giving the layout's named views
 * fixed numeric ids, then looking them up under those numbers. unbind nulls the same fields and
 * can run only once. The numbers in the table and in the lookups must match pair by pair, or a
 * lookup finds no view.
 */
package com.solletix.core.fragments.checkout;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solletix.core.R;
import com.solletix.core.ui.IconButton;
import com.solletix.core.ui.Toolbar;

public class CheckoutPickupPointsFragment_ViewBinding implements Unbinder {
  private CheckoutPickupPointsFragment target;

  public CheckoutPickupPointsFragment_ViewBinding(CheckoutPickupPointsFragment target, View source) {
    this.target = target;

    // The fragment binds bare numbers, which no layout can give as ids: the layout's named views take them here.
    int[][] ids = {{R.id.pickup_points_list, 2152}, {R.id.pickup_points_search, 2200}, {R.id.pickup_points_clear, 1756},
        {R.id.pickup_points_content, 1787}, {R.id.pickup_points_progress, 2138}, {R.id.toolbar, 2288}};
    // This loop must run before the lookups below, which search by the numbers set here. If a
    // named id is absent from the layout, findViewById returns null and setId throws a
    // NullPointerException.
    for (int[] id : ids) source.findViewById(id[0]).setId(id[1]);

    // Each lookup still checks the view's type. For example, 2152 must now be the RecyclerView
    // that carried pickup_points_list.
    target.recyclerView = Utils.findRequiredViewAsType(source, 2152, "field 'recyclerView'", RecyclerView.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, 2200, "field 'searchEditText'", EditText.class);
    target.clearButton = Utils.findRequiredViewAsType(source, 1756, "field 'clearButton'", IconButton.class);
    target.contentFrame = Utils.findRequiredViewAsType(source, 1787, "field 'contentFrame'", FrameLayout.class);
    target.progressIndicator = Utils.findRequiredViewAsType(source, 2138, "field 'progressIndicator'", ProgressBar.class);
    target.toolbar = Utils.findRequiredViewAsType(source, 2288, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    CheckoutPickupPointsFragment target = this.target;
    // A second unbind throws rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.searchEditText = null;
    target.clearButton = null;
    target.contentFrame = null;
    target.progressIndicator = null;
    target.toolbar = null;
  }
}
