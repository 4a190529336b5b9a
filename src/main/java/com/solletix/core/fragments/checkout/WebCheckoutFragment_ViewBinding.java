/*
 * Connects WebCheckoutFragment's web view, containers, toolbar and loading texts to its inflated
 * layout, then clears them in unbind. Each typed lookup fails at construction, naming the field,
 * if the id is missing or the view is of another type. unbind nulls all seven fields and throws if
 * it runs a second time.
 */
package com.solletix.core.fragments.checkout;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solletix.core.R;
import com.solletix.core.ui.TextToolbar;

public class WebCheckoutFragment_ViewBinding implements Unbinder {
  private WebCheckoutFragment target;

  public WebCheckoutFragment_ViewBinding(WebCheckoutFragment target, View source) {
    this.target = target;

    // webView must be a platform WebView in the layout.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    // browserContainer is the view with id web_checkout_slide_over, so the field name and the id
    // differ.
    target.browserContainer = Utils.findRequiredViewAsType(source, R.id.web_checkout_slide_over, "field 'browserContainer'", ViewGroup.class);
    target.completionContainer = Utils.findRequiredViewAsType(source, R.id.checkout_completion, "field 'completionContainer'", ViewGroup.class);
    // textToolbar must be the app's TextToolbar, although the id is the general toolbar id.
    target.textToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'textToolbar'", TextToolbar.class);
    // loadingContainer uses untyped findRequiredView, so any View class is accepted here.
    target.loadingContainer = Utils.findRequiredView(source, R.id.loading_container, "field 'loadingContainer'");
    target.loadingPrimaryTextView = Utils.findRequiredViewAsType(source, R.id.loading_primary_text, "field 'loadingPrimaryTextView'", TextView.class);
    target.loadingSecondaryTextView = Utils.findRequiredViewAsType(source, R.id.loading_secondary_text, "field 'loadingSecondaryTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    WebCheckoutFragment target = this.target;
    // A cleared binding cannot be unbound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.browserContainer = null;
    target.completionContainer = null;
    target.textToolbar = null;
    target.loadingContainer = null;
    target.loadingPrimaryTextView = null;
    target.loadingSecondaryTextView = null;
  }
}
