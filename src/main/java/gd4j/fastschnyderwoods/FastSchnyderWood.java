package gd4j.fastschnyderwoods;

import Jcg.mesh.arraybased.HalfedgeInterface;
import Jcg.util.DLinkedList;
import Jcg.util.DListNode;

/**
* Base class for fast Schnyder wood computations
*/
public abstract class FastSchnyderWood {

    /* Polyhedral surface */
	public HalfedgeInterface polyhedron;
     /* Id of the root edge (adjacent to the unbounded face) */
    public int rootEdge;

 	/* Vertices of the outer face */
 	public int v0, v1, v2;

 	/**
 	 * Any value above 0 prints progress to standard output.
 	 */
 	public int verbosity = 1;

 	/* Each edge is colored and oriented according to Schnyder wood definition. */
 	public byte edgeColor[];
    /**
     * The setters always give the two halves of an edge opposite flags.
     */
    public boolean[] isWellOriented;

 	/* Outer cycle of the Schnyder wood */
 	protected DLinkedList<Integer> outerCycle;
 	protected boolean[] isChord;
 	/**
 	 * Indexed by vertex. isChord and isWellOriented are indexed by halfedge.
 	 */
 	protected boolean[] isOnCutBorder;

 	public FastSchnyderWood(HalfedgeInterface p, int re, int vb) {
 		this.verbosity = vb;

 		if(this.verbosity > 0 ) {
        	System.out.print("(Fast) Schnyder wood initialization: ");
        }

        if (p == null) {
           throw new Error("error: null polyhedron");
        }

        // The root edge must be a valid halfedge index.
        if(re < 0 || re >= p.sizeOfHalfedges()) {
        	throw new Error("error: not valid root edge");
        }

 		this.polyhedron = p;
 		this.rootEdge = re;
 		this.v0 = polyhedron.getTarget(polyhedron.getOpposite(this.rootEdge));
 		this.v1 = polyhedron.getTarget(this.rootEdge);

 	    // initialize data structures
 	    outerCycle = new DLinkedList<Integer>();
         
 	    // initialize data structures
 	    this.edgeColor = new byte[polyhedron.sizeOfHalfedges()];
 	    for(int e = 0; e < this.edgeColor.length; e++){
 	    	// -1 marks a halfedge with no color yet; the setters use 0, 1 and 2 for the Schnyder
 	    	// colors and 3 for cut-border edges.
 	    	this.edgeColor[e] = -1;
 	    }

 	    this.isChord = new boolean[polyhedron.sizeOfHalfedges()];
        this.isWellOriented = new boolean[polyhedron.sizeOfHalfedges()];
 	    this.isOnCutBorder = new boolean[polyhedron.sizeOfVertices()];

 	    int innerFaceEdge = polyhedron.getOpposite(this.rootEdge);

 	    int edge0 = polyhedron.getNext(innerFaceEdge);
 	    int edge1 = polyhedron.getNext(edge0);

 	    this.v2 = polyhedron.getTarget(edge0);
         
 	    // The root edge is never put in the outer cycle. The cycle starts with the other two
 	    // root-face sides, taken as their opposite halfedges on the outer side.
 	    this.outerCycle.add( polyhedron.getOpposite(edge0) );
 	    this.outerCycle.add( polyhedron.getOpposite(edge1) );

     	this.isOnCutBorder[this.v1] = true;
        this.isOnCutBorder[this.v0] = true;
        this.isOnCutBorder[this.v2] = true;

        // Well orient root edges
        this.isWellOriented[this.rootEdge] = false;
        // The root edge gets color 0. Only its inner-face halfedge is flagged well oriented.
        this.isWellOriented[polyhedron.getOpposite(this.rootEdge)] = true;
 	    this.edgeColor[this.rootEdge] = 0;
 	    this.edgeColor[polyhedron.getOpposite(this.rootEdge)] = 0;

          /* Output root face and root edge. */
           if(this.verbosity > 0) {
            	
        	System.out.print( "\t root face (v" + this.v0 +
                ", v" + this.v1 + ", v" + this.v2 + ")" );
        	
        	System.out.println( "\t root edge e" + this.rootEdge + 
        						" (v" + this.polyhedron.getTarget(this.polyhedron.getOpposite(this.rootEdge) ) + 
                ", v" + this.polyhedron.getTarget(this.rootEdge) + ")" );
          }
 	}

 	/**
	* Remove a vertex from the outer cycle.
 	*/
 	abstract public DListNode<Integer> vertexRemoval(DListNode<Integer> vl);

