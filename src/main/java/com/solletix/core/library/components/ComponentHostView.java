/*
 * Hosts a component tree inside a FrameLayout. update mounts the given root with a depth-first
 * walk, records the mounted components in pre-order, indexes those that have identifiers, unmounts
 * components from the previous pass that no longer appear, and then publishes the root on a
 * BehaviorSubject. Events that bubble up from components arrive in onReceivedEvent and are
 * republished on eventSubject, where clicksForComponent and remainingScrollPercentage filter them
 * by identifier. Lookups such as viewForKey, scrollViewToTop, requestFocus and getNextComponent
 * read the last stored mount result, so viewForKey returns null until update has run once.
 */
package com.solletix.core.library.components;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.solletix.core.library.components.specs.Component;
import com.solletix.core.library.reactive3.helpers.O;
import com.solletix.core.library.theming.ThemingEngine;
import com.solletix.core.util.Optional;
import com.solletix.core.views.util.ViewUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import kotlin.Pair;

/**
 * A component mounter mounts a representation of a constructed component tree into a view group
 */
@SuppressWarnings("unchecked")
public class ComponentHostView<C extends Component<?, ? extends View>> extends FrameLayout
    implements ComponentParent {

  /**
   * Theming engine handed to every component mount.
   */
  private ThemingEngine engine;
  /**
   * Every event that reaches this host, paired with the emitting component's identifier; being a
   * PublishSubject, subscribers only see events raised after they subscribe.
   */
  protected final PublishSubject<Pair<String, ComponentEvent>> eventSubject;
  /**
   * Holds the last root passed to update, so a new subscriber to component() receives it
   * immediately.
   */
  private BehaviorSubject<C> component = BehaviorSubject.create();

  public ComponentHostView(Context context, ThemingEngine engine) {
    super(context);
    this.engine = engine;
    eventSubject = PublishSubject.create();
  }

  /**
   * Result of the last update; its mountedComponents list becomes the set of stale candidates for
   * the next update.
   */
  private MountResult mountResult;

  public void update(C component) {

    // On the first update, before any root has been emitted, any child views already present are
    // cleared so mounting starts from an empty host.
    if (this.component.getValue() == null) {
      if (getChildCount() > 0) {
        removeAllViews();
      }
    }

    List<Component<?, ?>> previouslyMountedComponents = this.mountResult == null ?
        null :
        this.mountResult.mountedComponents;

    // The root always fills the host with MATCH_PARENT layout params.
    this.mountResult = mount(component, this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), previouslyMountedComponents, engine);

    // Emitted only after mounting, so subscribers can already resolve views through viewForKey.
    this.component.onNext(component);
  }

  /**
   * You can call this method to take manually manage mounting components. If you do that you have to manage
   * unmounting them yourselves after every mount call, otherwise unmouted components may not work properly
   *
   * @param component                     the components to mount
   * @param parent                        the parent view
   * @param layoutParams                  the layout parameters
   * @param possiblyStaleComponents       a list of components, that may need to be disposed
   * @param engine                        the theming engine
   * @return the mounted components together with a map of them by identifier
   */
  public MountResult mount(Component<?, ?> component, ViewGroup parent,
                           ViewGroup.LayoutParams layoutParams,
                           List<Component<?, ?>> possiblyStaleComponents, ThemingEngine engine) {

    // An explicit stack drives an iterative walk in which each item is seen twice: the first time
    // it is mounted and its children are pushed, the second time (after all its children have been
    // popped) its children's view manager is finished.
    Stack<MountItem> stack = new Stack<>();

    MountContext contextForChildren = MountContext.rootContext(parent);
    // The root item's ComponentParent is this host, so events from the root end up in
    // onReceivedEvent.
    stack.push(
        new MountItem(component, contextForChildren, this, layoutParams, false));

    List<Component<?, ?>> mountedComponents = new ArrayList<>();
    HashMap<String, Component<?, ?>> componentMap = new HashMap<>();

    while (!stack.isEmpty()) {
      // peek rather than pop: the item stays on the stack beneath its children until they have all
      // been handled.
      MountItem item = stack.peek();
      if (item.visited) {
        if (item.contextForChildren != null) {
          // By now every child has been mounted into this context, so done() runs only after the
          // last child.
          item.contextForChildren.viewManager.done();
        }

        stack.pop();
      } else {
        // Marked before the children are pushed, so the next time this item reaches the top it is
        // popped.
        item.visited = true;

        if (item.component != null) {
          Component.MountResult mountResult = item.component.mount(item.parent, item.context, item.layoutParams, engine);

          // Because children are pushed in reverse, this list ends up in pre-order: a parent comes
          // before its children, and siblings keep their array order.
          mountedComponents.add(item.component);

          @Nullable String identifier = item.component.identifier;
          if(identifier != null) {

            if(item.parent != null) {
              if(item.parent.getIdentifier() == null) {
                Log.w("HS", "parent component " + item.parent + " of child " + identifier + " must have an identifier");
              }
            }

            // With a duplicate identifier, the error is logged and the later component overwrites
            // the earlier one in the map.
            if(componentMap.containsKey(identifier)) {
              Log.e("HS", "non-unique component identifier:\n '" + item.component + "' \n has same identifier as \n " + componentMap.get(identifier));
            }

            componentMap.put(identifier, item.component);
          }

          // A null result means the component has no children, so nothing is pushed for it.
          if (mountResult != null) {
            item.contextForChildren = mountResult.contextForChildren;

            final Component<?, ?>[] children = item.component.getChildren();
            if (children != null) {
              // Children are pushed last to first so that the first child is popped first; null
              // entries are skipped, and each child gets layout params from its parent's
              // childComponentLayoutParams.
              for (int i = children.length - 1; i >= 0; i--) {
                Component<?, ?> child = children[i];
                if (child != null) {
                  stack.push(new MountItem(child,
                                           mountResult.contextForChildren,
                                           item.component,
                                           item.component.childComponentLayoutParams(child),
                                           false));
                }
              }
            }
          }
        }
      }
    }

    if (possiblyStaleComponents != null) {
      // Stale means previously mounted but not mounted now, compared through equals/hashCode,
      // which Component does not override. Example: previous [A, B, C] and current [A, C, D] give
      // {B}.
      Set<Component<?, ?>> stale = new HashSet<>(possiblyStaleComponents);
      stale.removeAll(mountedComponents);

      unmount(stale);
    }

    // The root context is finished last, after the stale components have been unmounted.
    contextForChildren.viewManager.done();
    return new MountResult(mountedComponents, componentMap);
  }

  /**
   * Un-mounts a set of components. For every element, the {@link Component#unmount()} method will be called.
   *
   * @param components to unmount
   */
  private static void unmount(Set<Component<?, ?>> components) {

    for (Component<?, ?> c : components) {
      c.unmount();
    }
  }


  @CheckResult
  public Observable<C> component() {
    return component;
  }

  public C getCurrentComponent() {
    return component.getValue();
  }

  /**
   * this just grabs the views from the mount result map
   */
  public View viewForKey(String systemId) {
    if (mountResult == null) return null;

    // The map holds only components with a non-null identifier.
    final Component<?, ?> component = mountResult.componentMap.get(systemId);
    if (component == null) {
      return null;
    }

    // This can still be null if the component is not currently bound to a view.
    return component.currentMountedView();
  }

  public void scrollViewToTop(String systemId) {
    final View view = viewForKey(systemId);
    if (view == null) {
      Log.w("HS", "Tried to scroll a view to top which is not available (yet): " +
                  systemId + "\n" +
                  "Make sure scrollViewToTop is called after " +
                  " after cm.component() emits the component that contains the view");
      return;
    }

    // A height of 0 means the view has not been laid out yet; the listener waits for a layout with
    // a positive size and then removes itself, so the scroll happens only once.
    if (view.getHeight() > 0) {
      scrollViewToTop(view);
    } else {
      view.addOnLayoutChangeListener(new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v,
                                   int left,
                                   int top,
                                   int right,
                                   int bottom,
                                   int oldLeft,
                                   int oldTop,
                                   int oldRight,
                                   int oldBottom) {
          int componentHeight = bottom - top;
          int componentWidth = right - left;
          if (componentHeight > 0 && componentWidth > 0) {
            view.removeOnLayoutChangeListener(this);
            scrollViewToTop(view);
          }
        }
      });
    }
  }

  public void requestFocus(String systemId) {
    // A null id clears focus on the host and hides the soft keyboard.
    if (systemId == null) {
      hideKeyboard(this);
    }

    final View view = viewForKey(systemId);
    if (view == null) {
      Log.w("HS", "Tried to focus a view which is not available (yet): " +
                  systemId + "\n" +
                  "Make sure requestFocus is called after " +
                  " after cm.component() emits the component that contains the view");
      return;
    }

    view.requestFocus();

    // The soft keyboard is only requested for text inputs.
    if (view instanceof EditText) {
      InputMethodManager imgr = (InputMethodManager) getContext().getSystemService(
          Context.INPUT_METHOD_SERVICE);
      if (imgr != null) {
        imgr.showSoftInput(view, 0);
      }
    }
  }

  private void hideKeyboard(View view) {
    if (view != null) {
      view.clearFocus();
      InputMethodManager imm = (InputMethodManager) view.getContext()
          .getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  /**
   * Walks up the ancestors, adding each non-scrolling ancestor's top offset, until it finds one
   * that can scroll vertically, then scrolls that ancestor so the view sits a 16 dp margin below
   * its top, clamped at 0. Example: a view with top 40 inside a non-scrolling parent with top 300
   * gives a target of 340 in the scrolling ancestor.
   */
  private void scrollViewToTop(View view) {
    // Get the y of the child view location
    int scrollTargetY = view.getTop();

    ViewParent parent = view.getParent();
    // Search for the first parent ScrollView
    while (parent != null && parent instanceof View) {
      View p = (View) parent;
      if (p.canScrollVertically(-1) || p.canScrollVertically(1)) {
        p.scrollTo(0, Math.max(0, scrollTargetY - ViewUtils.dpToPx(16)));
        break;
      } else {
        // Add our location y relative to the parent.
        scrollTargetY += p.getTop();
      }

      parent = parent.getParent();
    }
  }

  @Override
  public boolean onReceivedEvent(Pair<String, ComponentEvent> event) {
    // Every event is republished first; returning true tells the dispatching component that the
    // event was handled.
    eventSubject.onNext(event);

    // Compared by reference against the singleton instance; this animates the layout changes that
    // follow over 250 ms.
    if(event.getSecond() == ComponentEvent.RequestLayoutTransition.INSTANCE) {
      Transition transition = new AutoTransition();
      transition.setDuration(250);
      transition.setInterpolator(new AccelerateDecelerateInterpolator());

      TransitionManager.beginDelayedTransition(this, transition);
    }

    return true;
  }

  /**
   * Get the next component from a selected possibilites depending on the given identifier.
   * It finds the first component entry in the selected possibilites with identifier. And then
   * returns the component entry that lies behind, from the selected possibilites list.
   *
   * @param identifier which acts as an anchor component
   * @param selectedPossibilities a predicate, which selects possible candidate components
   */
  @Nullable
  public Component<?, ?> getNextComponent(String identifier, Function<Component<?, ?>, Boolean> selectedPossibilities) throws Throwable {

    // the selected possiblites list
    List<Component<?, ?>> components = new ArrayList<>();

    // The candidates keep the pre-order of the last mount.
    for (int i = 0; i < mountResult.mountedComponents.size(); i++) {
      Component<?, ?> identifiableComponent = mountResult.mountedComponents.get(i);
      if (selectedPossibilities.apply(identifiableComponent)) {
        components.add(identifiableComponent);
      }
    }

    // Finds the first candidate carrying the identifier and returns the candidate after it.
    // Example: for candidates [a, b, c], "b" gives c, while "c" or an absent identifier gives
    // null.
    for (int i = 0; i < components.size(); i++) {
      if (components.get(i).identifier.equals(identifier)) {
        if (i + 1 < components.size()) {
          return components.get(i + 1);
        }
        else {
          return null;
        }
      }
    }

    return null;
  }

  public void beginDelayedTransition(Transition transition) {
    TransitionManager.beginDelayedTransition(this, transition);
  }

  public void endTransition() {
    TransitionManager.endTransitions(this);
  }

  public Observable<Object> clicksForComponent(String identifier) {
    // Matching OnClick events are wrapped in Optional.of and all others in Optional.empty before
    // the result passes through O.filterPresent; the emitted value is the whole event pair.
    return O.filterPresent(eventSubject.map(e -> {
      if(e.getFirst().equals(identifier) && (e.getSecond() instanceof ComponentEvent.OnClick)) {
        return Optional.of(e);
      }

      return Optional.empty();
    }));
  }

  public Observable<Double> remainingScrollPercentage(String identifier) {
    // The same filtering as for clicks, except that the emitted value is the percentage carried by
    // OnRemainingScrollPercentage.
    return O.filterPresent(eventSubject.map(e -> {
      if(e.getFirst().equals(identifier) && (e.getSecond() instanceof ComponentEvent.OnRemainingScrollPercentage)) {
        return Optional.of(((ComponentEvent.OnRemainingScrollPercentage) e.getSecond()).getPercentage());
      }

      return Optional.empty();
    }));
  }

  @Nullable
  @Override
  public String getIdentifier() {
    // A fixed, non-null identifier, so the parent-identifier check during mount never warns about
    // the root component.
    return "ComponentHostView";
  }

  /**
   * One stack frame of the mount walk.
   */
  private static class MountItem {

    private final Component<?, ?> component;
    private final ComponentParent parent;
    private final ViewGroup.LayoutParams layoutParams;
    private final MountContext context;
    private boolean visited;
    /**
     * Set on the first visit, only when the component reports children; the second visit uses it
     * to call done().
     */
    private MountContext contextForChildren;

    private MountItem(Component<?, ?> component,
                      MountContext context,
                      ComponentParent parent,
                      ViewGroup.LayoutParams layoutParams,
                      boolean visited) {
      this.component = component;
      this.context = context;
      this.parent = parent;
      this.layoutParams = layoutParams;
      this.visited = visited;
    }
  }

  /**
   * The mounted components in pre-order, plus those with identifiers indexed by identifier.
   */
  private static class MountResult {
    private List<Component<?, ?>> mountedComponents;
    HashMap<String, Component<?,?>> componentMap;

    MountResult(List<Component<?, ?>> mountedComponents,
                       HashMap<String, Component<?,?>> componentMap) {

      this.mountedComponents = mountedComponents;
      this.componentMap = componentMap;
    }
  }
}
