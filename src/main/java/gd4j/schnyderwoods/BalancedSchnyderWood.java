package gd4j.schnyderwoods;

import Jcg.geometry.Point_;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;
import Jcg.polyhedron.Vertex;
import Jcg.util.DListNode;

import java.util.LinkedList;

/**
 * A planar Schnyder wood whose traversal chooses the next vertex to remove through priority
 * queues, nodes5 first down to nodes0. After each removal, the border nodes of the two border
 * neighbours, which receive an ingoing edge, are handed to addToQueue, which counts that edge in
 * ingoing[] and picks their queue.
 */
public abstract class BalancedSchnyderWood extends PlanarTriSchnyderWood {

	/** Number of ingoing edges received by each vertex from the removals so far */
	protected int[] ingoing;
	
	/**
	 * A node stays queued after it leaves the border or its vertex goes. pollRemovableNode drops
	 * such stale entries when it polls them.
	 */
	protected LinkedList<DListNode<Halfedge<Point_>>> nodes0 = new LinkedList<>(), nodes1 = new LinkedList<>(),
			nodes2 = new LinkedList<>(), nodes3 = new LinkedList<>(), nodes4 = new LinkedList<>(), nodes5 = new LinkedList<>();
	
	public BalancedSchnyderWood(Polyhedron_3<Point_> polyhedron, Halfedge<Point_> rootEdge) {
		super(polyhedron, rootEdge);
		ingoing = new int[polyhedron.sizeOfVertices()];
	}
	
	/** Put the border node of a vertex that has received an ingoing edge in one of the queues. */
	protected abstract void addToQueue(DListNode<Halfedge<Point_>> node);

	/**
	 * Removes first the vertices taken from the queues; when no queued vertex can be removed, goes
	 * on as the plain traversal, from the start of the border once its end is reached.
	 */
	@Override
	public void performTraversal() {
		System.out.print("Computing balanced Schnyder wood (for planar triangulations)...");
		DListNode<Halfedge<Point_>> node = outerCycle.getFirst().getNext();
		while (outerCycle.size()>1) {
			DListNode<Halfedge<Point_>> queued = pollRemovableNode();
			// A null node means the end of the border was passed, so the walk starts again at its
			// start.
			if (queued!=null) node = queued;
			else if (node==null) node = outerCycle.getFirst().getNext();
			node = vertexRemoval(node);
		}
		restoreRootEdge();
		System.out.println("done");
	}
	
	@Override
	public DListNode<Halfedge<Point_>> vertexRemoval(DListNode<Halfedge<Point_>> node) {
		// Read before the removal, which gives the node a new border edge that no longer ends at
		// v.
		Vertex<Point_> v = node.getElement()==null ? null : node.getElement().getVertex();
		DListNode<Halfedge<Point_>> rightNeighbour = node.getNext();
		DListNode<Halfedge<Point_>> result = super.vertexRemoval(node);
		// After a skip, v is still on the border and nothing is queued. A null element also ends
		// here.
		if (v!=null && !isOnCutBorder[v.index]) {
			addToQueue(result);	// the left neighbour, now the target of the outgoing edge 0
			addToQueue(rightNeighbour);	// the right neighbour, target of the outgoing edge 1
		}
		return result;
	}
	
	/** The first queued node, from nodes5 down to nodes0, whose vertex can be removed now. */
	private DListNode<Halfedge<Point_>> pollRemovableNode() {
		for (LinkedList<DListNode<Halfedge<Point_>>> queue : java.util.Arrays.asList(nodes5, nodes4, nodes3, nodes2, nodes1, nodes0)) {
			while (!queue.isEmpty()) {
				DListNode<Halfedge<Point_>> node = queue.poll();
				// The node must still be linked in, carry an edge, not be v0's and have no chords.
				// A failing entry is dropped for good, not put back.
				if (node.getPrev().getNext()==node && node.getElement()!=null && node.getElement().getVertex()!=v0 
						&& !hasIncidentChords(node))
					return node;
			}
		}
		return null;
	}
}
