package com.braletor.bill.vi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its visible children out in rows of a given number of equal columns, with a gap between the
 * columns through which this layout's background shows as the divider. A row is as high as its
 * tallest child; with an exact height the rows share it and every child fills its cell.
 */
public class DivideLayout extends ViewGroup {
    private int mColumn = 1;
    private int mColumnDivideSize = 0;

    public DivideLayout(Context context) {
        super(context);
    }

    public void setColumn(int column) {
        mColumn = column;
        requestLayout();
    }

    public void setColumnDivideSize(int columnDivideSize) {
        mColumnDivideSize = columnDivideSize;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int visibleCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                visibleCount++;
            }
        }
        int rows = (visibleCount + mColumn - 1) / mColumn;
        boolean exactHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && rows > 0;
        int rowHeight = exactHeight ? (MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom()) / rows : 0;

        int height = getPaddingTop() + getPaddingBottom();
        int rowMax = 0;
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childHeightSpec = exactHeight
                    ? MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height);
            int column = index % mColumn;
            int cellWidth = getColumnLeft(column + 1, width) - mColumnDivideSize - getColumnLeft(column, width);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth), MeasureSpec.EXACTLY), childHeightSpec);
            rowMax = Math.max(rowMax, child.getMeasuredHeight());
            index++;
            if (index % mColumn == 0 || index == visibleCount) {
                height += rowMax;
                rowMax = 0;
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int rowMax = 0;
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int column = index % mColumn;
            int left = getColumnLeft(column, r - l);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowMax = Math.max(rowMax, child.getMeasuredHeight());
            index++;
            if (column == mColumn - 1) {
                top += rowMax;
                rowMax = 0;
            }
        }
    }

    /**
     * The left edge of a column; the columns share the width (less the gaps) so that together
     * they fill it to the last pixel.
     */
    private int getColumnLeft(int column, int width) {
        int space = width - getPaddingLeft() - getPaddingRight() + mColumnDivideSize;
        return getPaddingLeft() + column * space / mColumn;
    }
}
