/* A stand-in for Toro's Common (im.ene.toro, not served): orders players by their order in the list. */
package im.ene.toro.widget;

import java.util.Comparator;

import im.ene.toro.ToroPlayer;

final class Common {
    static final Comparator<ToroPlayer> ORDER_COMPARATOR = (a, b) -> Integer.compare(a.getPlayerOrder(), b.getPlayerOrder());

    private Common() {
    }
}