 	/**
	* Check if a vertex (given the corresponding edge on the outer face) is incident to some chords/internal paths. 
 	*/
 	protected boolean hasIncidentChords(DListNode<Integer> v) {
	 	/* Get outer cycle edges around the vertex. */
	 	int rightEdge = v.getElement();
	 	// The vertex lies between the outer-cycle edge in the previous node and the one in this
	 	// node.
	 	int leftEdge = v.getPrev().getElement();
	 	
	 	// Rotates through the vertex's neighbors strictly between its two outer-cycle edges. It
	 	// returns true as soon as one of them is already on the cut border.
	 	for(int pEdge = polyhedron.getOpposite( polyhedron.getNext(rightEdge) ); 
	 			pEdge != polyhedron.getOpposite(leftEdge);
	 			pEdge = polyhedron.getOpposite( polyhedron.getNext(pEdge) )) {
	 		int vTarget = polyhedron.getTarget(polyhedron.getOpposite(pEdge));
	 		if(isOnCutBorder[vTarget])
	 			return true;
	 	} 

	  return false;
 	}

 	/**
	* Register in data structures an ingoing edge of color 2.  
 	*/
 	protected void setIngoingEdge2(int e) {
 		this.edgeColor[e] = 2;
 		this.edgeColor[ polyhedron.getOpposite(e) ] = 2;
 		this.isWellOriented[e] = true;
        this.isWellOriented[ polyhedron.getOpposite(e)] = false;

 	}

 	/**
	* Register in data structures an outgoing edge of color 1.  
 	*/
 	protected void setOutgoingEdge1(int e) {
 		this.edgeColor[e] = 1;
 		this.edgeColor[ polyhedron.getOpposite(e) ] = 1;
 		this.isWellOriented[e] = false;
        this.isWellOriented[polyhedron.getOpposite(e)] = true;
 	}

 	/**
	* Register in data structures an outgoing red edge.  
 	*/
 	protected void setOutgoingEdge0(int e) {
 		this.edgeColor[e] = 0;
 		this.edgeColor[polyhedron.getOpposite(e)] = 0;
 		this.isWellOriented[e] = true;
        this.isWellOriented[polyhedron.getOpposite(e)] = false;
 	}

 	/**
	* Insert an edge into the outer cycle before the given node and mark it as cut border.  
 	*/
 	public void addToCutBorder(Integer e, DListNode<Integer> vl) {
 		// The null check runs before e is unboxed in setToCutBorder.
 		if(e == null) {
        	throw new Error("halfedge not defined");
        }      
        
        if(vl == null) {
        	throw new Error("error null reference: list node");
        }

 		// Inserting before the node keeps the cycle order. Afterwards the edge and both of its
 		// endpoints are marked on the cut border.
 		outerCycle.insertBefore(vl, e);
 		setToCutBorder(e);
 	}

 	/**
	* Mark an edge and its endpoints as belonging to the cut border.  
 	*/
 	public void setToCutBorder(int e) {
 		this.edgeColor[e] = 3;
 		this.edgeColor[ polyhedron.getOpposite(e) ] = 3;
 		this.isChord[e] = false;
 		this.isChord[polyhedron.getOpposite(e)] = false;

 		this.isOnCutBorder[ polyhedron.getTarget(e) ] = true;
 		this.isOnCutBorder[polyhedron.getTarget(polyhedron.getOpposite(e)) ] = true;
 	}

 	/**
	* Perform traversal 
 	*/
 	abstract public void performTraversal();

 	/**
	* Get first incoming red edge.
 	*/
 	public int getFirstIncomingRedEdge(int v) {
 		// First special three vertices
 		if(v == v0) 
 			return polyhedron.getOpposite(this.rootEdge);
 		else if(v == v1) 
 			return -1;
 		else if(v == v2) 
 			return -1;

 		// Now generic vertices
 		int e = polyhedron.getEdge(v);
 		// An incoming red edge counts as first only if the halfedge after it has color 1. The loop
 		// below keeps that test and returns -1 after a full turn with no match.
 		if(this.edgeColor[e] == 0 &&
 			isWellOriented[e] && edgeColor[polyhedron.getNext(e)] == 1) {
 			return e;

 		} else {
 			for(int pEdge = polyhedron.getPrev(polyhedron.getOpposite(e)); 
 				pEdge != e;
 				pEdge = polyhedron.getPrev(polyhedron.getOpposite(pEdge))) {

 				if(this.edgeColor[pEdge] == 0 &&
 					isWellOriented[pEdge] && 
 					this.edgeColor[polyhedron.getNext(pEdge)] == 1) {
 					return pEdge;
 				}
 			}
 		}
 		return -1;
 	}

