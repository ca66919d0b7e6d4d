/*
 * Drives the TestToroidalSW viewer with no window. Each test loads the sample torus into the
 * sketch's static mesh, sets the static seed, calls the key and mouse handlers directly after
 * setting PApplet's key and mouse fields, and reads what they print to standard output. The
 * handlers expect an order: 'c' computes the non-trivial cycle from the seed halfedge, and 't'
 * builds the toroidal Schnyder wood only once that cycle exists. The tests check the cycle's
 * topology, the wood and its monochromatic cycles, the display tags, zoom, render types,
 * right-click seed picking and the command-line start.
 */
import static org.junit.Assert.*;

import Jcg.geometry.Point_3;
import Jcg.mesh.MeshLoader;
import Jcg.polyhedron.Face;
import Jcg.polyhedron.Halfedge;
import Jcg.util.CircularDLinkedList;
import Jcg.util.DListNode;

import gd4j.schnyderwoods.HalfedgePath;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.LinkedList;

import org.junit.Before;
import org.junit.Test;

import processing.core.PApplet;

/** The viewer's key handlers, driven without a window on the sample torus. */
public class TestToroidalSWTest {

	/**
	 * A new instance is created by load() before each test, so handler state never carries from
	 * one test into the next.
	 */
	TestToroidalSW sketch;

	/**
	 * The mesh and seed are static fields of TestToroidalSW, shared by every instance, so they are
	 * reset here; otherwise a seed moved by the right-click test would change the cycle that later
	 * tests compute.
	 */
	@Before
	public void load() {
		TestToroidalSW.mesh = MeshLoader.getSurfaceMesh("data/torus.off");
		TestToroidalSW.seed = 0;
		sketch = new TestToroidalSW();
	}

	/**
	 * Sets the key field that keyPressed reads, runs the handler, and returns everything it
	 * printed.
	 */
	String press(char key) {
		return output(() -> {
			sketch.key = key;
			sketch.keyPressed();
		});
	}

	/**
	 * Swaps System.out for an in-memory stream while r runs; the finally block restores the real
	 * stream even when an assertion inside r throws, so later output is not lost.
	 */
	String output(Runnable r) {
		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setOut(new PrintStream(text));
		try {
			r.run();
		} finally {
			System.setOut(out);
		}
		return text.toString();
	}

