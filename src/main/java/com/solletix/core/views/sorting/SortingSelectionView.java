/*
 * Wraps a sorting spinner in a padded layout and links it to a sorting view model. The constructor
 * injects resources, builds the spinner and shows the faded placeholder. bindViewModel hands the
 * view to the view model and subscribes to the spinner's selection, restoring full opacity on a
 * choice and the placeholder when cleared. Both subscriptions go into one composite that the
 * caller gets back, and getSelectedSorting exposes each chosen option as a sorting view model.
 */
package com.solletix.core.views.sorting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.solletix.core.SolletixApplication;
import com.solletix.core.R;
import com.solletix.core.fragments.SortingAndFilterListFragment;
import com.solletix.core.library.reactive3.helpers.O;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.ui.SortingSpinner;
import com.solletix.core.ui.Spinner;
import com.solletix.core.viewmodels.filters.SortingSelectionViewModel;
import com.solletix.core.viewmodels.sorting.SortingOptionViewModel;
import com.solletix.core.views.filters.SortOrFilterViewable;
import com.solletix.core.views.util.ViewUtils;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;

import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SortingSelectionView extends LinearLayout implements SortOrFilterViewable<SortingSelectionViewModel> {

    /**
     * Collects the subscriptions made in bindViewModel; it is returned to the caller, so one
     * unsubscribe ends all of them.
     */
    private CompositeSubscription subs;
    private SortingSpinner spinner;

    @Inject
    Resources resources;

    public SortingSelectionView(Context context) {
        this(context, null);
    }

    public SortingSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortingSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Injection must run before resetSpinner below, which reads the placeholder text from the
        // injected resources.
        SolletixApplication.getComponent().inject(this);

        // 16dp side padding; the bottom padding comes from the list fragment's filter margin
        // constant.
        setPadding(ViewUtils.dpToPx(16), 0, ViewUtils.dpToPx(16), SortingAndFilterListFragment.FILTER_MARGIN);

        spinner = new SortingSpinner(context);
        // Starts in the placeholder state, text at 60% opacity, before any option is chosen.
        resetSpinner();
        addView(spinner);

        subs = new CompositeSubscription();
    }

    /**
     * Sets the spinner's options in list order. selectedIndex is passed on as the initial choice
     * only when it is non-null and non-empty; otherwise no initial choice is set.
     */
    public void addSortingOptionsToSpinner(List<SortingOptionViewModel> options, String selectedIndex) {
        Spinner.SpinnerOption[] sortingOptions = convertSortingOptionsToSpinnerOptions(options);

        spinner.setSortingOptions(getContext(), sortingOptions);

        if (!StringUtils.isNotEmpty(selectedIndex)) return;

        spinner.setInitialSelectedSorting(selectedIndex);
    }

    /**
     * Maps each option by position to a spinner option keyed by its id, with its name as the
     * display text; an empty list gives an empty array.
     */
    private Spinner.SpinnerOption[] convertSortingOptionsToSpinnerOptions(List<SortingOptionViewModel> options) {
        Spinner.SpinnerOption[] outputOptions = new Spinner.SpinnerOption[options.size()];
        for (int i = 0; i < options.size(); i++) {
            SortingOptionViewModel tempOption = options.get(i);
            outputOptions[i] = new Spinner.SpinnerOption(tempOption.getId(), tempOption.getName());
        }

        return outputOptions;
    }

    /**
     * Restores the placeholder look: faded text, placeholder string, clickable, selection cleared.
     * setSelection also falls back to this when the selection becomes empty.
     */
    public void resetSpinner() {
        spinner.getTextInputLayout().getEditText().setAlpha(0.6f);
        spinner.getTextInputLayout().getEditText().setText(resources.getString(R.string.Sorting_spinner_placeholder));
        spinner.setClickable(true);
        spinner.resetSelection();
    }

    /**
     * Each call adds two more subscriptions to the same composite and returns that composite.
     */
    @Override
    public Subscription bindViewModel(SortingSelectionViewModel viewModel) {
        subs.add(viewModel.bindViewable(this));

        subs.add(
            RxJavaInterop.toV1Subscription(
                spinner.getSelectedItem().subscribe((optionalString) -> setSelection(optionalString.getValueOrNull()))
            )
        );

        return subs;
    }

    /**
     * A non-empty selection only restores full opacity and leaves the text as the spinner set it;
     * null or empty goes back to the placeholder.
     */
    private void setSelection(String selection) {
        if (StringUtils.isNotEmpty(selection)) {
            spinner.getTextInputLayout().getEditText().setAlpha(1);
            return;
        }
        resetSpinner();
    }

    /**
     * Emits the chosen option each time the spinner reports one. Null values are filtered out, so
     * clearing the selection emits nothing. Key and display value become the id and name of a new
     * view model.
     */
    public Observable<SortingOptionViewModel> getSelectedSorting() {
        return O.optionalToNullable(spinner.getSelectedItemSpinnerOption())
                .filter(value -> value != null)
                .map(value -> new SortingOptionViewModel(value.getKey(), value.getDisplayValue()));
    }

    @Override
    public View asView() {
        return this;
    }
}
