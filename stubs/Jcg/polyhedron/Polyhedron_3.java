// Small replacement of the Jcg polyhedron library that the project's files import: only the members they call.
package Jcg.polyhedron;

import Jcg.geometry.Point_;

import java.util.ArrayList;

/** A halfedge data structure; a boundary halfedge has no face. */
public class Polyhedron_3<X extends Point_> {
	public ArrayList<Vertex<X>> vertices = new ArrayList<Vertex<X>>();
	public ArrayList<Face<X>> facets = new ArrayList<Face<X>>();
	public ArrayList<Halfedge<X>> halfedges = new ArrayList<Halfedge<X>>();

	public int sizeOfVertices() { return vertices.size(); }
	public int sizeOfFacets() { return facets.size(); }
	public int sizeOfHalfedges() { return halfedges.size(); }

	/** Boundary cycles: the cycles of halfedges without a face. */
	public int numberOfBoundaries() {
		int count = 0;
		java.util.HashSet<Halfedge<X>> seen = new java.util.HashSet<Halfedge<X>>();
		for (Halfedge<X> h : halfedges) {
			if (h.face != null || seen.contains(h)) continue;
			count++;
			for (Halfedge<X> e = h; seen.add(e); e = e.next);
		}
		return count;
	}

	/** From the Euler characteristic V - E + F = 2 - 2g - b. */
	public int genus() {
		int chi = sizeOfVertices() - sizeOfHalfedges() / 2 + sizeOfFacets();
		return (2 - chi - numberOfBoundaries()) / 2;
	}

	public int vertexDegree(Vertex<X> v) {
		return v.getOutgoingHalfedges().size();
	}

	public void resetMeshIndices() {
		for (int i = 0; i < vertices.size(); i++) vertices.get(i).index = i;
		for (int i = 0; i < facets.size(); i++) facets.get(i).index = i;
		for (int i = 0; i < halfedges.size(); i++) halfedges.get(i).index = i;
	}

	/** Checks the links between halfedges, vertices and faces. */
	public boolean isValid(boolean verbose) {
		for (Halfedge<X> h : halfedges) {
			if (h.opposite == null || h.next == null || h.prev == null || h.vertex == null
					|| h.opposite.opposite != h || h.next.prev != h || h.prev.next != h
					|| h.next.face != h.face || h.opposite.vertex == h.vertex
					|| h.next.opposite.vertex != h.vertex) {
				if (verbose) System.out.println("Error: wrong links at halfedge " + h.index);
				return false;
			}
		}
		for (Vertex<X> v : vertices)
			if (v.halfedge == null || v.halfedge.vertex != v) {
				if (verbose) System.out.println("Error: wrong halfedge at vertex " + v.index);
				return false;
			}
		if (verbose) System.out.println("Polyhedron is valid");
		return true;
	}
}