	@Test
	public void startWithoutInputPrintsHelpAndExits() throws Exception {
		// Starts a separate JVM on the same classpath with a file that does not exist. Error
		// output is merged into standard output, so one read collects both messages. The output is
		// read to its end before waitFor, so the child cannot block on a full pipe. Exit code 0
		// means the program prints its help and ends normally.
		Process p = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "TestToroidalSW", "missing.off")
				.redirectErrorStream(true).start();
		String text = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor());
		assertTrue(text.contains("input file not found") && text.contains("Usage examples"));
	}

	@Test
	public void cycleKeyGivesChordFreeNonContractibleCycle() {
		// With seed 0 set by load(), 'c' stores the computed cycle in cycleComputation.path.
		press('c');
		HalfedgePath path = sketch.cycleComputation.path;
		assertTrue(path.checkPath() && path.isClosed());
		assertTrue(HalfedgePath.isChordFreeOnRightSide(path.polyhedron, new CircularDLinkedList<>(path.edges)));
		// Both halfedges of each cycle edge go into cut, so the face walk below cannot cross the
		// cycle from either side.
		HashSet<Halfedge> cut = new HashSet<>();
		for (DListNode<Halfedge<Jcg.geometry.Point_>> n = path.edges.getFirst(); n != path.edges.getEnd(); n = n.getNext()) {
			// The key handler leaves tag 4 on every halfedge of the path.
			assertEquals(4, n.getElement().tag);
			cut.add(n.getElement());
			cut.add(n.getElement().getOpposite());
		}
		// a simple cycle of the torus is non-contractible exactly when cutting along it leaves the faces connected
		HashSet<Face> reached = new HashSet<>();
		// A breadth-first walk from face 0 steps to the face across each halfedge not in cut. A
		// face can be queued once for each uncut neighbour, so a false result from reached.add
		// skips the repeats.
		LinkedList<Face> queue = new LinkedList<>();
		queue.add(TestToroidalSW.mesh.facets.get(0));
		while (!queue.isEmpty()) {
			Face<Point_3> f = queue.poll();
			if (!reached.add(f)) continue;
			Halfedge<Point_3> e = f.getEdge();
			do {
				if (!cut.contains(e)) queue.add(e.getOpposite().getFace());
				e = e.getNext();
			} while (e != f.getEdge());
		}
		// A contractible cycle would cut off a disc, and the walk would then reach fewer faces
		// than the mesh has.
		assertEquals(TestToroidalSW.mesh.sizeOfFacets(), reached.size());
	}

	@Test
	public void woodKeyNeedsTheCycleThenGivesAToroidalSchnyderWood() {
		// Before any cycle exists, 't' only prints a warning and leaves swTorus null.
		assertTrue(press('t').contains("Warning: the non trivial cycle is not defined"));
		assertNull(sketch.swTorus);
		press('c');
		String text = press('t');
		// Besides the wood's own checks, the printed report must say that colour 2 is connected
		// and that its single component holds every vertex.
		assertTrue(sketch.swTorus.check3Orientation() && sketch.swTorus.checkValidity());
		assertTrue(text.contains("Is mono-chromatic graph of color 2 connected? true"));
		assertTrue(text.contains("Component 0 size: " + TestToroidalSW.mesh.sizeOfVertices()));
	}

	@Test
	public void rightClickSetsTheSeedOnAVertexAndKeepsItOnAMiss() {
		// without a window, a point is drawn at its x and y
		sketch = new TestToroidalSW() {
			public float screenX(float x, float y, float z) { return x; }
			public float screenY(float x, float y, float z) { return y; }
			public float screenZ(float x, float y, float z) { return z; }
		};
		// The rendering is built here so that it uses this subclass's identity projection.
		sketch.meshRendering = new SurfaceMeshRendering(sketch, TestToroidalSW.mesh);
		Point_3 p = TestToroidalSW.mesh.vertices.get(7).getPoint();
		// s is scaleFactor times zoom. The mouse is put at vertex 7's x and y scaled by s and
		// rounded, so picking lands on a vertex at that spot.
		double s = sketch.meshRendering.scaleFactor * sketch.meshRendering.zoom;
		sketch.mouseButton = PApplet.RIGHT;
		sketch.mouseX = (int) Math.round(p.getX().doubleValue() * s);
		sketch.mouseY = (int) Math.round(p.getY().doubleValue() * s);
		String text = output(sketch::mouseClicked);
		int seed = TestToroidalSW.seed;
		// The new seed is the index of the halfedge stored at the selected vertex, and the handler
		// prints it.
		assertEquals(sketch.meshRendering.selectedVertex.getHalfedge().index, seed);
		assertTrue(text.contains("Seed half-edge: " + seed));
		// A click far off the mesh selects nothing, and the seed must keep its previous value.
		sketch.mouseX = -100000;
		assertTrue(output(sketch::mouseClicked).contains("Selected vertex on mesh: none"));
		assertEquals(seed, TestToroidalSW.seed);
		// A cycle computed from the picked seed must still be closed.
		press('c');
		assertTrue(sketch.cycleComputation.path.isClosed());
	}

	@Test
	public void displayKeys() {
		// before 'c' and 't' there is nothing to show
		press('p');
		// These presses only have to return without throwing.
		press('0');
		press('c');
		press('p');
		// After 'c', 'p' leaves tag 4 on every halfedge of outerCycle.
		for (DListNode<Halfedge<Jcg.geometry.Point_>> n = sketch.cycleComputation.outerCycle.getFirst(); n != sketch.cycleComputation.outerCycle.getEnd(); n = n.getNext())
			assertEquals(4, n.getElement().tag);
		press('t');
		press('1');
		// After 't', '1' tags each halfedge of colour 1 with 2 and every other halfedge with 0.
		for (Halfedge<Point_3> e : TestToroidalSW.mesh.halfedges)
			assertEquals(sketch.swTorus.edgeColor[e.index] == 1 ? 2 : 0, e.tag);
		// A fresh rendering gives a known starting scale. '+' multiplies it by 1.2 and '-' by 0.8,
		// so the pair gives 0.96 times the start, not the start itself.
		sketch.meshRendering = new SurfaceMeshRendering(sketch, TestToroidalSW.mesh);
		double scale = sketch.meshRendering.scaleFactor;
		press('+');
		press('-');
		assertEquals(scale * 1.2 * 0.8, sketch.meshRendering.scaleFactor, 1e-9);
		// Two presses reach render type 2 and the third wraps back to 0.
		press('v');
		press('v');
		assertEquals(2, sketch.renderType);
		press('v');
		assertEquals(0, sketch.renderType);
	}

	@Test
	public void monochromaticCyclesAreClosed() {
		press('c');
		press('t');
		int n = TestToroidalSW.mesh.sizeOfVertices();
		for (int c = 0; c < 3; c++) {
			// extractNonTrivialCycle returns one flag per halfedge index, and each marked halfedge
			// must have its opposite marked and carry colour c.
			boolean[] cycle = sketch.swTorus.extractNonTrivialCycle(c);
			int[] degree = new int[n];
			int edges = 0;
			for (Halfedge<Point_3> e : TestToroidalSW.mesh.halfedges)
				if (cycle[e.index]) {
					assertTrue(cycle[e.getOpposite().index] && sketch.swTorus.edgeColor[e.index] == c);
					// degree counts the marked halfedges that end at each vertex. edges counts
					// marked halfedges, which is twice the number of edges, so the walk must take
					// edges / 2 steps.
					degree[e.getVertex().index]++;
					edges++;
				}
			// one closed cycle: every vertex on it has two cycle edges, and following the outgoing edges of
			// colour c from one of them comes back after as many edges as the cycle has
			int start = 0;
			while (degree[start] == 0) start++;
			int length = 0;
			Jcg.polyhedron.Vertex v = TestToroidalSW.mesh.vertices.get(start);
			do {
				assertEquals(2, degree[v.index]);
				v = sketch.swTorus.getOutgoingEdge(v, c).getVertex();
				length++;
			} while (v.index != start);
			assertEquals(edges / 2, length);
		}
		// Called directly here, and then 'x' must print nothing.
		sketch.extractCyclesFromSW();
		assertTrue(press('x').isEmpty());
	}
}
