package gd4j.schnyderwoods;

import Jcg.geometry.Point_;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;
import Jcg.util.CircularDLinkedList;
import Jcg.util.DLinkedList;
import Jcg.util.DListNode;

/**
 * An open sequence of halfedges in a DLinkedList, read from getFirst() up to the getEnd()
 * sentinel. Each halfedge's source is the previous one's target. The list and polyhedron are
 * stored by reference.
 */
public class HalfedgePath{

	// 'path' is composed of halfedges with the property that an halfedge has its source vertex matching the target vertex of the previous halfedge on the path.

	static public int verbosity=1;

	public DLinkedList<Halfedge<Point_>> edges;
	public Polyhedron_3<Point_> polyhedron;


	public HalfedgePath(
			Polyhedron_3<Point_> polyhedron,
			DLinkedList<Halfedge<Point_>> edges) {
		this.polyhedron=polyhedron;
		this.edges=edges;
	}
	
	public int size(){ return edges.size();} 
	
	/**
	 * Set 'tag' of edges and opposite edges.
	 */
	public void setEdgeTag(int tag){
		// Tags both halfedges of each edge. The loop also stops at a node with a null element.
		for(DListNode<Halfedge<Point_>> d=edges.getFirst();d!=edges.getEnd() && d.getElement()!=null ; d=d.getNext()){
			d.getElement().tag=tag;
			d.getElement().getOpposite().tag=tag;
		}
	}

	//**********************************************************************************************
	// Geometric predicates
	//**********************************************************************************************
	/**
	 * Checks whether the halfedges are correctly linked: the target vertex of an edge matches the source
	 * vertex of the next edge on the path, and that no vertex appears more than once.
	 */
	public boolean checkPath(){
		if(verbosity>0)System.out.print("\033[36;1mChecking path...");
		int nbVert=polyhedron.sizeOfVertices();
		byte[] isVertexOnPath=new byte[nbVert];
		DListNode<Halfedge<Point_>> node=this.edges.getFirst();
		while( node != this.edges.getEnd()){
			// The node after the last one holds no halfedge, so the last edge has no successor
			// link to test.
			if(node.getNext().getElement() != null)
				if( node.getElement().getVertex() != node.getNext().getElement().getOpposite().getVertex() ){
					return false;
				}
			// Only targets are counted, so the first edge's source may equal the last target. For
			// example, a->b, b->c, c->a passes as simple.
			isVertexOnPath[node.getElement().getVertex().index]++;
			if( isVertexOnPath[node.getElement().getVertex().index] >1 )return false;
			node=node.getNext();
		}
		if(verbosity>0)System.out.println("ok\033[0m (length "+edges.size()+") the path is simple and well oriented");
		return true;
	}
	
	/**
	 * Checks whether the halfedges are correctly linked: the target vertex of an edge matches the source
	 * vertex of the next edge on the path, and that no vertex appears more than once.
	 */
	public boolean isWellOriented(){
		// Same test as checkPath, without printing.
		int nbVert=polyhedron.sizeOfVertices();
		byte[] isVertexOnPath=new byte[nbVert];
		DListNode<Halfedge<Point_>> node=this.edges.getFirst();
		while( node != this.edges.getEnd()){
			if(node.getNext().getElement() != null)
				if( node.getElement().getVertex() != node.getNext().getElement().getOpposite().getVertex() ){
					return false;
				}
			isVertexOnPath[node.getElement().getVertex().index]++;
			if( isVertexOnPath[node.getElement().getVertex().index] >1 )return false;
			node=node.getNext();
		}
		return true;
	}
	
	/**
	 * Checks that no target vertex appears more than once on the path.
	 */	
	public boolean isSimple(){
		int nbVert=polyhedron.sizeOfVertices();
		byte[] isVertexOnPath=new byte[nbVert];
		// The source of the first edge is not counted.
		for(DListNode<Halfedge<Point_>> node = edges.getFirst(); node!=edges.getEnd(); node=node.getNext()){
			isVertexOnPath[node.getElement().getVertex().index]++;
			if( isVertexOnPath[node.getElement().getVertex().index] >1 )return false;
		}
		return true;
	}
	
	
	public boolean isClosed(){
		DListNode<Halfedge<Point_>> first=edges.getFirst();
		DListNode<Halfedge<Point_>> last=edges.getLast();
		// Closed means the first edge's source equals the last edge's target.
		if( first.getElement().getOpposite().getVertex() != last.getElement().getVertex() ){
			System.out.println("Warning: the path is not closed");
			return false;
		}
		return true;
	}
	
