/*
 * Checks the drawing statistics of StatisticsGraphLayout2D on a Tutte drawing of the icosahedron.
 * The outer face is the face of halfedge 0, and @Before relaxes the drawing for 300 sweeps before
 * each test. out captures printed text so tests can check both the returned values and the
 * messages, including the absence of any message.
 */
package gd4j.drawing;

import static gd4j.drawing.StatisticsGraphLayout2D.*;
import static org.junit.Assert.*;

import Jcg.geometry.Point_2;
import Jcg.mesh.MeshLoader;
import Jcg.polyhedron.Face;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Before;
import org.junit.Test;

public class StatisticsGraphLayout2DTest {
	/**
	 * JUnit builds a new test instance for each method, so these fields, and the drawing a test
	 * deforms, start fresh every time.
	 */
	Polyhedron_3 mesh = MeshLoader.getSurfaceMesh("data/icosahedron.off");
	Halfedge h = (Halfedge) mesh.halfedges.get(0);
	Face outer = h.getFace();
	Barycentric t = new Barycentric(mesh, h, null);

	@Before public void tutteEmbedding() { t.computeLayout(300); }

	/** Runs r and returns what it printed. */
	static String out(Runnable r) {
		PrintStream old = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b));
		try { r.run(); } finally { System.setOut(old); }
		return b.toString();
	}

	@Test public void edgeLengthsAndAspectRatios() {
		double[] l = computeEdgeLengths(mesh, t);
		assertEquals(30, l.length);
		for (double x : l) assertTrue(x > 0.01);
		// The longest edge, √2, is the outer triangle's side from (1,0) to (0,1).
		assertEquals(Math.sqrt(2), Jcg.util.Statistics.getMax(l), 1e-9);

		// These expected values fit circumradius over twice inradius. A 3-4-5 triangle has R = 2.5
		// and r = 1, giving 1.25, and an equilateral triangle gives 1.
		assertEquals(1.25, aspectRatio(3, 4, 5), 1e-12);
		assertEquals(1, aspectRatio(2, 2, 2), 1e-12);
		double[] a = computeAspectRatio(mesh, t);
		assertEquals(20, a.length);
		for (double x : a) assertTrue(x >= 1 - 1e-9);
		// The outer face is a right isosceles triangle with legs 1, so R = √2/2 and r = (2 −
		// √2)/2, and the ratio is (1 + √2)/2.
		assertEquals((1 + Math.sqrt(2)) / 2, a[outer.index], 1e-9);
	}

	@Test public void minAnglesOfPlanarAndFoldedDrawings() {
		double[][] m = new double[1][];
		// A planar drawing prints nothing.
		assertEquals("", out(() -> m[0] = computeMinAngles(mesh, t, outer)));
		for (double x : m[0]) assertTrue(x > 0 && x < Math.PI / 2 + 1e-9);
		double metric = computeMinAngleAestheticMetric(mesh, t, outer);
		assertTrue(metric > 0 && metric <= 1);

		String s = out(() -> printStatistics(mesh, t, outer));
		// The metric is rounded with approx to 4 places so that it matches the printed text.
		assertTrue(s.contains("max=1.4142") && s.contains("angle metric=" + approx(metric, 4)));

		// The outer face has 3 vertices; this picks vertex 0 or 1 if inner, otherwise 2. Moving it
		// to (5,5), far outside the unit triangle, folds faces over, so a warning is printed.
		int v = t.isInside[0] ? 0 : t.isInside[1] ? 1 : 2;
		t.coord2D[v] = new Point_2(5, 5);
		assertTrue(out(() -> computeMinAngles(mesh, t, outer)).contains("not planar"));
	}
}
