package gd4j.schnyderwoods;

import Jcg.geometry.Point_;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;
import Jcg.polyhedron.Vertex;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * An orientation and colouring of the edges of a mesh, stored per halfedge: edgeColor is -1 for
 * an uncoloured edge, 0..2 for the three colours and 3 for a cut-border edge; a halfedge is well
 * oriented when its edge goes from its source to its target.
 */
public class EdgeOrientation {

	public Polyhedron_3<Point_> polyhedron;
	
	/**
	 * Both halfedges of an edge always get the same colour from the setters below.
	 */
	public byte[] edgeColor;
	
	/**
	 * Each setter makes exactly one halfedge of the edge well oriented. An edge no setter has
	 * touched has neither.
	 */
	public boolean[] isWellOriented;
	
	/** Set e as an ingoing edge of color 2 */
	protected void setIngoingEdge2(Halfedge<Point_> e) {
		this.edgeColor[e.index] = 2;
		this.edgeColor[e.getOpposite().index] = 2;
		this.isWellOriented[e.index] = true;
		this.isWellOriented[e.getOpposite().index] = false;
	}

	/** Set e as an outgoing edge of color 1: the edge leaves e's target */
	protected void setOutgoingEdge1(Halfedge<Point_> e) {
		this.edgeColor[e.index] = 1;
		this.edgeColor[e.getOpposite().index] = 1;
		this.isWellOriented[e.index] = false;
		this.isWellOriented[e.getOpposite().index] = true;
	}

	/** Set e as an outgoing edge of color 0 */
	protected void setOutgoingEdge0(Halfedge<Point_> e) {
		// Here e itself is well oriented, so the edge leaves e's source. This is the reverse of
		// setOutgoingEdge1.
		this.edgeColor[e.index] = 0;
		this.edgeColor[e.getOpposite().index] = 0;
		this.isWellOriented[e.index] = true;
		this.isWellOriented[e.getOpposite().index] = false;
	}
	
	/** The outgoing edge of the given colour of v, or null. */
	public Halfedge<Point_> getOutgoingEdge(Vertex<Point_> v, int color) {
		// Returns the first match only.
		for (Halfedge<Point_> e : v.getOutgoingHalfedges())
			if (isWellOriented[e.index] && edgeColor[e.index] == color) 
				return e;
		return null;
	}

	/**
	 * The vertices reached from v along edges of the given colour, whatever their orientation.
	 */
	public List<Vertex<Point_>> findConnectedComponent(Vertex<Point_> v, int color) {
		boolean[] reached = new boolean[polyhedron.sizeOfVertices()];
		List<Vertex<Point_>> component = new ArrayList<Vertex<Point_>>();
		LinkedList<Vertex<Point_>> queue = new LinkedList<Vertex<Point_>>();
		reached[v.index] = true;
		queue.add(v);
		while (!queue.isEmpty()) {
			Vertex<Point_> u = queue.poll();
			component.add(u);
			for (Halfedge<Point_> e : u.getOutgoingHalfedges()) {
				Vertex<Point_> w = e.getVertex();
				// Only e is checked, not its opposite: both carry the same colour, so orientation
				// plays no part.
				if (edgeColor[e.index] == color && !reached[w.index]) {
					reached[w.index] = true;
					queue.add(w);
				}
			}
		}
		return component;
	}

	/** Whether the graph of the edges of the given colour spans and connects every vertex. */
	public boolean isConnected(int color) {
		// Starts from vertex 0, so the mesh needs at least one vertex.
		return findConnectedComponent(polyhedron.vertices.get(0), color).size() == polyhedron.sizeOfVertices();
	}

	/**
	 * Follows the outgoing edges of the given colour from the first vertex until a vertex repeats,
	 * and marks both halfedges of each edge of the cycle so closed.
	 */
	public boolean[] extractNonTrivialCycle(int color) {
		boolean[] result = new boolean[polyhedron.sizeOfHalfedges()];
		Halfedge<Point_>[] outgoing = new Halfedge[polyhedron.sizeOfVertices()];
		Vertex<Point_> v = polyhedron.vertices.get(0);
		// outgoing[] also records the vertices already visited. If a vertex has no outgoing edge
		// of this colour, nothing is marked.
		while (v != null && outgoing[v.index] == null) {
			outgoing[v.index] = getOutgoingEdge(v, color);
			if (outgoing[v.index] == null) return result;
			v = outgoing[v.index].getVertex();
		}
		// The repeated vertex lies on the cycle; the edges leading to it are left out. From
		// 0→1→2→3→1, the edges 1-2, 2-3 and 3-1 are marked and 0-1 is not.
		Vertex<Point_> first = v;
		do {
			Halfedge<Point_> e = outgoing[v.index];
			result[e.index] = true;
			result[e.getOpposite().index] = true;
			v = e.getVertex();
		} while (v != first);
		return result;
	}

	/** Whether the monochromatic cycles of the three colours meet pairwise. */
	public boolean areCyclesIntersecting() {
		boolean[][] onCycle = new boolean[3][polyhedron.sizeOfVertices()];
		for (int i=0; i<3; i++) {
			boolean[] cycle = extractNonTrivialCycle(i);
			for (Halfedge<Point_> e : polyhedron.halfedges)
				if (cycle[e.index]) onCycle[i][e.getVertex().index] = true;
		}
		boolean result = true;
		for (int i=0; i<3; i++) {
			// The pairs are (0,1), (1,2) and (2,0).
			int j = (i+1) % 3;
			boolean meet = false;
			for (int v=0; v<polyhedron.sizeOfVertices(); v++)
				meet = meet || (onCycle[i][v] && onCycle[j][v]);
			System.out.println("Cycles of colours "+i+" and "+j+" are intersecting: "+meet);
			result = result && meet;
		}
		return result;
	}

	/** One line per edge: its ends, in the direction of its orientation, and its colour. */
	public String orientationToString() {
		StringBuilder result = new StringBuilder();
		for (Halfedge<Point_> e : polyhedron.halfedges)
			if (isWellOriented[e.index])
				result.append("v"+e.getOpposite().getVertex().index+" -> v"+e.getVertex().index+" : color "+edgeColor[e.index]+"\n");
		return result.toString();
	}
}
