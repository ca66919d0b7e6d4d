/*
 * Exercises MeshAlgorithms on the sample meshes. It covers graph distances and shortest paths,
 * including a path kept off the vertices of another, and the inner vertices and edges cut out by a
 * vertex's link. It also covers farthest and adjacent faces, face vertex lookups, and OFF output.
 * For the output, files are read back through MeshLoader and their contents are compared.
 */
import static org.junit.Assert.*;

import Jcg.geometry.Point_3;
import Jcg.mesh.MeshLoader;
import Jcg.polyhedron.*;

import java.io.PrintStream;
import java.nio.file.*;
import java.util.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MeshAlgorithmsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static Polyhedron_3<Point_3> load(String name) {
		return MeshLoader.getSurfaceMesh("data/" + name + ".off");
	}

	/**
	 * Checks that p runs from v to w and that each vertex is a neighbour of the one before it,
	 * found among that vertex's outgoing halfedges.
	 */
	static void assertIsPath(List<Vertex> p, Vertex v, Vertex w) {
		assertSame(v, p.get(0));
		assertSame(w, p.get(p.size() - 1));
		for (int i = 1; i < p.size(); i++) {
			boolean adjacent = false;
			for (Halfedge e : (List<Halfedge>) p.get(i - 1).getOutgoingHalfedges())
				adjacent |= e.getVertex() == p.get(i);
			assertTrue(adjacent);
		}
	}

	/** " a b c a b c ...": triangles compared up to rotation. */
	static String cycle(int[] t, int times) {
		// Repeating a triangle twice, as in " 3 7 9 3 7 9 ", makes every rotation such as " 7 9 3
		// " a substring; the spaces stop 1 from matching inside 11.
		String s = " ";
		for (int k = 0; k < times; k++) for (int x : t) s += x + " ";
		return s;
	}

	@Test
	public void shortestAndDisjointPaths() {
		Polyhedron_3<Point_3> mesh = load("torus");
		Vertex v = mesh.vertices.get(0), w = MeshAlgorithms.getFarthestVertex(mesh, v);
		int d = MeshAlgorithms.computeAllDistancesFromVertex(mesh, v)[w.index];
		List<Vertex> p = MeshAlgorithms.computeShortestPath(mesh, v, w).getVertices();
		assertIsPath(p, v, w);
		// A path with d edges holds d + 1 vertices.
		assertEquals(d, p.size() - 1);

		ArrayList<VertexPath> avoided = new ArrayList<VertexPath>();
		avoided.add(MeshAlgorithms.computeShortestPath(mesh, v, w));
		// The avoided list holds one shortest path from v to w.
		List<Vertex> q = MeshAlgorithms.computeShortestDisjointPath(mesh, v, w, avoided).getVertices();
		assertIsPath(q, v, w);
		// Keeping off the first path cannot make the route shorter than the distance.
		assertTrue(q.size() - 1 >= d);
		// Only the inner vertices are tested, since both paths share their ends v and w.
		for (Vertex x : q.subList(1, q.size() - 1))
			assertFalse("avoids the given path", p.contains(x));
	}

	@Test
	public void distances() {
		Polyhedron_3<Point_3> mesh = load("icosahedron");
		Vertex v = mesh.vertices.get(0);
		int[] d = MeshAlgorithms.computeAllDistancesFromVertex(mesh, v);
		// From any icosahedron vertex there are 1, 5, 5 and 1 vertices at distances 0 to 3, so
		// four counters are enough.
		int[] count = new int[4];
		for (int x : d) count[x]++;
		assertArrayEquals(new int[] {1, 5, 5, 1}, count);
		Vertex far = MeshAlgorithms.getFarthestVertex(mesh, v);
		assertEquals(3, d[far.index]);

		List<Vertex> set = Arrays.asList(v, far);
		int[] fromSet = MeshAlgorithms.getDistancesFromVertexSet(mesh, set);
		int[] fromFar = MeshAlgorithms.computeAllDistancesFromVertex(mesh, far);
		for (Vertex x : mesh.vertices) {
			// The distance from a set is the smaller of the distances from its two members.
			assertEquals(Math.min(d[x.index], fromFar[x.index]), fromSet[x.index]);
			assertEquals(fromSet[x.index], MeshAlgorithms.getDistanceFromSet(mesh, x, set));
		}
	}

	@Test
	public void innerVerticesAndEdgesOfALink() {
		for (String name : new String[] {"icosahedron", "torus"}) {
			Polyhedron_3<Point_3> mesh = load(name);
			Vertex v = mesh.vertices.get(7);
			LinkedList<Halfedge> link = new LinkedList<Halfedge>();
			// e.getNext() is the side of each incident triangle that is opposite v, so together
			// these form the ring of halfedges around v.
			for (Halfedge e : (List<Halfedge>) v.getOutgoingHalfedges()) link.add(e.getNext());
			boolean[] inner = MeshAlgorithms.getInnerVertices(mesh, link);
			// Only v lies inside its link, on the sphere and on the torus alike.
			for (Vertex x : mesh.vertices) assertEquals(name, x == v, inner[x.index]);
			boolean[] edges = MeshAlgorithms.getInnerEdges(mesh, link, inner);
			// The inner edges are the edges incident to v.
			for (Halfedge e : mesh.halfedges)
				assertEquals(name, e.getVertex() == v || e.getOpposite().getVertex() == v, edges[e.index]);
		}
	}

	@Test
	public void faces() {
		Polyhedron_3<Point_3> mesh = load("icosahedron");
		Face[] far = MeshAlgorithms.getFarthestFaces(new ArrayList<Face<Point_3>>(mesh.facets));
		Point_3 b0 = far[0].getBarycenter(), b1 = far[1].getBarycenter();
		// Barycentres that are each other's negatives mean the two faces are antipodal, for a mesh
		// centred at the origin.
		assertEquals(0, b1.squareDistance(new Point_3(-b0.x, -b0.y, -b0.z)).doubleValue(), 1e-12); // antipodal
		assertFalse(MeshAlgorithms.areAdjacent(far[0], far[1], mesh));
		assertNull(MeshAlgorithms.getCommonHalfedge(far[0], far[1]));
		// The sampled search must find faces as far apart as the exact search does.
		Face[] sampled = MeshAlgorithms.getFarthestFacesGeometric(mesh, 1.0);
		assertEquals(b0.squareDistance(b1).doubleValue(),
				sampled[0].getBarycenter().squareDistance(sampled[1].getBarycenter()).doubleValue(), 1e-9);
		try {
			// A sampling value of 0 must fail with an Error rather than return fewer than two
			// faces.
			MeshAlgorithms.getFarthestFacesGeometric(mesh, 0);
			fail();
		} catch (Error e) {
			assertEquals("Error: fewer than two faces sampled", e.getMessage());
		}

		// The two faces of any halfedge are adjacent, and that halfedge is the one they share.
		Halfedge h = mesh.halfedges.get(4);
		assertTrue(MeshAlgorithms.areAdjacent(h.getFace(), h.getOpposite().getFace(), mesh));
		assertSame(h, MeshAlgorithms.getCommonHalfedge(h.getFace(), h.getOpposite().getFace()));

		MeshAlgorithms algo = new MeshAlgorithms();
		Face<Point_3> f = mesh.facets.get(5);
		int[] idx = algo.getVerticesInFace(mesh, 5);
		assertArrayEquals(f.getVertexIndices(mesh), idx);
		Point_3[] pts = algo.getVertexCoordinatesInFace(f);
		for (int i = 0; i < 3; i++) assertSame(mesh.vertices.get(idx[i]).getPoint(), pts[i]);

		Vertex<Point_3> v = mesh.vertices.get(0);
		Point_3 bar = MeshAlgorithms.getNeighborsBarycenter(v), sum = new Point_3(0, 0, 0);
		for (Halfedge<Point_3> e : v.getOutgoingHalfedges().subList(0, 3)) {
			Point_3 p = e.getVertex().point;
			sum.x += p.x / 3; sum.y += p.y / 3; sum.z += p.z / 3;
		}
		assertEquals(0, bar.squareDistance(sum).doubleValue(), 1e-18);
	}

	@Test
	public void offOutput() throws Exception {
		Polyhedron_3<Point_3> mesh = load("icosahedron");
		// All tags start at 0, so only the tags set further down differ.
		for (Halfedge e : mesh.halfedges) e.tag = 0;
		for (Face f : mesh.facets) f.tag = 0;
		PrintStream out = System.out;
		for (int colours = 0; colours < 4; colours++) {
			// colours runs from 0 to 3, covering the four flag pairs: bit 0 asks for edges and bit
			// 1 for face colours.
			boolean edges = (colours & 1) != 0, faceColours = (colours & 2) != 0;
			String file = tmp.newFile().getPath();
			MeshAlgorithms.writePolyhedronToOFF(mesh, file, edges, faceColours);
			Polyhedron_3<Point_3> back = MeshLoader.getSurfaceMesh(file);
			// The 12 vertices must come back whatever the flags.
			assertEquals(12, back.sizeOfVertices());
			// edges come back as two-vertex faces after the triangles
			assertEquals(edges ? 50 : 20, back.sizeOfFacets());
			for (int i = 0; i < back.sizeOfFacets(); i++) {
				int[] got = back.facets.get(i).getVertexIndices(back);
				// Faces from index 20 on are the two-vertex edges; earlier faces must match the
				// original triangle up to rotation.
				if (i >= 20) assertEquals(2, got.length);
				else assertTrue(cycle(mesh.facets.get(i).getVertexIndices(mesh), 2).contains(cycle(got, 1)));
			}
			// The 20 triangles give 3 halfedges each, 60 in all, when no edge faces are present.
			if (!edges) assertEquals(60, back.sizeOfHalfedges());
		}
		// Writing must leave System.out as it was.
		assertSame(out, System.out);

		// Tag 1 goes on both halfedges of edge 0 and tag 2 on face 0, so exactly one edge and one
		// face are coloured.
		mesh.halfedges.get(0).tag = mesh.halfedges.get(0).getOpposite().tag = 1;
		mesh.facets.get(0).tag = 2;
		Path file = tmp.newFile().toPath();
		MeshAlgorithms.writeColoredPolyhedronToOFF(mesh, file.toString());
		assertSame(out, System.out);
		List<String> lines = Files.readAllLines(file);
		// The output must begin with the header file's lines and end with the end file's lines.
		List<String> header = Files.readAllLines(Paths.get("off/header.off"));
		List<String> end = Files.readAllLines(Paths.get("off/end.off"));
		assertEquals(header, lines.subList(0, header.size()));
		assertEquals(end, lines.subList(lines.size() - end.size(), lines.size()));
		String text = String.join("\n", lines);
		// These are the vertex, face and edge counts of the icosahedron: 12, 20 and 30.
		assertTrue(text.contains("{ NOFF\n12 20 30\n"));
		// [g2] must appear and [g3] must not.
		assertTrue(text.contains("(new-geometry \"[g2]\"") && !text.contains("[g3]"));
		// The one tagged edge is expected to appear as a single two-point VECT.
		assertTrue(text.contains("VECT\n1 2 1\n"));
		int depth = 0; // parentheses balanced outside comments
		for (String l : lines)
			for (char c : l.replaceAll("#.*", "").toCharArray()) {
				depth += c == '(' ? 1 : c == ')' ? -1 : 0;
				assertTrue(depth >= 0);
			}
		assertEquals(0, depth);
	}
}
