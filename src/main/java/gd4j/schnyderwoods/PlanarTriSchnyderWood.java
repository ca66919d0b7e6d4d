package gd4j.schnyderwoods;

import Jcg.geometry.Point_;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;
import Jcg.polyhedron.Vertex;
import Jcg.util.DLinkedList;
import Jcg.util.DListNode;

/**
 * Schnyder wood of a closed planar triangulation, computed by vertex removal along a cut border:
 * the planar form of the first pass of CycleComputationOnTorus, with the same conventions. The
 * root face is the face of rootEdge.getOpposite(): v0 is the source of rootEdge, v1 its target and
 * v2 the third vertex.
 */
public class PlanarTriSchnyderWood extends EdgeOrientation {

	public Halfedge<Point_> rootEdge;
	public Vertex<Point_> v0, v1, v2;
	
	public DLinkedList<Halfedge<Point_>> outerCycle;	// stores the successive half-edges of the border
	protected boolean[] isChord;	    // stores the chords of the current cut-border
	protected boolean[] isOnCutBorder;	// marks the vertices of the current cut-border
	
	public PlanarTriSchnyderWood(Polyhedron_3<Point_> poly, Halfedge<Point_> root) {
		if (poly == null) throw new Error("error: null polyhedron");
		if (root == null) throw new Error("error: root edge null");
		
		polyhedron = poly;
		rootEdge = root;
		v0 = rootEdge.getOpposite().getVertex();	
		v1 = rootEdge.getVertex();
		
		edgeColor = new byte[polyhedron.sizeOfHalfedges()];
		// -1 means uncoloured until the traversal colours the edge.
		for (int i=0; i<edgeColor.length; i++) edgeColor[i] = -1;
		isChord = new boolean[polyhedron.sizeOfHalfedges()];
		isWellOriented = new boolean[polyhedron.sizeOfHalfedges()];
		isOnCutBorder = new boolean[polyhedron.sizeOfVertices()];
		
		// The border starts as v2->v0 then v1->v2, as in CycleComputationOnTorus.
		Halfedge<Point_> edge02 = rootEdge.getOpposite().getNext();
		// edge02 runs v0→v2 in the root face. The border holds the opposites, so node targets run
		// v0, v2, v1, and each node's halfedge comes from the vertex of the next node.
		Halfedge<Point_> edge21 = edge02.getNext();
		v2 = edge02.getVertex();
		outerCycle = new DLinkedList<Halfedge<Point_>>();
		outerCycle.add(edge02.getOpposite());
		outerCycle.add(edge21.getOpposite());
		isOnCutBorder[v0.index] = true;
		isOnCutBorder[v1.index] = true;
		isOnCutBorder[v2.index] = true;
		
		// The root edge is black, directed v1->v0.
		isWellOriented[root.getOpposite().index] = true;
		edgeColor[root.index] = 0;
		edgeColor[root.getOpposite().index] = 0;
	}
	
	/**
	 * Removes the vertices one by one, until the border is the root edge alone.
	 */
	public void performTraversal() {
		System.out.print("Computing Schnyder wood (for planar triangulations)...");
		DListNode<Halfedge<Point_>> node = outerCycle.getFirst().getNext();
		// The plain walk never restarts: a null node, past the end of the border, stops it.
		while (node!=null && outerCycle.size()>1) {
			node = this.vertexRemoval(node);
		}
		restoreRootEdge();
		System.out.println("done");
	}
	
	/** The last removal puts the root edge on the border: it gets back its colour 0. */
	protected void restoreRootEdge() {
		edgeColor[rootEdge.index] = 0;
		edgeColor[rootEdge.getOpposite().index] = 0;
	}
	
	/**
	 * Removes the vertex of the given node, unless it is v0 or has chords, and returns the node to
	 * go on from: the next one after a skip, the node of its left neighbour after a removal, null
	 * at the end of the border.
	 */
	public DListNode<Halfedge<Point_>> vertexRemoval(DListNode<Halfedge<Point_>> node) {
		Halfedge<Point_> rightEdge = node.getElement();
		// A null element marks the end of the border.
		if (rightEdge==null) return null;
		// v0 always stays. Removing a vertex with a chord would split the border.
		if (rightEdge.getVertex()==v0 || hasIncidentChords(node)) return node.getNext();
		Halfedge<Point_> leftEdge = node.getPrev().getElement();
		
		// Colour 1 goes from v to its right neighbour, colour 0 from v to its left neighbour.
		setOutgoingEdge1(rightEdge);
		setOutgoingEdge0(leftEdge);
		isOnCutBorder[rightEdge.getVertex().index] = false;
		setToCutBorder(rightEdge.getPrev().getOpposite());
		// The node is reused for the new border edge from the right neighbour to v's first inner
		// neighbour.
		node.setElement(rightEdge.getPrev().getOpposite());  
		DListNode<Halfedge<Point_>> previousNode = node.getPrev();
		
		Halfedge<Point_> pEdge = rightEdge.getNext().getOpposite();
		// The walk goes over v's inner neighbours from right to left. Each new edge goes just
		// after previousNode, so later ones, nearer the left, come before earlier ones.
		while (pEdge!=leftEdge.getOpposite()) {
			setToCutBorder(pEdge.getPrev().getOpposite());
			outerCycle.insertAfter(previousNode, pEdge.getPrev().getOpposite());
			// Each inner neighbour gets its outgoing edge of colour 2 towards v.
			setIngoingEdge2(pEdge);
			pEdge = pEdge.getNext().getOpposite();
		}
		DListNode<Halfedge<Point_>> result = previousNode.getNext();
		// The left neighbour's old edge from v is no longer on the border. The node after it now
		// ends at the left neighbour and is returned.
		outerCycle.delete(previousNode);
		return result;
	}
	
	/**
	 * Return true if the vertex of the given cut-border node has a neighbour on the cut border
	 * between its two border edges.
	 */
	protected boolean hasIncidentChords(DListNode<Halfedge<Point_>> node) {
		Halfedge<Point_> leftEdge = node.getPrev().getElement();
		Halfedge<Point_> pEdge = node.getElement().getNext().getOpposite();
		// Only the inner neighbours between the two border edges are checked. The two border
		// neighbours themselves are not.
		while (pEdge!=leftEdge.getOpposite()) {
			if (isOnCutBorder[pEdge.getOpposite().getVertex().index]) return true;
			pEdge = pEdge.getNext().getOpposite();
		}
		return false;
	}
	
	public void setToCutBorder(Halfedge<Point_> e) {	
		edgeColor[e.index] = 3;
		edgeColor[e.getOpposite().index] = 3;
		// An edge on the cut border is no longer a chord.
		isChord[e.index] = false;
		isChord[e.getOpposite().index] = false;
		isOnCutBorder[e.getVertex().index] = true;
		isOnCutBorder[e.getOpposite().getVertex().index] = true;
	}
}
