package gd4j.schnyderwoods;

import Jcg.geometry.Point_;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;
import Jcg.polyhedron.Vertex;
import Jcg.util.CircularDLinkedList;
import Jcg.util.DLinkedList;
import Jcg.util.DListNode;
import Jcg.util.PrintUtil;

/**
 * This class supplies the functionality to extract  a non-contractible and chord-free cycle from a triangulated
 * toroidal mesh with 3 marked vertices.
 * 
 */
public class CycleComputationOnTorus extends EdgeOrientation {

	// Verbosity level: 0 none; 1 info on times; 2 print details of each step
	public int verbosity = 1;
	
	// the non-contractible and chord-free  cycle
	public HalfedgePath path;
	
	// dummy constructor
	public CycleComputationOnTorus(int edgeCount) {		
		// Only the colour and orientation arrays are allocated here; the other arrays and the
		// border list stay null.
		edgeColor = new byte[edgeCount];
		isWellOriented = new boolean[edgeCount];
		for (int i=0; i<edgeColor.length; i++) {
			edgeColor[i] = -1;
		}
	}
	
	public CycleComputationOnTorus(Polyhedron_3<Point_> poly, Halfedge<Point_> root) {
		System.out.println("\u001b[1;34m\nComputing a non-contractible and chord-free cycle (on torus)\u001b[0m");
		System.out.print("\tInitializing the data structure...");
		if (poly == null) throw new Error("error: null polyhedron");
		if (root == null) throw new Error("error: root edge null");
		// Only genus-1 meshes are accepted.
		if (poly.genus()!=1) throw new Error("error: non toroidal mesh");
		
		int n = poly.sizeOfVertices();
		
		// Indices are assigned first because every per-vertex and per-halfedge array is indexed by
		// them. Vertices get their list position and halfedges their iteration order.
		int i=0;
		for (i=0; i<n; i++) {
    		Vertex<Point_> v = poly.vertices.get(i);
    		v.index = i;
		}
		i = 0;
		for (Halfedge<Point_> e : poly.halfedges) {
       		e.index = i;
       		i++;
		}	

		polyhedron = poly;
		
		rootEdge = root;	
		v0 = rootEdge.getOpposite().getVertex();	
		v1 = rootEdge.getVertex();	
		outerCycle = new DLinkedList<Halfedge<Point_>>();
		
		edgeColor = new byte[polyhedron.sizeOfHalfedges()];
		for (i=0; i<edgeColor.length; i++) edgeColor[i] = -1;
		isChord = new boolean[polyhedron.sizeOfHalfedges()];
		isWellOriented = new boolean[polyhedron.sizeOfHalfedges()];
		isOnCutBorder = new boolean[polyhedron.sizeOfVertices()];
		
		outgoingBlack = new Halfedge[polyhedron.sizeOfVertices()];
		depthInBlackTree = new int[polyhedron.sizeOfVertices()];
		for (i=0; i<polyhedron.sizeOfVertices(); i++) {
			outgoingBlack[i] = null;
			depthInBlackTree[i] = 0;
		}
		
		// initialize the cut-border with v0 and v2
		Halfedge<Point_> edge10 = rootEdge.getOpposite();
		// The path
		Halfedge<Point_> edge02 = edge10.getNext();
		Halfedge<Point_> edge21 = edge02.getNext();
		v2 = edge02.getVertex();		
		
		// The border starts as v2->v0 then v1->v2. Each node's halfedge ends at that node's
		// vertex, and its predecessor's halfedge starts there.
		outerCycle.add(edge02.getOpposite());
		outerCycle.add(edge21.getOpposite());
		isOnCutBorder[v1.index] = true;
		isOnCutBorder[v0.index] = true;
		isOnCutBorder[v2.index] = true;
		
		// The root edge is black from the start, directed v1->v0.
		isWellOriented[root.index] = false; // v0->v1 not well-oriented
		isWellOriented[root.getOpposite().index] = true; // v1->v0 well-oriented
		edgeColor[root.index] = 0;	// v0->v1 out-going black
		edgeColor[root.getOpposite().index] = 0; 	// v1->v0 out-going black
		
		removedVertex = n-1;
		
		System.out.print("done\n\troot face (v"+v0.index+", v"+v1.index+", v"+v2.index+")\n");
		System.out.println("\troot edge e"+root.index+" (v"+this.rootEdge.getOpposite().getVertex().index+", v"+this.rootEdge.getVertex().index+")");
	}	
	

