/*
 * Holds the fixed settings of an in-app browser screen and the navigation requests the screen
 * sends to its host. close() pushes a BackRequest into a PublishSubject, and hosts read it through
 * navigationRequests(). Settings is a serializable value object whose fields are set once in its
 * constructor.
 */
package com.solletix.core.viewmodels;

import com.solletix.core.viewmodels.base.FragmentViewModel;
import com.solletix.core.viewmodels.helpers.navigationrequests.BackRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest;

import java.io.Serializable;

import rx.Observable;
import rx.subjects.PublishSubject;

public class InAppBrowserViewModel implements FragmentViewModel {
  private final Settings settings;
  /**
   * A PublishSubject passes on only what is pushed after a subscription, so a close() made before
   * the host subscribes is lost.
   */
  private final PublishSubject<NavigationRequest> navigationRequests = PublishSubject.create();

  public InAppBrowserViewModel(Settings settings) {
    this.settings = settings;
  }

  public Settings getSettings() {
    return settings;
  }

  @Override
  public Observable<NavigationRequest> navigationRequests() {
    // asObservable() hides the subject, so a caller can read the requests but cannot push its own.
    return navigationRequests.asObservable();
  }

  /** Leaves the browser: the host hides it on the BackRequest. */
  public void close() {
    navigationRequests.onNext(BackRequest.INSTANCE);
  }

  /**
   * Type 0 is a plain page, type 1 a payment page. With confirmExit, the browser asks with the
   * confirmExit* strings before it closes.
   */
  public static class Settings implements Serializable {
    public final String url;
    public final boolean usePageTitle;
    public final String title;
    public final boolean allowsExternalBrowser;
    public final boolean confirmExit;
    public final int confirmExitTitle;
    public final int confirmExitMessage;
    public final int confirmExitAction;
    public final int type;

    public Settings(String url, boolean usePageTitle, String title, boolean allowsExternalBrowser, boolean confirmExit,
                    int confirmExitTitle, int confirmExitMessage, int confirmExitAction, int type) {
      this.url = url;
      this.usePageTitle = usePageTitle;
      this.title = title;
      this.allowsExternalBrowser = allowsExternalBrowser;
      this.confirmExit = confirmExit;
      this.confirmExitTitle = confirmExitTitle;
      this.confirmExitMessage = confirmExitMessage;
      this.confirmExitAction = confirmExitAction;
      this.type = type;
    }

    /**
     * Uses the page's own title with no fixed title, allows the external browser, asks nothing on
     * exit and makes a plain page (type 0); the three confirmExit strings get -1, which goes with
     * confirmExit false.
     */
    public static Settings defaultSettings(String url) {
      return new Settings(url, true, null, true, false, -1, -1, -1, 0);
    }
  }
}
