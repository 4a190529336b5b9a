package com.solletix.core.library.components.specs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.solletix.core.library.components.ComponentEvent;
import com.solletix.core.library.components.ComponentLayout;
import com.solletix.core.library.components.ComponentParent;
import com.solletix.core.library.components.ComponentViewClass;
import com.solletix.core.library.components.MountContext;
import com.solletix.core.library.components.views.ComponentViewUtils;
import com.solletix.core.library.theming.ThemingEngine;
import com.solletix.core.library.theming.selectors.SimpleSelector;
import com.solletix.core.library.theming.utils.ThemingUtils;
import com.solletix.core.library.util.F;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kotlin.Pair;

/**
 * A component is a UI building block. Part of a component tree. Identified by a {@link #getIdentifier()} string which
 * needs to be unique system wide, if it is not null. Events can be dispatched by components to their
 * parent components. Components can mount any kind of view into a {@link ViewGroup}. The {@link ViewConfiguration}
 * of a component determines which type of view is generated for it and how theming is applied.
 */
public abstract class Component<Self extends Component<Self, V>, V extends View> implements ComponentParent {

  /**
   * a string that uniquely identifies this component, from {@link #getIdentifier()}
   */
  public final String identifier;

  /**
   * the view configuration of this component object. Specifies how to construct a view for this component
   * and how to apply theming.
   */
  public final ViewConfiguration viewConfiguration;

  /**
   * the layout specification
   */
  ComponentLayout layout;

  /**
   * a function that calculcates a certain selecor that is applied to a {@link SimpleSelector}
   */
  Function<Context, SimpleSelector<? extends View>> themingSelector;

  /**
   * A wrapper object that is created once the component is mounted. It contains all
   * information which radically change if the component is mounted for the first time or if
   * it is already mounted.
   */
  private MountInfo mountInfo;

  /**
   * Creates a component with a given view-configuration, and layout
   *
   * @param viewConfiguration view configuration
   * @param layout            component layout
   */
  protected Component(ViewConfiguration viewConfiguration, ComponentLayout layout, Function<Context, SimpleSelector<? extends View>> themingSelector) {
    this(null, viewConfiguration, layout, themingSelector);
  }

  /**
   * Creates a component with a given view-configuration, and layout
   *
   * @param viewConfiguration view configuration
   * @param layout            component layout
   */
  protected Component(String identifier, ViewConfiguration viewConfiguration, ComponentLayout layout, Function<Context, SimpleSelector<? extends View>> themingSelector) {
    this.identifier = identifier;
    this.viewConfiguration = viewConfiguration;
    this.layout = layout;
    this.themingSelector = themingSelector;
  }

  /**
   * the identifier of this component. Must return a non-null value and unique within the entire system, if this
   * component is expected to have a view associated to it.
   */
  @Nullable
  @Override
  public String getIdentifier() {
    return identifier;
  }