	/**
	 * Compute a non-contractible cycle consisting exclusively of black edges. Performs a bi-directional
	 * traversal of the cut-border using the outgoing black tree edges.
	 */
	public DLinkedList<Halfedge<Point_>> getPath(Halfedge h) {
		
		System.out.print("Extracting non-contractible cycle...");
		long startTime = System.nanoTime(); // run time counter
		
		Halfedge e;
		
		DLinkedList<Halfedge<Point_>> path;
		
		int u = h.getOpposite().getVertex().index;
		int v = h.getVertex().index;
		
		// orient the split edge so that v precedes u on the cut-border
		if (!isPreceedingOnCutBorder(v, u)) {
			e = h.getOpposite();
			int temp = u;
			u = v;
			v = temp;
		} else {
			e = h;
		}
		
		int ancestor = findCommonAncestorInBlackTree(e);
		
		path = new DLinkedList<>();

		Halfedge outgoing;
		
		// The split edge, taken from v to u, is the only edge of the cycle outside the black tree.
		path.add(e.getOpposite());
		
		// These checks run after the ancestor search, which throws first if either end has no
		// parent edge.
		if (edgeColor[e.index]!=-1) throw new Error("Error: wrong split edge");
		if (!isOnCutBorder[u] || !isOnCutBorder[v]) throw new Error("Error: wrong split edge");
		 
		// go up in the black tree until the common ancestor
		outgoing = outgoingBlack[u];	
		// u's parent edges are appended and v's are reversed and prepended. For example, v->u with
		// parents u->a and v->a gives the cycle a->v, v->u, u->a.
		while(outgoing != null && u!=ancestor) {	
			path.addLast(outgoing);
			u = outgoing.getVertex().index;
			outgoing = outgoingBlack[u];
		}		
		outgoing = outgoingBlack[v];	
		while(outgoing != null && v!=ancestor) {		
			path.addFirst(outgoing.getOpposite());
			v = outgoing.getVertex().index;
			outgoing = outgoingBlack[v];
		}	
		
		this.path = new HalfedgePath(polyhedron, path);
		
		long endTime = System.nanoTime();
		double duration = ((double)(endTime - startTime)/1000000000);  // run time in seconds
		System.out.print("done [cycle length= "+path.size()+"]");
    	System.out.println("(\u001b[35;1m"+PrintUtil.approx(duration, 5)+" seconds"+"\u001b[0m"+")");
		
    	this.path.checkPath();
    	
		return path;

	}

	
	/**
	 * Marks the strict ancestors of u, then returns the first strict ancestor of v that is marked;
	 * u and v themselves are never tested. Returns -1 if the chains do not meet, and getPath then
	 * follows both chains to their roots.
	 */
	private int findCommonAncestorInBlackTree(Halfedge e) {
		int u = e.getOpposite().getVertex().index;
		int v = e.getVertex().index;
		
    	boolean[] isOnBlackPath = new boolean[polyhedron.sizeOfVertices()];
    	
		Halfedge outgoing;
		if (outgoingBlack[u]==null || outgoingBlack[v]==null) throw new Error("Error: vertices 'u' and 'v' do NOT have outgoing black edge");
		else {
			outgoing = outgoingBlack[u];	// go up until the root of the black tree
			while(outgoing!=null) {	
				isOnBlackPath[outgoing.getVertex().index] = true;
				u = outgoing.getVertex().index;
				outgoing = outgoingBlack[u];
			}		
			outgoing = outgoingBlack[v];	
			while(outgoing!=null) {		
				if (isOnBlackPath[outgoing.getVertex().index]) return outgoing.getVertex().index;
				v = outgoing.getVertex().index;
				outgoing = outgoingBlack[v];
			}
			System.out.println("Warning: common ancestor NOT FOUND");
			return -1;
		}
	}

