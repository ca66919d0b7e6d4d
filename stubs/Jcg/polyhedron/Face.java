// Small replacement of the Jcg polyhedron library that the project's files import: only the members they call.
package Jcg.polyhedron;

import Jcg.geometry.Point_;
import Jcg.geometry.Point_3;

public class Face<X extends Point_> {
	public int index, tag;
	public Halfedge<X> edge;

	public Halfedge<X> getEdge() { return edge; }

	/** The targets of the face's halfedges, from getEdge() on. */
	public int[] getVertexIndices(Polyhedron_3<?> polyhedron) {
		int d = 1;
		for (Halfedge<X> e = edge.next; e != edge; e = e.next) d++;
		int[] result = new int[d];
		Halfedge<X> e = edge;
		for (int i = 0; i < d; i++, e = e.next) result[i] = e.vertex.index;
		return result;
	}

	public Point_3 getBarycenter() {
		Halfedge<X> e = edge;
		int d = 0;
		double[] sum = new double[3];
		do {
			for (int i = 0; i < 3; i++) sum[i] += e.vertex.point.getCartesian(i).doubleValue();
			d++;
			e = e.next;
		} while (e != edge);
		return new Point_3(sum[0] / d, sum[1] / d, sum[2] / d);
	}
}
