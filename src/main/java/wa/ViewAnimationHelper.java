/*
 * Reads the interpolator set on a view's ViewPropertyAnimator, cast to Interpolator.
 */
package wa;

import android.view.View;
import android.view.animation.Interpolator;

class ViewAnimationHelper {
	public static Interpolator getInterpolator(View view) {
		return (Interpolator)view.animate().getInterpolator();
	}
}
