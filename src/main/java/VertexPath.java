import Jcg.polyhedron.Vertex;

import java.util.LinkedList;
import java.util.List;

/**
 * A path of vertices in a mesh, as MeshAlgorithms builds it from its end backwards.
 */
public class VertexPath {

	/**
	 * Callers get this list itself, not a copy.
	 */
	private LinkedList<Vertex> vertices = new LinkedList<Vertex>();

	public void addFirst(Vertex v) {
		vertices.addFirst(v);
	}

	/** The vertices of the path, in order. */
	public List<Vertex> getVertices() {
		return vertices;
	}
}
