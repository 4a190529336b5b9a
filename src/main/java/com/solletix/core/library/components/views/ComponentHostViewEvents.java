/*
 * Declares the event streams a host view offers, so code can subscribe to them without a view
 * type. The streams cover field values, per-component values and focus, date-picker requests and
 * raw (identifier, event) pairs.
 */
package com.solletix.core.library.components.views;

import androidx.fragment.app.DialogFragment;

import com.solletix.core.library.components.ComponentEvent;
import com.solletix.core.library.forms.FormComponent;
import com.solletix.core.viewmodels.base.FormViewModel;

import io.reactivex.rxjava3.core.Observable;

import kotlin.Pair;

/** The typed event streams of a host view, for view models that need no view. */
public interface ComponentHostViewEvents {
  Observable<FormViewModel.SettableField> fieldValueChanges(boolean atStart);

  Observable<Object> valueChanges(boolean atStart, String componentIdentifier);

  Observable<FormComponent.FieldFocusChange> fieldFocusChanges();

  Observable<Boolean> focusChanges(String componentIdentifier);

  Observable<DialogFragment> datePickerOpenRequests();

  /**
   * Each pair is the sender's identifier and its event.
   */
  Observable<Pair<String, ComponentEvent>> events(boolean atStart);
}
