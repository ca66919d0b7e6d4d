// Small replacement of the Jcg polyhedron library that the project's files import: only the members they call.
package Jcg.polyhedron;

import Jcg.geometry.Point_;

/** A halfedge, directed towards its vertex; its face lies on its left. */
public class Halfedge<X extends Point_> {
	public int index, tag;
	public Vertex<X> vertex;
	public Halfedge<X> opposite, next, prev;
	public Face<X> face;

	/** The target vertex. */
	public Vertex<X> getVertex() { return vertex; }
	public Halfedge<X> getOpposite() { return opposite; }
	public Halfedge<X> getNext() { return next; }
	public Halfedge<X> getPrev() { return prev; }
	public Face<X> getFace() { return face; }

	public String toString() {
		return "e" + index + " (v" + opposite.vertex.index + ", v" + vertex.index + ")";
	}
}
