/*
 * Click listener that passes at most one click per 2000 ms to the subclass's onMyClick and
 * silently drops the rest.
 */
package com.xxx.shell;

import android.view.View;

public abstract class NoDoubleClickListener implements View.OnClickListener {
    static final long threshold = 2000;
    long lastTime = 0;

    @Override
    public void onClick(android.view.View view) {
        long time = System.currentTimeMillis();
        // Because lastTime starts at 0, the first click always passes. With clicks at 1000, 2500
        // and 3000 ms, the 2500 ms click is dropped (a 1500 ms gap) and the 3000 ms click passes.
        // Dropped clicks do not restart the window.
        if (time - lastTime >= threshold) {
            onMyClick(view);

            lastTime = time;
        }
    }

    public abstract void onMyClick(android.view.View view);

}
