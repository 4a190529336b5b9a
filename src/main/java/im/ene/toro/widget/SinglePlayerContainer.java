/*
 * Steers a RecyclerView container's video playback toward the visible player view holder nearest a
 * scroll-dependent reference line. Scroll idle, screen on, window focus and slow scrolls all call
 * playBestPlayer, which is throttled to 200 ms unless forced. It attaches and initializes the
 * winner through the inherited player manager, plays what the selector picks, and saves playback
 * info before pausing the rest. Players are detached and released when their views leave the
 * window or when no candidate is found. The reference line comes from an eased, normalized scroll
 * position that stays near the middle for most of the range.
 */
package im.ene.toro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.solletix.core.ui.HomeWallLayoutManager;
import com.solletix.core.views.util.ViewUtils;

import im.ene.toro.ToroLayoutManager;
import im.ene.toro.ToroPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SinglePlayerContainer extends Container {
    /**
     * Time of the last completed update, read by playBestPlayer's throttle; it stays unchanged
     * when an update ends early.
     */
    private long lastPlayerUpdateMillis = 0;
    /**
     * Scroll steps smaller than 8dp count as slow enough to re-pick a player while scrolling.
     */
    private final int minPlayerUpdateScroll = ViewUtils.dpToPx(8);

    /**
     * Minimum gap in milliseconds between unforced updates.
     */
    public static final long MIN_PLAYER_UPDATE_INTERVAL = 200;


    public SinglePlayerContainer(Context context) {
        this(context, null);
    }

    public SinglePlayerContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SinglePlayerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Nothing happens on attach; players are picked later by playBestPlayer.
     */
    @Override
    public void onChildAttachedToWindow(View child) {
    }

    /**
     * Leaving the window ends a player: any playback is saved and paused, the player is detached
     * if managed, then released. Non-player children are ignored.
     */
    @Override
    public void onChildDetachedFromWindow(View child) {
        final RecyclerView.ViewHolder holder = getChildViewHolder(child);
        if (!(holder instanceof ToroPlayer)) return; //skip it when child is not a Player
        final ToroPlayer player = (ToroPlayer) holder;

        detachPlayer(player);
        player.release();
    }

    /**
     * Acts only when scrolling stops and children exist. It forces a re-pick past the throttle,
     * then tells every managed player about the state change.
     */
    @Override
    public void onScrollStateChanged(int state) {
        if (state != RecyclerView.SCROLL_STATE_IDLE) return;
        if (getChildCount() == 0) return;
        playBestPlayer(true);

        final List<ToroPlayer> allPlayers = playerManager.getPlayers();
        for (ToroPlayer player : allPlayers) {
            player.onContainerScrollStateChange(this, state);
        }
    }

    /**
     * Re-picks when the screen turns on, but only if the window also has focus; this call is
     * throttled.
     */
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);

        if (screenState == View.SCREEN_STATE_ON && hasWindowFocus()) {
            playBestPlayer(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (hasWindowFocus) playBestPlayer(false);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        final float easedAndNormalizedVerticalScroll = getEasedAndNormalizedVerticalScroll();

        // Small steps below the 8dp threshold trigger a throttled re-pick, so playback follows
        // slow scrolling.
        if (dy > 0 && easedAndNormalizedVerticalScroll > 0.99f || dy < 0 && easedAndNormalizedVerticalScroll < 0.01f) {
            this.stopScroll();
        }
        else if (Math.abs(dy) < this.minPlayerUpdateScroll) {
            playBestPlayer(false);
        }
    }

    /**
     * forceUpdate skips the throttle. With the last update at t=1000 ms, an unforced call at 1150
     * ms returns at once because 150 < 200.
     */
    public void playBestPlayer(boolean forceUpdate) {
        if (!forceUpdate && System.currentTimeMillis() - lastPlayerUpdateMillis < MIN_PLAYER_UPDATE_INTERVAL) {
            return;
        }
        // The visible range comes from whichever supported layout manager is in use; any other
        // manager leaves both values at NO_POSITION.
        int first = RecyclerView.NO_POSITION;
        int last = RecyclerView.NO_POSITION;

        final LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            final LinearLayoutManager llm = (LinearLayoutManager) lm;
            first = llm.findFirstVisibleItemPosition();
            last = llm.findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) lm;
            // Staggered grids report one position per span, so sorting and taking the smallest
            // first and the largest last covers all columns. For example, firsts {4,2,3} give 2
            // and lasts {9,7,8} give 9.
            final int[] found = sglm.findFirstVisibleItemPositions(null);
            Arrays.sort(found);
            first = found.length > 0 ? found[0] : RecyclerView.NO_POSITION;
            final int[] foundLast = sglm.findLastVisibleItemPositions(null);
            Arrays.sort(foundLast);
            last = foundLast.length > 0 ? foundLast[foundLast.length - 1] : RecyclerView.NO_POSITION;
        } else if (lm instanceof ToroLayoutManager) {
            final ToroLayoutManager tlm = (ToroLayoutManager) lm;
            first = tlm.getFirstVisibleItemPosition();
            last = tlm.getLastVisibleItemPosition();
        }
        else if (lm instanceof HomeWallLayoutManager) {
            final HomeWallLayoutManager hlm = (HomeWallLayoutManager) lm;
            first = hlm.findFirstVisibleItemPosition();
            last = hlm.findLastVisibleItemPosition();
        }

        // no valid range of visible items
        if (first > last || ( first == RecyclerView.NO_POSITION &&  last == RecyclerView.NO_POSITION)) {
            if (first == last) {
                final ViewHolder holder = findViewHolderForAdapterPosition(first);
                if (holder instanceof ToroPlayer) {
                    ((ToroPlayer) holder).wantsToPlay();
                }
            }
        } else {
            float minDistance = Float.MAX_VALUE;
            ToroPlayer targetPlayer = null;
            final float normalizedScrollEase = this.getEasedAndNormalizedVerticalScroll();
            // The reference line is the container height scaled by the eased scroll, and each item
            // is measured at the same fraction of its own height. Height 1000 with eased 0.5 gives
            // 500; an item at y=300 and 400 high has its point at 300+200=500, distance 0.
            final int containerAdjustedCenter = Math.round((float)this.getHeight() * normalizedScrollEase);
            for (int i = first; i <= last; ++i) {
                final ViewHolder holder = findViewHolderForAdapterPosition(i);
                if (holder instanceof ToroPlayer) {
                    ToroPlayer player = (ToroPlayer) holder;
                    final float itemCenter = holder.itemView.getY() + holder.itemView.getHeight() * normalizedScrollEase;
                    final float distanceToScrollAdjustedCenter = Math.abs(itemCenter - (float)containerAdjustedCenter);

                    // Only players that want to play compete. A strictly smaller distance is
                    // needed to win, so on a tie the earlier position keeps it.
                    if (player.wantsToPlay() && distanceToScrollAdjustedCenter < minDistance) {
                        minDistance = distanceToScrollAdjustedCenter;
                        targetPlayer = player;
                    }
                }
            }

            if (targetPlayer == null) { // not found, just detach all and return
                detachAndReleaseAllPlayers();
                return;
            }

            // A new target makes every current player detach and release first, so through this
            // path the manager then holds only the target.
            if (!playerManager.manages(targetPlayer)) {
                detachAndReleaseAllPlayers();
                playerManager.attachPlayer(targetPlayer);
            }

            // Initialization passes the playback info saved under the player's order.
            if (!targetPlayer.isPlaying()) {
                playerManager.initialize(targetPlayer, this, getPlaybackInfo(targetPlayer.getPlayerOrder()));
            }
        }

        final List<ToroPlayer> allPlayers = playerManager.getPlayers();
        final int size = allPlayers.size();
        if (size < 1) return;

        // Play the selected players and pause all others
        final List<ToroPlayer> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            final ToroPlayer player = allPlayers.get(i);
            if (player.wantsToPlay()) list.add(player);
        }
        Collections.sort(list, Common.ORDER_COMPARATOR);
        // Players that do not want to play are excluded and the rest are sorted by player order;
        // the selector decides which of them play, and none do if there is no selector.
        final Collection<ToroPlayer> playerToPlay = playerSelector != null
                ? playerSelector.select(this, list) : Collections.emptyList();

        for (ToroPlayer player : playerToPlay) {
            if (!player.isPlaying()) {
                playerManager.play(player);
            }
        }
        // Whatever the selector did not pick is paused after its playback info is saved, so a
        // later initialization can restore it.
        allPlayers.removeAll(playerToPlay);

        for (ToroPlayer player : allPlayers) {
            if (player.isPlaying()) {
                savePlaybackInfo(player.getPlayerOrder(), player.getCurrentPlaybackInfo());
                playerManager.pause(player);
            }
        }

        // Stamped only after a full pass; the early returns above leave the throttle open.
        lastPlayerUpdateMillis = System.currentTimeMillis();
    }

    public void detachAndReleaseAllPlayers() {
        final List<ToroPlayer> all = playerManager.getPlayers();
        for (ToroPlayer playerToBeDetached : all) {
            detachPlayer(playerToBeDetached);
            playerToBeDetached.release();
        }
    }

    /**
     * A playing player must be managed, otherwise IllegalStateException is thrown. A playing
     * player has its info saved and is paused before detaching; a player that is not managed is
     * not detached.
     */
    private void detachPlayer(ToroPlayer player) {
        final boolean managed = playerManager.manages(player);
        if (player.isPlaying()) {
            if (!managed) {
                throw new IllegalStateException("Player is playing while it is not in managed state: " + player);
            }
            savePlaybackInfo(player.getPlayerOrder(), player.getCurrentPlaybackInfo());
            playerManager.pause(player);
        }

        if (managed) playerManager.detachPlayer(player);
    }

    /**
     * Below 0.5 it uses the ease-out curve and above it the mirrored ease-in curve; both give 0.5
     * at 0.5. An input of 0.25 yields about 0.46, so most of the range maps close to the middle.
     */
    private float getEasedAndNormalizedVerticalScroll() {
        final float normalized = this.getNormalizedVerticalScroll();

        return normalized < 0.5f
                ? this.easeOutF(normalized, 8f)
                : this.easeInF(normalized, 8f);
    }

    private float getNormalizedVerticalScroll() {
        // Offset divided by the scrollable distance, 0 at the top and 1 at the bottom. When range
        // equals extent and the offset is 0, the resulting 0/0 NaN becomes 0.1.
        final float rawNormalized = (float)this.computeVerticalScrollOffset() / (this.computeVerticalScrollRange() - this.computeVerticalScrollExtent());

        return Float.isNaN(rawNormalized) ? 0.1f: rawNormalized;
    }

    /**
     * Inputs below 0.001 are raised to 0.001, so the root in easeF never gets zero or a negative
     * base.
     */
    private float easeOutF(Float x, Float n) {
        return this.easeF(coerceAtLeast(x, 0.001f), n);
    }

    /**
     * Mirror of easeOutF: 1 minus the ease of the distance from 1.
     */
    private float easeInF(Float x, Float n) {
        return 1f - this.easeF(coerceAtLeast(1f - x, 0.001f), n);
    }

    /**
     * Computes (x / 2^(n-1))^(1/n); with n=8 that is the eighth root of x/128, which maps 0.5 to
     * 0.5.
     */
    private float easeF(Float x, Float n) {
        final double c = 1.0 / Math.pow(2.0, n - 1f);
        return (float)Math.pow(x * c, 1.0 / n);
    }

    private float coerceAtLeast(float x, float minX) {
        return Math.max(x, minX);
    }
}