  /**
   * Mounts this component on a view group. The view type will be determined with the view configuration.
   *
   * @param parent       the parent of this view
   * @param mountContext the current mounting context
   * @param layoutParams the layout params to be applied to the view
   * @param engine       the theming engine that applies optional theme modifications
   * @return returns the context for its children, and can be null if this component has no children
   */
  public MountResult mount(ComponentParent parent,
                           MountContext mountContext,
                           ViewGroup.LayoutParams layoutParams,
                           ThemingEngine engine) {

    // The view from the previous mount, used to tell whether the view manager handed back the same
    // view.
    View previousView = mountInfo != null ? mountInfo.view : null;

    // generate a new view and compare it to the previous one
    View view = mountContext.viewManager.viewForConfiguration(this,
                                                              viewConfiguration,
                                                              layoutParams);
    // A different view gets a full bind. The same view is not rebound again; at most its parent is
    // updated below.
    if (view != previousView) {
      // relinquish the old view
      relinquishMountedView();

      // unmount an old component that opted against recycling
      Component<?, ?> oldComponent = ComponentViewUtils.getComponent(view);
      // The new view may still be tagged with the component that last used it. That component is
      // unmounted so it drops its bindings, and it then serves as oldModel for the layout and
      // update diffs.
      if (oldComponent != null) {
        oldComponent.unmount();
      }

      // finally apply component and updates
      ComponentViewUtils.setComponent(view, this);
      layout.apply(view, F.optionalMap(oldComponent, c -> c.layout));

      ThemingUtils.applySelector(view, viewConfiguration.effectiveThemingSelector(view.getContext(),
                                                                                  F.optionalMap(themingSelector,
                                                                                                sf -> {
          try {
            return sf.apply(view.getContext());
          } catch (Throwable throwable) {
            throw new RuntimeException("Theming selector cannot be applied",
                                       throwable);
          }
        })));

      // Unchecked cast: the view manager has to return a V for this view configuration.
      Disposable disposable = update((V) view, (Self) oldComponent);

      ThemingUtils.themeIfNeeded(engine, view);

      // This is set before the events are dispatched so that forwardEvent can reach the parent.
      mountInfo = new MountInfo(parent, (V) view, disposable);

      // State events are sent only when the view was not already showing a component with the same
      // identifier, so remounting in place does not repeat them.
      if (oldComponent == null || !Objects.equals(oldComponent.identifier, identifier)) {
        ComponentEvent[] componentEvents = currentStateInEvents();
        if (componentEvents != null) {
          for (ComponentEvent e : componentEvents) {
            dispatchEvent(e);
          }
        }
      }
    }
    else if (mountInfo != null && parent != mountInfo.parent) {
      // old view can be recycled and the mount occured from another parent context
      // because we already have a mount info, we have to update it to the new parent context.
      mountInfo = new MountInfo(parent, (V) view, mountInfo.bindings);
    }

    // The host view relies on a null result meaning there are no children to mount.
    if (getChildren() != null) {
      return new MountResult(mountContext.childContextForSubview(view));
    }
    else {
      return null;
    }
  }

  public ViewGroup.LayoutParams childComponentLayoutParams(Component<?, ?> component) {
    return component.layout.marginLayoutParams();
  }

  public void unmount() {
    if (mountInfo != null) {
      relinquishMountedView();
      mountInfo = null;
    }
  }

  /**
   * This does not clear mountInfo; mount replaces it and unmount nulls it.
   */
  private void relinquishMountedView() {
    if (mountInfo != null) {
      // release bindings, since they could break view recycling
      F.ifSome(mountInfo.bindings, Disposable::dispose);

      // deassoc the component, opt-out of view recycling
      F.ifSome(mountInfo.view, v -> {
        ComponentViewUtils.setComponent(v, null);
      });
    }
  }

  /**
   * Returns false when there is no identifier or no mounted parent.
   */
  protected final boolean dispatchEvent(ComponentEvent event) {
    return identifier != null && forwardEvent(new Pair<>(identifier, event));
  }

  @Override
  public boolean onReceivedEvent(Pair<String, ComponentEvent> event) {
    return forwardEvent(event);
  }

  private boolean forwardEvent(Pair<String, ComponentEvent> event) {

    if (mountInfo != null && mountInfo.parent != null) {
      return mountInfo.parent.onReceivedEvent(event);
    }
    else {
      return false;
    }
  }

  /**
   * this gets called every time the component is subscribed to. It allows the component to set
   * some initial values, such that at the time when it is mounted, the event is already dispatched.
   * This is useful for the first start value of scrollviews and other components
   */
  public final List<Pair<String, ComponentEvent>> onEventSubscriberAdded() {
    final ComponentEvent[] componentEvents = currentStateInEvents();
    final Component<?, ?>[] children = getChildren();

    List<Pair<String, ComponentEvent>> listOfEvents = new ArrayList<>();
    // Null only when this component contributes no events and has no children. Otherwise it
    // returns a list, which may be empty, gathered recursively in child order.
    if ((componentEvents == null || identifier == null) && children == null) {
      return null;
    }

    if (componentEvents != null && identifier != null) {
      listOfEvents.addAll(F.map(Arrays.asList(componentEvents),
                                ce -> new Pair<>(identifier, ce)));
    }

    if (children != null) {
      for (Component<?, ?> child : children) {
        List<Pair<String, ComponentEvent>> subListOfEvents = child.onEventSubscriberAdded();
        if (subListOfEvents != null) {
          listOfEvents.addAll(subListOfEvents);
        }
      }
    }

    return listOfEvents;
  }

