/*
 * Computes where a pinned header is drawn over a RecyclerView. updateStickyBounds places the
 * header just before a given child, clamped so it never passes the list's padding edge plus the
 * header's decoration margin. When asked, it then finds the first child past the pinned header. If
 * that child starts a sticky section close enough, the header is shifted so it looks pushed aside.
 * The adapter supplies header ids and item types, StickyHeaderProvider maps positions to header
 * views, StickyOrientationProvider gives orientation and reverse layout, and HeaderPolicy gives
 * decoration margins.
 */
package com.talritra.appstore.view.sticky2;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.view.adapter.ItemAdapter;
import com.talritra.appstore.view.sticky.StickyHeaderProvider;
import com.talritra.appstore.view.sticky.StickyOrientationProvider;

/**
 * Calculates and updates pinned headers location.
 * It handles both the current pinned header and its following header as well (when needed).
 */
public class HeaderOffsetCalculator {
    /**
     * Scratch rectangles filled by HeaderPolicy.getMargins. Each method that reads them fills them
     * first in the same call, so no value carries over between calls.
     */
    private final Rect headerDecorRect = new Rect();
    private final Rect viewDecorRect = new Rect();

    private final ItemAdapter adapter;
    private final StickyHeaderProvider childFinder;
    private final StickyOrientationProvider layoutInfo;
    private final HeaderPolicy decorationHelper;

    public HeaderOffsetCalculator(ItemAdapter adapter, StickyHeaderProvider childFinder, StickyOrientationProvider layoutInfo, HeaderPolicy decorationHelper) {
        this.adapter = adapter;
        this.childFinder = childFinder;
        this.layoutInfo = layoutInfo;
        this.decorationHelper = decorationHelper;
    }

    /**
     * Check if the header view is "stuck"/pinned to the top/left.
     * A combination of whether or not the header view has reached the top/left decoration edge and
     * whether the item at the given position has a valid id.
     */
    public boolean isPinned(View headerView, int orientation, int headerTop) {
        final boolean hasEscapedBounds;
        decorationHelper.getMargins(headerDecorRect, headerView);
        // headerTop is passed to getHeaderId as an adapter position. Vertical example: with a top
        // decoration margin of 8, a header at top 8 or less has escaped, and one at top 9 has not.
        if (orientation == OrientationHelper.VERTICAL) {
            hasEscapedBounds = headerView.getTop() <= headerDecorRect.top;
        } else {
            hasEscapedBounds = headerView.getLeft() <= headerDecorRect.left;
        }

        boolean header = false;
        if (hasEscapedBounds && adapter.getHeaderId(headerTop) >= 0) {
            header = true;
        }
        return header;
    }

    /**
     * Position rules, for example with 20 items in a reverse layout: position 19 counts as sticky
     * even when its type is not 0, provided its header id is non-negative and its type is not 3.
     */
    public boolean isStickyHeader(int adapterPosition, boolean isReverseLayout) {
        if (isInvalidPosition(adapterPosition)) {
            return false;
        }
        long itemId = adapter.getHeaderId(adapterPosition);
        if (itemId < 0) {
            return false;
        }
        int viewType = adapter.getItemType(adapterPosition);
        // view type 3 is never a sticky header
        if (viewType == 3) {
            return false;
        }
        // view type 0 marks a header item
        boolean isView = viewType == 0;

        int edgePosition = isReverseLayout ? adapter.getItemCount() - 1 : 0;
        return isView || adapterPosition == edgePosition;
    }

    private boolean isInvalidPosition(int pos) {
        return pos < 0 || pos >= adapter.getItemCount();
    }

