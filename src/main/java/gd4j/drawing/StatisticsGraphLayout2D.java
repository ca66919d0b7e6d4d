/*
 * Measures how good a 2D drawing of a triangulated mesh is, reading each vertex position from
 * layout.coord2D at that vertex's index. It gives per-edge lengths, per-face aspect ratios,
 * per-vertex smallest angles, and one min-angle score. The three vertices of the outer face are
 * left out of the angle checks and the score. printStatistics runs these measures, summarises them
 * with Statistics, and truncates the results with approx before printing.
 */
package gd4j.drawing;

import Jcg.geometry.Point_;
import Jcg.geometry.Point_2;
import Jcg.geometry.Vector_2;
import Jcg.polyhedron.Face;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;
import Jcg.polyhedron.Vertex;
import Jcg.util.Statistics;

public class StatisticsGraphLayout2D {

	public static double[] computeEdgeLengths(Polyhedron_3<Point_> mesh, GraphLayout2D layout)
 {
		if (layout == null)
			throw new Error("Graph layout not defined");
		if (layout.coord2D == null)
			throw new Error("Geometric coordinates are not defined");
		if (mesh == null)
			throw new Error("Mesh not defined");

		int nE = mesh.halfedges.size();
		// Each undirected edge is written once, by the halfedge whose vertex index is the larger
		// of its two ends, so nE/2 slots suffice; any slot left unwritten stays 0.
		double[] result = new double[nE/2];

		int count = 0;
		for (Halfedge e : mesh.halfedges) {
			if (e.getVertex().index > e.getOpposite().getVertex().index) {
				Point_2 p = layout.coord2D[e.getVertex().index];
				Point_2 q = layout.coord2D[e.getOpposite().getVertex().index];
				result[count] = p.distanceFrom(q).doubleValue();
				count++;
			}
		}

		return result;
	}

	public static double[] computeAspectRatio(Polyhedron_3<Point_> mesh, GraphLayout2D layout)
 {
		if (layout == null)
			throw new Error("Graph layout not defined");
		if (layout.coord2D == null)
			throw new Error("Geometric coordinates are not defined");
		if (mesh == null)
			throw new Error("Mesh not defined");

		int nF = mesh.facets.size();
		double[] result = new double[nF];

		for (Face f : mesh.facets) {
			// Only the first three boundary vertices of each face are read, so every face is taken
			// as a triangle; f.index must lie in [0, nF).
			Point_2 u = layout.coord2D[f.getEdge().vertex.index];
			Point_2 v = layout.coord2D[f.getEdge().getNext().vertex.index];
			Point_2 w = layout.coord2D[f.getEdge().getNext().getNext().vertex.index];
			double a = u.distanceFrom(v).doubleValue();
			double b = v.distanceFrom(w).doubleValue();
			double c = w.distanceFrom(u).doubleValue();
			result[f.index] = aspectRatio(a, b, c);
		}

		return result;
	}

	/** compute the aspect ratio of a triangle with sides (a,b,c).
	 *
	 * @param a
	 * @param b
	 * @param c
	 * @return double
	 */
	public static double aspectRatio(double a, double b, double c)
 {
		double max = java.lang.Math.max(a, b);
		max = java.lang.Math.max(max, c);

		// semiperimeter
		double p = (a + b + c) / 2.0;

		// Heron's formula for the triangle's area; 0 means the triangle is degenerate, which only
		// prints a warning, and the division below still runs.
		double den = java.lang.Math.sqrt(p * (p - a) * (p - b) * (p - c));
		if (den == 0) {
			System.out.println("Warning: dvision by 0");
			System.out.println("\t" + a + ", " + b + ", " + c);
		}

		// This is the circumradius over twice the inradius: for a=b=c=1, p=1.5 and each p-side is
		// 0.5, so 1/(8*0.125) = 1, the lowest value, reached by an equilateral triangle.
		double result = a * b * c / (8 * (p - a) * (p - b) * (p - c));

		return result;
	}

	private static double angle(Polyhedron_3<Point_> mesh, GraphLayout2D layout, Halfedge h)
 {
		// The angle sits at h's vertex, between the edges to the opposite halfedge's vertex and to
		// the next halfedge's vertex; acos keeps it in [0, pi].
		Point_2 p = layout.coord2D[h.vertex.index];
		Point_2 q = layout.coord2D[h.opposite.vertex.index];
		Point_2 r = layout.coord2D[h.next.vertex.index];
		Vector_2 a = q.minus(p);
		Vector_2 b = r.minus(p);

		double product = a.innerProduct(b).doubleValue();
		double normA = Math.sqrt(a.squaredLength().doubleValue());
		double normB = Math.sqrt(b.squaredLength().doubleValue());

		double result = Math.acos(product / (normA * normB));

		return result;
	}

