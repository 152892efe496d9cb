/*
 * Subclass of the platform ProgressBar that adds no behaviour; its two-argument constructor lets
 * layouts inflate it.
 */
package melderel.carbonX.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ProgressBar extends android.widget.ProgressBar {

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
