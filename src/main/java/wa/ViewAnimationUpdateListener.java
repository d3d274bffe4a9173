/*
 * Callback contract that is handed the view whose animation has updated.
 */
package wa;

import android.view.View;

public interface ViewAnimationUpdateListener {
	
	public void onAnimationUpdate(View view);

}
