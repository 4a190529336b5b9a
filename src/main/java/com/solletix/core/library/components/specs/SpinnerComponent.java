/*
 * Describes a form spinner with a hint and a list of options and binds it to a FormFieldSpinner
 * view. update pushes the hint and options only when they differ from the previous spec. bind then
 * subscribes to the view's selected-item and focus streams and reports each emission as an
 * OnValueChange or OnFocusChange event, holding both subscriptions in one composite disposable.
 * currentStateInEvents reads the current selection straight from the mounted view.
 */
package com.solletix.core.library.components.specs;

import android.content.Context;
import android.view.View;

import com.solletix.core.R;
import com.solletix.core.library.components.ComponentEvent;
import com.solletix.core.library.components.ComponentLayout;
import com.solletix.core.library.components.ComponentViewClass;
import com.solletix.core.library.forms.FormFieldComponent;
import com.solletix.core.library.theming.selectors.Selector;
import com.solletix.core.library.theming.selectors.SimpleSelector;
import com.solletix.core.ui.FormFieldSpinner;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.util.Arrays;
import java.util.Objects;

public class SpinnerComponent extends Component<SpinnerComponent, FormFieldSpinner> implements FormFieldComponent<SpinnerComponent, FormFieldSpinner, String> {

    public final String hint;
    /**
     * Compared element by element between specs, so a new array with equal contents does not reset
     * the view's options.
     */
    public final Object[] options;

    private SpinnerComponent(
            String identifier,
            ComponentLayout layout,
            Function<Context, SimpleSelector<? extends View>> themingSelector,
            String hint,
            Object[] options) {
        super(
                identifier,
                new ViewConfiguration(ComponentViewClass.SPINNER, context -> Selector.Builder.sel()
                        .c(context, new Integer[] {R.string.theme_identifier_class_spinner})
                        .build()),
                layout, themingSelector);
        this.hint = hint;
        this.options = options;
    }

    public static SpinnerComponent create(
            Function<Context, SimpleSelector<? extends View>> themingSelector,
            String hint,
            Object[] options) {
        // Uses a null identifier and a freshly built wrap-content layout.
        return create(null, ComponentLayout.b().setWidthWrapContent().setHeightWrapContent().build(), themingSelector, hint, options);
    }

    public static SpinnerComponent create(
            String identifier,
            ComponentLayout layout,
            Function<Context, SimpleSelector<? extends View>> themingSelector,
            String hint,
            Object[] options) {
        return new SpinnerComponent(identifier, layout, themingSelector, hint, options);
    }

    public static SpinnerComponent create(
            String identifier,
            Function<Context, SimpleSelector<? extends View>> themingSelector,
            String hint,
            Object[] options) {
        // Same as the overload above, but uses ComponentLayout.WRAP_CONTENT instead of taking a
        // layout argument.
        return new SpinnerComponent(identifier, ComponentLayout.WRAP_CONTENT, themingSelector, hint, options);
    }

    @Override
    public Disposable update(FormFieldSpinner v, SpinnerComponent self) {
        // Objects.equals lets a spec have no hint; a null hint on only one of the two specs counts as
        // a change.
        if (self == null || !Objects.equals(this.hint, self.hint)) {
            v.setHint(this.hint);
        }
        // Arrays.equals treats two null arrays as equal and a null array against a non-null one as
        // a change. Elements are compared with their own equals.
        if (self == null || !Arrays.equals(this.options, self.options)) {
            v.setOptions(this.options);
        }
        return bind(v);
    }

    private Disposable bind(FormFieldSpinner v) {
        CompositeDisposable disposable = new CompositeDisposable();
        // Unlike in DateInputComponent, no emission is skipped here, so anything getSelectedItem
        // emits on subscription is dispatched too.
        disposable.add(
                v.getSelectedItem().subscribe(
                        optional -> dispatchEvent(new ComponentEvent.OnValueChange(optional.getValueOrNull()))
                )
        );
        disposable.add(
                v.getFocus().subscribe(
                        hasFocus -> dispatchEvent(new ComponentEvent.OnFocusChange(hasFocus))
                )
        );
        return disposable;
    }

    @Override
    protected ComponentEvent[] currentStateInEvents() {
        FormFieldSpinner mountedView = currentMountedView();
        // Returns null when nothing is mounted. Otherwise the event carries the view's current
        // selection, read directly rather than through getSelectedItem.
        if (mountedView == null) return null;
        return new ComponentEvent.OnValueChange[] {
                new ComponentEvent.OnValueChange(mountedView.getCurrentlySelectedItem())
        };
    }

    @Override
    public Component<?, ?>[] getChildren() {
        return null;
    }
}
