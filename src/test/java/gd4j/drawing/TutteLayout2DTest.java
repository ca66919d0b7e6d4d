/*
 * Tests the TutteLayout2D constructors, its spring energy and its regular-polygon helper. On the
 * icosahedron the outer face of halfedge 0 gives 3 boundary and 9 inner vertices. A hand-built
 * triangle graph checks the graph constructor and the energy. Barycentric and an anonymous
 * subclass supply the abstract layout methods.
 */
package gd4j.drawing;

import static org.junit.Assert.*;

import Jcg.geometry.Point_2;
import Jcg.graph.AdjacencyListGraph;
import Jcg.graph.Node;
import Jcg.mesh.MeshLoader;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;
import org.junit.Test;

public class TutteLayout2DTest {
	static final double EPS = 1e-9;

	@Test public void meshConstructorsCountAndPlaceBoundary() {
		Polyhedron_3 mesh = MeshLoader.getSurfaceMesh("data/icosahedron.off");
		Halfedge h = (Halfedge) mesh.halfedges.get(0);
		// The three vertices of the outer face: the target of h, its source (the target of its
		// opposite) and the target of its next halfedge.
		int[] b = { h.getVertex().index, h.getOpposite().getVertex().index, h.getNext().getVertex().index };
		// Run once with no initial coordinates and once with an array of 12 nulls; both must give
		// the same counts and flags.
		for (Point_2[] init : new Point_2[][] { null, new Point_2[12] }) {
			TutteLayout2D t = new Barycentric(mesh, h, init);
			assertEquals(3, t.nBoundaryVertices);
			assertEquals(9, t.nInnerVertices);
			for (int i = 0; i < 12; i++) {
				assertEquals(i == b[0] || i == b[1] || i == b[2], t.isOnBoundary[i]);
				assertNotEquals(t.isInside[i], t.isOnBoundary[i]);
			}
		}
		TutteLayout2D t = new Barycentric(mesh, h, null);
		// Without initial coordinates, the boundary vertices are placed at (0,0), (1,0) and (0,1)
		// in the order of b.
		double[][] xy = { { 0, 0 }, { 1, 0 }, { 0, 1 } };
		for (int k = 0; k < 3; k++) {
			assertEquals(xy[k][0], t.getX(b[k]), EPS);
			assertEquals(xy[k][1], t.getY(b[k]), EPS);
		}
		// Every inner vertex starts on the line x + y = 0.6, inside that triangle.
		for (int i = 0; i < 12; i++)
			if (t.isInside[i]) assertEquals(0.6, t.getX(i) + t.getY(i), EPS);
	}

	@Test public void graphConstructorCountsAndSpringEnergy() {
		AdjacencyListGraph g = new AdjacencyListGraph();
		for (int i = 0; i < 3; i++) g.vertices.add(new Node(i));
		for (Node u : g.vertices) for (Node v : g.vertices) if (u != v) u.neighbors.add(v);
		Point_2[] p = { new Point_2(0, 0), new Point_2(3, 0), new Point_2(0, 4) };
		// Vertices 0 and 1 are flagged boundary and vertex 2 inner. The layout methods are empty
		// because only the counts and the energy are tested.
		TutteLayout2D t = new TutteLayout2D(g, p, new boolean[] { true, true, false }, new boolean[] { false, false, true }) {
			public void computeLayout(int n) {}
			public void computeLayout(double d) {}
		};
		assertEquals(2, t.nBoundaryVertices);
		assertEquals(1, t.nInnerVertices);
		// The expected 50 is the sum of the squared sides, 9 + 16 + 25, of the 3-4-5 triangle, so
		// each edge counts once although it appears in both neighbour lists.
		assertEquals(9 + 16 + 25, t.computeSpringEnergy(), EPS);
	}

	@Test public void regularPolygonVertices() {
		// The first vertex lies at (r, 0) and the others follow counter-clockwise at steps of
		// 2π/n; for n = 4 and r = 1 this gives (1,0), (0,1), (−1,0) and (0,−1).
		Point_2[] q = TutteLayout2D.regularPolygonVertices(4, 1);
		double[][] xy = { { 1, 0 }, { 0, 1 }, { -1, 0 }, { 0, -1 } };
		for (int i = 0; i < 4; i++) {
			assertEquals(xy[i][0], q[i].getX(), EPS);
			assertEquals(xy[i][1], q[i].getY(), EPS);
		}
		// Every vertex lies at distance r from the origin.
		for (Point_2 r : TutteLayout2D.regularPolygonVertices(6, 2))
			assertEquals(2, Math.hypot(r.getX(), r.getY()), EPS);
	}
}
