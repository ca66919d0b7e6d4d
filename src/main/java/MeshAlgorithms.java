import Jcg.geometry.Point_;
import Jcg.geometry.Point_3;
import Jcg.io.IO;
import Jcg.polyhedron.Face;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;
import Jcg.polyhedron.Vertex;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import tc.TC;

/**
 * Static mesh-graph helpers: breadth-first distances and paths, cycle interiors, face queries and
 * OFF output. Vertex, face and halfedge index fields are used as array slots, so they must run
 * 0..size-1 (see resetMeshIndices).
 */
public class MeshAlgorithms {

	/**
	 * Fixed seed, so getFarthestFacesGeometric draws the same sample on every run.
	 */
	static Random generator = new Random(1);
	/** 
	 *  Compute and return the shortest path between two given vertices in the input mesh.
	 */
	public static VertexPath computeShortestPath(Polyhedron_3 mesh, Vertex v, Vertex w) {
		if (v == null || w == null) {
			return null;
		}
		VertexPath path = new VertexPath();
		
		int n = mesh.sizeOfVertices();
		int[] distance = new int[n];
		Vertex[] previous = new Vertex[n];
		LinkedList<Vertex> queue = new LinkedList<Vertex>();
		boolean reached = false;
		
		// Initialization
		for (int i=0; i < n; i++) {
			distance[i] = -1;
		}
		// previous[v] stays null, and path reconstruction stops at the first null predecessor,
		// which is v.
		distance[v.index] = 0;
		previous[v.index] = null;
		queue.add(v);
		
		// Traversal
		while (!queue.isEmpty() && reached == false) {
			Vertex u = queue.poll();
			// Stopping when w is dequeued is enough: in breadth-first order its distance is
			// already final.
			if (u == w) {
				reached = true;
				break;
			}
			List<Halfedge> neighbors = u.getOutgoingHalfedges();
			for (Halfedge e : neighbors) {
				Vertex neighbor = e.getVertex();
				// -1 marks an unvisited vertex. Each vertex is enqueued at most once, so the
				// search is linear in mesh size.
				if (distance[neighbor.index] == -1) {
					distance[neighbor.index] = distance[u.index] + 1;
					previous[neighbor.index] = u;
					queue.add(neighbor);
				}				
			}
		}
		
		// Get the path from v to w
		Vertex u = w;
		Vertex vnext;
		while (previous[u.index] != null) {	
			vnext = previous[u.index];
			path.addFirst(u);
			u = vnext;
		}
		path.addFirst(u);
		return path;
	}
	
	/** 
	 *  Compute and return the distance to a given set of vertices in the input mesh.
	 */
	public static int [] getDistancesFromVertexSet(Polyhedron_3 mesh, List<Vertex> set) {
		if (set ==  null) return null;
		
		int n = mesh.sizeOfVertices();
		int[] distance = new int[n];
		LinkedList<Vertex> queue = new LinkedList<Vertex>();

		// Initialization
		for (int i=0; i < n; i++) {
			distance[i] = -1;
		}	
		// All sources start at distance 0 in the queue, so one pass gives the minimum over the
		// set. Duplicates in the set are enqueued again but add no new distances.
		for (Vertex v : set) {
			distance[v.index] = 0;
			queue.add(v);
		}
		
		// Traversal
		while (!queue.isEmpty()) {
			Vertex u = queue.poll();			
			List<Halfedge> neighbors = u.getOutgoingHalfedges();
			for (Halfedge e : neighbors) {
				Vertex neighbor = e.getVertex();
				if (distance[neighbor.index] == -1) {
					distance[neighbor.index] = distance[u.index] + 1;
					queue.add(neighbor);
				}				
			}
		}
		return distance;
	}
	
