package gd4j.schnyderwoods;

import Jcg.geometry.Point_;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;
import Jcg.util.CircularDLinkedList;
import Jcg.util.DListNode;

/**
 * A closed walk of halfedges held in a circular list, where each halfedge's target is the source
 * of the next one. The targets alone therefore list every vertex of the cycle. The list and
 * polyhedron are stored by reference, so later edits to either show through here.
 */
public class HalfedgeCycle{

	// 'cycle' is composed of halfedges with the property that an halfedge has its target vertex
	// matching the source vertex of the next halfedge on the cycle.

	static public int verbosity=1;

	public CircularDLinkedList<Halfedge<Point_>> edges;
	public Polyhedron_3<Point_> polyhedron;


	public HalfedgeCycle(
			Polyhedron_3<Point_> polyhedron,
			CircularDLinkedList<Halfedge<Point_>> edges) {
		this.polyhedron=polyhedron;
		this.edges=edges;
	}
	
	public int size(){ return edges.size();} 
	
	/**
	 * Set 'tag' of edges and opposite edges.
	 */
	public void setEdgeTag(int tag){
		// Both halfedges of each edge get the tag. The first node is handled before the loop
		// because the loop stops as soon as it comes back to it. nbe is only a counter.
		if(edges.isEmpty())return;
		DListNode<Halfedge<Point_>> first=edges.getFirst();
		first.getElement().tag=tag;
		first.getElement().getOpposite().tag=tag;
		DListNode<Halfedge<Point_>> ed=first.getNext();
		int nbe=0;
		while( ed != first ){
			ed.getElement().tag=tag;
			ed.getElement().getOpposite().tag=tag;
			ed = ed.getNext();
			nbe++;
		}
	}

	/**
	 * Returns: byte[] (size: number of vertices) set to 'value' on a vertex on the cycle,
	 * null if the cycle is empty
	 */
	public byte[] markVerticesOnCycle(byte value){
		if(edges.isEmpty()){
			System.out.println("\033[1;31mWarning: empty edge cycle\033[0m");
			return null;
		}
		
		// One entry per vertex, indexed by vertex.index, so every index must lie in
		// 0..sizeOfVertices()-1. Only target vertices are written; on a closed cycle that covers
		// all of them.
		byte[] mark = new byte[polyhedron.sizeOfVertices()];
		DListNode<Halfedge<Point_>> first=edges.getFirst();
		int vertId=first.getElement().getVertex().index;
		mark[vertId]=value;
		DListNode<Halfedge<Point_>> ed=first.getNext();
		int nbv=1;
		while( ed != first ){
			vertId = ed.getElement().getVertex().index;
			mark[ vertId ]=value;
			ed = ed.getNext();
			nbv++;
		}
		// nbv counts the first node too, so a cycle of 5 edges prints 5.
		if(verbosity>0)System.out.println("marked vertices: "+nbv);
		return mark;
	}
	
	
	//**********************************************************************************************
	// Geometric predicates
	//**********************************************************************************************
	/**
	 * Checks whether the halfedges are correctly linked: the target vertex of an edge matches the source
	 * vertex of the next edge on the path.
	 */
	public static boolean checkCycleOrientation(CircularDLinkedList<Halfedge<Point_>> cycle){
		if(verbosity>0)System.out.print("\033[36;1mChecking path orientation...");
		DListNode<Halfedge<Point_>> firstNode=cycle.getFirst();
		DListNode<Halfedge<Point_>> currentNode=firstNode.getNext();
		// The loop tests every node but the first against its successor, including the last
		// against the first. The test after the loop covers the first against the second, so every
		// link is checked.
		while(currentNode != firstNode ){
			if( currentNode.getElement().getVertex() != currentNode.getNext().getElement().getOpposite().getVertex() )return false;
			currentNode=currentNode.getNext();
		}
		// check orientation between the first edge and its successor
		if( firstNode.getElement().getVertex() != firstNode.getNext().getElement().getOpposite().getVertex() )return false;
		
		if(verbosity>0)System.out.println("ok\033[0m");
		return true;
	}
	/**
	 * Checks that no vertex appears more than once on the cycle.
	 */	
	public boolean isSimple(){
		int nbVert=polyhedron.sizeOfVertices();
		int nbEdges=edges.size();
		boolean isSimple=true;
		// One byte counter per vertex. Unlike the static markVerticesOnCycle, this reports every
		// repeat instead of throwing.
		byte[] isVertexOnPath=new byte[nbVert];
		DListNode<Halfedge<Point_>> firstNode=edges.getFirst();
		System.out.println("First edge: e"+firstNode.getElement().index);
		isVertexOnPath[firstNode.getElement().getVertex().index]++;
		DListNode<Halfedge<Point_>> currentNode=firstNode.getNext();
		int nb=0;
		// The 2*nbEdges cap ends the walk even if firstNode is never reached again.
		while( currentNode != firstNode && nb < 2*nbEdges ){
			int vIndex=currentNode.getElement().getVertex().index;
			isVertexOnPath[vIndex]++;
			if( isVertexOnPath[currentNode.getElement().getVertex().index] >1 ){
				System.out.println("vertex v"+vIndex+" appears more than once, e"+currentNode.getElement().index);
				isSimple=false;
			}
			currentNode=currentNode.getNext();
			nb++;
		}
		return isSimple;
	}
	
