package com.solletix.core.viewmodels.accounts;

import com.solletix.core.viewmodels.base.FragmentViewModel;

/** The view model of a screen of the account area. */
public interface AccountsViewModel extends FragmentViewModel {
}