 	/**
	* Get next incoming red edge.
 	*/
 	public int getNextIncomingRedEdge(int e) {
 		if(e < 0)
 			return -1;
 		// Walking back from the root edge's inner-face halfedge reaches the third root-face side
 		// (edge1 in the constructor). That halfedge ends the sequence of incoming red edges.
 		int e0 = polyhedron.getPrev(polyhedron.getOpposite(this.rootEdge));
 		if(e == e0)
 			return -1;
 		int pEdge = polyhedron.getPrev(polyhedron.getOpposite(e));
 		if(this.edgeColor[pEdge] == 0 &&
 					isWellOriented[pEdge]) {
 			return pEdge;
 		}
 		return -1;
 	}

   /**
	* Check if a triangle is counter-clockwise oriented.
 	*/
 	public boolean isCCWOriented(int f) {
 		if(isWellOriented[f] == false)
 			return false;
 		if(isWellOriented[polyhedron.getNext(f)] == false)
 			return false;
 		if(isWellOriented[polyhedron.getNext(polyhedron.getNext(f))] == false)
 			return false;
 		return true;
 	}

 	/**
	* Check if a triangle is clockwise oriented.
 	*/
 	public boolean isCWOriented(int f) {
 		if(isWellOriented[f] == true)
 			return false;
 		if(isWellOriented[polyhedron.getNext(f)] == true)
 			return false;
 		if(isWellOriented[polyhedron.getNext(polyhedron.getNext(f))] == true)
 			return false;
 		return true;
 	}
 
 	/**
	* Reverse an oriented counter-clockwise triangle.
 	*/
 	public boolean reverseCCWTriangle(int f) {
 		if(isCCWOriented(f) == false)
 			return false;
 		int u1 = polyhedron.getTarget(f);
 		int u2 = polyhedron.getTarget(polyhedron.getNext(f));
 		int u3 = polyhedron.getTarget(polyhedron.getNext(polyhedron.getNext(f)));
 		// Triangles touching any outer vertex are never reversed, and nothing is changed in that
 		// case.
 		if(u1 == v0 || u1 == v1 || u1 == v2)
 			return false;
 		if(u2 == v0 || u2 == v1 || u2 == v2)
 			return false;
 		if(u3 == v0 || u3 == v1 || u3 == v2)
 			return false;
 		// switch all three edges 
 		int e1 = f;
 		int e2 = polyhedron.getNext(f);
 		int e3 = polyhedron.getNext(polyhedron.getNext(f));
 		this.isWellOriented[e1] = false;
 		this.isWellOriented[polyhedron.getOpposite(e1)] = true;
 		this.isWellOriented[e2] = false;
 		this.isWellOriented[polyhedron.getOpposite(e2)] = true;
 		this.isWellOriented[e3] = false;
 		this.isWellOriented[polyhedron.getOpposite(e3)] = true;
        // set correct edge colors
 		byte c1 = this.edgeColor[e1];
 		byte c2 = this.edgeColor[e2];
 		byte c3 = this.edgeColor[e3];
 		// Reversing a counter-clockwise triangle shifts each color up by one modulo 3, for example
 		// 2 becomes 0. Both halves of each edge get the new color. This assumes colors 0..2 on all
 		// three sides.
 		this.edgeColor[e1] = (byte) ((c1 + 1) % 3);
 		this.edgeColor[e2] = (byte) ((c2 + 1) % 3);
 		this.edgeColor[e3] = (byte) ((c3 + 1) % 3);
 		this.edgeColor[polyhedron.getOpposite(e1)] = (byte) ((c1 + 1) % 3); 
 		this.edgeColor[polyhedron.getOpposite(e2)] = (byte) ((c2 + 1) % 3); 
 		this.edgeColor[polyhedron.getOpposite(e3)] = (byte) ((c3 + 1) % 3); 
 		return true;
 	}

