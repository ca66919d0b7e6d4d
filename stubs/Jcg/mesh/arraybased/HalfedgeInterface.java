// Small replacement of the Jcg array-based mesh library that the project's files import: only the members they call.
package Jcg.mesh.arraybased;

/** A halfedge structure whose vertices and halfedges are integer indices. */
public interface HalfedgeInterface {
	int getTarget(int e);
	int getOpposite(int e);
	int getNext(int e);
	int getPrev(int e);
	/** A halfedge ending at vertex v. */
	int getEdge(int v);
	int sizeOfHalfedges();
	int sizeOfVertices();
	int vertexDegree(int v);
}
