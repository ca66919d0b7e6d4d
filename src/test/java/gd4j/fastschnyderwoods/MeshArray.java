/*
 * Adapts a Polyhedron_3 to HalfedgeInterface by looking up halfedges and vertices by their
 * position in the mesh lists and returning their index fields. It therefore relies on each
 * element's index equalling its position in its list, as MeshLoader sets them.
 */
package gd4j.fastschnyderwoods;

import Jcg.mesh.arraybased.HalfedgeInterface;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;
import Jcg.polyhedron.Vertex;

/** Index view of a halfedge mesh. */
class MeshArray implements HalfedgeInterface {
	final Polyhedron_3<?> m;
	MeshArray(Polyhedron_3<?> m) { this.m = m; }
	Halfedge<?> e(int i) { return m.halfedges.get(i); }
	public int getTarget(int i) { return e(i).getVertex().index; }
	public int getOpposite(int i) { return e(i).getOpposite().index; }
	public int getNext(int i) { return e(i).getNext().index; }
	public int getPrev(int i) { return e(i).getPrev().index; }
	/**
	 * Returns the halfedge stored at the vertex, which ends at that vertex.
	 */
	public int getEdge(int v) { return m.vertices.get(v).getHalfedge().index; }
	public int sizeOfHalfedges() { return m.sizeOfHalfedges(); }
	public int sizeOfVertices() { return m.sizeOfVertices(); }
	/**
	 * The raw casts let vertexDegree accept a vertex from a mesh whose point type is a wildcard.
	 */
	public int vertexDegree(int v) { return ((Polyhedron_3) m).vertexDegree((Vertex) m.vertices.get(v)); }
}