  /**
   * the components children. Null, if no children
   *
   * @return null or components children
   */
  abstract
  public Component<?, ?>[] getChildren();

  abstract
  public Disposable update(V view, Self oldModel);

  /**
   * By default a component reports no initial state.
   */
  protected ComponentEvent[] currentStateInEvents() {
    return null;
  }

  /**
   * Keeps the view and bindings. Without mount info, a non-null parent gives info with no view,
   * and a null parent clears it.
   */
  protected void setParent(ComponentParent parent) {
    if (mountInfo != null) {
      mountInfo = new MountInfo(parent, mountInfo.view, mountInfo.bindings);
    }
    else if (parent != null) {
      mountInfo = new MountInfo(parent, null, null);
    }
    else {
      mountInfo = null;
    }
  }

  /**
   * Null when the component is not mounted.
   */
  public V currentMountedView() {
    if (mountInfo == null) {
      return null;
    }
    else {
      return mountInfo.view;
    }
  }

  @Override
  public String toString() {
    if (identifier == null) {
      return super.toString();
    }
    else {
      return identifier + " children: " + Arrays.toString(getChildren());
    }
  }

  private class MountInfo {
    public final ComponentParent parent;
    public final V view;
    private final Disposable bindings;

    public MountInfo(ComponentParent parent, V view, Disposable bindings) {
      this.parent = parent;
      this.view = view;
      this.bindings = bindings;
    }
  }

  /**
   * a mount result, that works as a context for mounting subsequent children
   */
  public static class MountResult {
    public final MountContext contextForChildren;

    public MountResult(MountContext contextForChildren) {
      this.contextForChildren = contextForChildren;
    }
  }

  /**
   * contains some archetypical information about the view that is used for a component
   */
  public static class ViewConfiguration {
    /**
     * the view class of this component
     */
    public final ComponentViewClass viewClass;

    /**
     * a calculation that provides the way to calculate an additional selector, which will actually
     * be applied to the component view
     */
    private final BiFunction<Context, SimpleSelector<? extends View>,
        SimpleSelector<? extends View>> calcThemingSelector;

    public ViewConfiguration(ComponentViewClass viewClass) {
      // The default passes the selector through unchanged.
      this(viewClass, (c, s) -> s);
    }

    public ViewConfiguration(ComponentViewClass viewClass,
                             BiFunction<Context, SimpleSelector<? extends View>,
                                 SimpleSelector<? extends View>> calcThemingSelector) {
      this.viewClass = viewClass;
      this.calcThemingSelector = calcThemingSelector;
    }

    public ViewConfiguration(ComponentViewClass viewClass,
                             Function<Context, SimpleSelector<? extends View>> themingSelectorFactory) {
      this.viewClass = viewClass;
      // Merges the factory's selector st into the incoming selector s. The view class and style id
      // of s win, and style classes are combined. For example, {a} and {b} give {a, b}.
      this.calcThemingSelector = (c, s) -> {
        SimpleSelector<? extends View> st = themingSelectorFactory.apply(c);
        // With no incoming selector, the factory's selector is used as is.
        if (s == null) {
          return st;
        }

        Set<String> mergedStyleClasses = null;
        if (s.styleClasses != null && st.styleClasses != null) {
          mergedStyleClasses = new HashSet<>(s.styleClasses);
          mergedStyleClasses.addAll(st.styleClasses);
        }
        else if (s.styleClasses != null) {
          mergedStyleClasses = s.styleClasses;
        }
        else if (st.styleClasses != null) {
          mergedStyleClasses = st.styleClasses;
        }

        SimpleSelector<? extends View> result = new SimpleSelector<>(
            s.viewClass != null ? s.viewClass : st.viewClass,
            s.styleId != null ? s.styleId : st.styleId, mergedStyleClasses);
        return result;
      };
    }


    public SimpleSelector<? extends View> effectiveThemingSelector(Context context, SimpleSelector<? extends View> selector) {
      // A Throwable from the calculation is rethrown unchecked.
      try {
        return calcThemingSelector.apply(context, selector);
      }
      catch (Throwable throwable) {
        throw new RuntimeException("Theming selector cannot be applied", throwable);
      }
    }
  }
}
