// Small replacement of the Jcg mesh library that the project's files import: only the members they call.
package Jcg.mesh;

import Jcg.geometry.Point_3;
import Jcg.polyhedron.Face;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;
import Jcg.polyhedron.Vertex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Reads a surface mesh stored in OFF format into a halfedge structure. */
public class MeshLoader {

	public static Polyhedron_3<Point_3> getSurfaceMesh(String filename) {
		List<String[]> lines = new ArrayList<String[]>();
		try {
			for (String line : Files.readAllLines(Paths.get(filename))) {
				line = line.replaceAll("#.*", "").trim();
				if (!line.isEmpty()) lines.add(line.split("\\s+"));
			}
		} catch (IOException e) {
			throw new Error("Error: cannot read " + filename + ": " + e.getMessage());
		}
		int row = lines.get(0).length == 1 ? 1 : 0; // the counts may follow "OFF" on its line
		String[] counts = lines.get(row++);
		int offset = counts[0].endsWith("OFF") ? 1 : 0;
		int n = Integer.parseInt(counts[offset]), f = Integer.parseInt(counts[offset + 1]);

		Polyhedron_3<Point_3> mesh = new Polyhedron_3<Point_3>();
		for (int i = 0; i < n; i++) {
			String[] t = lines.get(row++);
			Vertex<Point_3> v = new Vertex<Point_3>(new Point_3(Double.parseDouble(t[0]), Double.parseDouble(t[1]), Double.parseDouble(t[2])));
			v.index = i;
			mesh.vertices.add(v);
		}
		HashMap<Long, Halfedge<Point_3>> byEnds = new HashMap<Long, Halfedge<Point_3>>();
		for (int i = 0; i < f; i++) {
			String[] t = lines.get(row++);
			int d = Integer.parseInt(t[0]);
			Face<Point_3> face = new Face<Point_3>();
			face.index = i;
			mesh.facets.add(face);
			Halfedge<Point_3>[] loop = new Halfedge[d];
			for (int j = 0; j < d; j++) {
				int a = Integer.parseInt(t[1 + j]), b = Integer.parseInt(t[1 + (j + 1) % d]);
				loop[j] = newHalfedge(mesh, mesh.vertices.get(b), face);
				byEnds.put((long) a * n + b, loop[j]);
				Halfedge<Point_3> twin = byEnds.get((long) b * n + a);
				if (twin != null) link(loop[j], twin);
			}
			for (int j = 0; j < d; j++) {
				loop[j].next = loop[(j + 1) % d];
				loop[(j + 1) % d].prev = loop[j];
			}
			face.edge = loop[0];
		}
		// boundary halfedges, without face, linked along each hole
		HashMap<Vertex<Point_3>, Halfedge<Point_3>> boundaryFrom = new HashMap<Vertex<Point_3>, Halfedge<Point_3>>();
		List<Halfedge<Point_3>> boundary = new ArrayList<Halfedge<Point_3>>();
		for (Halfedge<Point_3> h : new ArrayList<Halfedge<Point_3>>(mesh.halfedges))
			if (h.opposite == null) {
				Halfedge<Point_3> b = newHalfedge(mesh, h.prev.vertex, null);
				link(h, b);
				boundaryFrom.put(h.vertex, b);
				boundary.add(b);
			}
		for (Halfedge<Point_3> b : boundary) {
			b.next = boundaryFrom.get(b.vertex);
			b.next.prev = b;
		}
		return mesh;
	}

	private static Halfedge<Point_3> newHalfedge(Polyhedron_3<Point_3> mesh, Vertex<Point_3> target, Face<Point_3> face) {
		Halfedge<Point_3> h = new Halfedge<Point_3>();
		h.index = mesh.halfedges.size();
		h.vertex = target;
		h.face = face;
		mesh.halfedges.add(h);
		if (target.halfedge == null) target.halfedge = h;
		return h;
	}

	private static void link(Halfedge<Point_3> a, Halfedge<Point_3> b) {
		a.opposite = b;
		b.opposite = a;
	}
}