    /**
     * outRect always gets the layoutHeader result; the push shift is applied only with
     * needTranslate and when isNextHeaderPushing reports an approaching sticky section.
     */
    public void updateStickyBounds(Rect outRect, RecyclerView parent, View pinnedView,
                                   View stickyHeader, boolean needTranslate) {
        layoutHeader(outRect, parent, pinnedView, stickyHeader, layoutInfo.getOrientation(parent));
        if (needTranslate && isNextHeaderPushing(parent, pinnedView)) {
            View nextStickyHeader = findNextHeader(parent, pinnedView);
            int position = parent.getChildAdapterPosition(nextStickyHeader);
            View nextHeader = childFinder.getHeaderView(parent, position);
            adjustForPush(parent, layoutInfo.getOrientation(parent), outRect, pinnedView, nextStickyHeader, nextHeader);
        }
    }

    /**
     * Vertical example: firstView top 300, top margin 4, header height 60, decorations 0 and
     * padding offset 10 give max(236, 10) = 236, just above the child. At child top 40 this is
     * max(-24, 10) = 10, so the header stays pinned at the padding.
     */
    private void layoutHeader(@NonNull Rect bounds, @NonNull RecyclerView parent,
                              @NonNull View header, @NonNull View firstView, int orientation) {
        int leftMargin = 0;
        int topMargin = 0;

        decorationHelper.getMargins(headerDecorRect, header);
        ViewGroup.LayoutParams layoutParams = firstView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            leftMargin = marginLayoutParams.leftMargin;
            topMargin = marginLayoutParams.topMargin;
        }

