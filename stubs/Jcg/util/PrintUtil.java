// Small replacement of the Jcg util library that the project's files import: only the members they call.
package Jcg.util;

public class PrintUtil {
	/** x rounded to the given number of digits after the point. */
	public static double approx(double x, int digits) {
		double p = Math.pow(10, digits);
		return Math.round(x * p) / p;
	}
}
