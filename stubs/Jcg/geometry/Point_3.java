// Small replacement of the Jcg geometry library that the project's files import: only the members they call.
package Jcg.geometry;

public class Point_3 implements Point_ {
	public double x, y, z;

	public Point_3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Double getX() { return x; }
	public Double getY() { return y; }
	public Double getZ() { return z; }

	public Number getCartesian(int i) {
		return i == 0 ? x : (i == 1 ? y : z);
	}

	public Number squareDistance(Point_ p) {
		double d = 0;
		for (int i = 0; i < 3; i++) {
			double c = getCartesian(i).doubleValue() - p.getCartesian(i).doubleValue();
			d += c * c;
		}
		return d;
	}

	/** Stores in this point the barycenter of the given points. */
	public void barycenter(Point_[] points) {
		double[] sum = new double[3];
		for (Point_ p : points)
			for (int i = 0; i < 3; i++)
				sum[i] += p.getCartesian(i).doubleValue();
		x = sum[0] / points.length;
		y = sum[1] / points.length;
		z = sum[2] / points.length;
	}

	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