        final int left;
        final int top;
        if (orientation == OrientationHelper.VERTICAL) {
            left = firstView.getLeft() - leftMargin + headerDecorRect.left;
            top = Math.max(firstView.getTop() - topMargin - header.getHeight()
                    - headerDecorRect.bottom, getPaddingTopOffset(parent) + headerDecorRect.top);
        } else {
            top = firstView.getTop() - topMargin + headerDecorRect.top;
            left = Math.max(firstView.getLeft() - leftMargin - header.getWidth()
                    - headerDecorRect.right, getPaddingLeftOffset(parent) + headerDecorRect.left);
        }
        bounds.set(left, top, left + header.getWidth(), top + header.getHeight());
    }

    /**
     * Position 0 and non-sticky positions never push. Vertical example: a next child at top 200
     * with a 60-high header and zero decorations gives 140. With padding 10 and the pinned
     * header's bottom at 150, the limit is 160, and 140 < 160 means the header is being pushed.
     */
    @SuppressWarnings("RedundantIfStatement")
    private boolean isNextHeaderPushing(RecyclerView parent, View headerView) {
        View nextHeader = findNextHeader(parent, headerView);
        int position = parent.getChildAdapterPosition(nextHeader);
        if (position == -1) {
            return false;
        }
        boolean isReverseView = layoutInfo.isReverseLayout(parent);
        if (position <= 0 || !isStickyHeader(position, isReverseView)) {
            return false;
        }
        View nextHeaderView = childFinder.getHeaderView(parent, position);
        decorationHelper.getMargins(headerDecorRect, nextHeaderView);
        decorationHelper.getMargins(viewDecorRect, headerView);

        if (layoutInfo.getOrientation(parent) == OrientationHelper.VERTICAL) {
            int topOfNextHeader = nextHeader.getTop() - headerDecorRect.bottom
                    - nextHeaderView.getHeight() - headerDecorRect.top;
            int maxHeaderTop = parent.getPaddingTop() + headerView.getBottom() + viewDecorRect.top + viewDecorRect.bottom;

            if (topOfNextHeader < maxHeaderTop) {
                return true;
            }
        } else {
            int leftOfNextHeader = nextHeader.getLeft() - headerDecorRect.right
                    - nextHeaderView.getWidth() - headerDecorRect.left;
            int maxHeaderLeft = parent.getPaddingLeft() + headerView.getRight()
                    + viewDecorRect.left + viewDecorRect.right;

            if (leftOfNextHeader < maxHeaderLeft) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the pinned header if needed,
     * so it seems as if the current sticky header is pushed by the following one.
     */
    private void adjustForPush(RecyclerView parent, int orientation, Rect bounds,
                               View headerView, View nextHeader, View nextHeaderStickyView) {

        decorationHelper.getMargins(headerDecorRect, nextHeaderStickyView);
        decorationHelper.getMargins(viewDecorRect, headerView);
        // Vertical example with zero decorations, padding offset 10, a 60-high next header and a
        // 50-high pinned header: a next child at top 200 gives 140 - 50 - 10 = 80, not below 10,
        // so there is no shift. At top 100 the result is -20, and bounds.top moves 20 up.
        if (orientation == OrientationHelper.VERTICAL) {
            int topOfNextHeader = nextHeader.getTop() - nextHeaderStickyView.getHeight()
                    - headerDecorRect.bottom - headerDecorRect.top;
            int maxHeaderTop = getPaddingTopOffset(parent) + viewDecorRect.top + viewDecorRect.bottom;
            int pushedHeaderTop = topOfNextHeader - headerView.getHeight() - maxHeaderTop;
            if (pushedHeaderTop < maxHeaderTop) {
                bounds.top += pushedHeaderTop;
            }
        } else {
            int leftOfNextHeader = nextHeader.getLeft() - nextHeaderStickyView.getWidth()
                    - headerDecorRect.right - headerDecorRect.left;
            int maxHeaderLeft = getPaddingLeftOffset(parent) + viewDecorRect.left + viewDecorRect.right;
            int pushedHeaderLeft = leftOfNextHeader - headerView.getWidth() - maxHeaderLeft;
            if (pushedHeaderLeft < maxHeaderLeft) {
                bounds.left += pushedHeaderLeft;
            }
        }
    }

    /**
     * Finds the first child, walking the children in layout order, that does not lie
     * under the given pinned header.
     *
     * @param headerView Find the child following this view.
     * @return that child or null if not found.
     */
    private View findNextHeader(RecyclerView parent, View headerView) {
        boolean isReverseLayout = layoutInfo.isReverseLayout(parent);
        int step = isReverseLayout ? -1 : 1;
        final int from = isReverseLayout ? parent.getChildCount() - 1 : 0;
        // The two bounds keep i in range in either direction; with no children nothing is visited
        // and null is returned.
        for (int i = from; i >= 0 && i <= parent.getChildCount() - 1; i += step) {
            View neighbour = parent.getChildAt(i);
            if (isChildOutsideHeader(parent, neighbour, headerView, layoutInfo.getOrientation(parent))) {
                return neighbour;
            }
        }
        return null;
    }

    /**
     * A child lies outside when it has no adapter position, or when its section's header is a
     * different view object. Otherwise it lies outside only if its leading edge minus its margin
     * is past the header's trailing edge plus decorations. Example: header bottom 150, zero
     * decorations, child top 154 with margin 4 gives 150, which is not greater, so the child is
     * still under the header.
     */
    private boolean isChildOutsideHeader(RecyclerView parent, View neighbour, View stickyHeader, int orientation) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) neighbour.getLayoutParams();
        decorationHelper.getMargins(headerDecorRect, stickyHeader);
        int position = parent.getChildAdapterPosition(neighbour);
        if (position != RecyclerView.NO_POSITION
                && childFinder.getHeaderView(parent, position) == stickyHeader) {

            if (orientation == OrientationHelper.VERTICAL) {
                if (neighbour.getTop() - layoutParams.topMargin
                        > stickyHeader.getBottom() + headerDecorRect.bottom + headerDecorRect.top) {
                    return true;
                }
            } else {
                if (neighbour.getLeft() - layoutParams.leftMargin
                        > stickyHeader.getRight() + headerDecorRect.right + headerDecorRect.left) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * When the layout manager clips to padding, headers pin at the padding edge; otherwise they
     * pin at the view's own edge, 0.
     */
    private int getPaddingTopOffset(RecyclerView parent) {
        return parent.getLayoutManager().getClipToPadding() ? parent.getPaddingTop() : 0;
    }

    private int getPaddingLeftOffset(RecyclerView parent) {
        return parent.getLayoutManager().getClipToPadding() ? parent.getPaddingLeft() : 0;
    }
}
