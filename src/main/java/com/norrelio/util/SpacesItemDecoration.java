package com.norrelio.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Puts space pixels between the items of a (staggered) grid: half of it on each side of an item
 * and all of it below. With includeEdge the outer left and right edges and the top of the list get
 * the full space too. Full-span items (headers, footers) get no side space.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean includeEdge;

    public SpacesItemDecoration(int space, boolean includeEdge) {
        this.space = space;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 1;
        int spanIndex = 0;
        boolean fullSpan = false;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams
                && layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) params;
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            spanIndex = lp.getSpanIndex();
            fullSpan = lp.isFullSpan();
        } else if (params instanceof GridLayoutManager.LayoutParams
                && layoutManager instanceof GridLayoutManager) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) params;
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            spanIndex = lp.getSpanIndex();
            fullSpan = lp.getSpanSize() == spanCount;
        }

        if (fullSpan) {
            outRect.set(0, 0, 0, space);
            return;
        }
        int half = space / 2;
        outRect.left = spanIndex == 0 ? (includeEdge ? space : 0) : half;
        outRect.right = spanIndex == spanCount - 1 ? (includeEdge ? space : 0) : half;
        outRect.bottom = space;
        if (includeEdge && parent.getChildAdapterPosition(view) < spanCount) {
            outRect.top = space;
        }
    }
}
