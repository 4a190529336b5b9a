/*
 * Drives one table-of-contents screen. It reads the page item stored in the arguments, asks the
 * list view model for that item and builds a component from each result. One shared component
 * stream feeds both the view and navigation. Taps on entries become content-page requests and
 * toolbar back taps become a back request; both are merged and converted to an RxJava 1 stream for
 * the host.
 */
package com.solletix.core.viewmodels.contentpages

import android.os.Bundle
import com.solletix.core.library.components.views.FormComponentHostView
import com.solletix.core.library.reactive3.helpers.toV1Observable
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.accounts.ContentPagesListViewModel
import com.solletix.core.viewmodels.base.BaseViewModel
import com.solletix.core.viewmodels.base.ComponentViewModel
import com.solletix.core.viewmodels.base.FragmentViewModel
import com.solletix.core.viewmodels.helpers.navigationrequests.BackRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.ContentPagesNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject

/**
 * One level of the content-page tree: the entries of the item in the arguments, pruned for the
 * account in use. An entry opens the next level or its page.
 */
class ContentPagesTocViewModel(
    dependencies: Dependencies,
    model: Model,
    bindings: Bindings,
    disposable: (Disposable) -> Unit
) : BaseViewModel<ContentPagesTocViewModel.Dependencies, ContentPagesTocViewModel.Model, ContentPagesTocViewModel.Bindings>(dependencies, model, bindings),
    ComponentViewModel<ContentPagesTocComponent>, FragmentViewModel {

    class Dependencies @Inject constructor(val contentPagesListViewModel: ContentPagesListViewModel)

    class Model(val arguments: Bundle?, val bottomInsetDp: Int)

    class Bindings(val view: FormComponentHostView<*>)

    /**
     * The !! throws when the arguments hold no item, so the screen must get arguments made by
     * ContentPagesViewModelFactory.bundle(). replay(1).refCount() lets component() and
     * navigationRequests() share one upstream subscription and gives late subscribers the latest
     * component.
     */
    private val components = dependencies.contentPagesListViewModel
        .getContentPageItem(ContentPagesViewModelFactory.item(model.arguments)!!)
        .map { ContentPagesTocComponent.create(it, model.bottomInsetDp) }
        .replay(1)
        .refCount()

    override fun component(): Observable<ContentPagesTocComponent> = components

    override fun focusRequests(): Observable<Optional<String>> = Observable.empty()

    /**
     * switchMap drops the clicks of an older component once a new one arrives, so only the entries
     * being shown raise requests.
     */
    override fun navigationRequests(): rx.Observable<NavigationRequest> = Observable.merge<NavigationRequest>(
        components.switchMap { it.itemClicks(bindings.view) }.map { ContentPagesNavigationRequest.create(it) },
        ContentPagesTocComponent.backClicks(bindings.view).map { BackRequest }
    ).toV1Observable()

    /**
     * Hands back the model the view model was created with, holding the arguments and the bottom
     * inset.
     */
    override fun unbind(): Model = model
}
