/*
 * Builds colourings of meshes rooted at their first halfedge and checks them. The octahedron must
 * give four colourings. checkValidity must accept a generated colouring and reject one whose
 * root-edge ends share a colour. The torus must make the constructor throw an Error, and the
 * icosahedron must give colourings within two seconds.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import Jcg.mesh.MeshLoader;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;

public class FourColouringTest {

	private static FourColouring colouring(String file) {
		Polyhedron_3 mesh = (Polyhedron_3) MeshLoader.getSurfaceMesh(file);
		return new FourColouring(mesh, (Halfedge) mesh.halfedges.get(0));
	}

	/** The colouring left in fc.colouring, two bits per position, the low bit first. */
	private static boolean[] bits(FourColouring fc) {
		// Each entry is a colour 0..3 split into two booleans; colour 2, for example, gives false
		// then true.
		boolean[] a = new boolean[2 * fc.colouring.length];
		for (int i = 0; i < fc.colouring.length; i++) {
			a[2 * i] = (fc.colouring[i] & 1) != 0;
			a[2 * i + 1] = (fc.colouring[i] & 2) != 0;
		}
		return a;
	}

	@Test
	public void octahedronHasFourColourings() {
		FourColouring fc = colouring("src/test/resources/octahedron.off");
		fc.generate();
		assertEquals(4, fc.countColourings);
	}

	@Test
	public void generatedColouringIsValidAndAClashIsNot() {
		FourColouring fc = colouring("src/test/resources/octahedron.off");
		fc.generate();
		boolean[] a = bits(fc);
		assertTrue(fc.checkValidity(a));
		// positions 0 and 1 are the ends of the root edge: give them one colour
		a[2] = a[0];
		a[3] = a[1];
		assertFalse(fc.checkValidity(a));
	}

	@Test(expected = Error.class)
	public void torusIsRefused() {
		// Building the colouring alone must throw; generate is never reached.
		colouring("data/torus.off");
	}

	@Test(timeout = 2000)
	public void icosahedronHasColourings() {
		FourColouring fc = colouring("data/icosahedron.off");
		fc.generate();
		assertTrue(fc.countColourings > 0);
	}
}