	/** 
	 *  Compute and return all distances from vertex v in the input mesh.
	 */
	public static int [] computeAllDistancesFromVertex(Polyhedron_3 mesh, Vertex v) {
		if (v == null) return null;
		
		int n = mesh.sizeOfVertices();
		int[] distance = new int[n];
		LinkedList<Vertex> queue = new LinkedList<Vertex>();

		// Initialization
		for (int i=0; i < n; i++) {
			distance[i] = -1;
		}
		distance[v.index] = 0;
		queue.add(v);
		
		// Traversal
		while (!queue.isEmpty()) {
			Vertex u = queue.poll();
			List<Halfedge> neighbors = u.getOutgoingHalfedges();
			for (Halfedge e : neighbors) {
				Vertex neighbor = e.getVertex();
				if (distance[neighbor.index] == -1) {
					distance[neighbor.index] = distance[u.index] + 1;
					queue.add(neighbor);
				}				
			}
		}
		
		return distance;
	}

	/** 
	 *  Consider a triangle mesh and a cycle on this mesh, given as a list of halfedges.
	 *  Return the set of the inner vertices of this boundary in an array of booleans.
	 */
	public static boolean[] getInnerVertices(Polyhedron_3 mesh, LinkedList<Halfedge> cycle) {
		if (cycle == null) throw new Error("Error: the cycle is not defined");
		
		System.out.print("Computing sub-graph...");
		long startTime = System.nanoTime();
		int n = mesh.sizeOfVertices();
		boolean[] inside = new boolean[n];
		boolean[] onCycle = new boolean[n];
		boolean[] visited = new boolean[n];
		LinkedList<Vertex> queue = new LinkedList<Vertex>();
		
		for (Halfedge e : cycle) {
			onCycle[e.getVertex().index] = true;
		}	
		
		// Find the 'inner' vertices adjacent to the cycle
		Vertex v = null;
		// Start from the last halfedge so that the first one has a predecessor and the cycle wraps
		// around.
		Halfedge ePrevious = cycle.getLast();
		Halfedge pEdge;
		for (Halfedge e : cycle) {
			pEdge = e;
			// Rotates around the target of e, from e back to the reverse of the incoming cycle
			// halfedge, and visits each face on one side of the cycle there.
			while (pEdge != ePrevious.getOpposite()) {
				// In a triangle, prev.prev is next, so this is the third vertex of pEdge's face,
				// the one not on pEdge.
				Vertex u = pEdge.getPrev().getPrev().getVertex();
				if (!onCycle[u.index]) {
					v = u;
					queue.add(v);
					// Marking as visited on enqueue keeps a vertex from entering the queue twice.
					visited[v.index] = true;
				}
				pEdge = pEdge.getPrev().getOpposite();
			}	
			ePrevious = e;
		}
		
		// Traversal
		while (!queue.isEmpty()) {
			Vertex u = queue.poll();
			inside[u.index] = true;
			List<Halfedge> neighbors = u.getOutgoingHalfedges();
			for (Halfedge e : neighbors) {
				Vertex neighbor = e.getVertex();
				// Cycle vertices are never entered, so the fill cannot leak across the boundary.
				if (!visited[neighbor.index] && !onCycle[neighbor.index]) {
					visited[neighbor.index] = true;
					queue.add(neighbor);	
					inside[u.index] = true;
				}				
			}
		}
		int count = 0;
		for (int i=0; i< n; i++) {
			if (inside[i]) count = count + 1;
		}
		long endTime = System.nanoTime();
		// Nanoseconds to seconds: 1.5e9 ns gives 1.5.
		double duration = (double)(endTime - startTime)/1000000000;
		System.out.print("done ("+duration+" seconds) - ");
		System.out.println("["+(count)+" vertices, and a boundary of size "+cycle.size()+"]");		
		return inside;
	}
	