	/**
	 * Return true if vertex v precedes u in traversing the cut border.
	 * Throws an error if neither u nor v is found on the cut border.
	 */
	private boolean isPreceedingOnCutBorder(int v, int u) {
		DListNode<Halfedge<Point_>> n = outerCycle.getFirst();
		// The first node from the front whose halfedge ends at v or u decides the answer.
		while(n!=outerCycle.getEnd()) {			
			if (n.getElement().getVertex().index==v) return true;
			else if (n.getElement().getVertex().index==u) return false;
			n = n.getNext();
		}
		throw new Error("Error: vertex 'u' and vertex 'v' are NOR on the cut-border");
	}
	
	
	// Produces and returns a copy of this ST labeling
	public PlanarTriSchnyderWood getCopy() {
		PlanarTriSchnyderWood result = new PlanarTriSchnyderWood(polyhedron, rootEdge);
	    // Copies up to the new object's array length, which must not exceed this object's.
	    for (int i=0; i<result.edgeColor.length; i++) {
	    	result.edgeColor[i] = this.edgeColor[i];
	    	result.isWellOriented[i] = this.isWellOriented[i];
	    }
	    return result;
	}
	
	public void resetEdgeColors() {
		for (int i=0; i<this.edgeColor.length; i++) {
	    	this.edgeColor[i] = -1;
	    }
	}
	
	/**
	 * Removes a vertex from the cut-border by marking ingoing and outgoing edges and updating the data structure.
	 */
	public DListNode<Halfedge<Point_>> vertexRemoval(DListNode<Halfedge<Point_>> node) {
		
		if (node==null || outerCycle.isEmpty()) {
			System.out.println("no more vertex to remove ");
			return null;
		}
	
		if (node.getElement()==null) return null;
	
		Halfedge<Point_> rightEdge = node.getElement();// a =v,w
	
		if (rightEdge==null) throw new Error("null reference: rightEdge");
	
		// v0 stays on the cut-border through the first pass; the traversal just moves past it.
		if (rightEdge.getVertex()==v0)
			return node.getNext();
		
		Halfedge<Point_> leftEdge = node.getPrev().getElement(); // b = v,u
	
		if (leftEdge==null) throw new Error("null reference: leftEdge");
		
		if (hasIncidentChords(node)) return node.getNext();
	
		// The removed vertex leaves along rightEdge's opposite with colour 1 and along leftEdge
		// with colour 0.
		setOutgoingEdge1(rightEdge);
		setOutgoingEdge0(leftEdge);
		isOnCutBorder[rightEdge.getVertex().index] = false;
	
		rightEdge.getFace().tag = 14;
		setToCutBorder(rightEdge.getPrev().getOpposite()); //  x, w
		node.setElement(rightEdge.getPrev().getOpposite());  
		DListNode<Halfedge<Point_>> previousNode =  node.getPrev();
	
		// The leftmost edgeof a triangle incident to v
		Halfedge<Point_> pEdge = rightEdge.getNext().getOpposite(); // w, y = z, v
	
		// Walk the faces around the removed vertex from rightEdge to leftEdge; each pEdge ends at
		// that vertex. Each step puts the far side of the face on the cut-border, colours pEdge as
		// ingoing 2, and makes it the black-tree parent edge of its origin, one level deeper than
		// the removed vertex.
		while (pEdge!=leftEdge.getOpposite()) {
			pEdge.getFace().tag = 14;
			setToCutBorder(pEdge.getPrev().getOpposite());
			// Every insertion goes right after previousNode, so edges found later sit earlier in
			// the list. With the reused node holding the first new edge, the new border keeps the
			// direction of the old one.
			outerCycle.insertAfter(previousNode, pEdge.getPrev().getOpposite());
			setIngoingEdge2(pEdge); // y, v
			// update black tree
			int source = pEdge.getOpposite().getVertex().index;
			int target = pEdge.getVertex().index;
			depthInBlackTree[source] = depthInBlackTree[target] + 1;
			outgoingBlack[source] = pEdge;
			pEdge = pEdge.getNext().getOpposite();
		}
		DListNode<Halfedge<Point_>> result = previousNode.getNext();
		// previousNode held leftEdge. The node after it is where the traversal resumes: the last
		// inserted edge, or the reused node when no edge was inserted.
		outerCycle.delete(previousNode); // removes leftEdge
		
		return result;
	}

	
	/**
	 * Removes a vertex from the cut-border by marking ingoing and outgoing edges and updating the data structure.
	 */
	public DListNode<Halfedge<Point_>> vertexRemovalOnCycle(DListNode<Halfedge<Point_>> node) {
		
		if (node==null || outerCycle.isEmpty()) {
			System.out.println("no more vertex to remove ");
			return null;
		}
	
		if (node.getElement()==null) return null;
	
		Halfedge<Point_> rightEdge = node.getElement();// a =v,w
	
		if (rightEdge==null) throw new Error("null reference: rightEdge");
		
		// Unlike vertexRemoval, v0 is not skipped here. The second pass runs on the closed cycle,
		// which has the root edge prepended.
		Halfedge<Point_> leftEdge = node.getPrev().getElement(); // b = v,u
	
		if (leftEdge==null) throw new Error("null reference: leftEdge");
		
		if (hasIncidentChords(node)) return node.getNext();
	
		setOutgoingEdge1(rightEdge);
		setOutgoingEdge0(leftEdge);
		isOnCutBorder[rightEdge.getVertex().index] = false;
	
		rightEdge.getFace().tag = 14;
		setToCutBorder(rightEdge.getPrev().getOpposite()); //  x, w
		node.setElement(rightEdge.getPrev().getOpposite());  
		DListNode<Halfedge<Point_>> previousNode =  node.getPrev();
	
		// The leftmost edgeof a triangle incident to v
		Halfedge<Point_> pEdge = rightEdge.getNext().getOpposite(); // w, y = z, v
	
		while (pEdge!=leftEdge.getOpposite()) {
			pEdge.getFace().tag = 14;
			setToCutBorder(pEdge.getPrev().getOpposite());
			outerCycle.insertAfter(previousNode, pEdge.getPrev().getOpposite());
			setIngoingEdge2(pEdge); // y, v
			// update black tree
			int source = pEdge.getOpposite().getVertex().index;
			int target = pEdge.getVertex().index;
			depthInBlackTree[source] = depthInBlackTree[target] + 1;
			outgoingBlack[source] = pEdge;
			pEdge = pEdge.getNext().getOpposite();
		}
		DListNode<Halfedge<Point_>> result = previousNode.getNext();
		outerCycle.delete(previousNode); // removes leftEdge
		
		return result;
	}

