package com.solletix.core.fragments;

import android.view.WindowManager;

import androidx.fragment.app.Fragment;

/**
 * While a secure fragment is resumed, its window is kept out of screenshots and the recent-apps screen.
 */
public class SecureFragment extends Fragment {
  private boolean secure = true;

  public boolean isSecure() {
    return secure;
  }

  public void setSecure(boolean isSecure) {
    this.secure = isSecure;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (isSecure()) {
      requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
  }
}
