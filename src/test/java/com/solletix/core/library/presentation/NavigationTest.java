/*
 * Exercises the app's screen stack, its bottom slide-over presentation and its confirmation dialog
 * inside a Robolectric FragmentActivity. Each test builds its subject on the FrameLayout and
 * FragmentManager that setUp creates, and records what the subject's streams emit into a list. It
 * then drives the subject and runs the main looper, so that pending fragment transactions and
 * dialog callbacks complete before it checks the container's children and the recorded values.
 */
package com.solletix.core.library.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.solletix.core.fragments.ConfirmationDialogFragment;
import com.solletix.core.fragments.NavigationControllerFragmentInterface;
import com.solletix.core.library.presentation.NavigationController.NavigationEvent;
import com.solletix.core.util.Optional;
import com.solletix.core.viewmodels.ConfirmationDialogViewModel;
import com.solletix.core.viewmodels.base.FragmentViewModel;
import com.solletix.core.viewmodels.helpers.navigationrequests.ConfirmationDialogRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavigationTest {
  /**
   * A minimal fragment the navigation code can host. It returns a bare View so it can be placed in
   * the container, an empty view-model stream, and a bottom accessory height stream that emits one
   * empty Optional.
   */
  public static class Screen extends Fragment implements NavigationControllerFragmentInterface {
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return new View(getContext());
    }

    @Override public Observable<FragmentViewModel> getFragmentViewModel() {
      return Observable.empty();
    }

    @Override public void applyBottomNavigationTranslationY(float translationY) {}

    @Override public Observable<Optional<Integer>> bottomAccessoryViewHeight() {
      return Observable.just(Optional.empty());
    }
  }

  private FrameLayout container;
  private FragmentManager fragmentManager;

  @Before
  public void setUp() {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    container = new FrameLayout(activity);
    // Fragments are placed into a container by view id, so the FrameLayout gets a freshly
    // generated id before it becomes the content view.
    container.setId(View.generateViewId());
    activity.setContentView(container);
    fragmentManager = activity.getSupportFragmentManager();
  }

  @Test
  public void popShowsThePreviousScreenAgain() {
    NavigationController navigationController = new NavigationController(container, fragmentManager, null);
    List<NavigationControllerFragmentInterface> tops = new ArrayList<>();
    // Subscribing before any push captures the initial top value: the expected list below starts
    // with null, so getTopFragment emits null while nothing is pushed.
    navigationController.getTopFragment().subscribe(tops::add);
    Screen first = new Screen();
    Screen second = new Screen();

    // Both pushes are queued before the looper runs. Once it has run, only the second screen's
    // view is in the container and the first screen has no view, so a screen pushed over keeps no
    // view.
    navigationController.apply(NavigationEvent.Companion.push(first), false);
    navigationController.apply(NavigationEvent.Companion.push(second), false);
    shadowOf(Looper.getMainLooper()).idle();
    assertSame(second.getView(), container.getChildAt(0));
    assertNull(first.getView());

    // Popping emits the first screen as top again, giving the recorded sequence null, first,
    // second, first. It also rebuilds the first screen's view as the container's single child and
    // removes the second screen from the fragment manager.
    navigationController.apply(NavigationEvent.Companion.getPOP(), false);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList(null, first, second, first), tops);
    assertFalse(second.isAdded());
    assertEquals(1, container.getChildCount());
    assertSame(first.getView(), container.getChildAt(0));
  }

  @Test
  public void presentsAndDismissesAFragment() {
    // The slide-over hosts its fragment in the same container. presentedFragment emits null while
    // nothing is presented, so the expected sequence is null, the screen, then null again after
    // dismissal.
    PresentationContext<Screen> presentationContext = PresentationContext.createBottomSlideOver(container, fragmentManager);
    List<Screen> presented = new ArrayList<>();
    presentationContext.presentedFragment().subscribe(presented::add);
    Screen screen = new Screen();

    presentationContext.present(screen, true);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(presentationContext.isPresenting());
    assertSame(screen.getView(), container.getChildAt(0));

    // Dismissing with false must, once the looper has run, leave the container empty and the
    // screen no longer added.
    presentationContext.dismiss(false);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(presentationContext.isPresenting());
    assertFalse(screen.isAdded());
    assertEquals(0, container.getChildCount());
    assertEquals(Arrays.asList(null, screen, null), presented);
  }

  @Test
  public void confirmationDialogReportsTheChosenButton() {
    // The Settings take framework string resource ids, so the dialog has text without any app
    // strings. Subscribing to onResult before show captures the first answer.
    ConfirmationDialogFragment dialog = new ConfirmationDialogRequest(new ConfirmationDialogViewModel.Settings(
        android.R.string.dialog_alert_title, android.R.string.untitled, android.R.string.no, android.R.string.yes, true)).getFragment();
    List<Boolean> results = new ArrayList<>();
    dialog.getViewModel().onResult().subscribe(results::add);

    dialog.show(fragmentManager, "confirmation");
    // show commits a fragment transaction, so the looper must run before getDialog returns the
    // built AlertDialog whose positive button is clicked.
    shadowOf(Looper.getMainLooper()).idle();
    ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    // One positive click must yield exactly one result, true.
    assertEquals(Arrays.asList(true), results);
  }
}
