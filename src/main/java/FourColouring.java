import Jcg.geometry.Point_;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;
import Jcg.polyhedron.Vertex;

import tc.TC;

public class FourColouring {
	// INPUT
	public int verbosity=0;  // how much diagnostic output is printed in the terminal
	public Halfedge<Point_> rootEdge;
	public Vertex<Point_> v0, v1, v2; // the root face
	/** Halfedge data structure. */
    public Polyhedron_3<Point_> polyhedron;
    // auxiliary objects
	private int vertices[]; // vertex indices in colouring order, the root face first
	// OUTPUT
	public byte colouring[];  // colouring[i] is the colour of the vertex vertices[i]
	
	int k=3; 
	// gather some statistics about the computations
	long countColourings=0;
	long countRecCalls=0;

	/**
	 * Prepares the colouring of a planar mesh: the face left of the root edge is the root face,
	 * whose vertices get the colours 0, 1 and 2.
	 */
	public FourColouring(Polyhedron_3 <Point_> polyhedron, Halfedge<Point_> rootEdge) {
		System.out.print("Initialize the colouring: ");
		
		if (polyhedron==null) throw new Error("error: null polyhedron"); 
		if (rootEdge==null) throw new Error("error: root edge null"); 
		// Only genus-0 meshes are accepted, because the colouring assumes a planar surface.
		if (polyhedron.genus()>0) throw new Error("error: non planar mesh"); 
		
		this.polyhedron = polyhedron;
		int n = this.polyhedron.sizeOfVertices();
		this.rootEdge = rootEdge;
	
		// Indices are reset so that each vertex's index can be stored in vertices[] and printed.
		polyhedron.resetMeshIndices();
		
		Halfedge<Point_> h21 = this.rootEdge.getOpposite();
		// The halfedge after the opposite of the root edge points to the third vertex of the root
		// face.
		Halfedge<Point_> h02 = h21.getNext();
		// define the root face 
		v0 = this.rootEdge.getOpposite().getVertex();
		v1 = this.rootEdge.getVertex();
		v2 = h02.getVertex();

			// colouring is indexed by position in vertices[], not by vertex index.
			colouring = new byte[n];

			vertices = new int[n]; 	
			vertices[0] = v0.index;
			vertices[1] = v1.index;
			vertices[2] = v2.index;
			// The root face is fixed to colours 0, 1 and 2, so every search starts from these
			// three colours.
			colouring[0] = 0;
			colouring[1] = 1;
			colouring[2] = 2;
			// the remaining vertices follow the root face
			int j=k; 
			for (Vertex<Point_> vv : this.polyhedron.vertices) {
				if (vv != v0 && vv != v1 && vv != v2)  {
				vertices[j] = vv.index;
				j++;
				}
			}		
			// The count fails if the root face repeats a vertex or the mesh's vertex list
			// disagrees with sizeOfVertices().
			if (j != n) throw new Error("Error: wrong number of 'inner' vertices..."+j);
			
			System.out.print("\t root face (v"+v0.index+", v"+v1.index+", v"+v2.index+")");
			System.out.println("\t root edge e"+rootEdge.index+" (v"+this.rootEdge.getOpposite().getVertex().index+", v"+this.rootEdge.getVertex().index+")"); 
	}

	public void generate() {
		System.out.print("Computing vertex colourings...");
		// The statistics are reset so that each call to generate() reports only its own run.
		countColourings=0;
		countRecCalls=0; 
		// The recursion begins at step k because the first k vertices, the root face, are already
		// coloured.
		generateRec(k);
		System.out.println("done");		
	}
	
	/** 
	 * Recursively generate the colourings, starting at the given step.
	 */
	private void generateRec(int step) {
		countRecCalls++;
		// every vertex is coloured: one more colouring
		if (step==vertices.length) {
			countColourings++;
			if (verbosity>0) printColouring();
			return;
		}
		for (byte color=0; color<4; color++)
			if (isAdmissibleColor(color, step)) {
				colouring[step] = color;
				generateRec(step+1);
			}
	}

	/* Check whether a colouring is valid.  */
	public boolean checkValidity(boolean[] a) {
		// The colour at position i of vertices[] is 2*a[2i+1]+a[2i]: a[2i] is the low bit.
		// position of each vertex in vertices[]
		int[] position = new int[vertices.length];
		for (int i=0; i<vertices.length; i++) position[vertices[i]] = i;
		for (Halfedge<Point_> h : polyhedron.halfedges) {
			int i = position[h.getOpposite().getVertex().index], j = position[h.getVertex().index];
			if (a[2*i]==a[2*j] && a[2*i+1]==a[2*j+1]) return false;
		}
		return true;
	}
	
	/* Check whether the given colour is admissible at the given step. 
	 * */
	public boolean isAdmissibleColor(byte color, int stepNumber) { 
		Vertex<Point_> v = polyhedron.vertices.get(vertices[stepNumber]);
		// the neighbours coloured earlier are at the positions before stepNumber
		for (Halfedge<Point_> h : v.getOutgoingHalfedges())
			for (int j=0; j<stepNumber; j++)
				if (vertices[j]==h.getVertex().index && colouring[j]==color) return false;
		return true;
	}


	/* Check whether a colouring is valid. 
	 * The colouring is coded in the bits of c.
	 * */
	private boolean checkValidity(long c) {
		// The colour at position i is 2*bit(c,2i+1)+bit(c,2i), so c holds at most 32 vertices.
		boolean[] a = new boolean[2*vertices.length];
		for (int i=0; i<a.length; i++) a[i] = bit(c, i)==1;
		return checkValidity(a);
	}


	/** Select a bit from a bit field.
	 * @param integer the bits; all indices start from 0
	 * @param index index of the bit to extract; starting from the right
	 * @return the requested bit, as an integer (0 or 1).
	 */
	private static int bit(long integer, int index) {
			// The unsigned shift keeps the sign bit from spreading, so index 63 also yields 0 or
			// 1.
			return (int) (integer >>> index ) & 1;
		}
	
	 public static void print(int a[][]) {
		 for(int i=0; i<a.length; i++) {
			 for(int j=0; j<a[i].length; j++) {
				 TC.print(a[i][j]+" ");
			 }
			 TC.println();
		 }
	 }

	public static void print(int a[]) {
		for(int i=0; i<a.length; i++) {
			TC.print(a[i]+" ");
		}
		TC.println();
	}

	public void printColouring() {
		for (int i=0; i<vertices.length; i++)
			TC.print("v"+vertices[i]+":"+colouring[i]+" ");
		TC.println();
	}

}
