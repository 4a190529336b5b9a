/*
 * Turns the host view's stream of (component identifier, event) pairs into typed streams a form
 * view model can subscribe to: value changes, focus changes, keyboard next actions, dialog and
 * external link requests, and clicks on the form's submit button and background. Each stream maps
 * matching events to a present Optional and all others to an empty one. Methods taking atStart go
 * through events(atStart), which can first replay events the current root component reports on
 * subscription. The other methods read eventSubject directly and see only live events. setValue
 * pushes values the other way, from the view model into the matching field view.
 */
package com.solletix.core.library.components.views;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.DialogFragment;

import com.solletix.core.library.components.ComponentEvent;
import com.solletix.core.library.components.ComponentHostView;
import com.solletix.core.library.components.specs.Component;
import com.solletix.core.library.forms.FormComponent;
import com.solletix.core.library.reactive3.helpers.Debug;
import com.solletix.core.library.reactive3.helpers.O;
import com.solletix.core.library.theming.ThemingEngine;
import com.solletix.core.util.Optional;
import com.solletix.core.viewmodels.base.FormViewModel;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import kotlin.Pair;

public class FormComponentHostView<C extends Component<?, ? extends View>> extends ComponentHostView<C> implements ComponentHostViewEvents {

    public FormComponentHostView(Context context, ThemingEngine themingEngine) {
        super(context, themingEngine);
    }

    @Override
    public Observable<FormViewModel.SettableField> fieldValueChanges(boolean atStart) {
        return O.filterPresent(events(atStart).map(m -> {
            if (m.getSecond() instanceof ComponentEvent.OnValueChange) {
                // Emits for every field's value change, keyed by the identifier of the component
                // that sent it.
                return Optional.of(new FormViewModel.SettableField(m.getFirst(), ((ComponentEvent.OnValueChange) m.getSecond()).getValue()));
            } else {
                return Optional.<FormViewModel.SettableField>empty();
            }
        }));
    }

    @Override
    public Observable<Object> valueChanges(boolean atStart, final String componentIdentifier) {
        return O.filterPresent(events(atStart).map(m -> {
            if (m.getFirst().equals(componentIdentifier)) {
                if (m.getSecond() instanceof ComponentEvent.OnValueChange) {
                    // A null value becomes an empty Optional, the same result as a non-matching
                    // event.
                    return Optional.ofNullable(((ComponentEvent.OnValueChange) m.getSecond()).getValue());
                }
            }
            return Optional.<Object>empty();
        }));
    }


    @Override
    public Observable<FormComponent.FieldFocusChange> fieldFocusChanges() {
        return O.filterPresent(eventSubject.map(m -> {
            if (m.getSecond() instanceof ComponentEvent.OnFocusChange) {
                return Optional.of(
                        new FormComponent.FieldFocusChange(
                                m.getFirst(),
                                ((ComponentEvent.OnFocusChange) m.getSecond()).getHasFocus())
                );
            } else {
                return Optional.<FormComponent.FieldFocusChange>empty();
            }
        })).distinctUntilChanged();
    }

    public Observable<String> nextButtonTapped() {
        // Emits the identifier of the field whose keyboard action was IME_ACTION_NEXT; other
        // editor actions are ignored.
        return eventSubject
                .filter(it -> it.getSecond() instanceof ComponentEvent.OnEditorAction && ((ComponentEvent.OnEditorAction) it.getSecond()).getEvent().actionId() == EditorInfo.IME_ACTION_NEXT)
                .map(Pair::getFirst)
                .compose(new Debug<String>("next button tapped"));
    }

    @Override
    public Observable<Boolean> focusChanges(String componentIdentifier) {
        // Uses live events only, so a focus state reported before subscription is not seen.
        return O.filterPresent(this.events(false)
                .map(pair -> {
                    if (pair.getFirst().equals(componentIdentifier)) {
                        if (pair.getSecond() instanceof ComponentEvent.OnFocusChange) {
                            return Optional.of(((ComponentEvent.OnFocusChange) pair.getSecond()).getHasFocus());
                        }
                        return Optional.<Boolean>empty();
                    }
                    return Optional.<Boolean>empty();
                }));
    }

    @Override
    public Observable<DialogFragment> datePickerOpenRequests() {
        return O.filterPresent(eventSubject.map(it -> {
            if (it.getSecond() instanceof ComponentEvent.OnOpenDialog) {
                return Optional.of(((ComponentEvent.OnOpenDialog) it.getSecond()).getFragment());
            } else {
                return Optional.<DialogFragment>empty();
            }
        }));
    }

    public Observable<String> externalWebPageRequests() {
        return O.filterPresent(eventSubject.map(event -> {
            if (event.getSecond() instanceof ComponentEvent.OnOpenExternalLink) {
                return Optional.of(((ComponentEvent.OnOpenExternalLink) event.getSecond()).getUrl());
            } else {
                return Optional.<String>empty();
            }
        }));
    }

    @Override
    public Observable<Pair<String, ComponentEvent>> events(boolean atStart) {
        if (atStart) {
            // Deferred so that the root component is read and asked for its completion events at
            // each subscription, not when this method is called; those events come before any live
            // ones.
            return Observable.defer(() -> {
                C rootComponent = getCurrentComponent();
                Observable<Pair<String, ComponentEvent>> eventsFromComponentCompletions;
                if (rootComponent != null) {
                    List<Pair<String, ComponentEvent>> completionEvents = rootComponent.onEventSubscriberAdded();
                    // A null list, or no root component, yields no replayed events.
                    eventsFromComponentCompletions = completionEvents != null
                            ? Observable.fromIterable(completionEvents)
                            : Observable.empty();
                } else {
                    eventsFromComponentCompletions = Observable.empty();
                }
                return eventSubject.startWith(eventsFromComponentCompletions);
            });
        } else {
            return eventSubject;
        }
    }

    public Observable<Object> submitButtonClicks() {
        // Clicks are matched by the fixed submit button identifier from FormComponentImpl.
        return clicksForComponent(FormComponent.FormComponentImpl.submitButtonId);
    }

    public Observable<Object> backgroundClicks() {
        return clicksForComponent(FormComponent.FormComponentImpl.backgroundId);
    }

    public <E extends ComponentEvent> Observable<E> events(String identifier, Class<E> eventType, boolean atStart) {
        // isAssignableFrom also admits subclasses of eventType, and the cast in map holds because
        // only such instances pass the filter.
        return events(atStart).filter(entry -> entry.getFirst().equals(identifier) && eventType.isAssignableFrom(entry.getSecond().getClass()))
                .map(entry -> (E) entry.getSecond());
    }

    public void setValue(FormViewModel.SettableField field) {
        View componentView = viewForKey(field.getKey());
        // No view is registered yet under this key, for example when the value arrives before the
        // component holding the field has been bound; the value is only logged and dropped, not
        // queued.
        if (componentView == null) {
            Log.e("HS", "Tried to set a value for which no view is available (yet): " + field.getKey() + "\n" +
                    "Make sure the componentIdentifier was set and fieldValueChanges() emits after cm.component() emits the component that contains the view");
        } else {
            if (componentView instanceof FormFieldComponentView) {
                ((FormFieldComponentView) componentView).setValue(field.getValue());
            } else {
                // A view that is not a form field cannot take a value, so this case is also logged
                // and ignored.
                Log.e("HS", "We expected the view for component with id " + field.getKey() + " to be a FormFieldComponentView:" + componentView);
            }
        }
    }
}
