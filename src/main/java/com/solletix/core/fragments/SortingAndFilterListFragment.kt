/*
 * A filter screen for one product selection. onCreate reads the current filters and sorting from
 * the arguments into working fields. onViewCreated loads the product list once for that selection,
 * then builds a sorting drop-down and one checkbox per filter value. The controls edit those
 * fields, and the two buttons publish through the choices and resets subjects.
 */
package com.solletix.core.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.solletix.core.R
import com.solletix.core.SolletixApplication
import com.solletix.core.library.productselections.ProductSelection
import com.solletix.core.models.catalog.products.filters.FilterList
import com.solletix.core.models.catalog.products.sorting_filter.SortingAndFilterList
import com.solletix.core.repositories.ProductRepository
import com.solletix.core.ui.Button
import com.solletix.core.viewmodels.filters.SortingSelectionViewModel
import com.solletix.core.viewmodels.sorting.SortingOptionViewModel
import com.solletix.core.views.sorting.SortingSelectionView
import io.reactivex.rxjava3.subjects.PublishSubject
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * A product list's filter screen: its sortings in a drop-down and its filters' values to tick. Apply hands the choice
 * on ([choices]), Reset asks to clear it ([resets]).
 */
class SortingAndFilterListFragment : Fragment() {
    @Inject internal lateinit var repository: ProductRepository

    /**
     * Both are PublishSubjects, so only subscribers present at the moment of the click receive the
     * choice or the reset.
     */
    val choices: PublishSubject<SortingAndFilterList> = PublishSubject.create()
    val resets: PublishSubject<Any> = PublishSubject.create()
    /**
     * Working copies: they start from the arguments and are changed by the checkboxes and the
     * drop-down; Apply sends whatever they hold at that moment.
     */
    private lateinit var filterList: FilterList
    private var sorting: String? = null
    private val subscriptions = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SolletixApplication.getComponent().inject(this)
        // The cast throws if the arguments hold no FilterList; newInstance always puts one there.
        filterList = requireArguments().getSerializable(KEY_FILTERS) as FilterList
        sorting = requireArguments().getString(KEY_SORTING)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rows = view as LinearLayout
        val selection = requireArguments().getSerializable(KEY_SELECTION) as ProductSelection
        // first() loads the list once, and it is handled on the main thread; the list it returns
        // supplies the sortings and filters available for this selection and these filters.
        subscriptions.add(repository.getProductList(selection, filterList, sorting).first().observeOn(AndroidSchedulers.mainThread()).subscribe({ list ->
            val sortingView = SortingSelectionView(rows.context)
            // The drop-down offers every sorting of the list and starts at the sorting from the
            // arguments, or with none when that is null.
            val sortingViewModel = SortingSelectionViewModel(list.sortings.map { SortingOptionViewModel(it.id, it.name) }, sorting)
            subscriptions.add(sortingView.bindViewModel(sortingViewModel))
            // Keeps the working sorting in step with the drop-down, so Apply sends the latest
            // pick.
            subscriptions.add(sortingViewModel.selectedSortingId.subscribe { sorting = it })
            rows.addView(sortingView)
            for (filter in list.filters) {
                rows.addView(TextView(rows.context).apply { text = filter.name })
                for (value in filter.values) rows.addView(CheckBox(rows.context).apply {
                    text = value.name
                    // Each checkbox starts checked when the working filter list already selects
                    // that pair of filter id and value id.
                    isChecked = filterList.isSelected(filter.id, value.id)
                    // The checked flag is ignored: every change toggles the pair, and the new list
                    // returned by toggled replaces the old one. Ticking and then unticking a value
                    // toggles it twice, which leaves the list as it started.
                    setOnCheckedChangeListener { _, _ -> filterList = filterList.toggled(filter.id, value.id) }
                })
            }
            rows.addView(Button(rows.context).apply {
                setText(R.string.catalog_filter_apply)
                // Sends the current filters and sorting together.
                setOnClickListener { choices.onNext(SortingAndFilterList(filterList, sorting)) }
            })
            rows.addView(Button(rows.context).apply {
                setText(R.string.catalog_filter_reset)
                // Only signals the request to clear; this screen does not change filterList or
                // sorting itself.
                setOnClickListener { resets.onNext(Unit) }
            })
        }, { error ->
            error.printStackTrace()
            // A failed load shows only the failure message in place of the controls.
            rows.addView(TextView(rows.context).apply { setText(R.string.catalog_filter_failed) })
        }))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subscriptions.clear()
    }

    companion object {
        /** The space in pixels under a row of the filter screen. */
        const val FILTER_MARGIN = 24
        private const val KEY_SELECTION = "selection"
        private const val KEY_FILTERS = "filters"
        private const val KEY_SORTING = "sorting"

        /**
         * The sorting may be null, in which case the drop-down starts with nothing chosen.
         */
        fun newInstance(selection: ProductSelection, filters: FilterList, sorting: String?) = SortingAndFilterListFragment().apply {
            arguments = Bundle().apply {
                putSerializable(KEY_SELECTION, selection)
                putSerializable(KEY_FILTERS, filters)
                putString(KEY_SORTING, sorting)
            }
        }
    }
}
