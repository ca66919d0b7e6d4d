// Small replacement of the Jcg geometry library that the project's files import: only the members they call.
package Jcg.geometry;

public class Point_2 implements Point_ {
	public double x, y;

	public Point_2(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() { return x; }
	public double getY() { return y; }

	public Number getCartesian(int i) {
		return i == 0 ? x : y;
	}

	public Number squareDistance(Point_ p) {
		double dx = x - p.getCartesian(0).doubleValue(), dy = y - p.getCartesian(1).doubleValue();
		return dx * dx + dy * dy;
	}

	public Number distanceFrom(Point_2 p) {
		return Math.sqrt(squareDistance(p).doubleValue());
	}

	/** The vector from p to this point. */
	public Vector_2 minus(Point_2 p) {
		return new Vector_2(x - p.x, y - p.y);
	}

	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
