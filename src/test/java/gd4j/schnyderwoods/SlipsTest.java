/*
 * Checks single outputs of several helpers: the minimum and percentile printed by Util, the vertex
 * count of HalfedgeCycle.markVerticesOnCycle, the sphere size of SurfaceMeshRendering and the
 * uncoloured arrays of a ToroidalSchnyderWood built from a size. printed captures standard output
 * while a helper runs.
 */
package gd4j.schnyderwoods;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

import Jcg.geometry.Point_3;
import Jcg.mesh.MeshLoader;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;
import Jcg.polyhedron.Vertex;
import Jcg.util.CircularDLinkedList;
import Jcg.util.DLinkedList;
import processing.core.PApplet;

/** Issue 8: one check per mended slip. */
public class SlipsTest {
	private static String printed(Runnable r) {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush pushes each println into buf at once.
		System.setOut(new PrintStream(buf, true));
		try { r.run(); } finally { System.setOut(old); }
		return buf.toString();
	}

	@Test public void utilPrintsSmallestValueAsMinimum() {
		// For 3, 1, 2 and 4 the minimum is 1.0, and the percentile listing must contain a line
		// that starts with 1.0 followed by a tab.
		assertTrue(printed(() -> Util.stats(new double[] {3, 1, 2, 4}, "t")).contains("minimum=1.0\n"));
		assertTrue(printed(() -> Util.percentile(new double[] {3, 1, 2, 4})).contains("\n1.0\t"));
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Test public void markVerticesOnCycleCountsAllVertices() {
		Polyhedron_3<Point_3> mesh = MeshLoader.getSurfaceMesh("data/icosahedron.off");
		Vertex<Point_3> v = mesh.vertices.get(0);
		DLinkedList list = new DLinkedList();
		// The next halfedge of each outgoing halfedge of vertex 0 lies opposite that vertex in one
		// of its faces, so the list runs once around the ring of its neighbours.
		for (Halfedge<Point_3> h : v.getOutgoingHalfedges()) list.add(h.getNext());
		HalfedgeCycle cycle = new HalfedgeCycle((Polyhedron_3) mesh, new CircularDLinkedList(list));
		byte[][] mark = new byte[1][];
		String out = printed(() -> mark[0] = cycle.markVerticesOnCycle((byte) 1));
		int deg = mesh.vertexDegree(v), marked = 0;
		// Each marked vertex holds 1, so the sum counts marked vertices, which must equal the
		// degree, one per neighbour on the ring.
		for (byte b : mark[0]) marked += b;
		assertEquals(deg, marked);
		assertTrue(out, out.contains("marked vertices: " + deg));
	}

	@Test public void sphereSizeIsTenthOfAverageEdgeLength() throws Exception {
		Polyhedron_3<Point_3> mesh = MeshLoader.getSurfaceMesh("data/torus.off");
		double sum = 0;
		for (Halfedge<Point_3> h : mesh.halfedges)
			sum += Math.sqrt(h.getVertex().getPoint().squareDistance(h.getOpposite().getVertex().getPoint()).doubleValue());
		double average = sum / mesh.sizeOfHalfedges();
		// SurfaceMeshRendering is in the default package, so it is reached by reflection.
		Class<?> c = Class.forName("SurfaceMeshRendering");
		// A bare PApplet is enough for the constructor to compute sphereSize.
		Object r = c.getConstructor(PApplet.class, Polyhedron_3.class).newInstance(new PApplet(), mesh);
		assertEquals(average / 10, c.getField("sphereSize").getDouble(r), 1e-12);
	}

	@Test public void toroidalSchnyderWoodAllocatesUncolouredArrays() {
		// Both arrays take the given size, and −1 marks every edge as uncoloured.
		ToroidalSchnyderWood w = new ToroidalSchnyderWood(10);
		assertEquals(10, w.edgeColor.length);
		assertEquals(10, w.isWellOriented.length);
		for (byte b : w.edgeColor) assertEquals(-1, b);
	}
}