	/**
	 * Marks both halfedges of every edge touching an inner vertex, then the edges fanning around
	 * each cycle vertex between consecutive cycle halfedges. Result is indexed by halfedge index.
	 */
	public static boolean[] getInnerEdges(Polyhedron_3 mesh, LinkedList<Halfedge> cycle, boolean[] innerVertices) {
		if (cycle == null) throw new Error("Error: the cycle is not defined");
		System.out.print("Computing sub-graph...");
		int n = mesh.sizeOfVertices();
		int nE = mesh.sizeOfHalfedges();
		boolean[] result = new boolean[nE];
		
		for (Iterator iterator = mesh.vertices.iterator(); iterator.hasNext();) {
			Vertex v = (Vertex) iterator.next();
			if (innerVertices[v.index]) {
				List<Halfedge> outgoing = v.getOutgoingHalfedges();
				for (Halfedge e : outgoing) {
					result[e.index] = true;
					result[e.getOpposite().index] = true;
				}
			}
		}
		
		boolean[] onCycle = new boolean[n];
		for (Halfedge e : cycle) {
			onCycle[e.getVertex().index] = true;
		}	
		
		// Mark the edges lying inside the cycle around each of its vertices
		Halfedge ePrevious = cycle.getLast();
		Halfedge pEdge;
		for (Halfedge e : cycle) {
			pEdge = e.getPrev();
			// Walks the fan around the origin of e, from e.prev back to the previous cycle
			// halfedge, which itself is not marked.
			while (pEdge != ePrevious) {
				result[pEdge.index] = true;
				result[pEdge.getOpposite().index] = true;
				pEdge = pEdge.getOpposite().getPrev();
			}	
			ePrevious = e;
		}
		int count = 0;
		for (int i=0; i<nE; i++) {
			if (result[i]) count = count + 1;
		}
		// Each edge is counted through both halfedges, hence the halving: 10 marked halfedges give
		// 5 edges.
		System.out.println("done ("+count/2+" edges, and a boundary of size "+cycle.size()+")");
		return result;
	}
	
	/** 
	 *  Compute and return the farthest vertex from a given vertex v in the input mesh.
	 */
	public static Vertex getFarthestVertex(Polyhedron_3 mesh, Vertex v) {
		if (v == null) return null;
		
		int[] distances = computeAllDistancesFromVertex(mesh, v);
		int maxDistance = 0; Vertex x;
		Vertex farthest = v;
		List<Vertex> vertices = mesh.vertices;
		for (Iterator<Vertex> iterator = vertices.iterator(); iterator.hasNext();) {
            x = iterator.next();
            // Unreachable vertices have -1, so they never beat maxDistance.
            if (distances[x.index] > maxDistance) {
    			maxDistance = distances[x.index];
    			farthest = x;
    		}
        }
		return farthest;
	}
	
	/** 
	 *  Compute and return the distance from a given vertex v to a given vertex set in the input mesh.
	 */
	public static int getDistanceFromSet(Polyhedron_3 mesh, Vertex v, List<Vertex> vertexSet) {
		if (v == null || vertexSet == null) {
			throw new Error("Error: input vertex or vertex set not defined");
		} 
		
		int[] distances = computeAllDistancesFromVertex(mesh, v);
		int minDistance = Integer.MAX_VALUE;
		for (Vertex x : vertexSet) {
            if (distances[x.index] < minDistance) {
            	minDistance = distances[x.index];
    		}
        }
		return minDistance;
	}
	