	/**
	 * Return true if the vertex of the given cut-border node has incident chords
	 */
	protected boolean hasIncidentChords(DListNode<Halfedge<Point_>> node) {
		Halfedge<Point_> rightEdge = node.getElement();// a =v,w
		Halfedge<Point_> leftEdge = node.getPrev().getElement(); // b = v,u	
		Halfedge<Point_> pEdge = rightEdge.getNext().getOpposite(); // w, y = z, v
		Vertex<Point_> v;
    	// check if there are other cut-border vertices incident to the vertex to remove.
		while (pEdge!=leftEdge.getOpposite()) {
			v = pEdge.getOpposite().getVertex(); // a neighbour of the vertex to remove
			
			if (isOnCutBorder[v.index]) { // there is a cut-border vertex 
				 /* this is a case of free vertex with chords (v, u and/or v, w is on the cut-border); 
				 * these edges are to be marked as Chords
				 * Since the Order the vertices are used is such that there is always a traversal of the cut border 
				 * that first removed one end of the chord and then the other end,
				 * then one can skip this vertex for now and removed it later
				 * (Note that when the other end of the chord will be removed, the chord edge becomes a border-cut edge)
				 */
				return true;
			}
			pEdge = pEdge.getNext().getOpposite();
		}
		return false;
	}

	public boolean checkFreeVerticesOnCutBorder() {
		DListNode<Halfedge<Point_>> n = outerCycle.getFirst();
		Halfedge h;
		while(n!=outerCycle.getEnd()) {
			h = n.getElement();
			if (h.getVertex()==v0) {
				n = n.getNext();
				continue;
			}
			if (!hasIncidentChords(n)) {
				System.out.println("Vertex v"+h.getVertex().index+" is FREE");
				return true;
			}
			n = n.getNext();
		}
		return false;
	}
	