	public static double[] computeMinAngles(Polyhedron_3<Point_> mesh, GraphLayout2D layout, Face outerFace)
 {
		int n = mesh.sizeOfVertices();
		double[] minAngles = new double[n];
		// Sums all inner-face angles around each vertex; in a planar drawing an inner vertex sums
		// to 2*pi.
		double[] checkAngles = new double[n];

		for (int i = 0; i < n; i++) {
			minAngles[i] = Double.MAX_VALUE;
		}

		for (Halfedge h: mesh.halfedges) {
			// Angles inside the outer face are skipped, so its three vertices get partial sums and
			// are not checked below.
			if (h.getFace() != outerFace) {
				double angle = angle(mesh, layout, h);
				int v = h.getVertex().index;
				minAngles[v] = Math.min(minAngles[v], angle);
				checkAngles[v] += angle;
			}

		}

		if (outerFace == null)
			throw new Error("Error: root face not defined");
		Vertex v0 = outerFace.getEdge().getVertex();
		Vertex v1 = outerFace.getEdge().getNext().getVertex();
		Vertex v2 = outerFace.getEdge().getNext().getNext().getVertex();

		// With this tolerance, a sum of 6.2832 passes against 2*pi (about 6.28319), while 6.2835
		// fails.
		double epsilon = 0.0001;
		boolean check = true;
		for (Vertex v: mesh.vertices) {
			if (v != v0 && v != v1 && v != v2 &&
					(checkAngles[v.index] > 2.0 * Math.PI + epsilon ||
							checkAngles[v.index] < 2.0 * Math.PI - epsilon)
			)
			{
				check = false;
			}
		}
		if (!check)
			System.out.println("The drawing is not planar (angles do not sum up to 2*pi at inner vertices)");

		// A vertex that lies on no counted face keeps Double.MAX_VALUE.
		return minAngles;
	}

	public static double computeMinAngleAestheticMetric(Polyhedron_3<Point_> mesh, GraphLayout2D layout, Face outerFace)
 {
		int n = mesh.sizeOfVertices();
		double[] minAngles = computeMinAngles(mesh, layout, outerFace);
		double result = 0.0;

		Vertex v0 = outerFace.getEdge().getVertex();
		Vertex v1 = outerFace.getEdge().getNext().getVertex();
		Vertex v2 = outerFace.getEdge().getNext().getNext().getVertex();

		for (Vertex v : mesh.vertices) {
			if (v != v0 && v != v1 && v != v2) {
				double theta = minAngles[v.index];
				// Catches the MAX_VALUE left for a vertex that lies on no counted face.
				if (theta < 0 || theta > 2 * Math.PI)
					throw new Error("Error: wrong angle at vertex " + "v" + v.index);
				double degree = mesh.vertexDegree(v);
				double idealAngle = 2 * Math.PI / degree;

				// For degree 4 the ideal is pi/2; a smallest angle of pi/4 gives a relative gap of
				// 0.5.
				double diff = (idealAngle - theta) / idealAngle;
				diff = Math.abs(diff);

				// Dividing by n-3 averages the gaps over the inner vertices, so a result of 1
				// means every inner vertex reaches its ideal angle.
				result += diff / (n - 3.0);
			}
		}
		return 1 - result;
	}

	public static void printStatistics(Polyhedron_3<Point_> mesh, GraphLayout2D layout, Face<Point_> outerFace)
 {
		if (layout == null)
			throw new Error("Graph layout not defined");
		if (layout.coord2D == null)
			throw new Error("Geometric coordinates are not defined");
		if (mesh == null)
			throw new Error("Mesh not defined");

		double[] edgeLengths = computeEdgeLengths(mesh, layout);
		double maxEl = approx(Statistics.getMax(edgeLengths), 4);		// max edge len
		double devEl = approx(Statistics.getDeviation(edgeLengths), 4);		// dev of edge len
		double avgEl = approx(Statistics.getAverage(edgeLengths), 4);		// avg of edge len

		double[] minAngles = computeMinAngles(mesh, layout, outerFace);
		// The minimum is printed without truncation, unlike the other values.
		double min = Statistics.getMin(minAngles);
		double max = approx(Statistics.getMax(minAngles), 4);
		double avg = approx(Statistics.getAverage(minAngles), 4);

		double ma = approx(computeMinAngleAestheticMetric(mesh, layout, outerFace), 4);

		System.out.println("--- 2D graph layout statistics ---");
		System.out.println("edge lengths:");
		System.out.println("\t max=" + maxEl + "\n\t avg=" + avgEl + "\n\t dev=" + devEl);

		System.out.println("angle metric:");
		System.out.println("\t max=" + max);
		System.out.println("\t min=" + min);
		System.out.println("\t avg=" + avg);

		System.out.println("\t angle metric=" + ma);
	}

	public static double approx(double x, int prec)
 {
		// Truncates toward zero rather than rounding: x=3.14159 with prec 4 gives (int)31415.9 /
		// 10000 = 3.1415.
		double p = (int)Math.pow(10, prec);
		return (int)(x*p) / p;
	}
}
