package com.solletix.core.viewmodels.filters

import com.solletix.core.viewmodels.sorting.SortingOptionViewModel
import com.solletix.core.views.sorting.SortingSelectionView
import rx.Subscription
import rx.subjects.BehaviorSubject

/** The sorting choice of a product list: its options, the one chosen at first, and the one chosen since. */
class SortingSelectionViewModel(private val options: List<SortingOptionViewModel>, initialSortingId: String?) {
    /** The chosen option's id, null while none is. */
    val selectedSortingId: BehaviorSubject<String?> = BehaviorSubject.create(initialSortingId)

    fun bindViewable(view: SortingSelectionView): Subscription {
        view.addSortingOptionsToSpinner(options, selectedSortingId.value)
        return view.selectedSorting.subscribe { selectedSortingId.onNext(it.id) }
    }
}