	public void addToCutBorder(Halfedge<Point_> e, DListNode<Halfedge<Point_>> node) {
		if (e==null) throw new Error("halfedge not defined");
		if (node==null) throw new Error("error null reference: list node");
		outerCycle.insertBefore(node, e);
		setToCutBorder(e);
	}
	
	
	public void setToCutBorder(Halfedge<Point_> e) {	
    	// Colour 3 marks cut-border edges; -1 is uncoloured, and 0 to 2 are set by removals.
    	edgeColor[e.index] = 3;
    	edgeColor[e.getOpposite().index] = 3;
    	// A halfedge placed on the border is no longer a chord.
    	isChord[e.index] = false;
    	isChord[e.getOpposite().index] = false;
    	isOnCutBorder[e.getVertex().index] = true;
    	isOnCutBorder[e.getOpposite().getVertex().index] = true;
    }
	
	
	public void performTraversal() {
		System.out.print("Running first pass...");
		long startTime = System.nanoTime(); // run time counter
    	
		 
		// Starts at the second node, so the node has a predecessor holding the halfedge out of its
		// vertex.
		DListNode<Halfedge<Point_>> node = outerCycle.getFirst().getNext();
		
		if (node==null) throw new Error("error null reference: first boundary node not defined");
		// The pass ends when a removal returns null or at most one border edge is left.
		while(node!=null && outerCycle.size()>1) {		
			node = this.vertexRemoval(node);
		}
		// Restores black on both root halfedges, whatever the removals wrote there.
		edgeColor[rootEdge.index] = 0;
		edgeColor[rootEdge.getOpposite().index] = 0;
		
		long endTime = System.nanoTime();
		double duration = ((double)(endTime - startTime)/1000000000);  // run time in seconds
		System.out.print("done ");
    	if (verbosity>0) System.out.println(" (\u001b[35;1m"+PrintUtil.approx(duration, 4)+" seconds"+"\u001b[0m"+")");
    	else System.out.println();
    	
    	HalfedgePath.setTag(outerCycle, 5);
    	
    	boolean check = this.checkFreeVerticesOnCutBorder() ;
		if (check) System.out.println("Warning: after the first pass there are vertices NOT free (on the cut-border)");
		
		postProcessing();
		
		Halfedge splitEdge = findSplitEdge();
		path = new HalfedgePath(polyhedron, getPath(splitEdge));
		path.setEdgeTag(4);
	}
		
	
	public Halfedge findSplitEdge() {
		int u, v, sizeCutBorder;
		sizeCutBorder = outerCycle.size();
		if (sizeCutBorder<3) throw new Error("Error: cut-border of size <3");
		
		System.out.print("Finding split edge...");
		int countSplit = 0;
		int minDepth = Integer.MAX_VALUE;
		Halfedge splitEdge = null;
        
    	// pick an uncolored edge joining two cut-border vertices other than v0 and v1
    	for (Halfedge<Point_> e : polyhedron.halfedges) {
    		// Only never-coloured edges qualify. Colour -1 also rules out border edges (3) and the
    		// root edge (0).
    		if (edgeColor[e.index]!=-1) continue;
    		
			u = e.getOpposite().getVertex().index;
			v = e.getVertex().index;
    		if (!isOnCutBorder[u] || !isOnCutBorder[v]) continue;
	    	if (e.getVertex()==v0 || e.getVertex()==v1 || e.getOpposite().getVertex()==v0 || e.getOpposite().getVertex()==v1) continue;
	    	splitEdge = e;
	    	if (countSplit==sizeCutBorder/2) break;
    		countSplit++;
    		// The first qualifying halfedge in the polyhedron's order is returned.
    		return splitEdge;
    	}
	    
		if (splitEdge==null) throw new Error("Error: split edge not found");
		
		System.out.println("done");	

		return splitEdge;
	}
	
    
    /**
     * Second pass: removes the remaining free vertices along the closed cut-border.
     */
    public void postProcessing() {

		System.out.print("Running second pass...");
		long startTime = System.nanoTime(); // run time counter
    	
		// Prepending the root edge v0->v1 closes the border path into a cycle before it is wrapped
		// in a circular list.
		this.outerCycle.addFirst(rootEdge);
		CircularDLinkedList<Halfedge<Point_>> circularList = new CircularDLinkedList<>(outerCycle);
		HalfedgeCycle cycle = new HalfedgeCycle(polyhedron, circularList);
    	boolean checkSimple = cycle.isSimple();
    	
    	System.out.println("The half-edge cycle is simple before post-processing: "+checkSimple);
		DListNode<Halfedge<Point_>> node = circularList.getFirst();
		
		if (node==null) throw new Error("error null reference: first boundary node not defined");
		
		int count = 0;
		// Caps removal attempts at twice the starting cycle length, so the loop ends even while
		// chord vertices keep being skipped.
		int stop = 2 * outerCycle.size();
		
		node = node.getNext();
		while(node!=null && outerCycle.size()>1 && count<stop) {
			node = this.vertexRemovalOnCycle(node);
			count ++;
		}
		
		// Earlier nodes may have been deleted, so the cycle restarts from where removal stopped.
		cycle.edges.first = node;
		checkSimple = cycle.isSimple();
    	System.out.println("The half-edge cycle is simple after post-processing: "+checkSimple);
    	
    	HalfedgeCycle.checkCycleOrientation(circularList);

		long endTime = System.nanoTime();
		double duration = ((double)(endTime - startTime)/1000000000);  // run time in seconds
		if (verbosity>0) System.out.println("done ("
				+ "\u001b[35;1m"
				+ PrintUtil.approx(duration, 4)
				+ " seconds"
				+ "\u001b[0m"
				+ ")");
		else System.out.println();

    }	
    
    
	/**
	 * Returns the ordering of the vertices of the polyhedral mesh as defined by the Java collection
	 */
	public int[] getOriginalVertexOrdering() {
		int[] result = new int[polyhedron.sizeOfVertices()];
		int i=0;
		for(Vertex<Point_> v : polyhedron.vertices) {
	    	result[i] = v.index;
	    	i++;
		}
		return result;
	}
	
