/*
 * Builds a table-of-contents screen as a component tree: a toolbar with a back button wrapping a
 * scroll view, which holds a stack with at most one section of entries. create() builds the tree
 * from a page item. itemClicks() and backClicks() turn a host view's clicks into streams, and back
 * clicks are found through the same fixed toolbar id used when building.
 */
package com.solletix.core.viewmodels.contentpages

import android.widget.LinearLayout
import com.solletix.core.jsonmodels.Content_page_item
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.specs.CompositeComponent
import com.solletix.core.library.components.specs.ScrollComponent
import com.solletix.core.library.components.specs.StackLayoutComponent
import com.solletix.core.library.components.specs.ToolbarLayoutComponent
import com.solletix.core.library.components.views.FormComponentHostView
import com.solletix.core.viewmodels.accounts.ContentPagesListViewModel
import com.solletix.core.viewmodels.accounts.ContentPagesTableSectionComponent
import io.reactivex.rxjava3.core.Observable

/** A table of contents: its title in a toolbar with a back button, its entries in one card. */
class ContentPagesTocComponent private constructor(
    private val section: ContentPagesTableSectionComponent?,
    toolbar: ToolbarLayoutComponent
) : CompositeComponent<ContentPagesTocComponent, ToolbarLayoutComponent, LinearLayout>(toolbar) {

    /**
     * When no section could be built there are no entries, so the stream completes without
     * emitting.
     */
    fun itemClicks(view: FormComponentHostView<*>): Observable<Content_page_item> = section?.itemClicks(view) ?: Observable.empty()

    companion object {
        // create() names the toolbar with this id and backClicks() looks it up, so the two must
        // stay in step or back taps go unseen.
        private const val toolbarLayoutId = "ContentPagesTocComponent::toolbarLayoutId"

        /** [bottomInsetDp] keeps the last entry clear of the bottom navigation. */
        fun create(item: ContentPagesListViewModel.ContentPageItem, bottomInsetDp: Int): ContentPagesTocComponent {
            // A failed section build becomes null, which listOfNotNull drops, leaving an empty
            // stack under the toolbar.
            val section = ContentPagesTableSectionComponent.create(item).valueOrNull
            // With bottomInsetDp 56 the stack's bottom padding is 16 + 56 = 72, while the other
            // sides stay at 16.
            return ContentPagesTocComponent(section, ToolbarLayoutComponent.create(toolbarLayoutId, item.title, true,
                ScrollComponent.create(StackLayoutComponent.create(
                    content = listOfNotNull(section).toTypedArray(),
                    layout = ComponentLayout.b().setWidthMatchParent().setHeightWrapContent().setPadding(16, 16, 16, 16 + bottomInsetDp).build()
                ))))
        }

        // Being on the companion, it lets a caller listen for back taps without holding a
        // component.
        fun backClicks(view: FormComponentHostView<*>): Observable<Any> =
            view.clicksForComponent(ToolbarLayoutComponent.toolbarIdentifier(toolbarLayoutId))
    }
}
