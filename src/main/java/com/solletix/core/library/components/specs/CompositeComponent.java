/*
 * Wraps another component so a subclass can be a distinct component type while reusing the wrapped
 * component's view, layout and theming. The constructor copies the wrapped component's identifier,
 * view configuration, layout and theming selector. Update, child layout params, children and state
 * events are all forwarded to the wrapped component. Mount, unmount and setParent keep the wrapped
 * component's parent pointing at this composite while it is attached, and at null otherwise.
 */
package com.solletix.core.library.components.specs;

import android.view.View;
import android.view.ViewGroup;

import com.solletix.core.library.components.ComponentEvent;
import com.solletix.core.library.components.ComponentParent;
import com.solletix.core.library.components.MountContext;
import com.solletix.core.library.theming.ThemingEngine;
import com.solletix.core.library.util.F;

import io.reactivex.rxjava3.disposables.Disposable;

public class CompositeComponent<Self extends CompositeComponent<Self, Wrapped, V>, Wrapped extends Component<Wrapped, V>, V extends View> extends Component<Self, V> {

    protected final Wrapped component;

    public CompositeComponent(Wrapped component) {
        super(component.identifier, component.viewConfiguration, component.layout, component.themingSelector);
        this.component = component;
    }

    @Override
    public MountResult mount(ComponentParent parent, MountContext mountContext, ViewGroup.LayoutParams layoutParams, ThemingEngine themingEngine) {
        // The composite mounts first and only then becomes the wrapped component's parent, so the
        // wrapped component never points at a composite that is not yet mounted.
        MountResult mountResult = super.mount(parent, mountContext, layoutParams, themingEngine);
        this.component.setParent(this);
        return mountResult;
    }

    @Override
    public void unmount() {
        super.unmount();
        this.component.setParent(null);
    }

    @Override
    protected void setParent(ComponentParent parent) {
        super.setParent(parent);
        if (parent != null) {
            this.component.setParent(this);
        } else {
            this.component.setParent(null);
        }
    }

    @Override
    protected ComponentEvent[] currentStateInEvents() {
        return component.currentStateInEvents();
    }

    @Override
    public Disposable update(V rootView, Self self) {
        // The wrapped component diffs against the previous composite's wrapped component, which is
        // obtained through F.optionalMap.
        Wrapped wrappedSelf = F.optionalMap(self, s -> s.component);
        return this.component.update(rootView, wrappedSelf);
    }

    @Override
    public ViewGroup.LayoutParams childComponentLayoutParams(Component<?, ?> child) {
        return component.childComponentLayoutParams(child);
    }

    @Override
    public Component<?, ?>[] getChildren() {
        return this.component.getChildren();
    }

    private static String identifier(String id, Component<?,?> c) {
        if (id != null) return id;
        if (c.identifier == null) return null;
        return "Composite{" + c.identifier + "}";
    }
}
