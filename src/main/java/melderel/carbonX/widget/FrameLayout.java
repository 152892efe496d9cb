/*
 * Subclass of the platform FrameLayout that adds no behaviour; its two-argument constructor lets
 * layouts inflate it.
 */
package melderel.carbonX.widget;

import android.content.Context;
import android.util.AttributeSet;

public class FrameLayout extends android.widget.FrameLayout {

    public FrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
