/*
 * Builds a card-style table section listing content page entries and turns clicks on its rows back
 * into the page items they show. create walks the full entry list with positions, skips separators
 * and gives each row an id made from its entry's position, so idForItemAtIndex and
 * indexOfItemWithId must stay inverse to each other. itemClicks reads the host view's events and
 * resolves clicked ids against the same entry list the section holds.
 */
package com.solletix.core.viewmodels.accounts;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.solletix.core.R;
import com.solletix.core.jsonmodels.Content_page_item;
import com.solletix.core.library.components.ComponentEvent;
import com.solletix.core.library.components.ComponentLayout;
import com.solletix.core.library.components.specs.Component;
import com.solletix.core.library.components.specs.CompositeComponent;
import com.solletix.core.library.components.specs.ImageSpec;
import com.solletix.core.library.components.specs.ProgressComponent;
import com.solletix.core.library.components.specs.composite.CardComponent;
import com.solletix.core.library.components.specs.composite.TableRowComponent;
import com.solletix.core.library.components.specs.composite.TableSectionComponent;
import com.solletix.core.library.components.views.FormComponentHostView;
import com.solletix.core.library.reactive3.helpers.O;
import com.solletix.core.library.util.F;
import com.solletix.core.util.Optional;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

public class ContentPagesTableSectionComponent extends CompositeComponent<ContentPagesTableSectionComponent, CardComponent, FrameLayout> {

    private final static String ID_PREFIX = "ContentPagesTableSectionComponent::item_";

    public static String idForItemAtIndex(int index) {
        return ID_PREFIX + index;
    }

    /**
     * Returns the number after the prefix, or -1 for ids without it; for example
     * "ContentPagesTableSectionComponent::item_3" gives 3, while an id from another component
     * gives -1.
     */
    public static int indexOfItemWithId(String id) {
        if (id.startsWith(ID_PREFIX)) {
            return Integer.parseInt(id.substring(ID_PREFIX.length()));
        }
        return -1;
    }

    public Observable<Content_page_item> itemClicks(FormComponentHostView<?> view) {
        final Observable<Optional<Content_page_item>> optionalContentPageItemObservable = view.events(false)
                .map(idComponentEventPair -> {
                    // Only click events count, and the comparison is by identity with the single
                    // OnClick instance.
                    if (idComponentEventPair.getSecond() == ComponentEvent.OnClick.INSTANCE) {
                        final int index = indexOfItemWithId(idComponentEventPair.getFirst());
                        // item is null in the loading section, so its clicks map to empty. The
                        // index refers to the full entry list, separators included, so with
                        // entries [A, separator, B] the second row has id suffix 2 and resolves to
                        // B.
                        if (index != -1 && item != null) {
                            return Optional.of(item.getItems().get(index).getJsonItem());
                        }
                    }
                    return Optional.<Content_page_item>empty();
                });
        return O.filterPresent(optionalContentPageItemObservable);
    }

    /**
     * Entries the rows were built from, used to resolve clicked row ids; null for the loading
     * section.
     */
    private final ContentPagesListViewModel.ContentPageItem item;

    private ContentPagesTableSectionComponent(ContentPagesListViewModel.ContentPageItem item, List<? extends Component> tableRows) {
        super(TableSectionComponent.createCard("contentPagesTableSection", tableRows.toArray(new Component[tableRows.size()])));
        this.item = item;
    }

    private ContentPagesTableSectionComponent(Component<?, ?> loading) {
        super(TableSectionComponent.createCard("contentPagesTableSection", loading));
        item = null;
    }

    public static Optional<ContentPagesTableSectionComponent> create(ContentPagesListViewModel.ContentPageItem items) {
        if (items.getItems().isEmpty()) {
            return Optional.empty();
        }
        // Positions come from the unfiltered list, so skipping a separator leaves a gap in the ids
        // instead of shifting later rows.
        final List<TableRowComponent> tableRows = F.mapNull(F.<ContentPagesListViewModel.ContentPageItem>enumerate(items.getItems()), idModelPair -> {
            if (idModelPair == null) return null;
            if (idModelPair.second.getType() == Content_page_item.Type.SEPARATOR) {
                return null;
            }
            return TableRowComponent.create(
                    idForItemAtIndex(idModelPair.first),
                    new ImageSpec.DrawableRes(idModelPair.second.getIcon()),
                    idModelPair.second.getTitle(),
                    null,
                    R.string.theme_identifier_class_list_item_label);
        }, null);

        // If every entry was a separator no section is produced, just as for an empty list.
        if (tableRows.size() == 0) {
            return Optional.empty();
        }

        return Optional.of(new ContentPagesTableSectionComponent(items, tableRows));
    }

    static ContentPagesTableSectionComponent createLoading() {
        // A centered indeterminate progress indicator is the only content, and this constructor
        // leaves item null.
        return new ContentPagesTableSectionComponent(ProgressComponent.createIndeterminate(ComponentLayout.b().setGravity(Gravity.CENTER).build(), null));
    }
}
