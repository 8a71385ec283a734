/*
 * Resets an end icon's handlers according to kind: kind 0 drops the layout's end-icon listener and
 * the icon view's long-click listener, and every other kind does nothing.
 */
package unnamed;

import com.google.android.material.internal.CheckableImageButton;

public final class EndIconClearer extends EndIconHandler
{
    /**
     * Fixed at construction, so each instance either always resets or never does.
     */
    public final int kind;

    public EndIconClearer(EndIconLayout endIconLayout, int kind)
    {
        super(endIconLayout);
        this.kind = kind;
    }

    @Override
    public void resetEndIcon()
    {
        switch (kind) {
            case 0:
            {
                EndIconLayout layout = this.layout;
                layout.endIconListener = null;
                CheckableImageButton iconView = layout.endIconView;
                iconView.setOnLongClickListener(null);
                ServiceStopper.applyLongClickListener(iconView, null);
                return;
            }
            default:
                return;
        }
    }
}
