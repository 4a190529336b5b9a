/*
 * Connects AccountsMainFragment's view fields to views in its inflated layout and clears them
 * again. The constructor assigns each field with findRequiredViewAsType. That call fails, naming
 * the quoted field, when the id is missing or the view has another type. unbind nulls the same six
 * fields so the fragment holds no views after its layout is gone. It may be called only once per
 * binding.
 */
package com.solletix.core.fragments.accounts;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solletix.core.R;
import com.solletix.core.ui.Toolbar;
import com.solletix.core.views.AccountsMainHeaderView;

public class AccountsMainFragment_ViewBinding implements Unbinder {
  private AccountsMainFragment target;

  public AccountsMainFragment_ViewBinding(AccountsMainFragment target, View source) {
    this.target = target;

    // root is looked up by the container id, so the field name and the layout id differ.
    target.root = Utils.findRequiredViewAsType(source, R.id.container, "field 'root'", ViewGroup.class);
    target.coordinator = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinator'", ViewGroup.class);
    // The header is found by the inventory_main_header_view id and must be an
    // AccountsMainHeaderView or a subclass of it.
    target.mainHeaderView = Utils.findRequiredViewAsType(source, R.id.inventory_main_header_view, "field 'mainHeaderView'", AccountsMainHeaderView.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
    target.standardToolbarContainer = Utils.findRequiredViewAsType(source, R.id.standard_toolbar_container, "field 'standardToolbarContainer'", ViewGroup.class);
    // standardToolbar must be the app's own Toolbar class, not a platform toolbar, or the cast
    // check fails.
    target.standardToolbar = Utils.findRequiredViewAsType(source, R.id.standard_toolbar, "field 'standardToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    AccountsMainFragment target = this.target;
    // A second unbind throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so this binding object no longer keeps the fragment
    // reachable.
    this.target = null;

    target.root = null;
    target.coordinator = null;
    target.mainHeaderView = null;
    target.contentContainer = null;
    target.standardToolbarContainer = null;
    target.standardToolbar = null;
  }
}
