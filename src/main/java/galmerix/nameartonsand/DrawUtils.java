/*
 * Shares static width and height fields and one Random; getProbability returns a uniform value in
 * [-aAmplitude, aAmplitude).
 */
package galmerix.nameartonsand;

import java.util.Random;

public class DrawUtils {
    public static int width;
    public static int height;

    public final static Random RANDOM = new Random();

    public static float getProbability(float aAmplitude) {
        return (RANDOM.nextFloat() * 2f - 1f) * aAmplitude;
    }
}
