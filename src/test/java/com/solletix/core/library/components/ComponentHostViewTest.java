/*
 * Checks ComponentHostView's mount-then-update behaviour. screen builds a vertical stack of a
 * title, a newsletter switch and a send button, and the test mounts it twice with a different
 * title and enabled flag. The second update must reuse the same stack and text view and change
 * only their properties. Actions on the mounted views must reach both the per-component click
 * stream and the host's shared event subject as (id, event) pairs.
 */
package com.solletix.core.library.components;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletix.core.library.components.specs.ButtonComponent;
import com.solletix.core.library.components.specs.Component;
import com.solletix.core.library.components.specs.StackLayoutComponent;
import com.solletix.core.library.components.specs.SwitchComponent;
import com.solletix.core.library.components.specs.TextComponent;
import com.solletix.core.library.theming.ThemingEngine;
import com.solletix.core.ui.Button;
import com.solletix.core.ui.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.reactivex.rxjava3.observers.TestObserver;

import kotlin.Pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComponentHostViewTest {

    /**
     * The ids "title", "newsletter" and "send" are the keys that events report; between calls,
     * only the title text and the button's enabled flag vary.
     */
    private static StackLayoutComponent screen(String title, boolean sendEnabled) {
        return StackLayoutComponent.Companion.create(LinearLayout.VERTICAL, 0, new Component[]{
                TextComponent.create("title", title, ComponentLayout.WRAP_CONTENT, null),
                SwitchComponent.create("newsletter"),
                ButtonComponent.create("send", "Send", sendEnabled, ComponentLayout.WRAP_CONTENT, false, null)
        }, ComponentLayout.LINE, null);
    }

    @Test
    public void mountsUpdatesInPlaceAndSendsEventsBack() {
        ComponentHostView<StackLayoutComponent> host = new ComponentHostView<>(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light),
                new ThemingEngine());
        // Both streams are subscribed before the first update, so no event from the mounted views
        // can be missed.
        TestObserver<Object> sendClicks = host.clicksForComponent("send").test();
        TestObserver<Pair<String, ComponentEvent>> events = new TestObserver<>();
        host.eventSubject.subscribe(events);

        host.update(screen("Hello", true));
        // The stack is the host's first child, and its children follow component order: title at
        // 0, switch at 1, button at 2.
        LinearLayout stack = (LinearLayout) host.getChildAt(0);
        TextView title = (TextView) stack.getChildAt(0);
        Button send = (Button) stack.getChildAt(2);
        assertEquals(3, stack.getChildCount());
        assertEquals("Hello", title.getText().toString());
        assertTrue(send.isEnabled());

        host.update(screen("Welcome back", false));
        // assertSame checks identity: the update must reuse the existing views, not rebuild them.
        assertSame(stack, host.getChildAt(0));
        assertSame(title, stack.getChildAt(0));
        assertEquals("Welcome back", title.getText().toString());
        assertFalse(send.isEnabled());

        // Enabled again by hand because the second update disabled it.
        send.setEnabled(true);
        send.performClick();
        ((Switch) stack.getChildAt(1)).setChecked(true);
        // The one performClick must produce exactly one value on the send click stream.
        sendClicks.assertValueCount(1);
        assertTrue(events.values().contains(new Pair<>("send", ComponentEvent.OnClick.INSTANCE)));
        // The switch change is reported under its id as OnValueChange(true).
        assertTrue(events.values().contains(new Pair<>("newsletter", new ComponentEvent.OnValueChange(true))));
    }
}
