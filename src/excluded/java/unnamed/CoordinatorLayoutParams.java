/*
 * Holds the per-child settings of a CoordinatorLayout: anchor, inset and dodge values and an
 * optional behavior. Only the Context constructor reads XML attributes. It resolves the behavior
 * class name, creates the behavior by reflection through a per-thread constructor cache, recycles
 * the attributes and then tells the behavior it is attached. The dodge flags are read back through
 * isDodged.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {
    public int insetOffsetX;
    public int insetOffsetY;
    public View anchorView;
    public View dodgeView;
    public boolean dodgedLeft;
    public boolean dodgedRight;
    public boolean behaviorSet = false;
    public int anchorGravity = 0;
    public int insetEdge = 0;
    public int anchorGravityValue = -1;
    public int anchorResId = -1;
    public int dodgeInsetEdge = 0;
    public int dodgeGravity = 0;
    public final Rect tempRect = new Rect();
    public CoordinatorBehavior behavior;

    public CoordinatorLayoutParams() {
        // -2 is WRAP_CONTENT for both width and height.
        super(-2, -2);
    }

    public CoordinatorLayoutParams(CoordinatorLayoutParams coordinatorLayoutParams) {
        // The copying constructors pass only what the superclass copies (size and margins), so the
        // coordinator fields keep their initial values and no behavior is carried over.
        super(coordinatorLayoutParams);
    }

    public CoordinatorLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, CoordinatorStyleable.LAYOUT_PARAMS);
        this.anchorGravity = obtainStyledAttributes.getInteger(0, 0);
        this.anchorResId = obtainStyledAttributes.getResourceId(1, -1);
        this.insetEdge = obtainStyledAttributes.getInteger(2, 0);
        this.anchorGravityValue = obtainStyledAttributes.getInteger(6, -1);
        this.dodgeInsetEdge = obtainStyledAttributes.getInt(5, 0);
        this.dodgeGravity = obtainStyledAttributes.getInt(4, 0);
        // A behavior is built only when attribute 3 is present. An empty value leaves behavior
        // null even though behaviorSet is true.
        this.behaviorSet = obtainStyledAttributes.hasValue(3);
        if (this.behaviorSet) {
            String behaviorName = obtainStyledAttributes.getString(3);
            CoordinatorBehavior parsedBehavior;
            if (TextUtils.isEmpty(behaviorName)) {
                parsedBehavior = null;
            } else {
                // Resolve relative class names against the app or widget package
                if (behaviorName.startsWith(".")) {
                    behaviorName = context.getPackageName() + behaviorName;
                } else if (behaviorName.indexOf(46) < 0) {
                    String widgetPackage = CoordinatorLayout.WIDGET_PACKAGE_NAME;
                    if (!TextUtils.isEmpty(widgetPackage)) {
                        behaviorName = widgetPackage + "." + behaviorName;
                    }
                }
                try {
                    // Constructors are cached in a thread-local map keyed by the resolved name, so
                    // each thread does the reflective lookup once per class. forName with false
                    // does not initialize the class.
                    ThreadLocal constructors = CoordinatorLayout.sConstructors;
                    Map constructorMap = (Map) constructors.get();
                    if (constructorMap == null) {
                        constructorMap = new HashMap<>();
                        constructors.set(constructorMap);
                    }
                    Constructor constructor = (Constructor) constructorMap.get(behaviorName);
                    if (constructor == null) {
                        constructor = Class.forName(behaviorName, false, context.getClassLoader())
                                .getConstructor(CoordinatorLayout.CONSTRUCTOR_PARAMS);
                        constructor.setAccessible(true);
                        constructorMap.put(behaviorName, constructor);
                    }
                    // Construction uses the context and the attributes, so the class needs a
                    // public constructor taking CONSTRUCTOR_PARAMS. Any failure becomes a
                    // RuntimeException that names the class.
                    parsedBehavior = (CoordinatorBehavior) constructor.newInstance(context, attributeSet);
                } catch (Exception e) {
                    throw new RuntimeException("Could not inflate Behavior subclass ".concat(behaviorName), e);
                }
            }
            this.behavior = parsedBehavior;
        }
        // The attributes are recycled only after every read and before the behavior's attach
        // callback.
        obtainStyledAttributes.recycle();
        CoordinatorBehavior coordinatorBehavior = this.behavior;
        if (coordinatorBehavior != null) {
            coordinatorBehavior.onAttachedToLayoutParams(this);
        }
    }

    public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }

    public CoordinatorLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    /**
     * Side 0 reports dodgedLeft, 1 reports dodgedRight, and any other value gives false.
     */
    public final boolean isDodged(int i) {
        if (i != 0) {
            if (i != 1) {
                return false;
            }
            return this.dodgedRight;
        }
        return this.dodgedLeft;
    }
}
