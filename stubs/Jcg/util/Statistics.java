// Small replacement of the Jcg util library that the project's files import: only the members they call.
package Jcg.util;

public class Statistics {
	public static double getMax(double[] t) {
		double max = Double.NEGATIVE_INFINITY;
		for (double x : t) max = Math.max(max, x);
		return max;
	}

	public static double getMin(double[] t) {
		double min = Double.POSITIVE_INFINITY;
		for (double x : t) min = Math.min(min, x);
		return min;
	}

	public static double getAverage(double[] t) {
		double sum = 0;
		for (double x : t) sum += x;
		return sum / t.length;
	}

	/** The standard deviation. */
	public static double getDeviation(double[] t) {
		double avg = getAverage(t), sum = 0;
		for (double x : t) sum += (x - avg) * (x - avg);
		return Math.sqrt(sum / t.length);
	}
}
