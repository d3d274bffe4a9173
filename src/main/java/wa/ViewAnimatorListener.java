/*
 * Callback contract with one method each for animation start, end and cancel.
 */
package wa;

import android.view.View;

public interface ViewAnimatorListener {
	
	public void onAnimationStart(View view);
	public void onAnimationEnd(View view);
	public void onAnimationCancel(View view);

}
