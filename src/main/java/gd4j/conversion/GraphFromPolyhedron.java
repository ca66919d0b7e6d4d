package gd4j.conversion;

import Jcg.graph.AdjacencyListGraph;
import Jcg.graph.Node;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;

/**
 * Conversion of a mesh into the graph of its vertices and edges.
 */
public class GraphFromPolyhedron {

	/**
	 * Node i stands for the vertex of index i; each halfedge makes its target a neighbour of its
	 * source.
	 */
	public static AdjacencyListGraph convertGraph(Polyhedron_3 mesh) {
		// Node i is at position i, so vertex indices must run from 0 to n-1.
		AdjacencyListGraph g = new AdjacencyListGraph();
		for (int i=0; i < mesh.sizeOfVertices(); i++)
			g.vertices.add(new Node(i));
		
		// Both halfedges of an edge are visited, so each edge gives a neighbour in each direction.
		for (Object o : mesh.halfedges) {
			Halfedge e = (Halfedge) o;
			Node source = g.vertices.get(e.getOpposite().getVertex().index);
			source.neighbors.add(g.vertices.get(e.getVertex().index));
		}
		return g;
	}
}
