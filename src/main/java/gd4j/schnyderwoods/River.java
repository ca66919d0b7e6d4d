package gd4j.schnyderwoods;

import Jcg.geometry.Point_;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Vertex;
import Jcg.util.CircularDLinkedList;
import Jcg.util.DListNode;

/** Vertex removal traversal ("river algorithm") performed along a cut border
 * stored as a circular list of halfedges.
 */
public class River{
	public int verbosity = 0; 
			
	protected ToroidalSchnyderWood sw = null;
	/** polyhedron vertex count*/
	protected int n;
	CircularDLinkedList<Halfedge<Point_>> gamma;  
	CircularDLinkedList<Halfedge<Point_>> Cin;
	CircularDLinkedList<Halfedge<Point_>> Cex;  
	/** The cut boundary, i.e. the "outer cycle" of the river algorithm,
	 * stored as a circular list of halfedges */
	protected CircularDLinkedList<Halfedge<Point_>> outerCycle;
	/** boolean array to keep track of chords, indexed by halfedge */
	protected boolean[] isChord; 
	/** boolean array to keep track of vertices on the cut boundary */
	protected boolean[] isOnCutBorder;
	/** boolean array to keep track of halfedges of gamma */
	protected boolean[] isOnGamma;
	/** boolean to keep track of vertices which are removed from the graph */
	protected boolean[] isRemoved;
	/**The number of vertices removed from the polyhedron to check algorithm termination*/
	public int numberRemovedVertices;
	private int removedVertex;


	/** The cut boundary starts as a copy of the given cycle, whose halfedges and vertices are
	 * marked as gamma's are in ToroidalSchnyderWood.
	 * @param sw the Schnyder wood under consideration
	 * @param sEdge the list of halfedges of the cut boundary
	 */
	public River(ToroidalSchnyderWood sw, CircularDLinkedList<Halfedge<Point_>> sEdge) {
		this.sw = sw;
		n = sw.polyhedron.sizeOfVertices();
		outerCycle = sEdge.clone();
		isChord = new boolean[sw.polyhedron.sizeOfHalfedges()];
		isOnGamma = new boolean[sw.polyhedron.sizeOfHalfedges()];
		isOnCutBorder = new boolean[n];
		isRemoved = new boolean[n];
		DListNode<Halfedge<Point_>> node = outerCycle.getFirst();
		do {
			isOnCutBorder[node.getElement().getVertex().index] = true;
			isOnGamma[node.getElement().index] = true;
			node = node.getNext();
		} while (node != outerCycle.getFirst());
	}
	
	

	public void resetEdgeColors() {
	}
	
	
	/** Remove the target vertex of the halfedge stored in node, unless it is already removed
	 * or has incident chords, and insert its remaining neighbors into the cut boundary.
	 * @param node the cut boundary node holding the incoming halfedge of the vertex to remove
	 * @return the node from which the traversal continues, or null if nothing is left to remove
	 */
	public DListNode<Halfedge<Point_>> vertexRemoval(DListNode<Halfedge<Point_>> node ) {
		// Removes the vertex v that rightEdge points into; leftEdge, held by the next node, is v's
		// other boundary edge. The result is the node from which to continue: the next node when v
		// is skipped, otherwise the node just before where v's edge was.
		Halfedge<Point_> leftEdge, rightEdge;
		DListNode<Halfedge<Point_>> pCutBoundaryNode; 
		Halfedge<Point_> pEdge;
		
		//check first if some triggers are met
		if (node==null || outerCycle.isEmpty()) {
			System.out.println("no more vertex to remove ");
			return null;
		}
		rightEdge = node.getElement();
		if (rightEdge==null) {
			throw new Error("null reference: rightEdge");
		} 
		// A vertex already removed is skipped without changing the list, and the walk moves to the
		// next node.
		if (isRemoved[rightEdge.getVertex().index]) {
			return node.getNext();
		}
		leftEdge =  node.getNext().getElement(); 
		if (leftEdge==null) {
			throw new Error("null reference: leftEdge"); 
		}

		
		
		// A vertex with a chord is left in place for now. The list is circular, so the walk can
		// come back to it once the chord's other end has been removed.
		if (hasIncidentChords(node)) {
			return node.getNext();
		}
			
		
		//We are removing the vertex v which is the end point of 
		//the "rightEdge" halfedge.
		
		//2) removed the considered vertex v
		isOnCutBorder[rightEdge.getVertex().index] = false;
		isRemoved[rightEdge.getVertex().index] = true;
		
		//3) flag its incident faces
		rightEdge.getFace().tag = 14;
		
		// - change the list boundary incoming edge label to point
		// to the face of the removed vertex
		setToCutBorder(rightEdge.getPrev().getOpposite());
		// The node keeps its place in the list but now stores the edge of rightEdge's face that
		// ends at that face's third vertex, instead of the edge into v.
		node.setElement(rightEdge.getPrev().getOpposite());
		
		//4) update the inside vertex representative chain on the cut boundary
		pCutBoundaryNode = node.getNext();
		// Turns around v through its incoming halfedges, from the one after rightEdge up to
		// leftEdge's opposite. Each inner neighbour's edge goes in before the old next node, so
		// the new edges keep boundary order.
		pEdge = rightEdge.getNext().getOpposite();
		//insert backward incident chords 
		while (pEdge != leftEdge.getOpposite() ) {
			pEdge.getFace().tag = 14;
			setToCutBorder(pEdge.getPrev().getOpposite());
			outerCycle.insertBefore(pCutBoundaryNode, pEdge.getPrev().getOpposite());
			
			pEdge = pEdge.getNext().getOpposite();
		}
		
		// Steps back to the last node inserted, or to node itself if v had no inner neighbours,
		// then drops the old next node that held leftEdge.
		pCutBoundaryNode = pCutBoundaryNode.getPrev();
		outerCycle.delete(pCutBoundaryNode.getNext());
		
	
		
		// performTraversal stops once this count reaches n.
		numberRemovedVertices++;
		//return the node preceding the deleted one
		return pCutBoundaryNode;		
	}

	

