package gd4j.schnyderwoods;

import Jcg.geometry.Point_;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;
import Jcg.polyhedron.Vertex;
import Jcg.util.CircularDLinkedList;
import Jcg.util.DLinkedList;
import Jcg.util.DListNode;
import Jcg.util.PrintUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Representation of Schnyder woods in a toroidal graph
 */

public class ToroidalSchnyderWood extends EdgeOrientation
{
	public int verbosity=1;
	
	/** The gamma cycle */
	CircularDLinkedList<Halfedge<Point_>> gamma;
	
	/** Current (outer) cycle of the cut graph*/
	protected CircularDLinkedList<Halfedge<Point_>> outerCycle;
	
	/** Flags indicating if an edge is a chord of gamma */
	protected boolean[] isChord;
	
	/** Flags indicating if a vertex is on the cut border*/
	protected boolean[] isOnCutBorder;
	
	/** Flags indicating if an edge is on gamma*/
	protected boolean[] isOnGamma;
	
	/** Array indicating if a vertex has been removed. 
	 * Useful to process vertices in the outer cycle of the cut graph */
	protected boolean isRemoved[];
	
	public int numberRemovedVertices=0;

	
	/** Highest vertex index */
	private int removedVertex;
    
	/** Constructor allocating the edge color and orientation arrays */
	public ToroidalSchnyderWood(int numberOfEdges)
	{
		edgeColor= new byte[numberOfEdges];
		isWellOriented= new boolean[numberOfEdges];
		for(int i=0; i<edgeColor.length; i++)
		{
			// -1 marks an edge with no color yet.
			edgeColor[i]= -1;
		}	
	}
	
	/** 
	 * Constructor 
	 * @param cycleComputation Provides the path used as the gamma cycle. 
	 */
	public ToroidalSchnyderWood(Polyhedron_3<Point_> polyhedron, CycleComputationOnTorus cycleComputation)
	{
		System.out.println("\n\u001b[1;34mComputing a (balanced) toroidal Schnyder wood\u001b[0m");
		
		if(polyhedron == null)
			throw new Error ("error: null polyhedron");
		
		// A cycle needs at least three halfedges.
		if(cycleComputation == null || cycleComputation.path == null || cycleComputation.path.size() < 3)
				throw new Error("error: cycle not defined or empty");
		
		if(polyhedron.genus() != 1)
			throw new Error("error: the triangulation is NOT toroidal");

		this.polyhedron= polyhedron;

		DLinkedList<Halfedge<Point_>> path= cycleComputation.path.edges.copy();
		// The copy is used only for this size check.
		if(cycleComputation.path.size() != path.size()) 
				throw new Error("Error: the copy of the path has wrong size " + path.size());
		
		gamma= new CircularDLinkedList<Halfedge<Point_>>(cycleComputation.path.edges);
		HalfedgePath.isChordFreeOnRightSide(this.polyhedron, gamma);
		HalfedgePath.checkCycleOrientation(gamma);
		// The checks repeat after removedChordOnLeftSide so that they apply to gamma as it stands
		// afterwards.
		HalfedgeCycle.isChordFreeOnRightSide(this.polyhedron, gamma);
		HalfedgeCycle.isChordFreeOnLeftSide(this.polyhedron, gamma);
		HalfedgeCycle.removedChordOnLeftSide(polyhedron, gamma);
		HalfedgePath.checkCycleOrientation(gamma);
		HalfedgeCycle.isChordFreeOnRightSide(this.polyhedron, gamma);
		HalfedgeCycle.isChordFreeOnLeftSide(this.polyhedron, gamma);
		
		System.out.println("Size of gamma cycle: " + gamma.size());
		
		//--------------------------------------------------------
		// init boundary arrays
		//--------------------------------------------------------	
		
		System.out.print("Initializing the outer boundary cycle (Cext)...");
				 
		// Vertex removal edits outerCycle only; gamma is not touched by it.
		outerCycle=  gamma.clone();
		
		System.out.println("done");
		
		// sanity check
		HalfedgeCycle.isChordFreeOnRightSide(this.polyhedron, outerCycle);
		HalfedgePath.isChordFreeOnLeftSide(this.polyhedron, outerCycle);
		HalfedgePath.checkCycleOrientation(outerCycle);
		
		int n= polyhedron.sizeOfVertices();
		
		int i=0;

		// assign index to vertices
		for(i=0; i<n; i++)
		{
			Vertex<Point_> v= polyhedron.vertices.get(i);
			v.index= i;
		}
		
		// assign index to halfedges
		i=0;
		for(Halfedge<Point_> h : polyhedron.halfedges)
		{
			h.index= i;
			i++;
		}
		
		// init edge colors
		edgeColor= new byte[this.polyhedron.sizeOfHalfedges()];
		for(i=0; i<edgeColor.length; i++)
		{
			edgeColor[i]= -1;
		}
		// init flags
		isChord= new boolean[this.polyhedron.sizeOfHalfedges()];
		isWellOriented= new boolean[this.polyhedron.sizeOfHalfedges()];
		isOnGamma= new boolean[this.polyhedron.sizeOfHalfedges()];
		isOnCutBorder= new boolean[this.polyhedron.sizeOfVertices()];
		isRemoved= new boolean[this.polyhedron.sizeOfVertices()];
		// init gamma cycle
		DListNode<Halfedge<Point_>> firstNode= gamma.getFirst();
		
		// mark vertices and edge of gamma
		int index= firstNode.getElement().getVertex().index;
		isOnCutBorder[index]= true;
		edgeColor[firstNode.getElement().index]= 0;
		edgeColor[firstNode.getElement().getOpposite().index]= 0;
		// Only the halfedge stored in gamma is flagged, while both halves get color 0.
		// setToCutBorder tests the flag on both halves of the edge it is passed.
		isOnGamma[firstNode.getElement().index]= true;
		
		DListNode<Halfedge<Point_>> node= firstNode.getNext();
		while(node != firstNode)
		{
			index= node.getElement().getVertex().index;
			isOnCutBorder[index]= true;
			edgeColor[node.getElement().index]= 0;
			edgeColor[node.getElement().getOpposite().index]= 0;
			isOnGamma[node.getElement().index]= true;

			node= node.getNext();
		}
		
		removedVertex= n-1;
	}
	
