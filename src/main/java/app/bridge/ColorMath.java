/*
 * Constants and CIE lightness math for the CAM16 viewing conditions. backgroundLuminance feeds L*
 * = 50 through yFromLStar: fy = 66 / 116 ≈ 0.5690, whose cube is ≈ 0.1842, giving Y ≈ 18.42.
 */
package app.bridge;

/**
 * CAM16 constants for app.task.ColorViewingConditions (androidx.core's CamUtils, which is
 * package-private): the D65 white point, the XYZ to CAM16 RGB matrix, and the luminance of the
 * default L* = 50 background.
 */
public final class ColorMath {
    public static final float[] whitePoint = {95.047f, 100.0f, 108.883f};
    public static final float[][] xyzToRgb = {
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f}};

    private ColorMath() {
    }

    /**
     * Relative luminance Y (0..100) of a mid-grey background, L* = 50.
     */
    public static float backgroundLuminance() {
        return yFromLStar(50.0f);
    }

    /**
     * CIE L* to Y: the cube of (L* + 16) / 116 above the linear part, L* / 903.3 below it.
     */
    public static float yFromLStar(float lStar) {
        float fy = (lStar + 16.0f) / 116.0f;
        float cube = fy * fy * fy;
        // The two branches meet at L* = 8: (24 / 116)³ ≈ 0.008856 equals 8 / 903.2963 ≈ 0.008856.
        // The cube is computed even when the linear branch is used.
        return 100.0f * (lStar > 8.0f ? cube : lStar / 903.2963f);
    }
}
