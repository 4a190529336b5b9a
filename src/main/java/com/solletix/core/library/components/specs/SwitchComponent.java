/*
 * Describes an on/off form field bound to a Switch view and reports checked-state changes as
 * OnValueChange events. update decides from initialValue and interactive whether to overwrite the
 * checked state, then sets interactivity. bind then adds a checked-change listener, and removing
 * that listener is the returned disposable. currentStateInEvents and toggle both work on the
 * currently mounted view and return null or false when none is mounted.
 */
package com.solletix.core.library.components.specs;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.solletix.core.R;
import com.solletix.core.library.components.ComponentEvent;
import com.solletix.core.library.components.ComponentLayout;
import com.solletix.core.library.components.ComponentViewClass;
import com.solletix.core.library.forms.FormFieldComponent;
import com.solletix.core.library.theming.selectors.Selector;
import com.solletix.core.library.theming.selectors.SimpleSelector;
import com.solletix.core.ui.Switch;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

public class SwitchComponent extends Component<SwitchComponent, Switch> implements FormFieldComponent<SwitchComponent, Switch, Boolean> {

    /**
     * Applied only when the switch becomes interactive, either on the first update or after a
     * non-interactive spec. It acts as a starting value rather than a controlled one.
     */
    private boolean initialValue;
    private boolean interactive;

    private SwitchComponent(String identifier, ComponentLayout layout, Function<Context, SimpleSelector<? extends View>> themingSelector, boolean value, boolean interactive) {
        super(
                identifier,
                new ViewConfiguration(ComponentViewClass.SWITCH, context -> Selector.Builder.sel()
                        .c(context, new Integer[] {R.string.theme_identifier_class_switch})
                        .build()),
                layout, themingSelector);
        this.initialValue = value;
        this.interactive = interactive;
    }

    public static SwitchComponent create(String identifier) {
        // Defaults to no theming selector, initially off, a wrap-content layout and interactive.
        return create(identifier, null, false);
    }

    public static SwitchComponent create(String identifier, Function<Context, SimpleSelector<? extends View>> themingSelector, boolean value) {
        return create(identifier, ComponentLayout.b().setWidthWrapContent().setHeightWrapContent().build(), themingSelector, value);
    }

    public static SwitchComponent create(String identifier, Function<Context, SimpleSelector<? extends View>> themingSelector, boolean value, boolean interactive) {
        return create(identifier, ComponentLayout.b().setWidthWrapContent().setHeightWrapContent().build(), themingSelector, value, interactive);
    }

    public static SwitchComponent create(String identifier, ComponentLayout layout, Function<Context, SimpleSelector<? extends View>> themingSelector, boolean value) {
        return new SwitchComponent(identifier, layout, themingSelector, value, true);
    }

    public static SwitchComponent create(String identifier, ComponentLayout layout, Function<Context, SimpleSelector<? extends View>> themingSelector, boolean value, boolean interactive) {
        return new SwitchComponent(identifier, layout, themingSelector, value, interactive);
    }

    @Override
    public Disposable update(Switch v, SwitchComponent self) {
        // A non-interactive switch is unchecked on every update, overriding initialValue until it
        // is interactive again. This happens before bind, so this binding's listener does not
        // report it.
        if (!interactive) {
            v.setChecked(false);
        } else if (self == null || !self.interactive) {
            v.setChecked(initialValue);
        }
        v.setInteractive(interactive);

        return bind(v);
    }

    private Disposable bind(Switch v) {
        CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) -> {
            dispatchEvent(new ComponentEvent.OnValueChange(isChecked));
        };
        // The listener is added rather than set, so each binding's listener goes away only when
        // its disposable is disposed. Otherwise listeners from earlier updates would keep
        // dispatching.
        v.addOnCheckedChangeListener(listener);
        // An id is generated only when the view has none, so an existing id is kept.
        if (v.getId() == View.NO_ID) {
            v.setId(View.generateViewId());
        }
        return Disposable.fromAction(() -> v.removeOnCheckedChangeListener(listener));
    }

    @Override
    public ComponentEvent[] currentStateInEvents() {
        Switch mountedView = currentMountedView();
        if (mountedView == null) return null;
        return new ComponentEvent.OnValueChange[] {
                new ComponentEvent.OnValueChange(mountedView.isChecked())
        };
    }

    public boolean toggle() {
        Switch mountedView = currentMountedView();
        // With no mounted view this returns false, the same result as when toggling turns the
        // switch off, so callers cannot tell the two cases apart from the return value.
        if (mountedView == null) return false;
        boolean newValue = !mountedView.isChecked();
        mountedView.setChecked(newValue);
        return newValue;
    }

    @Override
    public Component<?, ?>[] getChildren() {
        return null;
    }
}
