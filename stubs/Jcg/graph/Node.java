// Small replacement of the Jcg graph library that the project's files import: only the members they call.
package Jcg.graph;

import java.util.ArrayList;

public class Node<X> {
	public int index;
	public ArrayList<Node<X>> neighbors = new ArrayList<Node<X>>();

	public Node(int index) {
		this.index = index;
	}
}
