package gd4j.drawing;

import Jcg.geometry.Point_;
import Jcg.geometry.Point_2;
import Jcg.graph.AdjacencyListGraph;
import Jcg.graph.Node;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;

import gd4j.conversion.GraphFromPolyhedron;

import java.util.ArrayList;
import java.util.Random;

/**
 * Base for layouts in which boundary vertices stay fixed and inner vertices are placed by
 * subclasses.
 */
public abstract class TutteLayout2D extends GraphLayout2D{
	
	public AdjacencyListGraph g;		// graph
	public boolean[] isInside;			// boolean vector saying what vertices are internal
	public boolean[] isOnBoundary;		// boolean vector saying what vertices are on the boundary
	
	public int nInnerVertices = 0;
	public int nBoundaryVertices = 0;
	
	/**
	 * Fixed seed so random choices repeat from run to run; it is read once when the class loads.
	 */
	public static int seed = 10;
	static Random generator = new Random(seed);
	
	/** instance constructor. **/
	public TutteLayout2D(AdjacencyListGraph g, Point_2[] points, boolean[] isOnBoundary, boolean[] isInside) {
		this.g = g;
		this.coord2D = points;
		this.isOnBoundary = isOnBoundary;
		this.isInside = isInside;
		
		int n = this.g.sizeVertices();
		
		if (this.coord2D == null)
			throw new Error("Vertex locations not defined");
		// The loop runs over points.length, but the flag arrays must be at least that long.
		for (int i=0; i < points.length; i++) {
			if (points[i] == null && isOnBoundary[i]) {
				throw new Error("Boundary vertex location not defined for vertex v"+i);
			}
			
			if (points[i]==null && isInside[i]) {
				throw new Error("Inner vertex location not defined for vertex v"+i);
			}
		}
		
		for (int i=0; i < n; i++)
			if (this.isInside[i]) 
				this.nInnerVertices ++;
		
		for (int i=0; i < n; i++)
			if (this.isOnBoundary[i]) 
				this.nBoundaryVertices ++;
	
	}
	
	/** instance constructor.
	 *  @param initialCoord gives starting coordinates, for the case we have a starting layout
	 */
	public TutteLayout2D(Polyhedron_3 mesh, Halfedge h, Point_2[] initialCoord) {
		this.g = GraphFromPolyhedron.convertGraph(mesh);
		int n = g.sizeVertices();
		isInside = new boolean[n];
		isOnBoundary = new boolean[n];
		
		// The vertices of h, its opposite and h.next form the fixed outer triangle.
		int index0 = h.getVertex().index;
		int index1 = h.getOpposite().getVertex().index;
		int index2 = h.getNext().getVertex().index;
		
		// The three vertices of the face of h are the boundary, all others are inner.
		nBoundaryVertices = 3;
		nInnerVertices = n - 3;
		for (int i=0; i < n; i++){
			isInside[i] = true;
			isOnBoundary[i] = false;
		}
		
		isInside[index0] = false;
		isInside[index1] = false;
		isInside[index2] = false;
	
		isOnBoundary[index0] = true;
		isOnBoundary[index1] = true;
		isOnBoundary[index2] = true;
		
		// Default layout: the boundary triangle is (0,0),(1,0),(0,1), and every inner vertex
		// starts at (0.3,0.3), which lies inside it.
		if (initialCoord == null) {
			coord2D = new Point_2[n];
			for (int i=0; i < n; i++) {
				coord2D[i] = new Point_2(0.3, 0.3);
			}
			coord2D[index0] = new Point_2(0.0, 0.0);
			coord2D[index1] = new Point_2(1.0, 0.0);
			coord2D[index2] = new Point_2(0.0, 1.0);
		}
		else {
			// The given array is used as it is, so later changes to the layout are seen by the
			// caller.
			coord2D = initialCoord;
		}
		
		System.out.println("Boundary vertices: ");
		System.out.println("\tv"+index0+" "+coord2D[index0]);
		System.out.println("\tv"+index1+" "+coord2D[index1]);
		System.out.println("\tv"+index2+" "+coord2D[index2]);
	}
	
	/** This method returns the 2D x coordinate of a vertex. */
	@Override
	public double getX(int index) {
		if (this.coord2D == null)
			throw new Error("Error: point coordinates not defined");
		
		return this.coord2D[index].getX();
	}
	
	/** This method returns the 2D y coordinate of a vertex. */
	@Override
	public double getY(int index) {
		if (this.coord2D == null)
			throw new Error("Error: point coordinates not defined");
		
		return this.coord2D[index].getY();
	}
	
	/** This is a method to compute the final layout.*/
	abstract public void computeLayout(int nIterations);
	
	abstract public void computeLayout(double dist);
	
	/** This method computes the coordinates of a regular polygon. *
	 *  @param n the number of sides of the polygon.
	 *  @param r the radius of the polygon. 
	 */
	public static Point_2[] regularPolygonVertices(int n, double r) {
		Point_2[] vertices = new Point_2[n];
		
		for (int i=0; i < n; i++) {
			// Vertex i lies at angle 2*pi*i/n; for n=4 and r=1 this gives
			// (1,0),(0,1),(-1,0),(0,-1), apart from rounding error.
			double x = r * Math.cos(2 * Math.PI / n * i);
			double y = r * Math.sin(2 * Math.PI / n * i);
			vertices[i] = new Point_2(x, y);
		}
		
		return vertices;
	}
	
	/** This method computes the sum of the squared Euclidean distances between adjacent vertices. */
	public double computeSpringEnergy() {
		double energy = 0;
		ArrayList<Node> nodes = g.vertices;
		for (  Node<Point_> u : nodes) {
			Point_2 p = this.coord2D[u.index];
			for (Node v : u.neighbors) {
				if (v!=null) {
					Point_2 q = this.coord2D[v.index];
					// Taking the square root and then squaring only gives back the squared
					// distance.
					double dist = Math.sqrt((p.x-q.x)*(p.x-q.x) + (p.y-q.y)*(p.y-q.y));
					energy += dist*dist;
				}
			}
			
		}
		energy /= 2;		// we have counted each edge twice
		return energy;
	}
}
