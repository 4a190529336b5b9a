/*
 * A stand-in for Toro's Container (im.ene.toro, not served): a RecyclerView whose ToroPlayer items
 * play when its PlayerSelector picks them as the list scrolls, and which keeps their playback
 * positions (under the CacheManager's keys) while they are released.
 */
package im.ene.toro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import im.ene.toro.CacheManager;
import im.ene.toro.PlayerSelector;
import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;

public class Container extends RecyclerView {
    protected final PlayerManager playerManager = new PlayerManager();
    protected PlayerSelector playerSelector;
    private CacheManager cacheManager;
    private final Map<Object, PlaybackInfo> playbackInfos = new HashMap<>();

    public Container(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PlayerSelector getPlayerSelector() {
        return playerSelector;
    }

    public void setPlayerSelector(PlayerSelector playerSelector) {
        this.playerSelector = playerSelector;
    }

    public void setCacheManager(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    public PlaybackInfo getPlaybackInfo(int order) {
        PlaybackInfo info = playbackInfos.get(key(order));
        return info != null ? info : new PlaybackInfo();
    }

    public void savePlaybackInfo(int order, PlaybackInfo playbackInfo) {
        playbackInfos.put(key(order), playbackInfo);
    }

    private Object key(int order) {
        Object key = cacheManager != null ? cacheManager.getKeyForOrder(order) : null;
        return key != null ? key : order;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof ToroPlayer && playerManager.attachPlayer((ToroPlayer) holder)) {
            ToroPlayer player = (ToroPlayer) holder;
            playerManager.initialize(player, this, getPlaybackInfo(player.getPlayerOrder()));
        }
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        ViewHolder holder = getChildViewHolder(child);
        if (!(holder instanceof ToroPlayer)) return;
        ToroPlayer player = (ToroPlayer) holder;
        if (player.isPlaying()) {
            savePlaybackInfo(player.getPlayerOrder(), player.getCurrentPlaybackInfo());
            playerManager.pause(player);
        }
        playerManager.detachPlayer(player);
        player.release();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) return;
        List<ToroPlayer> candidates = new ArrayList<>();
        for (ToroPlayer player : playerManager.getPlayers()) {
            if (player.wantsToPlay()) candidates.add(player);
        }
        candidates.sort(Common.ORDER_COMPARATOR);
        List<ToroPlayer> chosen = playerSelector != null ? new ArrayList<>(playerSelector.select(this, candidates)) : new ArrayList<>();
        for (ToroPlayer player : playerManager.getPlayers()) {
            if (chosen.contains(player)) {
                if (!player.isPlaying()) playerManager.play(player);
            } else if (player.isPlaying()) {
                savePlaybackInfo(player.getPlayerOrder(), player.getCurrentPlaybackInfo());
                playerManager.pause(player);
            }
        }
    }
}
