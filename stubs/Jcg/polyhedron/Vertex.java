// Small replacement of the Jcg polyhedron library that the project's files import: only the members they call.
package Jcg.polyhedron;

import Jcg.geometry.Point_;

import java.util.ArrayList;
import java.util.List;

public class Vertex<X extends Point_> {
	public int index, tag;
	public X point;
	/** One halfedge ending at this vertex. */
	public Halfedge<X> halfedge;

	public Vertex(X point) {
		this.point = point;
	}

	public X getPoint() { return point; }
	public void setPoint(X p) { point = p; }
	public Halfedge<X> getHalfedge() { return halfedge; }

	/** Every halfedge leaving this vertex, turning counter-clockwise. */
	public List<Halfedge<X>> getOutgoingHalfedges() {
		List<Halfedge<X>> result = new ArrayList<Halfedge<X>>();
		Halfedge<X> first = halfedge.opposite, e = first;
		do {
			result.add(e);
			e = e.prev.opposite;
		} while (e != first);
		return result;
	}
}