	/*----------------------------
	 		Methods
	----------------------------*/
	//==========================
	public void resetEdgeColors()
	{
		for(int i=0; i<edgeColor.length; i++)
		{
			edgeColor[i]= -1;
		}		
	}
	
	/** The main method: vertex removal 
	 * @nodeInOuterCycleList The boundary halfedge considered first for vertex removal.
	 * 
	 *  */
	public DListNode<Halfedge<Point_>> vertexRemoval(DListNode<Halfedge<Point_>> nodeInOuterCycleList)
	{			
		//----------------------------------------------------------
		// Access the vertex v in the boundary linked list
		//----------------------------------------------------------
			
		nodeInOuterCycleList.getElement().getVertex();
		
		//--------------------------------------------------------
		// Check that the outer cycle list is not empty 
		//--------------------------------------------------------
		if(nodeInOuterCycleList == null || outerCycle.isEmpty())
		{
			System.out.println("no more vertex to remove ");
			return null;
		}
			
		//--------------------------------------------------------
		// Get the halfedges that can be possibly deleted
		//--------------------------------------------------------				
		Halfedge<Point_> rightEdge= nodeInOuterCycleList.getElement();
		if(rightEdge == null) 
		{
			throw new Error("null reference: rightEdge");
		}
		
		// A vertex already removed is passed over without changes.
		if(isRemoved[rightEdge.getVertex().index] == true)
		{
			return nodeInOuterCycleList.getNext();
		}
			
		Halfedge<Point_> leftEdge= nodeInOuterCycleList.getNext().getElement();
		if(leftEdge == null) 
		{
			throw new Error("null reference: leftEdge");
		}
			

		//----------------------------------------------------------
		// Vertex removal (process detailled below)
		//----------------------------------------------------------

		// Check if there is an incident chord of gamma //
		if(hasIncidentChords(nodeInOuterCycleList) == true)
		{
			return nodeInOuterCycleList.getNext();
		}
		
		// set outgoing directions and colors
		setOutgoingEdge1(rightEdge);
		setOutgoingEdge0(leftEdge);
		
		// v is no more on the cut border
		isOnCutBorder[rightEdge.getVertex().index]= false;
		isRemoved[rightEdge.getVertex().index]= true;
		
		// mark the triangle incident to rightEdge
		rightEdge.getFace().tag= 14;	
		
		// The first triangle's side opposite v takes over rightEdge's node, so the cycle stays
		// contiguous without an insertion.
		setToCutBorder(rightEdge.getPrev().getOpposite());
		nodeInOuterCycleList.setElement(rightEdge.getPrev().getOpposite());
		
		// restart from the left
		DListNode<Halfedge<Point_>> refNode= nodeInOuterCycleList.getNext();
		
		// rebuild the cycle of cut edges
		Halfedge<Point_> pEdge= rightEdge.getNext().getOpposite();
		// Turns around v from rightEdge to leftEdge. pEdge always points into v, and the walk
		// stops at leftEdge's opposite, so only the neighbors strictly between the two boundary
		// edges are visited.
		while(pEdge != leftEdge.getOpposite())
		{
			// mark the incident triangle(s)
			pEdge.getFace().tag= 14;
			
			setToCutBorder(pEdge.getPrev().getOpposite());
			
			// rebuilding the outer cycle
			outerCycle.insertBefore(refNode, pEdge.getPrev().getOpposite());
			
			// ingoing edge for current pEdge
			setIngoingEdge2(pEdge);
				
			pEdge= pEdge.getNext().getOpposite();
		}
		
		// This is the last edge inserted, or the current node when the fan added none. It is
		// returned so the next removal continues from there.
		DListNode<Halfedge<Point_>> refRetNode= refNode.getPrev();
		
		// prepare for the next iteration
		outerCycle.delete(refNode);
		
		numberRemovedVertices++;
		
		return refRetNode;
		
	}
	