 	/**
	* Reverse an oriented clockwise triangle.
 	*/
 	public boolean reverseCWTriangle(int f) {
 		if(isCWOriented(f) == false)
 			return false;
 		int u1 = polyhedron.getTarget(f);
 		int u2 = polyhedron.getTarget(polyhedron.getNext(f));
 		int u3 = polyhedron.getTarget(polyhedron.getNext(polyhedron.getNext(f)));
 		if(u1 == v0 || u1 == v1 || u1 == v2)
 			return false;
 		if(u2 == v0 || u2 == v1 || u2 == v2)
 			return false;
 		if(u3 == v0 || u3 == v1 || u3 == v2)
 			return false;
 		// switch all three edges 
 		int e1 = f;
 		int e2 = polyhedron.getNext(f);
 		int e3 = polyhedron.getNext(polyhedron.getNext(f));
 		this.isWellOriented[e1] = true;
 		this.isWellOriented[polyhedron.getOpposite(e1)] = false;
 		this.isWellOriented[e2] = true;
 		this.isWellOriented[polyhedron.getOpposite(e2)] = false;
 		this.isWellOriented[e3] = true;
 		this.isWellOriented[polyhedron.getOpposite(e3)] = false;
        // set correct edge colors
 		byte c1 = this.edgeColor[e1];
 		byte c2 = this.edgeColor[e2];
 		byte c3 = this.edgeColor[e3];
 		// Adding 2 modulo 3 is the inverse of the counter-clockwise shift, for example 0 becomes
 		// 2. So reversing a triangle one way and then back restores its colors.
 		this.edgeColor[e1] = (byte) ((c1 + 2) % 3);
 		this.edgeColor[e2] = (byte) ((c2 + 2) % 3);
 		this.edgeColor[e3] = (byte) ((c3 + 2) % 3);
 		this.edgeColor[polyhedron.getOpposite(e1)] = (byte) ((c1 + 2) % 3); 
 		this.edgeColor[polyhedron.getOpposite(e2)] = (byte) ((c2 + 2) % 3); 
 		this.edgeColor[polyhedron.getOpposite(e3)] = (byte) ((c3 + 2) % 3);
 		return true;
 	}

 	/**
	* Compute defect for a tertiary vertex v.
 	*/
 	public int defect(int v) {
 		int red = 0, blue = 0, black = 0;
 		int min = 0, max = 0;

 		// Outer vertices skip counting, so their defect is 0 or -1. isBalanced never calls this
 		// for them.
 		if(v == v0 || v == v1 || v == v2)
 		 	return max - min - this.bestDefect(v);

		// Now parse vertices
 		int pEdge;
 		int first = polyhedron.getEdge(v);

 		// The edge from getEdge is tested here because the loop below starts one rotation later
 		// and stops when it comes back to it.
 		if(isWellOriented[polyhedron.getOpposite(first)] == false && 
 			edgeColor[polyhedron.getOpposite(first)] == 0) {
 				red ++;
 		} else if(isWellOriented[polyhedron.getOpposite(first)] == false && 
 			edgeColor[polyhedron.getOpposite(first)] == 1) {
 			blue ++;
 		} else if(isWellOriented[polyhedron.getOpposite(first)] == false && 
 			edgeColor[polyhedron.getOpposite(first)] == 2) {
 			black ++;
 		} 
 		for(pEdge = polyhedron.getOpposite( polyhedron.getNext(first) ); 
 			pEdge != first;
 			pEdge = polyhedron.getOpposite( polyhedron.getNext(pEdge) )) {
 			int g = polyhedron.getOpposite(pEdge);
 			if(isWellOriented[g] == false && edgeColor[g] == 0) {
 				red ++;
 			} else if(isWellOriented[g] == false && edgeColor[g] == 1) {
 				blue ++;
 			} else if(isWellOriented[g] == false && edgeColor[g] == 2) {
 				black ++;
 			}
 		}
 		// The defect is the spread of the per-color counts minus the best reachable spread. For
 		// example, counts 3, 2, 2 at a degree-7 vertex give 3 - 2 - 1 = 0, so the vertex is
 		// balanced.
 		min = Math.min(Math.min(red, blue), black);
 		max = Math.max(Math.max(red, blue), black);
 		return max - min - this.bestDefect(v);
 	}

 	/**
	* Compute best defect for a tertiary vertex v.
 	*/
 	public int bestDefect(int v) {
 		int degree = polyhedron.vertexDegree(v);
 		// Equal counts are possible only when the degree is a multiple of 3; otherwise the
 		// smallest spread is 1.
 		if(degree % 3 == 0) {
 			return 0;
 		}
 		return 1;
 	}

 	/**
	* Check if a tertiary vertex v is balanced.
 	*/
 	public boolean isBalanced(int v) {
 		if(v == v0 || v == v1 || v == v2) {
 		 	return false;
 		}
 		int vertexDefect = defect(v);
 		if(vertexDefect ==  0)
 			return true;
 		return false;
 	}

 	/**
	* Compute the fraction of balanced vertices.
 	*/
 	public double countBalancedVertices() {
 		int vertexDefect;
 		double n = polyhedron.sizeOfVertices();
 		int c = 0;
   	    for (int v = 0; v < n; v++) {
   	    	if(v == v0 || v == v1 || v ==  v2) 
   	    		continue;
   	   		vertexDefect = defect(v);
   	     	if(vertexDefect ==  0)
   	     		c++;
   	    }
   	    // n still counts the three outer vertices, so the fraction never reaches 1. With no
   	    // vertices the result is 0/0.0, which is NaN.
   	    return(c/n);
 	}
}
