/*
 * Drives the store search view model under Robolectric with hand-fed subjects and collects what it
 * emits as search queries. Text and keyboard search actions are pushed in turn, so each search
 * event follows the text entered just before it. The padded "Utrecht" must arrive trimmed, and " a
 * ", which is one letter once trimmed, must produce nothing.
 */
package com.solletix.core.viewmodels.search;

import android.app.Application;
import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.ViewFocusChangeEvent;
import com.jakewharton.rxbinding.widget.TextViewEditorActionEvent;
import com.solletix.core.library.resources.Resources;
import com.solletix.ladress.storeCustomizations.LadressStoreTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;

/** The store locator's search box: what a search on the keyboard sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreSearchViewModelTest {
    @Test
    public void searchSendsTheTrimmedQueryOfTwoCharactersOrMore() {
        Context context = RuntimeEnvironment.getApplication();
        PublishSubject<CharSequence> text = PublishSubject.create();
        PublishSubject<TextViewEditorActionEvent> searches = PublishSubject.create();
        // The focus binding and the last two bindings never emit, so only the text and search
        // subjects can cause output. The last argument takes each disposable and does nothing with
        // it.
        StoreSearchViewModel viewModel = new StoreSearchViewModel(
                new StoreSearchViewModel.Dependencies(new Resources(context, new LadressStoreTheme(context.getResources().getDisplayMetrics(), context))),
                new StoreSearchViewModel.Model(),
                new StoreSearchViewModel.Bindings(text, Observable.<ViewFocusChangeEvent>never(), searches, Observable.never(), Observable.never()),
                disposable -> kotlin.Unit.INSTANCE);
        List<String> queries = new ArrayList<>();
        // The subscription comes before the first onNext because PublishSubjects give a later
        // subscriber nothing that was sent earlier.
        viewModel.searchQueries().subscribe(query -> queries.add(query.toString()));
        TextViewEditorActionEvent search = TextViewEditorActionEvent.create(new TextView(context), EditorInfo.IME_ACTION_SEARCH, null);

        text.onNext("  Utrecht ");
        searches.onNext(search);
        text.onNext(" a ");
        searches.onNext(search);

        assertEquals(List.of("Utrecht"), queries);
        // Closing the screen unbinds the view model.
        assertEquals(StoreSearchViewModel.Model.class, viewModel.unbind().getClass());
    }
}