	/**
	 * Checks that the cycle has no chord on its right side.
	 * Throws an error if the cycle is not simple.
	 * @return true if no chord is found on the right side, false otherwise
	 */
	public static boolean isChordFreeOnRightSide(Polyhedron_3<Point_> pol, CircularDLinkedList<Halfedge<Point_>> cycle){
		
		if(verbosity>0)System.out.print("\033[36;1mChecking for (right) chords on edge cycle...");
		int nbVert=pol.sizeOfVertices();
		byte[] isVertexOnCycle=new byte[nbVert];
		//mark vertices on cycle
		DListNode<Halfedge<Point_>> firstNode=cycle.getFirst();
		isVertexOnCycle[firstNode.getElement().getVertex().index]++;
		DListNode<Halfedge<Point_>> currentNode=firstNode.getNext();
		while( currentNode != firstNode){
			isVertexOnCycle[currentNode.getElement().getVertex().index]++;
			if( isVertexOnCycle[currentNode.getElement().getVertex().index] > 1 )throw new Error("Error: the cycle is not simple, vertices appear more than once");
			currentNode=currentNode.getNext();
		}
		// Every count in isVertexOnCycle is now exactly 1, or the Error above was thrown.
		int nbe=0;
		DListNode<Halfedge<Point_>> node=firstNode.getNext();
		while( node != firstNode ){
			Halfedge<Point_> nodeEdge=node.getElement();
			Halfedge<Point_> nodeNextEdge=node.getNext().getElement();
			//rotate around the vertex shared by nodeEdge and nodeNextEdge on the right
			Halfedge<Point_> incidentEdge=nodeEdge.getOpposite().getPrev();
			while(incidentEdge != nodeNextEdge.getOpposite()){
				//If the other endpoint is also on the cycle, chord found
				if( isVertexOnCycle[ incidentEdge.getOpposite().getVertex().index ] >0 ){
					return false;
				}
				//Error if the target vertex is not on the cycle
				if( isVertexOnCycle[ incidentEdge.getVertex().index ] == 0 ){
					throw new Error("Warning: target vertex should be on the cycle");
				}
				// rotate around the vertex
				incidentEdge=incidentEdge.getOpposite().getPrev();
				nbe++;
			}
			node=node.getNext();
		}
		// The walk started at firstNode's successor, so the turn at firstNode's target is done
		// here.
		Halfedge<Point_> nodeEdge=firstNode.getElement();
		Halfedge<Point_> nodeNextEdge=firstNode.getNext().getElement();
		Halfedge<Point_> incidentEdge=nodeEdge.getOpposite().getPrev();
		while(incidentEdge != nodeNextEdge.getOpposite()){
			//If the other endpoint is also on the cycle, chord found
			if( isVertexOnCycle[ incidentEdge.getOpposite().getVertex().index ] >0 ){
				return false;
			}
			//Error if the target vertex is not on the cycle
			if( isVertexOnCycle[ incidentEdge.getVertex().index ] == 0 ){
				throw new Error("Warning: target vertex should be on the cycle");
			}
			// rotate around the vertex
			incidentEdge=incidentEdge.getOpposite().getPrev();
			nbe++;
		}
		if(verbosity>0)System.out.println("ok\033[0m (checked edges on right side: "+nbe+")");

		return true;
	}
	
