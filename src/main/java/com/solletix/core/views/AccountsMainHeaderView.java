/*
 * Header whose children come from an inflated layout; bindViewModel subscribes them to
 * AccountsMainViewModel's streams and returns one CompositeDisposable that ends them all. A tap on
 * the avatar only asks the view model's permission manager for the camera permission. A true value
 * on the permission result subject then opens a camera/gallery chooser, whose result goes to the
 * fragment that holds this view. Open-animation triggers first hide the content and later fade it
 * back in. The setters show or hide sections, and getPercentageCollapsed turns app bar offsets
 * into a 0–1 fraction.
 */
package com.solletix.core.views;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jakewharton.rxbinding4.view.RxView;
import com.solletix.core.R;
import com.solletix.core.ui.Toolbar;
import com.solletix.core.viewmodels.accounts.AccountsMainViewModel;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import kotlin.Unit;

/**
 * The account tab's collapsing header: the branded image, the avatar (tap to take or pick a profile
 * picture), the welcome title, the e-mail address, the loyalty standing and the loyalty card.
 */
public class AccountsMainHeaderView extends AppBarLayout {

  /** Asks for the camera permission; the answer arrives on the view model's permission results. */
  public interface PermissionManager {
    void requestPermission();
  }

  /** The request code of the camera/gallery chooser; its result goes to the hosting fragment. */
  public static final int PROFILE_PICTURE_REQUEST = 889;

  private final CollapsingToolbarLayout collapsingToolbar;
  private final ImageView headerImage;
  /**
   * The block the open animation fades; its alpha is set to 0 on the prepare trigger and animated
   * back to 1.
   */
  private final View content;
  private final AvatarView avatar;
  private final TextView email;
  private final LoyaltyInfoView loyaltyInfo;
  private final CustomerCardView card;
  private final Toolbar toolbar;

  public AccountsMainHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Inflates into this view itself, so the findViewById calls below find the children; an id
    // missing from the layout leaves its field null.
    LayoutInflater.from(context).inflate(R.layout.accounts_main_header, this);
    collapsingToolbar = findViewById(R.id.collapsing_toolbar);
    headerImage = findViewById(R.id.header_image);
    content = findViewById(R.id.header_content);
    avatar = findViewById(R.id.avatar);
    email = findViewById(R.id.header_email);
    loyaltyInfo = findViewById(R.id.loyalty_info);
    card = findViewById(R.id.loyalty_card);
    toolbar = findViewById(R.id.header_toolbar);
  }

  public Disposable bindViewModel(AccountsMainViewModel viewModel) {
    CompositeDisposable disposables = new CompositeDisposable();
    // getValueOrNull passes null when there is no image, which clears the bitmap instead of
    // leaving an old one.
    disposables.add(viewModel.getAccountHeaderImage().subscribe(image -> headerImage.setImageBitmap(image.getValueOrNull())));
    // The username becomes the toolbar title; there is no separate text view for it.
    disposables.add(viewModel.getUsername().subscribe(toolbar::setTitle));
    disposables.add(viewModel.getEmail().subscribe(email::setText));
    disposables.add(loyaltyInfo.bindViewModel(viewModel));
    disposables.add(card.bindViewModel(viewModel.getCustomerCardViewModel()));
    disposables.add(avatar.bindView(viewModel.getAvatarViewmodel()));
    avatar.updateThemeAccordingToToolbar(toolbar);
    disposables.add(RxView.clicks(avatar).subscribe(click -> viewModel.getPermissionManager().requestPermission()));
    // filter drops false results, so only a grant triggers the chooser.
    disposables.add(viewModel.getPermissionResultSubject().filter(granted -> granted).subscribe(granted -> pickProfilePicture()));
    disposables.add(viewModel.headerOpenAnimationTriggers().subscribe(trigger -> {
      // Only the prepare value hides the content; any other trigger value fades it in, so a
      // prepare trigger is expected before the next one.
      if (trigger == AccountsMainViewModel.OPEN_ANIMATION_TRIGGER_PREPARE) {
        content.setAlpha(0);
      } else {
        animateViewsIn();
      }
    }));
    // The caller owns this and must dispose it to stop every subscription above.
    return disposables;
  }

  /** Offers the camera (its thumbnail comes back as "inline-data") and the gallery. */
  private void pickProfilePicture() {
    // The gallery picker accepts any image type; the camera capture intent is added as an initial
    // intent, so the chooser lists both.
    Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    Intent chooser = Intent.createChooser(gallery, getResources().getString(R.string.accounts_profile_picture_chooser))
        .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
    // FragmentManager.findFragment throws if this view is not inside a fragment; that fragment
    // receives the result under PROFILE_PICTURE_REQUEST.
    FragmentManager.findFragment(this).startActivityForResult(chooser, PROFILE_PICTURE_REQUEST);
  }

  public Observable<Unit> getDismissClicks() {
    // Looks the button up on every call, so each call returns a separate click stream.
    return RxView.clicks(findViewById(R.id.back_button));
  }

  /** 0 while expanded, 1 when fully collapsed. */
  public Observable<Float> getPercentageCollapsed() {
    // The offset is 0 when expanded and grows negative as the bar collapses. For example, with a
    // scroll range of 300, an offset of -150 gives 0.5 and -300 gives 1. A zero range yields 0
    // instead of dividing by zero.
    return com.solletix.core.library.reactive3.bindings.RxView.Companion.offsetChanges(this)
        .map(offset -> getTotalScrollRange() == 0 ? 0f : -offset / (float) getTotalScrollRange());
  }

  public void setContentScrimColor(int color) {
    collapsingToolbar.setContentScrimColor(color);
  }

  public void setLoyaltyInfoVisibility(boolean visible) {
    // GONE also takes the loyalty block out of the layout, rather than only hiding it.
    loyaltyInfo.setVisibility(visible ? VISIBLE : GONE);
  }

  public void setLoyaltyPointBalanceVisibility(boolean visible) {
    loyaltyInfo.setPointsBalanceVisibility(visible);
  }

  public void setLoyaltyMembershipLevelVisibility(boolean visible) {
    loyaltyInfo.setMembershipLevelVisibility(visible);
  }

  public void setCardVisibility(boolean visible) {
    card.setVisibility(visible ? VISIBLE : GONE);
  }

  public void setToolbarVisibility(boolean visible) {
    toolbar.setVisibility(visible ? VISIBLE : GONE);
  }

  public void animateViewsIn() {
    // Animates from the current alpha, 0 after a prepare trigger, to 1 with the default duration;
    // the bind also calls it for every trigger other than prepare.
    content.animate().alpha(1f);
  }
}
