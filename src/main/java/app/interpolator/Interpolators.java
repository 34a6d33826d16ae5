/*
 * Holds shared TimeInterpolator instances, each created once when the class loads, so every caller
 * that reads a field uses the same object. The class is abstract, so it cannot be instantiated
 * directly and serves only as a holder for these constants.
 */
package app.interpolator;

import interpolation.CustomInterpolatorOne;
import interpolation.CustomInterpolatorThree;
import interpolation.CustomInterpolatorTwo;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public abstract class Interpolators {
    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
    public static final TimeInterpolator customInterpolatorOne = new CustomInterpolatorOne();
    public static final TimeInterpolator customInterpolatorTwo = new CustomInterpolatorTwo();
    public static final TimeInterpolator customInterpolatorThree = new CustomInterpolatorThree();
    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
}
