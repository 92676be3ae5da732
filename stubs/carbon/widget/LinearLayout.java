// Stand-in for the Carbon library's LinearLayout: the launcher's layouts and bindings use it as a
// plain platform LinearLayout, so it adds nothing to it.
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Platform LinearLayout under the Carbon class name the layouts inflate.
 */
public class LinearLayout extends android.widget.LinearLayout {

    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
