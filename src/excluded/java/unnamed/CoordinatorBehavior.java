/*
 * Supplies default callbacks for a coordinator-layout child behavior. Every boolean hook returns
 * false, and every void hook except onNestedScroll does nothing. onNestedScroll takes all of the
 * leftover distance, and onSaveInstanceState returns the platform's empty state. Subclasses
 * override only the hooks whose defaults they need to change.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class CoordinatorBehavior {
    public boolean onDependentViewChanged(View dependency) {
        return false;
    }

    public void onDependentViewRemoved(View dependency) {}

    public void onAttachedToLayoutParams(CoordinatorLayoutParams coordinatorLayoutParams) {}

    public boolean layoutDependsOn(CoordinatorLayout coordinatorLayout, View child, View dependency) {
        return false;
    }

    public void onDetachedFromLayoutParams() {}

    public boolean onInterceptTouchEvent(CoordinatorLayout coordinatorLayout, View child, MotionEvent motionEvent) {
        return false;
    }

    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, View child, int layoutDirection) {
        return false;
    }

    public boolean onMeasureChild(CoordinatorLayout coordinatorLayout, View child, int widthSpec, int widthUsed, int heightSpec) {
        return false;
    }

    public boolean onNestedPreFling(View target) {
        return false;
    }

    public void onNestedPreScroll(View child, View target, int dy, int[] consumed, int type) {}

    // By default the unconsumed distance is reported as consumed
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] consumed) {
        // consumed must have at least two slots: index 0 takes the horizontal remainder and index
        // 1 the vertical one, each added to what is already stored. For example, consumed {0, 4}
        // with dxUnconsumed 0 and dyUnconsumed 12 becomes {0, 16}.
        consumed[0] += dxUnconsumed;
        consumed[1] += dyUnconsumed;
    }

    public boolean getInsetDodgeRect(CoordinatorLayout coordinatorLayout, View child, Rect rect) {
        return false;
    }

    public void onRestoreInstanceState(View child, Parcelable parcelable) {}

    /**
     * Returns the shared empty state rather than null, so a caller of the default always gets a
     * non-null Parcelable.
     */
    public Parcelable onSaveInstanceState(View child) {
        return View.BaseSavedState.EMPTY_STATE;
    }

    public boolean onStartNestedScroll(View target, int axes, int type) {
        return false;
    }

    public void onStopNestedScroll(View child, View target, int type) {}

    public boolean onTouchEvent(View child, MotionEvent motionEvent) {
        return false;
    }
}
