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
        int cellWidth = getCellWidth(width);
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
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), childHeightSpec);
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
        int cellWidth = getCellWidth(r - l);
        int top = getPaddingTop();
        int rowMax = 0;
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int column = index % mColumn;
            int left = getPaddingLeft() + column * (cellWidth + mColumnDivideSize);
            child.layout(left, top, left + cellWidth, top + child.getMeasuredHeight());
            rowMax = Math.max(rowMax, child.getMeasuredHeight());
            index++;
            if (column == mColumn - 1) {
                top += rowMax;
                rowMax = 0;
            }
        }
    }

    private int getCellWidth(int width) {
        int space = width - getPaddingLeft() - getPaddingRight() - (mColumn - 1) * mColumnDivideSize;
        return Math.max(0, space / mColumn);
    }
}
