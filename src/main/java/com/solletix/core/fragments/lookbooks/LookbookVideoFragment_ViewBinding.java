/*
 * Connects LookbookVideoFragment's menu, toolbar, video, product drawer and player view fields to
 * views in its inflated layout, and clears them again. Each typed lookup checks the view's class
 * and fails at construction, naming the quoted field, when the id is missing or the class differs.
 * unbind nulls all seven fields and can run only once per binding.
 */
package com.solletix.core.fragments.lookbooks;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.solletix.core.R;
import com.solletix.core.ui.Toolbar;
import com.solletix.core.views.lookbooks.LookbookVideoProductDrawerView;
import com.solletix.core.views.lookbooks.LookbookVideoView;

/** ButterKnife's binding for LookbookVideoFragment (a Kotlin class, which its processor does not read). */
public class LookbookVideoFragment_ViewBinding implements Unbinder {
  private LookbookVideoFragment target;

  public LookbookVideoFragment_ViewBinding(LookbookVideoFragment target, View source) {
    this.target = target;
    // menuBackButton must be a FrameLayout, and the image inside it an AppCompatImageView.
    target.menuBackButton = Utils.findRequiredViewAsType(source, R.id.menu_back_button, "field 'menuBackButton'", FrameLayout.class);
    target.menuBackImageView = Utils.findRequiredViewAsType(source, R.id.menu_back_image_view, "field 'menuBackImageView'", AppCompatImageView.class);
    // menuBackButtonBackground is fetched untyped with findRequiredView, so the layout may use any
    // View there.
    target.menuBackButtonBackground = Utils.findRequiredView(source, R.id.back_button_background, "field 'menuBackButtonBackground'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.menu_toolbar, "field 'toolbar'", Toolbar.class);
    // videoView is looked up by the camel-case id lookbookVideoView and must be the app's
    // LookbookVideoView.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.lookbookVideoView, "field 'videoView'", LookbookVideoView.class);
    target.productDrawer = Utils.findRequiredViewAsType(source, R.id.lookbook_product_drawer, "field 'productDrawer'", LookbookVideoProductDrawerView.class);
    // playerView is a separate SimpleExoPlayerView found by exoplayer_view, distinct from
    // videoView.
    target.playerView = Utils.findRequiredViewAsType(source, R.id.exoplayer_view, "field 'playerView'", SimpleExoPlayerView.class);
  }

  @Override
  public void unbind() {
    LookbookVideoFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment reference is released before its fields are nulled.
    this.target = null;

    target.menuBackButton = null;
    target.menuBackImageView = null;
    target.menuBackButtonBackground = null;
    target.toolbar = null;
    target.videoView = null;
    target.productDrawer = null;
    target.playerView = null;
  }
}
