// Stand-in for androidx.appcompat.widget.AppCompatTextView (minified): a plain TextView.
package n;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class a0_2 extends TextView {
    public a0_2(Context context) {
        super(context);
    }

    /**
     * AppCompat attributes such as app:backgroundTint are ignored here, while AppCompatTextView
     * applies them.
     */
    public a0_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