	/**
	 * Checks that the cycle has no chord on its left side.
	 * Throws an error if the cycle is not simple.
	 * @return true if no chord is found on the left side, false otherwise
	 */
	public static boolean isChordFreeOnLeftSide(Polyhedron_3<Point_> pol, CircularDLinkedList<Halfedge<Point_>> cycle){
		
		if(verbosity>0)System.out.print("\033[36;1mChecking for (left) chords on edge cycle...");
		byte[] isVertexOnCycle=markVerticesOnCycle(pol,cycle);
			
		int nbe=0;
		DListNode<Halfedge<Point_>> firstNode=cycle.getFirst();
		DListNode<Halfedge<Point_>> node=firstNode.getNext();
		while( node != firstNode ){
			Halfedge<Point_> nodeEdge=node.getElement();
			Halfedge<Point_> nodeNextEdge=node.getNext().getElement();
			//rotate around the vertex shared by nodeEdge and nodeNextEdge on the left
			Halfedge<Point_> incidentEdge=nodeEdge.getNext().getOpposite();
			while(incidentEdge != nodeNextEdge.getOpposite()){
				//If the other endpoint is also on the cycle, chord found
				if( isVertexOnCycle[ incidentEdge.getOpposite().getVertex().index ] >0 ){
					if(verbosity>0)System.out.println("\033[1;31mWarning: the cycle has one chord at its left");
					return false;
				}
				//Error if the target vertex is not on the cycle
				if( isVertexOnCycle[ incidentEdge.getVertex().index ] == 0 ){
					throw new Error("Warning: target vertex should be on the cycle");
				}
				// rotate around the vertex
				incidentEdge=incidentEdge.getNext().getOpposite();
				nbe++;
			}
			node=node.getNext();
		}
		Halfedge<Point_> nodeEdge=firstNode.getElement();
		Halfedge<Point_> nodeNextEdge=firstNode.getNext().getElement();
		Halfedge<Point_> incidentEdge=nodeEdge.getNext().getOpposite();
		while(incidentEdge != nodeNextEdge.getOpposite()){
			//If the other endpoint is also on the cycle, chord found
			if( isVertexOnCycle[ incidentEdge.getOpposite().getVertex().index ] >0 ){
				if(verbosity>0)System.out.println("\033[1;31mWarning: the cycle has one chord at its left");
				return false;
			}
			//Error if the target vertex is not on the cycle
			if( isVertexOnCycle[ incidentEdge.getVertex().index ] == 0 ){
				throw new Error("Warning: target vertex should be on the cycle");
			}
			// rotate around the vertex
			incidentEdge=incidentEdge.getNext().getOpposite();
			nbe++;
		}
		if(verbosity>0)System.out.println("ok\033[0m (checked edges on right side: "+nbe+")");

		return true;
	}
	
	/**
	 * Removes the cycle edges following 'node' up to the source vertex of the chord,
	 * and inserts the opposite of the chord after 'node'.
	 */
	public static void removeLeftChord(DListNode<Halfedge<Point_>> node, Halfedge<Point_> chordEdge, CircularDLinkedList<Halfedge<Point_>> cycle){
		
		if(verbosity>0)System.out.print("\033[36;1mRemoving one (left) chord on edge cycle...");
		if(node==null || chordEdge==null)return;
		// Preconditions: chordEdge runs u->v with u on the cycle, and node's halfedge ends at v.
		int targetVertex=chordEdge.getVertex().index;
		int sourceChordVertex=chordEdge.getOpposite().getVertex().index;
		if( node.getElement().getVertex().index != targetVertex ){
			throw new Error("Error: wrong target vertex");
		}
		int nb=0;
		DListNode<Halfedge<Point_>> currentNode=node.getNext();
		// Ends only by return or Error. It deletes the halfedges after node until it reaches the
		// one leaving u, then links v->u in their place. Example: a->v, v->x, x->y, y->u, u->b
		// with chord u->v removes three edges and gives a->v, v->u, u->b.
		while(true){
			if( currentNode.getElement().getOpposite().getVertex().index == sourceChordVertex){
				cycle.insertAfter(node, chordEdge.getOpposite());
				if( node.getNext().getElement().getVertex().index != sourceChordVertex ) throw new Error("Error: wrong vertex 'u' on cycle after the insertion of the chord");
				if( node.getElement().getVertex().index != targetVertex ) throw new Error("Error: wrong vertex 'v' on cycle after the insertion of the chord");
				return;
			}
			cycle.delete(currentNode);
			currentNode=node.getNext();
			// If u is never found as a source, deletions go on until the list empties and this
			// throws.
			if(cycle.size() < 1){
				throw new Error("Error: wrong cycle size after chordal edge removal");
			}
			nb++;
		}
	}
	
