/* A stand-in for Toro's PlayerSelector (im.ene.toro, not served): picks which players play. */
package im.ene.toro;

import java.util.Collection;
import java.util.List;

import im.ene.toro.widget.Container;

public interface PlayerSelector {
    Collection<ToroPlayer> select(Container container, List<ToroPlayer> items);

    PlayerSelector reverse();
}