	/** 
	 *  Compute and return the shortest path between two vertices, that can go through any vertex in the 
	 *  input mesh but does not contain any vertex from a given set of disjoint paths.
	 */
	public static VertexPath computeShortestDisjointPath(Polyhedron_3 mesh, Vertex v, Vertex w, ArrayList<VertexPath> avoidedPaths) {
		if (v == null || w == null) {
			return null;
		}
		VertexPath path = new VertexPath();
		
		int n = mesh.sizeOfVertices();
		int[] distance = new int[n];
		Vertex[] previous = new Vertex[n];
		LinkedList<Vertex> queue = new LinkedList<Vertex>();
		boolean reached = false;
		
		// Vertices to be avoided
		boolean[] toAvoid = new boolean[n];
		for (VertexPath p1 : avoidedPaths) {
			for (Vertex x : p1.getVertices()) {
				toAvoid[x.index] = true;
			}
		}
		// v is the start and already has distance 0, so blocking it changes nothing in the search
		// itself.
		toAvoid[v.index] = true;
		toAvoid[w.index] = false;
		
		// Initialization
		for (int i=0; i < n; i++) {
			distance[i] = -1;
		}
		distance[v.index] = 0;
		previous[v.index] = null;
		queue.add(v);
		
		// Traversal
		while (!queue.isEmpty() && reached == false) {
			Vertex u = queue.poll();
			if (u == w) {
				reached = true;
				break;
			}
			List<Halfedge> neighbors = u.getOutgoingHalfedges();
			for (Halfedge e : neighbors) {
				Vertex neighbor = e.getVertex();
				if (distance[neighbor.index] == -1 && !toAvoid[neighbor.index]) {
					distance[neighbor.index] = distance[u.index] + 1;
					previous[neighbor.index] = u;
					queue.add(neighbor);
				}				
			}
		}
		
		// Get the path from v to w
		Vertex u = w;
		Vertex vnext;
		while (previous[u.index] != null) {	
			vnext = previous[u.index];
			path.addFirst(u);
			u = vnext;
		}
		path.addFirst(u);
		return path;
	}
	
	/** 
	 *  Think of reseting the mesh indices whenever you add or remove mesh elements.
	 *  Reset the indices of the three kinds of elements: vertex, face and halfedges.
	 */
	public static void resetMeshIndices(Polyhedron_3 mesh) {
		// Vertices
		int count = 0;
		for (Iterator iterator = mesh.vertices.iterator(); iterator.hasNext();) {
			Vertex v = (Vertex) iterator.next();
			v.index = count;
			count++;
		}
		// Faces
		count = 0;
		for (Iterator iterator = mesh.facets.iterator(); iterator.hasNext();) {
			Face f = (Face) iterator.next();
			f.index = count;
			count++;
		}
		
		// Halfedges
		count = 0;
		for (Iterator iterator = mesh.halfedges.iterator(); iterator.hasNext();) {
			Halfedge e = (Halfedge) iterator.next();
			e.index = count;
			count++;
		}
	}
	
	
	/**
	 * Given a list of faces, find the two faces with the maximum distance
	 * @param faces
	 * @return the pair of faces whose barycenters are the farthest apart
	 */
	public static Face[] getFarthestFaces(ArrayList<Face<Point_3>> faces) {
		Face[] result = new Face[2];
		double distance = 0;
		
		// i is never incremented, so every j loop starts at 1 and pairs repeat. The maximum found
		// is the same.
		int i = 0;
		
		//	Calculating distance of barycenters from face to face
		for (Face<Point_3> f1 : faces) {
			Point_3 bar1 = (Point_3) f1.getBarycenter();
			for (int j = i+1; j < faces.size(); j++) {
				Face<Point_3> f2 = faces.get(j);
				Point_3 bar2 = (Point_3) f2.getBarycenter();
				if (bar1.squareDistance(bar2).doubleValue() > distance) {
					result[0] = f1;
					result[1] = f2;
					// squareDistance is computed again here, so the stored distance equals the one
					// just compared.
					distance = bar1.squareDistance(bar2).doubleValue();
				}
			}
		}
		return result;
	}
	
