package gd4j.schnyderwoods;

import Jcg.geometry.Point_;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;
import Jcg.util.DListNode;

/** Representation of a (weakly) balanced Schnyder wood.
 * 
 * A Schnyder wood is said to be balanced if for each internal vertex, 
 * the corresponding arcs are interlaced (clockwise or counter-clockwise) around v
 * 
 * We use a modified PFS to compute a Schnyder wood such that every vertex is 
 * balanced
 */
public class WeaklyBalancedSchnyderWood extends BalancedSchnyderWood 
{
	public WeaklyBalancedSchnyderWood(Polyhedron_3<Point_> polyhedron, Halfedge<Point_> rootEdge) 
	{
		super(polyhedron, rootEdge);
	}
	
	/*-------------------------------
	 * 		Protected methods
	 * ------------------------------
	 */
	
	/** Put the node in a queue chosen by comparing its ingoing count with the degree-based optimum */
	@Override
	protected void addToQueue(DListNode<Halfedge<Point_>> node)
	{
		// A null node or element is ignored.
		if(node == null || node.getElement() == null)
		{
			return;
		}
		// v0 and v1 are never counted or queued.
		if(node.getElement().getVertex() != v0 && node.getElement().getVertex() != v1)
		{
			Halfedge<Point_> halfedge= node.getElement();
			int vIndex= halfedge.getVertex().index;
			// The count rises before the queue is chosen, so each call records one more ingoing
			// edge.
			ingoing[vIndex]++;
			int t= polyhedron.vertexDegree(halfedge.getVertex());
			// Integer division: degree 9 gives opt 2, so a count above 5 goes to nodes5, and 5, 4,
			// 3 and 2 map to nodes4 through nodes1. Anything lower goes to nodes0.
			int opt= (t-3)/3;
			
			if(ingoing[vIndex] > 2*opt+1)
			{
				nodes5.add(node);
			} else if(ingoing[vIndex] == 2*opt+1)
			{
				nodes4.add(node);
			} 
			else if(ingoing[vIndex] == 2*opt)
			{
				nodes3.add(node);
			} else if(ingoing[vIndex] == 2*opt-1)
			{
				nodes2.add(node);
			} else if(ingoing[vIndex] == 2*opt-2)
			{
				nodes1.add(node);
			} else
			{
				nodes0.add(node);
			}	
		}
	}
}
