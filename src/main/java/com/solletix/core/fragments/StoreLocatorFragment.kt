/*
 * The store locator screen: the search field, clear icon and editor actions feed a
 * StoreSearchViewModel, which decides when a query is sent and supplies the icons and hint. Each
 * query the view model emits clears the focus, hides the keyboard and asks the session for stores.
 * The newest result replaces the list, or shows the empty view when no store is found. The view
 * model and all subscriptions last from onViewCreated to onDestroyView.
 */
package com.solletix.core.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jakewharton.rxbinding.view.ViewFocusChangeEvent
import com.jakewharton.rxbinding.widget.RxTextView
import com.jakewharton.rxbinding4.view.clicks
import com.solletix.core.R
import com.solletix.core.SolletixApplication
import com.solletix.core.library.api.ApiService
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.ui.Toolbar
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.base.FragmentViewModel
import com.solletix.core.viewmodels.search.StoreSearchViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject

/** The store locator: a search box for the place to find stores near; a search takes two characters or more and lists the stores found. */
class StoreLocatorFragment : Fragment(), NavigationControllerFragmentInterface {
    @Inject internal lateinit var dependencies: StoreSearchViewModel.Dependencies
    @Inject internal lateinit var apiService: ApiService

    /**
     * Lives only while a view exists; onDestroyView unbinds it and clears this field.
     */
    private var viewModel: StoreSearchViewModel? = null
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SolletixApplication.getComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_store_locator, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val search = view.findViewById<EditText>(R.id.store_search_field)
        val clear = view.findViewById<ImageView>(R.id.store_search_clear)
        // Focus changes are turned into a stream by hand; each subscription installs its own focus
        // listener, which replaces any listener set before.
        val focus = Observable.create<ViewFocusChangeEvent> { emitter ->
            search.setOnFocusChangeListener { field, hasFocus -> emitter.onNext(ViewFocusChangeEvent.create(field, hasFocus)) }
        }
        // The field's text changes, focus, editor actions and clear-icon clicks are the inputs,
        // and the last input never emits. disposables::add lets the view model put its own
        // subscriptions into the same composite that onDestroyView clears.
        val viewModel = StoreSearchViewModel(dependencies, StoreSearchViewModel.Model(), StoreSearchViewModel.Bindings(
            RxTextView.textChanges(search).toV3Observable(), focus, RxTextView.editorActionEvents(search).toV3Observable(),
            clear.clicks().cast(Any::class.java), Observable.never()), disposables::add)
        // The title comes from the arguments set by newInstance.
        view.findViewById<Toolbar>(R.id.toolbar).title = requireArguments().getString(KEY_TITLE)
        view.findViewById<ImageView>(R.id.store_search_location_icon).setImageDrawable(viewModel.locationIcon)
        clear.setImageDrawable(viewModel.clearIcon)
        search.hint = viewModel.searchHint
        // When the view model signals a clear, the field is emptied.
        disposables.add(viewModel.onClear().subscribe { search.text = null })
        val list = view.findViewById<LinearLayout>(R.id.store_list)
        // Before each search, focus leaves the field and the keyboard is hidden. switchMap drops a
        // request still running when a newer query arrives, and a failed request becomes an empty
        // stream, so later searches still run.
        disposables.add(viewModel.searchQueries().doOnNext {
            search.clearFocus()
            requireContext().getSystemService(InputMethodManager::class.java).hideSoftInputFromWindow(search.windowToken, 0)
        }.switchMap { apiService.session.getStores(it.toString()).toV3Observable().onErrorResumeNext { Observable.empty() } }.observeOn(AndroidSchedulers.mainThread()).subscribe { stores ->
            list.removeAllViews()
            // Every result rebuilds the list from scratch, with one inflated row per store.
            stores.forEach { store ->
                list.addView(layoutInflater.inflate(R.layout.store_locator_item, list, false).apply {
                    findViewById<TextView>(R.id.store_name).text = store.name
                    findViewById<TextView>(R.id.store_address).text = store.address
                })
            }
            // The empty view appears only when a result has no stores.
            view.findViewById<View>(R.id.store_list_empty).visibility = if (stores.isEmpty()) View.VISIBLE else View.GONE
        })
        // Stored last, so onDestroyView can unbind it.
        this.viewModel = viewModel
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The subscriptions are cleared first, then the view model is unbound and dropped.
        disposables.clear()
        viewModel?.unbind()
        viewModel = null
    }

    /**
     * There is no real view model to expose, so the stream emits a single FragmentViewModel whose
     * inner stream never emits.
     */
    override fun getFragmentViewModel(): rx.Observable<FragmentViewModel> = rx.Observable.just(FragmentViewModel { rx.Observable.never() })

    override fun applyBottomNavigationTranslationY(translationY: Float) {}

    override fun bottomAccessoryViewHeight(): rx.Observable<Optional<Int>> = rx.Observable.just(Optional.empty())

    override fun asFragment(): Fragment = this

    companion object {
        private const val KEY_TITLE = "title"

        /**
         * The title is stored in the arguments and shown on the toolbar when the view is created.
         */
        fun newInstance(title: String) = StoreLocatorFragment().apply { arguments = Bundle().apply { putString(KEY_TITLE, title) } }
    }
}