	/**
	 * Given a polyhedron, get a random subset of faces. Return the pair of faces from the random sample with the maximum distance.
	 * The distance between two faces is the sqrDistance between their barycenters.
	 */
	public static Face[] getFarthestFacesGeometric(Polyhedron_3<Point_3> mesh, double r) {
		System.out.print("Computing two farthest faces...");
		if (r < 0 || r > 1 || mesh == null) throw new Error("Error: wrong input parameters ");
		
		ArrayList<Face<Point_3>> randomSample = new ArrayList<Face<Point_3>>();

		// Keep each face with probability r
		for (Face<Point_3> f : mesh.facets) {
			double randomNumber = generator.nextDouble();
			if (randomNumber <= r) {
				randomSample.add(f);
			}
		}

		// Get farthest of the pair of the randomly generated faces
		if (randomSample.size() < 2) throw new Error("Error: fewer than two faces sampled");
		Face[] result = getFarthestFaces(randomSample);
		System.out.println("done");
		int v1 = result[0].getEdge().getVertex().index;
		int v2 = result[0].getEdge().getNext().getVertex().index;
		int v3 = result[0].getEdge().getNext().getNext().getVertex().index;
		System.out.println("f1= "+v1+", "+v2+", "+v3);

		v1 = result[1].getEdge().getVertex().index;
		v2 = result[1].getEdge().getNext().getVertex().index;
		v3 = result[1].getEdge().getNext().getNext().getVertex().index;
		System.out.println("f2= "+v1+", "+v2+", "+v3);
		
		boolean adjacent = areAdjacent(result[0], result[1], mesh);
		if (adjacent) System.out.println("The two faces are adjacent");
		else System.out.println("The two faces are not adjacent");

		return result;
	}
	
	
	/**
	 * Returns true when the faces share at least one vertex, not only an edge. Triangles are
	 * assumed.
	 */
	public static boolean areAdjacent(Face f1, Face f2, Polyhedron_3 mesh) {
		int[] v1 = f1.getVertexIndices(mesh);
		int[] v2 = f2.getVertexIndices(mesh);
		
		if (v1[0] == v2[0] || v1[0] == v2[1] || v1[0] == v2[2] || 
			v1[1] == v2[0] || v1[1] == v2[1] || v1[1] == v2[2] ||
			v1[2] == v2[0] || v1[2] == v2[1] || v1[2] == v2[2]) 
			return true;
		else return false;
	}

	
	/**
	 * Return the halfedge of f1 whose opposite lies on f2
	 * @param f1
	 * @param f2
	 * @return the common halfedge, or null if the two faces share none
	 */

	public static Halfedge getCommonHalfedge(Face f1, Face f2) {
		if (f1 == null) {
			System.err.println("Error: face 1 is not defined");
			return null;
		}
		
		if (f2 == null) {
			System.err.println("Error: face 2 is not defined");
			return null;
		}
		
		Halfedge e1 = f1.getEdge();
		Halfedge e2 = f2.getEdge();
		
		// Checks all nine pairs of the two triangles' halfedges for a twin relation.
		if (e1 == e2.getOpposite()) return e1;
		if (e1 == e2.getNext().getOpposite()) return e1;
		if (e1 == e2.getPrev().getOpposite()) return e1;
		
		if (e1.getNext() == e2.getOpposite()) return e1.getNext();
		if (e1.getNext() == e2.getNext().getOpposite()) return e1.getNext();
		if (e1.getNext() == e2.getPrev().getOpposite()) return e1.getNext();
		
		if (e1.getPrev() == e2.getOpposite()) return e1.getPrev();
		if (e1.getPrev() == e2.getNext().getOpposite()) return e1.getPrev();
		if (e1.getPrev() == e2.getPrev().getOpposite()) return e1.getPrev();
		
		return null;
	}
	
	
	/**
	 * Given a face index return its vertex indices.
	 * @param face index
	 * @return An integer vector containing the three vertices indices
	 */
	public int[] getVerticesInFace(Polyhedron_3<Point_3> mesh, int face) {
		if (face >= mesh.sizeOfFacets()) {
			throw new Error("Error: wrong face index "+face);
		}
		int v1 = mesh.facets.get(face).getEdge().getVertex().index;
		int v2 = mesh.facets.get(face).getEdge().getNext().getVertex().index;
		int v3 = mesh.facets.get(face).getEdge().getNext().getNext().getVertex().index;
		return new int[]{v1,v2,v3};
	}
	
	
	/** 
	 *  Return the coordinates of the three vertices of a given face
	 */
	public Point_3[] getVertexCoordinatesInFace(Face<Point_3> face) {
		if (face == null)
			throw new Error("Error: face not defined");
		Point_3 p1 = face.getEdge().getVertex().getPoint();
		Point_3 p2 = face.getEdge().getNext().getVertex().getPoint();
		Point_3 p3 = face.getEdge().getNext().getNext().getVertex().getPoint();
		return new Point_3[]{p1,p2,p3};
	}
	