	/** Check whether there exist incident chords of gamma 
	 * @nodeInOuterCycle The node in the outer cycle of the non-removed vertices 
	 * that points to the first boundary vertex that could be removed.
	 * @return true if a neighbor between the right and left edges lies on the cut border
	 */
	protected boolean hasIncidentChords(DListNode<Halfedge<Point_>> nodeInOuterCycle)
	{
		Vertex<Point_> v;
		// Get the halfedges that can be possibly deleted
		Halfedge<Point_> rightEdge= nodeInOuterCycle.getElement();
		Halfedge<Point_> leftEdge= nodeInOuterCycle.getNext().getElement();
		
		// Any chords incident to v?
		Halfedge<Point_> pEdge= rightEdge.getNext().getOpposite();
		while(pEdge != leftEdge.getOpposite())
		{
			v= pEdge.getOpposite().getVertex();
			
			if(isOnCutBorder[v.index] == true) // chord incident to v 
			{
				return true;
			}
			
			pEdge= pEdge.getNext().getOpposite();
		}
		return false;
	}
	
	/** Add the halfedge e in the outer cycle */
	public void addToCutBorder(Halfedge<Point_> e, DListNode<Halfedge<Point_>> node) 
	{
		if(e==null) 
		{
			throw new Error("halfedge not defined");
		}
		if(node==null) 
		{
			throw new Error("error null reference: list node");
		}
		
		outerCycle.insertAfter(node, e);
		
		this.setToCutBorder(e);
	}
	
	/** Mark e and Opposite(e) as edges of the cut Border (if they are not already on gamma) */
	public void setToCutBorder(Halfedge<Point_> e) 
	{
		// Halfedges of gamma keep the color 0 given in the constructor. Any other cut-border edge
		// gets 3, which is outside the Schnyder colors 0..2.
		if(isOnGamma[e.index] == false && isOnGamma[e.getOpposite().index] == false)
		{
			edgeColor[e.index]= 3;
			edgeColor[e.getOpposite().index]= 3;
		} 
		isChord[e.index]= false;
		isChord[e.getOpposite().index]= false;
		isOnCutBorder[e.getVertex().index]= true;
		isOnCutBorder[e.getOpposite().getVertex().index]= true;
	}

	
	//==========================
	/** Perform the vertex shelling of the toroidal triangulation */
	public void performTraversal()
	{
		System.out.print("Running vertex shelling (toroidal triangulations)...");
		long startTime= System.nanoTime();

		//-- Process the vertices --------------------------------------------
		DListNode<Halfedge<Point_>> nodeInOuterCycle= outerCycle.getFirst().getNext();

		if(nodeInOuterCycle == null) 
		{
			throw new Error("error null reference: first boundary node not defined");
		}
		
		int n= polyhedron.sizeOfVertices();
		
		// Stops when the outer cycle is down to one node or the removal counter reaches the vertex
		// count. Skipped vertices do not advance the counter.
		while(outerCycle.size() > 1 && numberRemovedVertices < n)
		{			
			nodeInOuterCycle= vertexRemoval(nodeInOuterCycle);
		}
		long endTime= System.nanoTime();
		// Converts nanoseconds to seconds; for example, 2,500,000,000 ns gives 2.5.
		double duration= (endTime - startTime)/1000000000.0;
		System.out.print("done ");
		System.out.println("("+"\u001b[35;1m"+PrintUtil.approx(duration,4) + " seconds"+"\u001b[0m"+")");
		
		check3Orientation();
		checkValidity();
	}
	
