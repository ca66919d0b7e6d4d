// Small replacement of the Jcg geometry library that the project's files import: only the members they call.
package Jcg.geometry;

/** A point given by its Cartesian coordinates. */
public interface Point_ {
	Number getCartesian(int i);

	Number squareDistance(Point_ p);
}
