package com.norrelio.ultraviewpager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Wraps the app's PagerAdapter for {@link UltraViewPager}. With the infinite loop on (and more than
 * one page) it reports many copies of the pages and maps each position back to the real one, so the
 * pager can be swiped round in both directions. Changes announced on the wrapped adapter are passed
 * on to the pager.
 */
public class UltraViewPagerAdapter extends PagerAdapter {

    /** Copies of the real pages while looping; the pager starts in the middle of them. */
    static final int LOOP_COPIES = 400;

    private final PagerAdapter adapter;
    private boolean infiniteLoop;

    public UltraViewPagerAdapter(@Nullable PagerAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
        notifyDataSetChanged();
    }

    int getRealCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    boolean isLooping() {
        return infiniteLoop && getRealCount() > 1;
    }

    int toRealPosition(int position) {
        int realCount = getRealCount();
        return realCount == 0 ? 0 : position % realCount;
    }

    @Override
    public int getCount() {
        return isLooping() ? getRealCount() * LOOP_COPIES : getRealCount();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return adapter.instantiateItem(container, toRealPosition(position));
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        adapter.destroyItem(container, toRealPosition(position), object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return adapter != null && adapter.isViewFromObject(view, object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return adapter == null ? POSITION_NONE : adapter.getItemPosition(object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        adapter.setPrimaryItem(container, toRealPosition(position), object);
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        if (adapter != null) adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (adapter != null) adapter.finishUpdate(container);
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return adapter == null ? null : adapter.saveState();
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        if (adapter != null) adapter.restoreState(state, loader);
    }
}
