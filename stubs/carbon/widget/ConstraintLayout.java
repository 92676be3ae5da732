// Stand-in for the Carbon library's ConstraintLayout: the launcher's layouts and bindings use it as
// a plain androidx ConstraintLayout, so it adds nothing to it.
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Androidx ConstraintLayout under the Carbon class name the layouts inflate.
 */
public class ConstraintLayout extends androidx.constraintlayout.widget.ConstraintLayout {

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
