// Stand-in for the Carbon library's TextView: the launcher's layouts and bindings use it as a plain
// platform TextView, so it adds nothing to it.
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Platform TextView under the Carbon class name the layouts inflate.
 */
public class TextView extends android.widget.TextView {

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
