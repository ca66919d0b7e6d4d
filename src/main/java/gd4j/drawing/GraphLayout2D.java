package gd4j.drawing;

import Jcg.geometry.Point_2;

/**
 * A 2D layout of a graph: one point per vertex index.
 */
public abstract class GraphLayout2D {
	
	/**
	 * Indexed by vertex index, like getX and getY.
	 */
	public Point_2[] coord2D;
	
	/** This method returns the 2D x coordinate of a vertex. */
	public abstract double getX(int index);
	
	/** This method returns the 2D y coordinate of a vertex. */
	public abstract double getY(int index);
}
