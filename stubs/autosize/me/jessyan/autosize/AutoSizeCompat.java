// A small stand-in for the AutoSize library (me.jessyan.autosize), which is not served.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import me.jessyan.autosize.internal.CustomAdapt;

public class AutoSizeCompat {

    /**
     * Sets the resources' density so that getSizeInDp() dp span the screen width stored in
     * AutoSizeConfig (its height when not based on width); text keeps the user's font scale.
     */
    public static void autoConvertDensityOfCustomAdapt(Resources resources, CustomAdapt customAdapt) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        float density = (customAdapt.isBaseOnWidth() ? config.getScreenWidth() : config.getScreenHeight())
                / customAdapt.getSizeInDp();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        metrics.density = density;
        metrics.scaledDensity = density * resources.getConfiguration().fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
