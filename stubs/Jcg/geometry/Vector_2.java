// Small replacement of the Jcg geometry library that the project's files import: only the members they call.
package Jcg.geometry;

public class Vector_2 {
	public double x, y;

	public Vector_2(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public Number innerProduct(Vector_2 v) {
		return x * v.x + y * v.y;
	}

	public Number squaredLength() {
		return innerProduct(this);
	}
}
