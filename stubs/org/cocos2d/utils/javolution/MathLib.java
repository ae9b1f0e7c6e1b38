// Stand-in for the cocos2d-android engine (not served by any registry): its maths helpers.
// random(a, b) is inclusive of both ends; the others hand on to java.lang.Math.
package org.cocos2d.utils.javolution;

import java.util.Random;

public final class MathLib {
	public static final double PI = Math.PI;
	private static final Random RANDOM = new Random();

	public static int random(int a, int b) {
		return a + (int) (RANDOM.nextDouble() * (b - a + 1));
	}

	public static int min(int a, int b) {
		return Math.min(a, b);
	}

	public static float min(float a, float b) {
		return Math.min(a, b);
	}

	public static int max(int a, int b) {
		return Math.max(a, b);
	}

	public static float max(float a, float b) {
		return Math.max(a, b);
	}

	public static float abs(float a) {
		return Math.abs(a);
	}

	public static double pow(double a, double b) {
		return Math.pow(a, b);
	}

	public static double atan(double a) {
		return Math.atan(a);
	}

	public static double cos(double a) {
		return Math.cos(a);
	}

	public static double sin(double a) {
		return Math.sin(a);
	}

	public static double toDegrees(double a) {
		return Math.toDegrees(a);
	}
}