	/** test if a vertex, here the endpoint of input node on the cutboundary, has an
	 * incident internal chord, namely if is adjacent to a vertex on the cut boundary
	 * between its rightmost and leftmost edges.
	 * @param node the vertex to be removed
	 * @return true when the vertex has an interior chord
	 */
	protected boolean hasIncidentChords(DListNode<Halfedge<Point_>> node ) {
		Halfedge<Point_> rightEdge = node.getElement();
		Halfedge<Point_> leftEdge = node.getNext().getElement();
		Halfedge<Point_> pEdge = rightEdge.getNext().getOpposite();
		Vertex<Point_> v;
		
		// The scan covers only neighbours strictly between rightEdge and leftEdge. If there are
		// none, the vertex has no chord.
		while (pEdge != leftEdge.getOpposite() ) {
			v = pEdge.getOpposite().getVertex(); 
			if (isOnCutBorder[v.index]) {
				return true;
			}
			pEdge = pEdge.getNext().getOpposite();
		}

		return false;
	}

		

	/** Add an halfedge e to the cut boundary and update its isChord and isOnCutBorder flags.
	 * @param e a representative of a cut boundary vertex with an outgoing chord
	 * @param node e is inserted after this node
	 */
	public void addToCutBorder(Halfedge<Point_> e, DListNode<Halfedge<Point_>> node) {
		
		if (e==null) {
			throw new Error("halfedge not defined");
		}
		if (node==null) {
			throw new Error("error null reference: list node");
		}
		outerCycle.insertAfter(node, e);
		//update flags
		setToCutBorder(e);
	}


	/** set an halfedge to belongs to the cut boundary, updates isChord and isOnCutBorder flags
	 * @param e
	 */
	public void setToCutBorder(Halfedge<Point_> e) {
		//e and its opposite are no longer chords
		isChord[e.index] = false;
		// Both halves of the edge are cleared, so a chord lookup from either side gives the same
		// answer.
		isChord[e.getOpposite().index] = false;
		//both endpoints on cut border
		isOnCutBorder[e.getVertex().index] = true;
		isOnCutBorder[e.getOpposite().getVertex().index] = true;
	}


	/** Perform vertex removals until the cut boundary is exhausted
	 * or all vertices are removed.
	 */
	public void performTraversal() {
		System.out.print("Computing Schnyder wood (for planar triangulations)...");
		long startTime = System.nanoTime();
		// The walk starts at the second node of the list, not the first.
		DListNode<Halfedge<Point_>> node = outerCycle.getFirst().getNext();
		if (node == null)
			throw new Error("error null reference: first boundary node not defined");
		// The loop ends when one boundary node is left or all n vertices have been removed,
		// whichever comes first.
		while (outerCycle.size()>1 && numberRemovedVertices < n) {
			node = vertexRemoval(node);
		}
		
		long endTime = System.nanoTime();
		double duration = (endTime - startTime) / (1e9);
		System.out.println("done");
		if (verbosity>0)
			System.out.println (" ("+duration+" seconds)");
	}
	
	
	/** Perform at most the given number of vertex removal steps.
	 * @return the cut boundary node reached
	 */
	public  DListNode<Halfedge<Point_>> performTraversal(int steps) {
		System.out.print("Performing "+steps+" vertex removals");
		DListNode<Halfedge<Point_>> node = outerCycle.getFirst().getNext();
		if (node == null)
			throw new Error("error null reference: first boundary node not defined");
		int count =0;
		while (outerCycle.size()>1 && numberRemovedVertices < n && count<steps) {
			node = vertexRemoval(node);
			count ++;
		}
		
		System.out.println ("done");
		return node;
	}
	
}