	/** 
	 * For a given vertex, get its outgoing halfedges and calculate the barycenter of its first three neighbors
	 */
	public static Point_3 getNeighborsBarycenter(Vertex<Point_3> v) {
		if (v == null) 
			throw new Error("Error: vertex not defined");
		
		// Neighboring vertices
		List<Halfedge<Point_3>> neighbors = v.getOutgoingHalfedges();  
		Vertex v0 = neighbors.get(0).getVertex();
		Vertex v1 = neighbors.get(1).getVertex();
		Vertex v2 = neighbors.get(2).getVertex();
		
		Point_3[] points = new Point_3[3];
		points[0] = (Point_3) v0.getPoint();
		points[1] = (Point_3) v1.getPoint();
		points[2] = (Point_3) v2.getPoint();
		Point_3 bar = new Point_3(0.0,0.0,0.0);
		// barycenter is expected to store its result in bar, the receiver; the return value is
		// ignored.
		bar.barycenter(points);
		return bar;
	}
	
	
	/**
	 * Output a Polyhedron_3 mesh to an OFF file.
	 * Faces are written as triangles, optionally followed by their color; with edge colors,
	 * each edge is also written as a two-vertex element with its color.
	 * 
	 * @param mesh
	 * @param filename
	 */

	public static void writePolyhedronToOFF(Polyhedron_3 mesh, String filename, boolean withEdgeColors, boolean withFaceColors ) {


		// Indexed by face or halfedge tag, so tags must be in 0..11. Face tags below 0 are written
		// without color.
		Color[] colors = new Color[12];
	    colors[0] = new Color(240, 240, 240, 255);
	    colors[1] = Color.red;
	    colors[2] = Color.blue;
	    colors[3] = Color.black;
	    colors[4] = Color.green;
	    colors[5] = Color.orange;  
	    colors[6] = Color.green;  
	    colors[7] = Color.yellow;  
	    colors[8] = Color.magenta;
	    colors[9] = new Color(240, 240, 240, 255);	
	    colors[10] = new Color(0, 128, 0, 255);        // Dark green
	    colors[11] = new Color(100, 100, 100, 255);

		System.out.print("Creating OFF file from Polyhedron...");
		IO.writeNewTextFile(filename);

		int nVertices = mesh.vertices.size();
		int nFaces  = mesh.facets.size();
		// Each edge has two halfedges, so 12 halfedges make 6 edges.
		int nEdges  = mesh.sizeOfHalfedges()/2;
		int nElements = 0;
		// The element count in the header must match the lines written below: faces, plus one line
		// per edge when edge colors are on.
		if (withEdgeColors) nElements = nFaces + nEdges;
		else nElements = nFaces ;
		IO.println("OFF");
		IO.println(nVertices+" "+nElements+" "+0);

		int i=0;
		for (Iterator iterator = mesh.vertices.iterator(); iterator.hasNext();) {
			Vertex v0 = (Vertex) iterator.next();
			// Vertex indices are rewritten in list order here, so face and edge lines refer to the
			// same numbering as the vertex lines.
			v0.index = i;
			Point_ p0 = (Point_)v0.getPoint();
			double x0 = p0.getCartesian(0).doubleValue();
			double y0 = p0.getCartesian(1).doubleValue();
			double z0 = p0.getCartesian(2).doubleValue();

			IO.println(x0+" "+y0+" "+z0);
			i = i + 1;
		}

		for (Iterator iterator2 = mesh.facets.iterator(); iterator2.hasNext();) {
			Face f = (Face) iterator2.next();
			int index0 = f.getEdge().vertex.index;
			int index1 = f.getEdge().getNext().vertex.index;
			int index2 = f.getEdge().getNext().getNext().vertex.index;

			String faceColor = "";

			if (f.tag>=0 && withFaceColors) {
				// Color channels scaled to 0..1: 240/255 ≈ 0.941.
				faceColor = colors[f.tag].getRed()/255.0+" "+colors[f.tag].getGreen()/255.0+" "
				+colors[f.tag].getBlue()/255.0 + " " +colors[f.tag].getAlpha()/255.0;
			}
			IO.println("3 "+index0+" "+index1+" "+index2+" "+faceColor);
		}

		if (withEdgeColors) {
			for (Iterator iterator = mesh.halfedges.iterator(); iterator.hasNext();) {
				Halfedge e = (Halfedge) iterator.next();
				int index0 = e.getVertex().index;
				int index1 = e.getOpposite().getVertex().index;

				String edgeColor = colors[e.tag].getRed()/255.0+" "+colors[e.tag].getGreen()/255.0+" "
				+colors[e.tag].getBlue()/255.0 + " " +colors[e.tag].getAlpha()/255.0;

				// Write each edge once, from the halfedge with the smaller vertex index
				if (index0<index1) 
					IO.println("2 "+index0+" "+index1+" "+edgeColor);
			}
		}

		IO.writeStandardOutput();	
		System.out.println("done ("+filename+")");
	}