	/**
	 * Removes chords at left: each chord found replaces the part of the cycle it cuts off.
	 */
	public static void removedChordOnLeftSide(Polyhedron_3<Point_> pol, CircularDLinkedList<Halfedge<Point_>> cycle){
		if(verbosity>0)System.out.print("\033[36;1mRemoving (left) chords on edge cycle...");
		// The marks are computed once and are not updated after a removal.
		byte[] isVertexOnCycle=markVerticesOnCycle(pol,cycle);
		int cycleSize=cycle.size();
		int nb=0;
		DListNode<Halfedge<Point_>> firstNode=cycle.getFirst();
		DListNode<Halfedge<Point_>> node=firstNode.getNext();
		// The nb cap uses the size before removals, so the walk ends even when a removal deletes
		// firstNode.
		while(node != firstNode && nb < cycleSize){
			// A non-null result ends at node's target, which is the precondition removeLeftChord
			// checks.
			Halfedge<Point_> chord=getIncidentLeftChord(node, isVertexOnCycle);
			//Perform chordal removal
			if(chord != null){
				System.out.print("Found chord: performing chordal removal..."+chord);
				removeLeftChord(node,chord,cycle);
				System.out.println("done");
			}
			node=node.getNext();
			nb++;
		}
		if(verbosity>0)System.out.println("\n---Chordal edges removed");
	}

	/**
	 * Returns an incident left chord if any, null otherwise.
	 */
	public static Halfedge<Point_> getIncidentLeftChord(DListNode<Halfedge<Point_>> node, byte[] isVertexOnCycle ){
		int nb=0;
		Halfedge<Point_> nodeEdge=node.getElement();
		Halfedge<Point_> nodeNextEdge=node.getNext().getElement();
		//rotate around the vertex shared by nodeEdge and nodeNextEdge on the left
		Halfedge<Point_> incidentEdge=nodeEdge.getNext().getOpposite();
		while(incidentEdge != nodeNextEdge.getOpposite()){
			//If the other endpoint is also on the cycle, chord found
			if( isVertexOnCycle[ incidentEdge.getOpposite().getVertex().index ] >0 ){
				return incidentEdge;
			}
			//Error if the target vertex is not on the cycle
			if( isVertexOnCycle[ incidentEdge.getVertex().index ] == 0 ){
				throw new Error("Warning: target vertex should be on the cycle");
			}
			// rotate around the vertex
			incidentEdge=incidentEdge.getNext().getOpposite();
			nb++;
		}
		return null;
	}
	
	public static byte[] markVerticesOnCycle(Polyhedron_3<Point_> pol,CircularDLinkedList<Halfedge<Point_>> cycle){
		//count the occurrences of each vertex on the cycle
		int nbVert=pol.sizeOfVertices();
		byte[] isVertexOnCycle=new byte[nbVert];
		DListNode<Halfedge<Point_>> firstNode=cycle.getFirst();
		// The first vertex is counted before the loop, so a later visit to it is also caught as a
		// repeat. On return every entry is 0 or 1.
		isVertexOnCycle[firstNode.getElement().getVertex().index]++;
		DListNode<Halfedge<Point_>> currentNode=firstNode.getNext();
		while( currentNode != firstNode){
			isVertexOnCycle[currentNode.getElement().getVertex().index]++;
			if( isVertexOnCycle[currentNode.getElement().getVertex().index] > 1 )throw new Error("Error: the cycle is not simple, vertices appear more than once");
			currentNode=currentNode.getNext();
		}
		return isVertexOnCycle;
	}
}