	public DListNode<Halfedge<Point_>> performTraversal(int k)
	{
		System.out.print("Performing " + k + " vertex removals");
					
		//-- Process the vertices --------------------------------------------
		DListNode<Halfedge<Point_>> nodeInOuterCycle= outerCycle.getFirst().getNext();
		
		if(nodeInOuterCycle == null) 
		{
			throw new Error("error null reference: first boundary node not defined");
		}
		
		int n= polyhedron.sizeOfVertices();
		
		int count=0;
		// Also stops after k calls. Calls that only skip a vertex still count toward k.
		while((outerCycle.size() > 1) && (numberRemovedVertices < n) && (count < k) )
		{			
			nodeInOuterCycle= vertexRemoval(nodeInOuterCycle);
			count++;
		}
		
				
		System.out.println("done");
		
		return nodeInOuterCycle;
	}
	
	/** Get the vertex order that was set in the constructor 
	 * @return The vertex ordering
	 * */
	public int[] getOriginalVertexOrdering() 
	{
		int[] order= new int[polyhedron.sizeOfVertices()];
		int i=0;
		for(Vertex<Point_> v : polyhedron.vertices)
		{
			// Gives the indices in current list order, which is 0..n-1 as long as the list order
			// matches the constructor's numbering.
			order[i]= v.index;
			i++;
		}		
		return order;
	}