	// Return the first edge ev->w incident to v such that 'ev,v,w' is red
	public Halfedge<Point_> getFirstIncomingRedEdge(Vertex<Point_> v) {
    	if (v==v0) return rootEdge.getOpposite();
    	if (v==v1) return null;
    	if (v==v2) return null;
    	
    	// get the in-coming halfedge
    	Halfedge<Point_> e = v.getHalfedge();
    	// Rotates through the halfedges ending at v via getOpposite().getPrev(), stopping back at
    	// the first. A match is black, well oriented, and followed by a colour 1 edge.
    	if (edgeColor[e.index]==0 && isWellOriented[e.index] && edgeColor[e.getNext().index]==1) 
    		return e;
    	
		Halfedge<Point_> pEdge = e.getOpposite().getPrev();
    	while (pEdge!=e) {
    		if (edgeColor[pEdge.index]==0 && isWellOriented[pEdge.index] && edgeColor[pEdge.getNext().index]==1) 
    			return pEdge;
    	    pEdge = pEdge.getOpposite().getPrev();
    	}
    	return null;
	}
	
	// Return the next edge ev->w incident to v such that 'ev,v,w' is red
	public Halfedge<Point_> getNextIncomingRedEdge(Halfedge<Point_> e) {
    	if (e==null) return null;
    	// The halfedge preceding v1->v0 in its face ends the sequence.
    	if (e==rootEdge.getOpposite().getPrev()) return null;
    	
    	// get the next in-coming halfedge
    	Halfedge<Point_> pEdge = e.getOpposite().getPrev();
    	// Unlike getFirstIncomingRedEdge, the colour of the following edge is not tested.
    	if (edgeColor[pEdge.index]==0 && isWellOriented[pEdge.index]) 
    		return pEdge;
    	else return null;
    	
	}	

	
	// Instance variables
	public Halfedge<Point_> rootEdge;
	public Vertex<Point_> v0, v1, v2;
	
	public DLinkedList<Halfedge<Point_>> outerCycle;	// stores the successive half-edges of the border
	protected boolean[] isChord;	    // stores the chords of the current cut-border
	protected boolean[] isOnCutBorder;	// marks the vertices of the current cut-border
	private int removedVertex;
	
	private Halfedge[] outgoingBlack;     // The outgoing black edges forming the tree to the root
	private int[] depthInBlackTree;     // The depth in the black-tree	
	
}
