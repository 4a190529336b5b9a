/*
 * Defines the contract for form-based view models and the stream helpers that shape their status
 * messages. effectiveMessages chains the helpers: raw messages get a six-second timeout, and a
 * message replacing another visible one is split into a clear followed by the new message after
 * the animation duration. Clear triggers are merged in with an initial empty value, and each
 * result is wrapped in a Change whose flag is false only for the first emission.
 * getStyleClassForMessage then maps those changes to an optional style class.
 */
package com.solletix.core.viewmodels.base;

import com.solletix.core.R;
import com.solletix.core.library.components.specs.Component;
import com.solletix.core.library.components.views.FormComponentHostView;
import com.solletix.core.library.reactive3.helpers.WithIndex;
import com.solletix.core.library.reactive3.helpers.WithPrevious;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.models.StatusMessage;
import com.solletix.core.util.Optional;
import com.solletix.core.viewmodels.helpers.Change;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public interface FormComponentViewModel<C extends Component> extends ComponentViewModel<C> {
    /**
     * Groups the host view with the optional toolbar navigation click stream handed to a view
     * model.
     */
    class Bindings {
        public final FormComponentHostView<?> view;
        /**
         * If not null, toolbar navigation item clicks
         */
        public final Observable<Object> toolbarNavigationItemClicks;

        public Bindings(FormComponentHostView<?> view, Observable<Object> toolbarNavigationItemClicks) {
            this.view = view;
            this.toolbarNavigationItemClicks = toolbarNavigationItemClicks;
        }
    }

    /**
     * Gap between clearing a shown message and showing the next one in
     * reOpenOnConsecutiveMessages.
     */
    long MESSAGE_ANIMATION_DURATION_MS = 250L;

    CharSequence getTitle();

    Observable<FormViewModel.SettableField> fieldValueChanges();

    static Observable<Change<Optional<StatusMessage>>> effectiveMessages(
            Observable<Optional<StatusMessage>> rawMessages,
            Observable<Unit> triggerClear,
            Scheduler uiScheduler
    ) {
        return animateSubsequent(Observable.<Optional<StatusMessage>>merge(
                triggerClear.map(u -> Optional.<StatusMessage>empty()).startWithItem(Optional.empty()),
                reOpenOnConsecutiveMessages(addTimeOut(rawMessages))
        ))
                .observeOn(uiScheduler);
    }

    Observable<Optional<StatusMessage>> topMessages();

    static Observable<Optional<StatusMessage>> addTimeOut(Observable<Optional<StatusMessage>> rawMessages) {
        // switchMap drops a pending timeout when a newer message arrives: message A followed by B
        // two seconds later yields A, B, and then empty six seconds after B.
        return rawMessages.switchMap(optMsg -> {
            return Observable.concat(Observable.just(optMsg), Observable.just(Optional.<StatusMessage>empty()).delay(6000, TimeUnit.MILLISECONDS));
        });
    }

    static Observable<Optional<StatusMessage>> reOpenOnConsecutiveMessages(Observable<Optional<StatusMessage>> rawMessages) {
        return rawMessages.lift(new WithPrevious<Optional<StatusMessage>>()).switchMap(cur -> {
            // cur pairs the earlier value (first, null for the first item) with the new one
            // (second); a message gets the clear-then-show treatment only when it directly
            // replaces another present message.
            if (cur.first == null || cur.first.isNotPresent() || cur.second.isNotPresent()) {
                return Observable.just(cur.second);
            }

            return Observable.concat(
                    Observable.just(Optional.empty()),
                    Observable.just(cur.second).delay(MESSAGE_ANIMATION_DURATION_MS, TimeUnit.MILLISECONDS));
        });
    }

    static Observable<Change<Optional<StatusMessage>>> animateSubsequent(Observable<Optional<StatusMessage>> rawMessages) {
        // The Change flag is false for index 0 and true afterwards; in effectiveMessages, index 0
        // is the empty item that starts the clear branch.
        return rawMessages.lift(new WithIndex<Optional<StatusMessage>>())
                .map(idxAndValue -> new Change<>(idxAndValue.second, idxAndValue.first != 0));
    }

    static Observable<Optional<String>> getStyleClassForMessage(final Observable<Change<Optional<StatusMessage>>> messageChanges, final Resources resources) {
        // Empty messages are filtered out, so clearing a message leaves the last style class in
        // place. Type 0 maps to the error style identifier and any other type to empty, and
        // repeats are dropped after the initial empty.
        return messageChanges
                .filter(msgChange -> msgChange != null && msgChange.value.isPresent())
                .map(msg -> msg.value.get().type == 0
                        ? Optional.of(resources.getString(R.string.theme_identifier_state_error))
                        : Optional.<String>empty())
                .distinctUntilChanged()
                .startWithItem(Optional.empty());
    }

    Observable<String> scrollChanges();
}
