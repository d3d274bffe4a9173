/*
 * Static pass-through reporting whether a view has a click listener attached.
 */
package wa;

import android.view.View;

class ViewClickHelper {

    public static boolean hasOnClickListeners(View view) {
        return view.hasOnClickListeners();
    }
}
