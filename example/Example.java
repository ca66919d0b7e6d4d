/*
 * Loads the icosahedron sample and builds a planar Schnyder wood rooted at its first halfedge. It
 * then runs the distance computations on that wood, in the order the tests use, and generates the
 * 4-colourings. The wood's arrays are indexed by vertex and halfedge index, so the indices are
 * reset first.
 */
import Jcg.geometry.Point_;
import Jcg.mesh.MeshLoader;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;

import gd4j.schnyderwoods.PlanarTriSchnyderWood;
import gd4j.schnyderwoods.SchnyderDistance;

/** The library calls on the planar sample: a Schnyder wood, its approximate centre, the 4-colourings. */
public class Example {
	public static void main(String[] args) {
		Polyhedron_3 mesh = MeshLoader.getSurfaceMesh("data/icosahedron.off");
		mesh.resetMeshIndices();
		Halfedge<Point_> root = (Halfedge<Point_>) mesh.halfedges.get(0);

		// v0 is the source of halfedge 0 and v1 its target; the root face is the face of its
		// opposite.
		PlanarTriSchnyderWood sw = new PlanarTriSchnyderWood(mesh, root);
		sw.performTraversal();

		SchnyderDistance distance = new SchnyderDistance(sw);
		distance.computeSubtreeHeightT0();
		distance.computeSubtreeHeightT1();
		distance.computeSubtreeHeightT2();
		distance.computeMaxDistanceP0();
		distance.computeMaxDistanceP1();
		distance.computeMaxDistanceP2();
		// The returned vertex index is discarded here; the tests read it as the centre.
		distance.getCenterVertex();

		FourColouring colouring = new FourColouring(mesh, root);
		colouring.verbosity = 1;	// print each colouring
		colouring.generate();
	}
}
