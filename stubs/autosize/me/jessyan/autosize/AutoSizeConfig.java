// A small stand-in for the AutoSize library (me.jessyan.autosize), which is not served.
package me.jessyan.autosize;

/**
 * Holds the screen size in pixels that densities are computed against.
 */
public class AutoSizeConfig {
    static final AutoSizeConfig instance = new AutoSizeConfig();
    int screenWidth;
    int screenHeight;

    public static AutoSizeConfig getInstance() {
        return instance;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }
}