	/**
	 * Output a Polyhedron_3 mesh to a "normalized off" file.
	 * 
	 * @param mesh
	 * @param filename
	 */
	public static void writeColoredPolyhedronToOFF(Polyhedron_3 mesh, String filename) {

		String[] colors = new String[12];
		// Tag 0 means uncolored: faces with tag 0 are skipped, and so are edges, so this null is
		// never printed.
		colors[0] = null;
		colors[1] = " 1 0 0 1";
		colors[2] = " 0 0 1 1";
		colors[3] = " 0 0 0 1";
		colors[4] = " 0 1 0 1";
		colors[5] = " 1 0.6 0 1";
		colors[6] = " 0 1 0 1";
		colors[7] = " 1 1 0 1";
		colors[8] = " 0.5 0 0.5 1";
		colors[9] = " 0.9 0.9 0.9 1";
		colors[10] = " 0 0.5 1 1";
		colors[11] = " 0.4 0.4 0.4 1";

		int nVertices = mesh.vertices.size();
		int nFaces  = mesh.facets.size();
		int nEdges  = mesh.sizeOfHalfedges()/2;

		String headerFile = "off/header.off";
		ArrayList<String> header = new ArrayList<String>();
		// The header and footer lines are read from fixed relative paths and copied around the
		// geometry without change.
		TC.lectureDansFichier(headerFile);
		while (!TC.finEntree()) {
			String line = TC.lireLigne();
			header.add(line);
		}

		String endOfFile = "off/end.off";
		ArrayList<String> eof = new ArrayList<String>();
		TC.lectureDansFichier(endOfFile);
		while (!TC.finEntree()) {
			String line = TC.lireLigne();
			eof.add(line);
		}

		// Without this, later reads through TC would keep reading the end file.
		TC.lectureEntreeStandard();		// Restore the input to standard input
		System.out.print("Creating colored OFF file from 3D triangle mesh...");

		IO.writeNewTextFile(filename);

		for (String s : header) {
			TC.println(s);
		}

		TC.println();

		TC.println("(new-geometry \"[g1]\"\t# polyhedron0");
		TC.println("{ NOFF");

		// The third header number is the edge count of the mesh. Edges are written as separate
		// geometries below.
		TC.println(nVertices + " "+nFaces+" "+nEdges);

		int i=0;
		for (Iterator iterator = mesh.vertices.iterator(); iterator.hasNext();) {
			Vertex v0 = (Vertex) iterator.next();
			v0.index = i;
			Point_ p0 = (Point_)v0.getPoint();
			double x0 = p0.getCartesian(0).doubleValue();
			double y0 = p0.getCartesian(1).doubleValue();
			double z0 = p0.getCartesian(2).doubleValue();
			// Each vertex line gets a fixed normal after the coordinates, as the NOFF header
			// requires.
			TC.println(x0+" "+y0+" "+z0 + " 1 0 0");
			i = i + 1;
		}

		for (Iterator iterator2 = mesh.facets.iterator(); iterator2.hasNext();) {
			Face f = (Face) iterator2.next();
			int index0 = f.getEdge().vertex.index;
			int index1 = f.getEdge().getNext().vertex.index;
			int index2 = f.getEdge().getNext().getNext().vertex.index;

			String faceColor = "";
			if (f.tag>0) {
				faceColor = ""+colors[f.tag];
			}
			IO.println("3 "+index0+" "+index1+" "+index2+" "+faceColor);
		}
		TC.println("}");
		TC.println(") # end geometry \"[g1]\" polyhedron0");

		TC.println("(bbox-draw \"[g1]\" off)");
		TC.println("(bbox-color \"[g1]\" 0.000000 0.000000 0.000000)");
		TC.println("(normalization \"[g1]\" none)");
		TC.println("(name-object \"[g1]\" \"polyhedron0\")");

		int edgeCounter = 0;

		for (Iterator iterator = mesh.halfedges.iterator(); iterator.hasNext();) {
			Halfedge e = (Halfedge) iterator.next();
			int index0 = e.getVertex().index;
			int index1 = e.getOpposite().getVertex().index;
			Point_3 p = (Point_3) e.getVertex().getPoint();
			Point_3 q = (Point_3) e.getOpposite().getVertex().getPoint();

			String edgeColor = ""+colors[e.tag] ;

			// Tagged edges only, once per twin pair. Each becomes its own two-point VECT geometry
			// named g2, g3, and so on, after g1 for the mesh.
			if (e.tag != 0 && index0 < index1) {
				
			TC.println("(new-geometry \"[g"+(edgeCounter+2)+"]\"\t# Seg"+(edgeCounter));
			TC.println("{ appearance {");
			TC.println("}");
			TC.println("VECT");
			// VECT header: 1 polyline, 2 vertices, 1 color, followed by the per-line vertex count
			// and color count.
			TC.println("1 2 1");
			TC.println("2");
			TC.println();
			TC.println("1");
			TC.println();

			TC.println(p.getX()+" "+p.getY()+" "+p.getZ());
			TC.println(q.getX()+" "+q.getY()+" "+q.getZ());
			
			TC.println();
			TC.println(edgeColor);
			TC.println("}");

			TC.println(") # end geometry \"[g"+(edgeCounter+2)+"]\" Seg"+(edgeCounter));
			TC.println("(bbox-draw \"[g"+(edgeCounter+2)+"]\" off)");
			TC.println("(bbox-color \"[g"+(edgeCounter+2)+"]\" 0.000000 0.000000 0.000000)");
			TC.println("(normalization \"[g"+(edgeCounter+2)+"]\" none)");
			TC.println("(name-object \"[g"+(edgeCounter+2)+"]\" \"Seg"+(edgeCounter)+"\")");
			edgeCounter++;
			}
		}
		
		TC.println();

		for (String s : eof) {
			TC.println(s);
		}

		IO.writeStandardOutput();	
		System.out.println("done ("+filename+")");
	}	

}
