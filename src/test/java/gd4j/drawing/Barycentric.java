/*
 * Test layout that moves each inner vertex to the average of its neighbours' current positions,
 * sweeping nIterations times, while boundary vertices keep the positions the TutteLayout2D
 * constructor gave them.
 */
package gd4j.drawing;

import Jcg.geometry.Point_2;
import Jcg.graph.Node;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;

/** Caller's layout: Tutte barycentric averaging of the inner vertices. */
class Barycentric extends TutteLayout2D {
	Barycentric(Polyhedron_3 mesh, Halfedge h, Point_2[] c) { super(mesh, h, c); }

	@Override public void computeLayout(int nIterations) {
		for (int k = 0; k < nIterations; k++)
			for (Node u : g.vertices) {
				if (!isInside[u.index]) continue;
				double x = 0, y = 0;
				for (Object o : u.neighbors) { x += getX(((Node) o).index); y += getY(((Node) o).index); }
				// Positions are replaced in place, so vertices visited later in the same sweep
				// already see their neighbours' new positions.
				coord2D[u.index] = new Point_2(x / u.neighbors.size(), y / u.neighbors.size());
			}
	}

	/**
	 * The distance-driven variant leaves the layout unchanged.
	 */
	@Override public void computeLayout(double dist) {}
}
