/*
 * Wraps its children into rows, like words in a line of text. onMeasure and onLayout both run the
 * same place walk. The measure pass measures each child and sums the row heights; the layout pass
 * positions the children with the sizes the measure pass left. Because of that, onLayout relies on
 * onMeasure having run first.
 */
package zalravik.wordbyword;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children left to right and starts a new row when the next one does not fit the width
 * less the padding. Each row is as high as its highest child.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width spec's size is used whatever its mode. The height comes from the rows, then is
        // capped or kept by resolveSize against the parent's height spec.
        int height = place(width, false);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    // Measures (or lays out) the children in rows and returns the height they take.
    private int place(int width, boolean layout) {
        int right = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are measured at most as wide as the whole view and with unlimited height.
            // The layout pass skips measuring and reuses these sizes.
            if (!layout) {
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A row breaks only when it already holds a child, so a child wider than the row sits
            // alone instead of looping. Example with width 100, no padding and children of 60x30
            // then 50x20: the second child moves to x 0, y 30, and place returns 50.
            if (x + w > right && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        // The last row's height is added here because the loop adds a row's height only when the
        // next row starts.
        return y + rowHeight + getPaddingBottom();
    }
}
