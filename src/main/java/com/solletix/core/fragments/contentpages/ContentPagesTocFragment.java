/*
 * Shows a content page's table of contents through the ComponentFragment machinery, using a
 * form-style component host view. newInstance stores the content page item in the arguments.
 * onResume reads that item for analytics, and onCreateViewModel passes it, together with the last
 * bottom inset, into the view model's model. The navigation hooks return fixed answers: no back
 * interception, no reset, bottom navigation shown and no accessory height.
 */
package com.solletix.core.fragments.contentpages;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.solletix.core.SolletixApplication;
import com.solletix.core.fragments.ComponentFragment;
import com.solletix.core.fragments.NavigationControllerFragmentInterface;
import com.solletix.core.jsonmodels.Content_page_item;
import com.solletix.core.library.analytics.AnalyticsTracker;
import com.solletix.core.library.components.ComponentHostView;
import com.solletix.core.library.components.specs.Component;
import com.solletix.core.library.components.views.FormComponentHostView;
import com.solletix.core.library.theming.ThemingEngine;
import com.solletix.core.util.Optional;
import com.solletix.core.viewmodels.base.AnyAttachable;
import com.solletix.core.viewmodels.base.AttachableI;
import com.solletix.core.viewmodels.contentpages.ContentPagesTocComponent;
import com.solletix.core.viewmodels.contentpages.ContentPagesTocViewModel;
import com.solletix.core.viewmodels.contentpages.ContentPagesViewModelFactory;
import com.solletix.core.views.util.ViewUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import javax.inject.Inject;

import rx.Observable;

public class ContentPagesTocFragment extends ComponentFragment<ContentPagesTocViewModel, ContentPagesTocComponent> implements NavigationControllerFragmentInterface {

    public static ContentPagesTocFragment newInstance(Content_page_item item) {
        ContentPagesTocFragment fragment = new ContentPagesTocFragment();

        Bundle bundle = ContentPagesViewModelFactory.bundle(item);
        fragment.setArguments(bundle);

        return fragment;
    }

    public ContentPagesTocFragment() {
        super();

        // Injecting in the constructor makes the @Inject fields available before any lifecycle
        // callback runs.
        SolletixApplication.getComponent().inject(this);
    }

    @Inject ContentPagesTocViewModel.Dependencies viewModelFactory;
    @Inject AnalyticsTracker analyticsTracker;
    /**
     * Set by applyBottomInset and read only when the view model is created. The int is copied into
     * the model then, so a later inset does not reach an existing view model. It is 0 until an
     * inset is applied.
     */
    private int bottomInsetDp;

    @Override
    public void onResume() {
        super.onResume();

        // The item may be null, and then tracking is skipped; because this runs on every resume,
        // each return to the page logs another view.
        Content_page_item item = ContentPagesViewModelFactory.item(this.getArguments());
        if(item != null) {
            analyticsTracker.viewContentPage(item.getTitle());
        }
    }

    @Override
    public AttachableI.DetachedI<Object, Object, Object, ContentPagesTocViewModel> onCreateViewModel(Bundle savedInstanceState) {
        // Combines the injected dependencies, a model holding the arguments and the inset, and the
        // view-model constructor into a detached attachable.
        return new AnyAttachable.Detached<>(
                viewModelFactory,
                new ContentPagesTocViewModel.Model(this.getArguments(), bottomInsetDp),
                ContentPagesTocViewModel::new);
    }

    @Override
    public Object viewModelBindings() {
        // The cast relies on createHostView returning a FormComponentHostView.
        return new ContentPagesTocViewModel.Bindings((FormComponentHostView) this.getComponentHostView());
    }

    @Override
    public Disposable onViewModelAttached(ContentPagesTocViewModel attachedViewModel) {
        // Nothing extra is bound on attach, so an already-disposed Disposable is returned.
        return Disposable.disposed();
    }

    @Override
    public Fragment asFragment() {
        return this;
    }

    @Override
    protected ComponentHostView<Component<?, ? extends View>> createHostView(Context context, ThemingEngine themingEngine) {
        return new FormComponentHostView<>(context, themingEngine);
    }

    @Override
    public boolean onInterceptBackPressed() {
        return false;
    }

    @Override
    public void applyBottomInset(int bottomInset) {
        // The inset arrives in pixels; the dp value is truncated by the int cast, e.g. 15.7 dp is
        // stored as 15.
        bottomInsetDp = (int)ViewUtils.pxToDp(bottomInset);
    }
    @Override
    public void applyBottomNavigationTranslationY(float translationY) {

    }

    @Override
    public Observable<Boolean> handleReset() {
        // Emits false: this page has nothing to reset.
        return Observable.just(false);
    }

    @Override
    public Observable<Boolean> shouldDisplayBottomNavigation() {
        return Observable.just(true);
    }

    @Override
    public Observable<Optional<Integer>> bottomAccessoryViewHeight() {
        return Observable.just(Optional.empty());
    }

    @Override
    public void onDisappearTransitionStart() {
        super.onDisappearTransitionStart();
    }

    @Override
    public void onDisappearTransitionEnd(boolean inCancelled) {

    }
}
