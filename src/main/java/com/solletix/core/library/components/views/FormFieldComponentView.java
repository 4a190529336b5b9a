package com.solletix.core.library.components.views;

/** A form field view whose value can be set from outside (FormComponentHostView.setValue). */
public interface FormFieldComponentView {
  void setValue(Object value);
}
