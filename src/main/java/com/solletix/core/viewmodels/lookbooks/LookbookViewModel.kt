/*
 * Supplies an image lookbook's looks as a collection, one LookItemViewModel per look, all sharing
 * one navigation subject. collectionChanges fetches the lookbook detail by id, rebuilds the list
 * and emits SomethingChangedEvent. objectCount and getObject therefore reflect the last detail
 * received, and both are empty before the first one arrives. Factory reads the id from the bundle
 * that bundle() writes.
 */
package com.solletix.core.viewmodels.lookbooks

import android.os.Bundle
import com.solletix.core.library.api.ImageService
import com.solletix.core.library.reactive.helpers.collection.CollectionChangeEvent
import com.solletix.core.library.reactive.helpers.collection.SomethingChangedEvent
import com.solletix.core.library.reactive3.helpers.toV1Observable
import com.solletix.core.library.resources.Resources
import com.solletix.core.repositories.LookbookRepository
import com.solletix.core.viewmodels.base.CollectionViewModel
import com.solletix.core.viewmodels.base.FragmentViewModel
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import io.reactivex.rxjava3.subjects.PublishSubject
import javax.inject.Inject

/** An image lookbook: its looks, one row each. */
class LookbookViewModel(
    private val id: Int,
    private val repository: LookbookRepository,
    private val imageService: ImageService,
    private val resources: Resources
) : CollectionViewModel<LookItemViewModelInterface>, FragmentViewModel {
    private val navigationRequests = PublishSubject.create<NavigationRequest>()
    private var looks: List<LookItemViewModelInterface> = emptyList()

    override val objectCount: Int get() = looks.size

    override fun getObject(index: Int) = looks[index]

    /**
     * The list is rebuilt inside map, so it fills only while this stream is subscribed. Each
     * detail replaces the whole list rather than merging, so item view models handed out earlier
     * are no longer the ones getObject returns.
     */
    override fun collectionChanges(): rx.Observable<CollectionChangeEvent> = repository.getLookbookDetail(id)
        .map<CollectionChangeEvent> { detail ->
            looks = detail.looks.looks.map { LookItemViewModel(it, imageService, resources, navigationRequests) }
            SomethingChangedEvent
        }
        .toV1Observable()

    override fun navigationRequests(): rx.Observable<NavigationRequest> = navigationRequests.toV1Observable()

    class Factory @Inject constructor(
        private val repository: LookbookRepository,
        private val imageService: ImageService,
        private val resources: Resources
    ) {
        // A bundle without the key gives id 0, Bundle.getInt's default.
        fun create(arguments: Bundle) = LookbookViewModel(arguments.getInt(KEY_LOOKBOOK_ID), repository, imageService, resources)
    }

    companion object {
        const val KEY_LOOKBOOK_ID = "keyLookbookID"

        fun bundle(lookbookId: Int) = Bundle().apply { putInt(KEY_LOOKBOOK_ID, lookbookId) }
    }
}
