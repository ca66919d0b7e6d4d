/*
 * Builds on the torus, in this order, the non-contractible cycle from halfedge 0, the toroidal
 * Schnyder wood on that cycle and a River along the wood's gamma. Each stage needs the previous
 * stage's performTraversal. The test checks that the river's traversal removes every vertex of the
 * mesh.
 */
package gd4j.schnyderwoods;

import static org.junit.Assert.assertEquals;

import Jcg.mesh.MeshLoader;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;

import org.junit.Test;

public class RiverTest {

	@Test
	public void riverOnGammaRemovesEveryVertex() {
		Polyhedron_3 mesh = MeshLoader.getSurfaceMesh("data/torus.off");
		CycleComputationOnTorus cycle = new CycleComputationOnTorus(mesh, (Halfedge) mesh.halfedges.get(0));
		cycle.performTraversal();
		ToroidalSchnyderWood sw = new ToroidalSchnyderWood(mesh, cycle);
		sw.performTraversal();
		River river = new River(sw, sw.gamma);
		river.performTraversal();
		assertEquals(mesh.sizeOfVertices(), river.numberRemovedVertices);
	}
}