	/**
	 * Checks that the cycle has no chord on its right side.
	 * Throws an error if the cycle is not simple.
	 * @return true if no chord is found on the right side, false otherwise
	 */
	public static boolean isChordFreeOnRightSide(Polyhedron_3<Point_> pol, CircularDLinkedList<Halfedge<Point_>> cycle){
		
		if(verbosity>0)System.out.print("\033[36;1mChecking for (right) chords on cycle...");
		int nbVert=pol.sizeOfVertices();
		byte[] isVertexOnCycle=new byte[nbVert];
		//mark vertices on cycle
		DListNode<Halfedge<Point_>> firstNode=cycle.getFirst();
		// Same walk as HalfedgeCycle.isChordFreeOnRightSide. It marks the targets, throwing on a
		// repeat, then turns around each target through the sector reached by
		// opposite().getPrev().
		isVertexOnCycle[firstNode.getElement().getVertex().index]++;
		DListNode<Halfedge<Point_>> currentNode=firstNode.getNext();
		while( currentNode != firstNode){
			isVertexOnCycle[currentNode.getElement().getVertex().index]++;
			if( isVertexOnCycle[currentNode.getElement().getVertex().index] > 1 )throw new Error("Error: the cycle is not simple, vertices appear more than once");
			currentNode=currentNode.getNext();
		}
		int nbe=0;
		DListNode<Halfedge<Point_>> node=firstNode.getNext();
		while( node != firstNode ){
			Halfedge<Point_> nodeEdge=node.getElement();
			Halfedge<Point_> nodeNextEdge=node.getNext().getElement();
			//rotate around the vertex shared by nodeEdge and nodeNextEdge on the right
			Halfedge<Point_> incidentEdge=nodeEdge.getOpposite().getPrev();
			// Any incident halfedge whose source is on the cycle is a chord, and the method
			// returns false at the first one.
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
		Halfedge<Point_> nodeEdge=firstNode.getElement();
		Halfedge<Point_> nodeNextEdge=firstNode.getNext().getElement();
		Halfedge<Point_> incidentEdge=nodeEdge.getOpposite().getPrev();
		// The walk started at firstNode's successor, so the turn at firstNode's target is done
		// here.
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
	 * Reports chords on the left side of the cycle (only a warning is printed).
	 * Throws an error if the cycle is not simple.
	 * @return true
	 */
	public static boolean isChordFreeOnLeftSide(Polyhedron_3<Point_> pol, CircularDLinkedList<Halfedge<Point_>> cycle){
		
		if(verbosity>0)System.out.print("\033[36;1mChecking for (left) chords on cycle...");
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
		int nbe=0;
		// Starting at firstNode, every vertex of the cycle is turned around once.
		DListNode<Halfedge<Point_>> node=firstNode;
		do {
			Halfedge<Point_> nodeEdge=node.getElement();
			Halfedge<Point_> nodeNextEdge=node.getNext().getElement();
			//rotate around the vertex shared by nodeEdge and nodeNextEdge on the left
			Halfedge<Point_> incidentEdge=nodeEdge.getNext().getOpposite();
			// A chord here only prints a warning, so this method returns true whenever it does not
			// throw.
			while(incidentEdge != nodeNextEdge.getOpposite()){
				//If the other endpoint is also on the cycle, chord found
				if( isVertexOnCycle[ incidentEdge.getOpposite().getVertex().index ] >0 ){
					if(verbosity>0)System.out.println("\033[1;31mWarning: the cycle has one chord at its left");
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
		} while( node != firstNode );
		if(verbosity>0)System.out.println("ok\033[0m (checked edges on right side: "+nbe+")");

		return true;
	}

	/**
	 * Checks whether the halfedges are correctly linked: the target vertex of an edge matches the source
	 * vertex of the next edge on the path.
	 */
	static public boolean checkCycleOrientation(CircularDLinkedList<Halfedge<Point_>> cycle){
		
		if(verbosity>0)System.out.print("\033[36;1mChecking path orientation...");
		
		DListNode<Halfedge<Point_>> firstNode=cycle.getFirst();
		DListNode<Halfedge<Point_>> currentNode=firstNode.getNext();
		// Together with the test after the loop, every link is checked, including last to first.
		while( currentNode != firstNode){
			if( currentNode.getElement().getVertex() != currentNode.getNext().getElement().getOpposite().getVertex() )return false;
			currentNode=currentNode.getNext();
		}
		//Check orientation between the first edge and its successor
		if( firstNode.getElement().getVertex() != firstNode.getNext().getElement().getOpposite().getVertex() )return false;
		
		if(verbosity>0)System.out.println("ok\033[0m");
		return true;
	}

	
	static public void setTag(DLinkedList<Halfedge<Point_>> edges, int tag){
		// Unlike setEdgeTag, there is no null-element check, so every node up to getEnd() must
		// hold a halfedge.
		for(DListNode<Halfedge<Point_>> d=edges.getFirst(); d!=edges.getEnd(); d=d.getNext()){
			Halfedge<Point_> edge=d.getElement();
			edge.tag=tag;
			edge.getOpposite().tag=tag;
		}
	}
	
}
