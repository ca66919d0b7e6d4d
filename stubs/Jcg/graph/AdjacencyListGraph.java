// Small replacement of the Jcg graph library that the project's files import: only the members they call.
package Jcg.graph;

import java.util.ArrayList;

/** A graph as the list of its nodes, each with its neighbours. */
public class AdjacencyListGraph {
	public ArrayList<Node> vertices = new ArrayList<Node>();

	public int sizeVertices() { return vertices.size(); }
}
