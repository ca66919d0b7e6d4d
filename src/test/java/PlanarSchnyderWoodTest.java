/*
 * Builds planar Schnyder woods on the icosahedron with halfedge 0 as root and checks that each is
 * valid. Every inner vertex must have one outgoing edge per colour, and each of those edges must
 * lead to that colour's root. It also checks that the weakly balanced traversal gives a different
 * wood, compares SchnyderDistance's subtree heights with heights walked from the wood, and tests
 * edge colouring, paths and regions.
 */
import static org.junit.Assert.*;

import Jcg.geometry.Point_;
import Jcg.geometry.Point_3;
import Jcg.mesh.MeshLoader;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;
import Jcg.polyhedron.Vertex;

import gd4j.schnyderwoods.PlanarTriSchnyderWood;
import gd4j.schnyderwoods.SchnyderDistance;
import gd4j.schnyderwoods.WeaklyBalancedSchnyderWood;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class PlanarSchnyderWoodTest {

	Polyhedron_3 mesh;
	Halfedge root;

	@Before
	public void load() {
		mesh = MeshLoader.getSurfaceMesh("data/icosahedron.off");
		root = (Halfedge) mesh.halfedges.get(0);
	}

	/** Depth of v in the tree of colour c, following its outgoing edges; fails on a missing edge. */
	static int depth(PlanarTriSchnyderWood sw, Vertex<Point_> v, int c) {
		// The tree of colour c is rooted at vc: v0 for colour 0, v1 for colour 1 and v2 for colour
		// 2.
		Vertex<Point_>[] roots = new Vertex[] { sw.v0, sw.v1, sw.v2 };
		int d = 0;
		for (; v != roots[c]; d++) {
			Halfedge<Point_> e = sw.getOutgoingEdge(v, c);
			assertNotNull("v" + v.index + " has no outgoing edge of colour " + c, e);
			// An icosahedron path has far fewer than 100 steps, so reaching 100 means the walk
			// loops.
			assertTrue("no cycle", d < 100);
			v = e.getVertex();
		}
		return d;
	}

	/** Every inner vertex has one outgoing edge per colour, and each tree reaches its root. */
	static void assertValidWood(PlanarTriSchnyderWood sw) {
		// After the traversal no edge is left uncoloured (-1) or on the cut border (3).
		for (byte c : sw.edgeColor) assertTrue(c >= 0 && c <= 2);
		for (Object o : sw.polyhedron.vertices) {
			Vertex<Point_> v = (Vertex<Point_>) o;
			// The three outer vertices are roots and lack some outgoing edges, so they are
			// skipped.
			if (v == sw.v0 || v == sw.v1 || v == sw.v2) continue;
			int[] out = new int[3];
			for (Halfedge<Point_> e : v.getOutgoingHalfedges())
				if (sw.isWellOriented[e.index]) out[sw.edgeColor[e.index]]++;
			assertArrayEquals(new int[] { 1, 1, 1 }, out);
			for (int c = 0; c < 3; c++) depth(sw, v, c);
		}
	}

	@Test
	public void planarTraversalGivesASchnyderWood() {
		PlanarTriSchnyderWood sw = new PlanarTriSchnyderWood(mesh, root);
		sw.performTraversal();
		assertValidWood(sw);
	}

	@Test
	public void weaklyBalancedWoodIsValidAndFollowsItsQueues() {
		PlanarTriSchnyderWood plain = new PlanarTriSchnyderWood(mesh, root);
		plain.performTraversal();
		WeaklyBalancedSchnyderWood balanced = new WeaklyBalancedSchnyderWood(mesh, root);
		balanced.performTraversal();
		assertValidWood(balanced);
		// On this mesh and root the queue order must give a different colouring from the plain
		// traversal.
		assertFalse(Arrays.equals(plain.edgeColor, balanced.edgeColor));
	}

	@Test
	public void approximateCentreUsesCompleteTrees() {
		PlanarTriSchnyderWood sw = new PlanarTriSchnyderWood(mesh, root);
		sw.performTraversal();
		SchnyderDistance d = new SchnyderDistance(sw);
		d.computeSubtreeHeightT0();
		d.computeSubtreeHeightT1();
		d.computeSubtreeHeightT2();
		d.computeMaxDistanceP0();
		d.computeMaxDistanceP1();
		d.computeMaxDistanceP2();
		// subtree heights from the wood: each vertex raises those of its ancestors
		int[][] height = new int[3][mesh.sizeOfVertices()];
		for (Object o : mesh.vertices)
			for (int c = 0; c < 3; c++) {
				Vertex<Point_> u = (Vertex<Point_>) o;
				// Walking up from u, the ancestor k steps above it gets a height of at least k;
				// for example, a leaf two levels below the root raises its parent to 1 and the
				// root to 2.
				for (int k = 1; sw.getOutgoingEdge(u, c) != null; k++) {
					u = sw.getOutgoingEdge(u, c).getVertex();
					height[c][u.index] = Math.max(height[c][u.index], k);
				}
			}
		// the walks reach every vertex of T2, and every vertex but the roots v0 and v1 of T0 and T1
		for (Object o : mesh.vertices)
			for (int c = 0; c < 3; c++)
				if ((o != sw.v0 && o != sw.v1) || c == 2)
					assertEquals(height[c][((Vertex) o).index], d.getSubTreeHeight(((Vertex) o).index, c));
		// the outer vertices take no part; every vertex of the icosahedron has eccentricity 3
		int centre = d.getCenterVertex();
		assertTrue(centre != sw.v0.index && centre != sw.v1.index && centre != sw.v2.index);
		assertEquals(3, d.eccentricity[centre]);
	}

	@Test
	public void colorEdgesShiftsColoursOrMarksAllWithoutWood() {
		PlanarTriSchnyderWood sw = new PlanarTriSchnyderWood(mesh, root);
		sw.performTraversal();
		// Each tag is the edge colour plus 1; without a wood every tag becomes 3.
		Utils.colorEdges(mesh, sw);
		for (Object o : mesh.halfedges) assertEquals(sw.edgeColor[((Halfedge) o).index] + 1, ((Halfedge) o).tag);
		Utils.colorEdges(mesh, null);
		for (Object o : mesh.halfedges) assertEquals(3, ((Halfedge) o).tag);
	}

	@Test
	public void threeRegionsOfAnInnerVertexHoldAllInnerFaces() {
		PlanarTriSchnyderWood sw = new PlanarTriSchnyderWood(mesh, root);
		sw.performTraversal();
		TestToroidalSW sketch = new TestToroidalSW();
		for (Object o : mesh.vertices) {
			Vertex<Point_> v = (Vertex<Point_>) o;
			if (v == sw.v0 || v == sw.v1 || v == sw.v2) continue;
			sketch.resetEdgeFaceColors(mesh);
			int faces = 0;
			// A path from v to its root holds depth + 1 vertices, counting both ends.
			for (int c = 0; c < 3; c++) assertEquals(depth(sw, v, c) + 1, sketch.colorPath(sw, v, c));
			for (int c = 0; c < 3; c++) faces += sketch.colorRegion(sw, v, c);
			// A planar triangulation with n vertices has 2n - 4 faces; leaving out the outer face
			// gives 2n - 5, which is 19 for the 12 vertices here.
			assertEquals(2 * mesh.sizeOfVertices() - 5, faces);
		}
	}
}
