package com.norrelio.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid of adapter items in a settable number of columns, with a margin between items. Rows are
 * laid out one under the other, each as tall as its tallest item.
 */
public class StaggeredGridView extends GridView {

    public interface OnItemClickListener {
        void onItemClick(StaggeredGridView parent, View view, int position, long id);
    }

    public StaggeredGridView(Context context) {
        this(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(2);
        setStretchMode(STRETCH_COLUMN_WIDTH);
    }

    public void setColumnCount(int columnCount) {
        setNumColumns(columnCount);
    }

    public void setItemMargin(int margin) {
        setHorizontalSpacing(margin);
        setVerticalSpacing(margin);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(StaggeredGridView.this, view, position, id);
            }
        });
    }
}
