/*
 * Computes one fixed set of color viewing parameters when the class loads and exposes them as
 * DEFAULT. The static block maps ColorMath's white point to RGB, derives an adaptation degree,
 * per-channel discount factors, a luminance adaptation value and background-based induction terms,
 * then hands them all to the constructor. The constructor only stores what it gets, so other
 * instances hold whatever their caller computed.
 */
package app.task;

import app.bridge.ColorMath;

public final class ColorViewingConditions {
    public static final ColorViewingConditions DEFAULT;
    public final float achromaticResponse;
    public final float backgroundRatio;
    public final float baseInduction;
    public final float chromaticInduction;
    public final float chromaticInductionFactor;
    public final float[] discountedRgb;
    public final float luminanceAdaptation;
    public final float luminanceRoot;
    public final float nonlinearity;
    public final float surroundImpact;

    static {
        float[] whitePoint = ColorMath.whitePoint;
        float adaptingLuminance = (float) ((((double) ColorMath.backgroundLuminance()) * 63.66197723675813d) / 100.0d);
        // Each of the three sums below is one row of xyzToRgb dotted with the white point, giving
        // its red, green and blue values.
        float[] redRow = ColorMath.xyzToRgb[0];
        float redPartial = (redRow[0] * whitePoint[0]) + (redRow[1] * whitePoint[1]);
        float whiteZ = whitePoint[2];
        float redWhite = redPartial + (redRow[2] * whiteZ);
        float[] greenRow = ColorMath.xyzToRgb[1];
        float greenPartial = (whitePoint[0] * greenRow[0]) + (whitePoint[1] * greenRow[1]);
        float greenWhite = (whitePoint[2] * greenRow[2]) + greenPartial;
        float[] blueRow = ColorMath.xyzToRgb[2];
        float bluePartial = (whitePoint[0] * blueRow[0]) + (whitePoint[1] * blueRow[1]);
        float blueWhite = (whitePoint[2] * blueRow[2]) + bluePartial;
        // The condition compares two constants and is always true, so surround is always 0.69.
        float surround = (double) 1.0f >= 0.9d ? 0.69f : 0.655f;
        // The degree falls as adapting luminance drops: with an adapting luminance of 0 the
        // exponential is about 0.634 and the degree about 0.824.
        float degree = 1.0f * ((1.0f - (((float) Math.exp((double) (((-adaptingLuminance) - 42.0f) / 92.0f))) * 0.2777778f)) * 1.0f);
        // Clamp to [0, 1]
        if ((double) degree > 1.0d) {
            degree = 1.0f;
        } else if ((double) degree < 0.0d) {
            degree = 0.0f;
        }
        // Blends each channel between no scaling and 100 over that channel's white value: degree 1
        // gives 100/white, degree 0 gives 1.
        float[] discounted = {100.0f / redWhite * degree + 1.0f - degree, 100.0f / greenWhite * degree + 1.0f - degree, 100.0f / blueWhite * degree + 1.0f - degree};
        float k = 1.0f / ((5.0f * adaptingLuminance) + 1.0f);
        float k4 = k * k * k * k;
        float k4Complement = 1.0f - k4;
        float adaptation = (k4 * adaptingLuminance) + (k4Complement * 0.1f * k4Complement * ((float) Math.cbrt(adaptingLuminance * 5.0d)));
        // This is background luminance over the white point's second component; a ratio of 0 makes
        // the 0.2 power 0 and induction infinite.
        float ratio = ColorMath.backgroundLuminance() / ColorMath.whitePoint[1];
        float zValue = ((float) Math.sqrt((double) ratio)) + 1.48f;
        float induction = 0.725f / ((float) Math.pow((double) ratio, 0.2d));
        float[] adapted = {(float) Math.pow(discounted[0] * adaptation * redWhite / 100.0d, 0.42d), (float) Math.pow(discounted[1] * adaptation * greenWhite / 100.0d, 0.42d), (float) Math.pow(discounted[2] * adaptation * blueWhite / 100.0d, 0.42d)};
        // Each adapted channel goes through 400x/(x+27.13), is weighted 2 for red, 1 for green and
        // 0.05 for blue, and the sum times induction is the achromatic response. Induction fills
        // both induction fields, and zValue is passed as nonlinearity.
        DEFAULT = new ColorViewingConditions(ratio, ((400.0f * adapted[2] / (adapted[2] + 27.13f)) * 0.05f + ((adapted[0] * 400.0f / (adapted[0] + 27.13f)) * 2.0f + adapted[1] * 400.0f / (adapted[1] + 27.13f))) * induction, induction, induction, surround, 1.0f, discounted, adaptation, (float) Math.pow((double) adaptation, 0.25d), zValue);
    }

    /**
     * Stores every argument as given; discountedRgb keeps the caller's array, so later writes to
     * it show through.
     */
    public ColorViewingConditions(float backgroundRatio, float achromaticResponse, float baseInduction, float chromaticInduction, float surroundImpact, float chromaticInductionFactor, float[] discountedRgb, float luminanceAdaptation, float luminanceRoot, float nonlinearity) {
        this.backgroundRatio = backgroundRatio;
        this.achromaticResponse = achromaticResponse;
        this.baseInduction = baseInduction;
        this.chromaticInduction = chromaticInduction;
        this.surroundImpact = surroundImpact;
        this.chromaticInductionFactor = chromaticInductionFactor;
        this.discountedRgb = discountedRgb;
        this.luminanceAdaptation = luminanceAdaptation;
        this.luminanceRoot = luminanceRoot;
        this.nonlinearity = nonlinearity;
    }
}