	public boolean checkValidity() 
	{
		System.out.println( "Checking the validity of the Schnyder Wood: ");
		
		Vertex<Point_> v0;
		Vertex<Point_> v1;
		
		int n= polyhedron.sizeOfVertices();
		int[] out= new int[n];
		
		for(Halfedge<Point_> e : polyhedron.halfedges)
		{
			// The two halves of every edge must disagree on orientation and agree on color.
			if(isWellOriented[e.index] == isWellOriented[e.getOpposite().index])
			{
				System.out.println("Error: a pair of half-edges having wrong (same) orientation");
				return false;
			}
			if(edgeColor[e.index] != edgeColor[e.getOpposite().index])
			{
				System.out.println("Error: a pair of half-edges having wrong colors");
				return false;
			}
			
			// Each edge is counted once, through the halfedge whose source index is lower. The
			// outgoing end is that source when the halfedge is well oriented, and its target
			// otherwise.
			if(e.getOpposite().getVertex().index < e.getVertex().index)
			{
				if(isWellOriented[e.index] == true) 
				{
					v0= e.getOpposite().getVertex();
					int v0index= v0.index;
					out[v0index]++;
					
					if(out[v0index] > 3)
					{
						System.out.println("Error: vertex v" + v0index + " has " + out[v0index] + " outgoing edges");
						return false;
					}
				} 
				else
				{
					v0= e.getVertex();
					int v0index= v0.index;
					out[v0index]++;
					
					if(out[v0index] > 3)
					{
						System.out.println("Error: vertex v" + v0index + " has " + out[v0index] + " outgoing edges");
						return false;
					}
				}
			}
			
		}
		
		System.out.print("\t Checking edge orientation...");
		for(Vertex<Point_> v : polyhedron.vertices)
		{	
			// On the torus no vertex is exempt, so every vertex needs exactly three outgoing
			// edges.
			if(out[v.index] != 3)
			{
				System.out.println("Error: inner vertex v" + v.index + " has " + out[v.index]+ " outgoing edges");
				return false;
			}	
		}
		System.out.println("ok");
		
		System.out.print("\t Checking edge coloring...");
		
		for(Halfedge<Point_> e : polyhedron.halfedges)
		{
			// iterate over half-edges oriented from low to high indices 
			v0= e.getOpposite().getVertex();
			v1= e.getVertex();
			if(v0.index < v1.index) 
			{
				Halfedge<Point_> f; 
				if(isWellOriented[e.index] == true)
				{
					f= e;
				} else
				{
					f= e.getOpposite();
				}
				int fcolor= edgeColor[f.index];
				int fcolorLeftTop= edgeColor[f.getNext().index];
				int fcolorRightTop= edgeColor[f.getOpposite().getPrev().index];
				// f and the next edge pointing to the top-left vertex 
				if(fcolor == fcolorLeftTop)
				{
					if(isWellOriented[f.getNext().index] == true)
					{
						return false;
					}
				} else
				{ 
					if(isWellOriented[f.getNext().index] == false)
					{
						return false;
					}
					// When f and its next halfedge differ in color, that edge must leave the
					// top-left vertex with color fcolor+1 mod 3; for example, f of color 2
					// requires 0 there.
					if((fcolor+1) % 3 != fcolorLeftTop)
					{
						return false;
					}
				}				
				// f and the next edge pointing to the top-right vertex
				if(fcolor == fcolorRightTop)
				{
					if(isWellOriented[f.getOpposite().getPrev().index] == false)
					{
						return false;
					}
				} else
				{
					if(isWellOriented[f.getOpposite().getPrev().index] == true)
					{
						return false;
					}
					// Mirror rule on the right: a differing color must be fcolor+2 mod 3, so f of
					// color 0 requires 2, and the edge must point into the top-right vertex.
					if((fcolor+2) % 3 != fcolorRightTop)
					{
						return false;
					}
				}
			}
		}
		// check that the vertices have 3 outgoing edges with different colors
		for(Vertex<Point_> v : polyhedron.vertices)
		{
			int c0=0; int c1=0; int c2=0;
			List<Halfedge<Point_>> neighbors= v.getOutgoingHalfedges();
			for(Halfedge<Point_> e: neighbors)
			{
				if(isWellOriented[e.index] && (edgeColor[e.index] == 0)) 
				{
					c0++;
				} else if(isWellOriented[e.index] && (edgeColor[e.index] == 1)) 
				{
					c1++;
				} else if(isWellOriented[e.index] && (edgeColor[e.index] == 2)) 
				{
					c2++;
				}
			}
			// Exactly one outgoing edge per color 0, 1 and 2 is required. Outgoing edges colored 3
			// or -1 fall in no counter.
			if(c0!=1 || c1!=1 || c2!=1)
			{
				System.out.println("Error: vertex v"+v.index + " has wrong colored outgoing edges: " + c0 + ", " + c1 + ", " + c2);
				return false;
			}
		}
		System.out.println("ok");
		return true;
	}

	public boolean check3Orientation()
	{
		System.out.print( "Checking the validity of the 3-orientation: ");
		Vertex<Point_> v0;
		
		int n= polyhedron.sizeOfVertices();
		int[] out= new int[n];
		
		for(Halfedge<Point_> e : polyhedron.halfedges)
		{
			if(isWellOriented[e.index] == isWellOriented[e.getOpposite().index])
			{
				System.out.println("Error: a pair of half-edges having wrong (same) orientation");
				return false;
			}
			if(edgeColor[e.index] != edgeColor[e.getOpposite().index])
			{
				System.out.println("Error: a pair of half-edges having wrong colors");
				return false;
			}
			
			if(e.getOpposite().getVertex().index < e.getVertex().index)
			{
				if(isWellOriented[e.index] == true) 
				{
					v0= e.getOpposite().getVertex();
					int v0index= v0.index;
					out[v0index]++;
					
					if(out[v0index] > 3)
					{
						System.out.println("Error: vertex v" + v0index + " has " + out[v0index] + " outgoing edges");
						return false;
					}
				} 
				else
				{
					v0= e.getVertex();
					int v0index= v0.index;
					out[v0index]++;
					
					if(out[v0index] > 3)
					{
						System.out.println("Error: vertex v" + v0index + " has " + out[v0index] + " outgoing edges");
						return false;
					}
				}
			}
			
		}
		
		for(Vertex<Point_> v : polyhedron.vertices)
		{	
			if(out[v.index] != 3)
			{
				System.out.println("Error: inner vertex v" + v.index + " has " + out[v.index]+ " outgoing edges");
				return false;
			}	
		}
		System.out.println("ok");
		return true;
	}
	
	public String SchnyderWoodToString()
	{
		String string= "";
		string+= orientationToString();
		return string;
		
	} 
}
