package gd4j.schnyderwoods;

import java.util.Arrays;

public class Util  
{
	/** Compute an approximation of the input double to a given number of digits after the comma */
	public static double approx(double x, int prec)
	{
		// p is 10^prec, for example 10000 for prec 4. The cast truncates toward zero rather than
		// rounding: 3.14159 gives 31415/10000 = 3.1415. x*p beyond the int range clamps.
		double p= (int)Math.pow(10, prec);
		return (int)(x*p)/p;
	}
	
	/** Print the min, 25th and 75th percentiles and max of the values (sorts the input) */
	public static void percentile(double[] t)
	{
		// sort t
		Arrays.sort(t);
		
		double min= approx(t[0],4);
		double max= approx(t[t.length-1],4);
		// Indices are floor(length*q); a length of 10 gives indices 2 and 7.
		double p25= approx(t[(int) (t.length*0.25)], 4);
		double p75= approx(t[(int) (t.length*0.75)], 4);

		System.out.println("min\t25prec\t75perc\tmax");
		System.out.println(min + "\t" +p25 + "\t" + p75 + "\t" + max);
		System.out.println("\t" +approx((max+min)/2,4) + " 0 " + approx((max-min)/2,4));
		System.out.println("\t" +approx((p75+p25)/2,4) + " 0 " + approx((p75-p25)/2,4));						
	}
	
	/** Print statistics such as min, max and median */
	public static void stats(double[] t, String title)
	{
		Arrays.sort(t);
		
		double min= approx(t[0],4);
		double max= approx(t[t.length-1],4);
		// For even lengths this takes the upper middle element; a length of 10 gives index 5.
		double median= approx(t[(int) (t.length*0.5)], 4);
		
		System.out.println(title);
		System.out.println("\tNumber of tests: " + t.length);
		System.out.println("\tminimum=" + min);
		System.out.println("\tmaximum=" + max);
		System.out.println("\tmedian=" + median);
	}
}
