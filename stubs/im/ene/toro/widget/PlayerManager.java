/* A stand-in for Toro's PlayerManager (im.ene.toro, not served): the players a Container manages. */
package im.ene.toro.widget;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;

public final class PlayerManager {
    private final Set<ToroPlayer> players = new LinkedHashSet<>();

    public boolean manages(ToroPlayer player) {
        return players.contains(player);
    }

    public boolean attachPlayer(ToroPlayer player) {
        return players.add(player);
    }

    public boolean detachPlayer(ToroPlayer player) {
        return players.remove(player);
    }

    /** A copy, so callers may change it. */
    public List<ToroPlayer> getPlayers() {
        return new ArrayList<>(players);
    }

    public void initialize(ToroPlayer player, Container container, PlaybackInfo playbackInfo) {
        player.initialize(container, playbackInfo);
    }

    public void play(ToroPlayer player) {
        player.play();
    }

    public void pause(ToroPlayer player) {
        player.pause();
    }
}
