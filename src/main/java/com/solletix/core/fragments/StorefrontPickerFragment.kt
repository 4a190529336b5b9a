/*
 * The storefront picker screen: a list of storefronts driven by a StorefrontPickerViewModel.
 * onViewCreated builds the view model from the injected services and from the toolbar, row clicks,
 * Done button and dialog streams, then binds the list adapter to it. The view model in turn asks
 * the screen to scroll to the selected row and to show confirmation dialogs, whose view models are
 * sent back to it. The view model is published through a BehaviorSubject, which holds null
 * whenever no view exists.
 */
package com.solletix.core.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding4.view.clicks
import com.solletix.core.R
import com.solletix.core.SolletixApplication
import com.solletix.core.adapters.RecyclerViewAdapter
import com.solletix.core.library.accounts.AccountManager
import com.solletix.core.library.api.ApiService
import com.solletix.core.library.preferences.Preferences
import com.solletix.core.library.reactive3.bindings.RxToolbar
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.stores.StorefrontApiController
import com.solletix.core.ui.LinearLayoutManager
import com.solletix.core.ui.Toolbar
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.ConfirmationDialogViewModel
import com.solletix.core.viewmodels.StorefrontItemViewModel
import com.solletix.core.viewmodels.StorefrontPickerViewModel
import com.solletix.core.viewmodels.helpers.navigationrequests.ConfirmationDialogRequest
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import rx.subscriptions.Subscriptions
import javax.inject.Inject

/** The storefront (country) picker: a row per storefront country and the fallback; Done applies the choice. */
class StorefrontPickerFragment : Fragment(), NavigationControllerFragmentInterface {
    @Inject internal lateinit var storefrontApiController: StorefrontApiController
    @Inject internal lateinit var apiService: ApiService
    @Inject internal lateinit var preferences: Preferences
    @Inject internal lateinit var accountManager: AccountManager
    @Inject internal lateinit var resources: Resources

    /**
     * Starts as null, holds the view model while a view exists, and goes back to null in
     * onDestroyView; subscribers to getFragmentViewModel must handle null.
     */
    private val viewModel = BehaviorSubject.create<StorefrontPickerViewModel?>(null as StorefrontPickerViewModel?)
    private val disposables = CompositeDisposable()
    /**
     * The adapter's binding is an RxJava 1 Subscription, so it is kept apart from the RxJava 3
     * composite and ended on its own.
     */
    private var binding: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SolletixApplication.getComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_storefront_picker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.storefront_picker_title)
        toolbar.setNavigationIcon(R.drawable.back_arrow)
        val list = view.findViewById<RecyclerView>(R.id.storefront_list)
        val adapter = ItemAdapter()
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = adapter
        // Dialogs shown by this screen push their view models here, which lets the picker view
        // model follow their answers.
        val dialogs = PublishSubject.create<ConfirmationDialogViewModel>()
        // The inputs are toolbar navigation clicks, row clicks, Done clicks and dialogs;
        // disposables::add lets the view model register its own subscriptions in the composite
        // cleared with the view.
        val vm = StorefrontPickerViewModel(
            StorefrontPickerViewModel.Dependencies(storefrontApiController, apiService, preferences, accountManager, resources),
            Unit,
            StorefrontPickerViewModel.Bindings(RxToolbar.navigationItemClicks(toolbar), adapter.clickEvents().toV3Observable(),
                view.findViewById<View>(R.id.storefront_picker_done).clicks(), dialogs),
            disposables::add)
        // Binds the adapter to the picker view model, which supplies the rows.
        binding = adapter.bindViewModel(vm)
        disposables.addAll(
            vm.scrollToSelectedItem().subscribe(list::scrollToPosition),
            vm.onShowConfirmationDialog().subscribe { request ->
                val dialog = (request as ConfirmationDialogRequest).fragment
                // The dialog goes on the child fragment manager without a tag.
                dialog.show(childFragmentManager, null)
                // The dialog's view model is sent only after show, so the picker hears about each
                // dialog once it is on screen.
                dialogs.onNext(dialog.viewModel)
            })
        // Published last, once everything is bound.
        viewModel.onNext(vm)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Null is published before anything is torn down, so subscribers stop using the view model
        // first.
        viewModel.onNext(null)
        binding?.unsubscribe()
        disposables.clear()
    }

    override fun getFragmentViewModel(): Observable<StorefrontPickerViewModel?> = viewModel.asObservable()

    override fun applyBottomNavigationTranslationY(translationY: Float) {}

    override fun bottomAccessoryViewHeight(): Observable<Optional<Int>> = Observable.just(Optional.empty())

    /** A checked row per item; the fallback's row reads "Other countries". */
    private class ItemAdapter : RecyclerViewAdapter<StorefrontItemViewModel, CheckedTextView>() {
        override fun doOnCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<StorefrontItemViewModel, CheckedTextView> =
            object : ViewHolder<StorefrontItemViewModel, CheckedTextView>(LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false) as CheckedTextView) {
                override fun bindViewModel(): Subscription {
                    // A row whose title is null shows the "other" text from resources.
                    getItemView().text = model.title ?: itemView.context.getString(R.string.storefront_picker_other)
                    getItemView().isChecked = model.isSelected
                    // The row is set once when it is bound, so there is nothing to unsubscribe.
                    return Subscriptions.empty()
                }
            }
    }
}
