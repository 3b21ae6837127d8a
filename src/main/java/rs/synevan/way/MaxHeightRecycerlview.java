/*
 * RecyclerView whose measured height never exceeds 240dp, so it shrinks to fit few items and
 * scrolls beyond the cap.
 */
package rs.synevan.way;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class MaxHeightRecycerlview extends RecyclerView {

    public MaxHeightRecycerlview(Context context) {
        super(context);
    }

    public MaxHeightRecycerlview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecycerlview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec){

        // caps the height at 240dp, or at the parent's limit where that is lower
        int maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, getResources().getDisplayMetrics());
        // An UNSPECIFIED spec carries no usable size, so the parent's size can lower the cap only
        // under AT_MOST or EXACTLY; e.g. 240dp at density 2.0 is 480px, and a parent offering
        // 300px lowers it to 300px.
        if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.UNSPECIFIED) {
            maxHeight = Math.min(maxHeight, View.MeasureSpec.getSize(heightSpec));
        }
        // AT_MOST lets the list measure shorter than the cap when its items need less room,
        // instead of always taking the full height.
        heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }


}
