package com.solletix.core.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solletix.core.models.home.GridTileEntry;

import java.util.function.IntFunction;

/**
 * Places each home wall tile at its grid place: the wall is COLUMNS columns wide, and a grid row is
 * ASPECT_RATIO of a column high. It lays out every tile and scrolls vertically.
 */
public class HomeWallLayoutManager extends RecyclerView.LayoutManager {
  public static final int COLUMNS = 12;

  private final IntFunction<GridTileEntry> entryAt;
  private int scrollOffset;

  public HomeWallLayoutManager(IntFunction<GridTileEntry> entryAt) {
    this.entryAt = entryAt;
  }

  @Override
  public RecyclerView.LayoutParams generateDefaultLayoutParams() {
    return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    detachAndScrapAttachedViews(recycler);
    float column = getWidth() / (float) COLUMNS, row = column * (float) GridTileEntry.ASPECT_RATIO;
    for (int position = 0; position < getItemCount(); position++) {
      View tile = recycler.getViewForPosition(position);
      addView(tile);
      GridTileEntry entry = entryAt.apply(position);
      int left = Math.round(entry.left * column), top = Math.round(entry.top * row);
      int right = Math.round((entry.left + entry.width) * column), bottom = Math.round((entry.top + entry.height) * row);
      tile.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY));
      layoutDecorated(tile, left, top - scrollOffset, right, bottom - scrollOffset);
    }
  }

  /** The adapter position of the first tile on screen, NO_POSITION if none is. */
  public int findFirstVisibleItemPosition() {
    for (int i = 0; i < getChildCount(); i++) {
      if (isOnScreen(getChildAt(i))) return getPosition(getChildAt(i));
    }
    return RecyclerView.NO_POSITION;
  }

  /** The adapter position of the last tile on screen, NO_POSITION if none is. */
  public int findLastVisibleItemPosition() {
    for (int i = getChildCount() - 1; i >= 0; i--) {
      if (isOnScreen(getChildAt(i))) return getPosition(getChildAt(i));
    }
    return RecyclerView.NO_POSITION;
  }

  private boolean isOnScreen(View tile) {
    return getDecoratedBottom(tile) > 0 && getDecoratedTop(tile) < getHeight();
  }

  @Override
  public boolean canScrollVertically() {
    return true;
  }

  @Override
  public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
    int contentHeight = 0;
    for (int i = 0; i < getChildCount(); i++) {
      contentHeight = Math.max(contentHeight, getDecoratedBottom(getChildAt(i)) + scrollOffset);
    }
    int scrolled = Math.max(-scrollOffset, Math.min(dy, Math.max(0, contentHeight - getHeight()) - scrollOffset));
    scrollOffset += scrolled;
    offsetChildrenVertical(-scrolled);
    return scrolled;
  }
}
