// A small stand-in for the AutoSize library (me.jessyan.autosize), which is not served.
package me.jessyan.autosize.internal;

/**
 * Implemented by a page that chooses its own design size.
 */
public interface CustomAdapt {

    /**
     * True to fit the design size to the screen width, false to fit it to the height.
     */
    boolean isBaseOnWidth();

    /**
     * The design width (or height) in dp.
     */
    float getSizeInDp();
}
