/*
 * Tests FastSchnyderWood's defect, balance and triangle reversal on the icosahedron. The colours
 * and orientations come from a planar Schnyder wood that PlanarTriSchnyderWood builds from
 * halfedge 0. MeshArray gives the index-based mesh view. vertexRemoval and performTraversal are
 * overridden with empty bodies, so the wood's state comes only from the copy made in the
 * constructor.
 */
package gd4j.fastschnyderwoods;

import static org.junit.Assert.*;

import Jcg.mesh.MeshLoader;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;
import Jcg.polyhedron.Vertex;
import Jcg.util.DListNode;
import gd4j.schnyderwoods.PlanarTriSchnyderWood;
import org.junit.Test;

public class FastSchnyderWoodTest {
	Polyhedron_3 mesh = MeshLoader.getSurfaceMesh("data/icosahedron.off");
	FastSchnyderWood w = new FastSchnyderWood(new MeshArray(mesh), 0, 0) {
		public DListNode<Integer> vertexRemoval(DListNode<Integer> vl) { return null; }
		public void performTraversal() {}
	};

	public FastSchnyderWoodTest() {
		PlanarTriSchnyderWood sw = new PlanarTriSchnyderWood(mesh, (Halfedge) mesh.halfedges.get(0));
		sw.performTraversal();
		// The arrays are cloned, so the reversals in a test change only w's copy.
		w.edgeColor = sw.edgeColor.clone();
		w.isWellOriented = sw.isWellOriented.clone();
	}

	/**
	 * v0, v1 and v2 are the wood's outer vertices.
	 */
	boolean outer(int v) { return v == w.v0 || v == w.v1 || v == w.v2; }

	@Test public void defectAndBalance() {
		int balanced = 0;
		for (int v = 0; v < 12; v++) {
			if (outer(v)) {
				assertEquals(-1, w.defect(v)); // degree 5
				assertFalse(w.isBalanced(v));
				continue;
			}
			// Counts, per colour, the outgoing halfedges of v whose isWellOriented flag is false.
			int[] in = new int[3];
			for (Object o : ((Vertex) mesh.vertices.get(v)).getOutgoingHalfedges())
				if (!w.isWellOriented[((Halfedge) o).index]) in[w.edgeColor[((Halfedge) o).index]]++;
			// Expected defect is max − min − 1; for example, counts (2,1,1) give 0, which is
			// balanced, and (3,1,1) give 1.
			int d = Math.max(in[0], Math.max(in[1], in[2])) - Math.min(in[0], Math.min(in[1], in[2])) - 1;
			assertEquals(d, w.defect(v));
			assertEquals(d == 0, w.isBalanced(v));
			if (d == 0) balanced++;
		}
		// The expected value is the fraction of balanced vertices over all 12, with the outer
		// vertices counted as unbalanced.
		assertEquals(balanced / 12.0, w.countBalancedVertices(), 1e-12);
	}

	@Test public void reverseCCWThenCWRestores() {
		int f = -1; // an inner triangle, CCW if the wood has one
		// Scans all 60 halfedges downward for a face with three inner vertices. Once a
		// counter-clockwise one is found, f stops changing; otherwise f ends at the lowest
		// qualifying halfedge.
		for (int e = 59; e >= 0; e--) {
			int n = w.polyhedron.getNext(e), p = w.polyhedron.getPrev(e);
			if (!outer(w.polyhedron.getTarget(e)) && !outer(w.polyhedron.getTarget(n))
					&& !outer(w.polyhedron.getTarget(p)) && (f < 0 || !w.isCCWOriented(f)))
				f = e;
		}
		if (!w.isCCWOriented(f)) // none in the sample: orient one by hand
			for (int e : new int[] { f, w.polyhedron.getNext(f), w.polyhedron.getPrev(f) }) {
				// Each halfedge of the face is marked well oriented and its opposite is not, which
				// orients the face as a directed 3-cycle.
				w.isWellOriented[e] = true;
				w.isWellOriented[w.polyhedron.getOpposite(e)] = false;
			}
		byte[] c = w.edgeColor.clone();
		boolean[] o = w.isWellOriented.clone();
		assertTrue(w.reverseCCWTriangle(f));
		assertTrue(w.isCWOriented(f));
		// Reversal turns the face clockwise and colours the opposite of f with the colour after
		// c[f], modulo 3.
		assertEquals((c[f] + 1) % 3, w.edgeColor[w.polyhedron.getOpposite(f)]);
		// A second counter-clockwise reversal is refused, and the clockwise reversal must then
		// restore both arrays exactly.
		assertFalse(w.reverseCCWTriangle(f));
		assertTrue(w.reverseCWTriangle(f));
		assertArrayEquals(c, w.edgeColor);
		assertArrayEquals(o, w.isWellOriented);
	}
}
