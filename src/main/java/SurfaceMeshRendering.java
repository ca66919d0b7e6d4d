/*
 * Draws a halfedge polyhedron into a Processing sketch: faces as filled triangle fans, edges as
 * lines and vertices as spheres, with colors picked from integer tags stored on the mesh elements
 * or from a per-vertex color array. Every coordinate is multiplied by scaleFactor (derived from
 * the vertex farthest from the origin) and by zoom before it reaches the view. The constructor
 * computes the sphere size from the average edge length, sets the scale and clears all tags. The
 * color methods then write tags that draw(type) reads on every frame. Picking projects each vertex
 * with that same scale to the screen and keeps the nearest one within 10 pixels.
 */
import Jcg.geometry.Point_3;
import Jcg.polyhedron.Face;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;
import Jcg.polyhedron.Vertex;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import processing.core.PApplet;

public class SurfaceMeshRendering {
	/**
	 * These values are stored in layoutRenderingType by show3DMesh, showSphericalLayout and
	 * showEuclidean3DLayout; each of those calls also recomputes the scale.
	 */
	public static final int render3DMesh = 0;
	public static final int renderSphericalLayout = 1;
	public static final int renderEuclidean3DLayout = 2;	
	public int layoutRenderingType;
	
	/**
	 * When true, draw skips the vertex spheres but still draws faces, edges and the selected
	 * vertex.
	 */
	public boolean pause = false;
	
	/* for mesh rendering */
	double scaleFactor = 60;
	/**
	 * Multiplies scaleFactor when drawing vertices, edges and triangles and when picking;
	 * drawSegment uses scaleFactor alone.
	 */
	public double zoom = 1.0;
	private int geodesicArcResolution = 100;
	private int renderType = renderSphericalLayout;
	private int layoutType = render3DMesh;
	/**
	 * A tenth of the average edge length in mesh units; drawVertex multiplies it by the same
	 * factor as the coordinates, so spheres keep their size relative to the mesh.
	 */
	public double sphereSize; // vertex size depending on the average edge length
	
	/* for color settings */
	public Color[] colors;
	
	/* scene */
	public Color[] vertexColors; // for colors corresponding to scalar values
	
	public PApplet view;
	/**
	 * Static, so whichever renderer was constructed last sets the mesh that every instance draws
	 * and that setVertexColors walks.
	 */
	public static Polyhedron_3<Point_3> mesh;
	/**
	 * Drawn as a red sphere at the end of draw; set by selectVertexOnScreen or
	 * selectVertexToRender.
	 */
	public Vertex<Point_3> selectedVertex = null;



	public SurfaceMeshRendering(PApplet view, Polyhedron_3<Point_3> mesh) {
		
		/* color table indexed by tag */
		colors = new Color[15];
		// Index 0 is null so that tag 0 means no color: drawEdge then falls back to dark gray and
		// drawFace to colors[9].
		colors[0] = null;
		colors[1] = new Color(125,14,14, 255); // crimson
		colors[2] = Color.blue;
		colors[3] = Color.black;
		colors[4] = Color.orange;
		colors[5] = Color.green;
		colors[6] = Color.cyan;
		colors[7] = Color.yellow;
		colors[8] = Color.magenta;
		colors[9] = new Color(250,250,250, 255); // white
		colors[10] = new Color(0,128,0, 255); // dark green
		colors[11] = new Color(139,0,0, 255); // dark red
		colors[12] = new Color(8,26,65, 255); // dark blue
		colors[13] = new Color(100, 100, 100, 255);
		colors[14] = Color.white;
		 
		this.view = view;
		this.mesh = mesh;
		
		if (mesh == null)
			return;
		
		/* compute average edge length */
		double averageEdgeLength = 0.0;
        // Each undirected edge appears as two opposite halfedges, so dividing by the halfedge
        // count gives the mean; for edges of length 1 and 3 the sum is 8 over 4 halfedges, giving
        // 2.
        for (Halfedge e : mesh.halfedges) {
        	double dist = Math.sqrt(e.getVertex().getPoint().squareDistance(e.getOpposite().getVertex().getPoint()).doubleValue());
        	averageEdgeLength += dist;
        }
        averageEdgeLength /= mesh.sizeOfHalfedges(); // each edge was summed twice
        sphereSize = averageEdgeLength / 10;
        mesh.isValid(false);

		// Runs after this.mesh is assigned because computeScaleFactor reads the static mesh field.
		scaleFactor = computeScaleFactor();
		resetMeshColors(mesh);
	}
	
	public SurfaceMeshRendering(PApplet view) {
		
	}
	
	public void show3DMesh() {
		layoutRenderingType = SurfaceMeshRendering.render3DMesh;
		updateScaleFactor();
		
	}
	
	public void showSphericalLayout() {
		layoutRenderingType = SurfaceMeshRendering.renderSphericalLayout;
		updateScaleFactor();
	}
	
	public void showEuclidean3DLayout() {
		layoutRenderingType = SurfaceMeshRendering.renderEuclidean3DLayout;
		updateScaleFactor();
	}
	
	/**
	 * Compounds with earlier calls; updateScaleFactor, which each show method calls, overwrites
	 * scaleFactor and so drops any factors applied here.
	 */
	public void zoom(double factor) {
		scaleFactor *= factor;
	}
	
	/**
	 * Sets every vertex, face and halfedge tag to 0, which the draw methods map to their default
	 * colors.
	 */
	public static void resetMeshColors(Polyhedron_3 mesh) {
		for (Iterator iterator = mesh.vertices.iterator(); iterator.hasNext();) {
			Vertex v = (Vertex) iterator.next();
			v.tag = 0;
						
		}
		
		for (Iterator iterator = mesh.facets.iterator(); iterator.hasNext();) {
			Face f = (Face) iterator.next();
			f.tag = 0;
			
		}
		
		for (Iterator iterator = mesh.halfedges.iterator(); iterator.hasNext();) {
			Halfedge e = (Halfedge) iterator.next();
			e.tag = 0;
		}
	}
	

	public void drawVertex(Vertex<Point_3> v) {
		
		if (v == null)
			return;
		
		// vertexColors is indexed by v.index, so it only applies after setVertexColors has filled
		// an entry for this index; otherwise the vertex is light gray.
		if (vertexColors != null && vertexColors[v.index] != null) {
			drawVertex(v, vertexColors[v.index]);
		} else {
			
			drawVertex(v, Color.lightGray);
		}
		
	}
	
	/* display a vertex as a sphere */
	public void drawVertex(Vertex<Point_3> v, Color c) {
		if (v == null || c == null)
			return;
		
        Point_3 p = v.getPoint();
		
		// The zoom field is applied as in drawEdge and drawTriangle.
		float s = (float) scaleFactor * (float) zoom;
		
		/* set coordinates of the vertex in 3D space. */
			
		float x1 = (float) (p.getX().doubleValue()) * s;
		float y1 = (float) (p.getY().doubleValue()) * s;
		float z1 = (float) (p.getZ().doubleValue()) * s;
				
		/* render */
		view.fill(c.getRed(), c.getGreen(), c.getBlue());
		// The translation is undone right after the sphere, so later drawing is not shifted by
		// this vertex's position.
		view.translate(x1, y1, z1);
	    view.sphere((float)(sphereSize * s));
	    view.translate(-x1, -y1, -z1);			
	}

    public void drawEdge(Halfedge<Point_3> e, Color c) {
		
		if (e == null || c == null)
			return;
		
        Point_3 p = e.getVertex().getPoint();
        Point_3 q = e.getOpposite().getVertex().getPoint();
		
		float s = (float) scaleFactor * (float) zoom;
	
				/* set coordinates of the vertex in 3D space. */
					
				float x1 = (float) (p.getX().doubleValue()) * s;
				float y1 = (float) (p.getY().doubleValue()) * s;
				float z1 = (float) (p.getZ().doubleValue()) * s;
				
				float x2 = (float) (q.getX().doubleValue()) * s;
				float y2 = (float) (q.getY().doubleValue()) * s;
				float z2 = (float) (q.getZ().doubleValue()) * s;
				
				/* render */
				view.stroke(c.getRed(), c.getGreen(), c.getBlue());
				// The stroke weight comes from the color: dark gray, the default for untagged
				// edges, gets 2 and every other color gets 5, which overrides the weight of 1 set
				// by drawEdge(e).
				if(c.equals(Color.darkGray)) { // plain edges
					view.strokeWeight(2);
				}else { // highlighted edges
					view.strokeWeight(5);
				}
			    view.line(x1, y1, z1, x2, y2, z2);
		
	}
    
	/* display an edge as a line in the color of its tag */
	public void drawEdge(Halfedge<Point_3> e) {
		
		if (e == null)
			return;

		view.strokeWeight(1);
		
		// Tag 0 maps to null in colors, so untagged edges take the dark gray path; the tag must
		// also stay below 15 to index the table.
		if(e.tag >= 0 && colors[e.tag] != null) {
			drawEdge(e, colors[e.tag]);
		} else {
			drawEdge(e, Color.darkGray);
		}
			
	}
	
	/*  draw a triangle */
	public void drawTriangle(Point_3 p, Point_3 q, Point_3 r) {
		// Emits only three vertices, so it must run between beginShape(PApplet.TRIANGLES) and
		// endShape, as draw and drawTriangleSoup do.
		float s = (float) scaleFactor * (float) zoom;
	
		view.vertex((float)(p.getX().doubleValue() * s), (float)(p.getY().doubleValue() * s), (float)(p.getZ().doubleValue() * s));
		view.vertex((float)(q.getX().doubleValue() * s), (float)(q.getY().doubleValue() * s), (float)(q.getZ().doubleValue() * s));
		view.vertex((float)(r.getX().doubleValue() * s), (float)(r.getY().doubleValue() * s), (float)(r.getZ().doubleValue() * s));
	}

	/* display a face ff if it's not missing */
	public void drawFace(Face<Point_3> f) {
		if (f == null)
			return;
		
		// Tag 0 becomes colors[9], near white. Tags 1 to 3 are shifted to the darker entries 11 to
		// 13, so tag 2 (blue) fills with dark blue. Any other tag uses its own entry.
		if(colors[f.tag] == null) {
			drawFace(f, colors[9]);		
		
		} else if(f.tag > 0 && f.tag < 4) { // for tags 1, 2 and 3
			drawFace(f, colors[f.tag + 10]);	
		}
		else{ // any other tag
			drawFace(f, colors[f.tag]);	
		}
	}
	
	/* display a face as a fan of triangles */
	public void drawFace(Face<Point_3> f, Color c) {
		
	    // Fans from u, the source of h. For a face a→b→c→d where h runs a→b, the loop draws
	    // (a,b,c) and then (a,c,d), and it stops when pEdge ends back at a.
	    Halfedge<Point_3> h =  f.getEdge();
	    Halfedge<Point_3> pEdge =  h.getNext();
	    Point_3 u = h.getOpposite().getVertex().getPoint();
	    
	    // Faces are drawn without outlines; draw renders the edges in a separate pass.
	    view.noStroke();
	    view.fill(c.getRed(), c.getGreen(), c.getBlue());
	    
	    while(pEdge.getVertex() != h.getOpposite().getVertex()) {
	    	Point_3 v = pEdge.getOpposite().getVertex().getPoint();
	    	Point_3 w = pEdge.getVertex().getPoint();
	    	drawTriangle(u, v, w);
	    	pEdge = pEdge.getNext();
	    }    
	}

	
	public void colorVertices(List<Vertex> coloredVertices, int colorTag) {
		
		if (coloredVertices == null)
			return;

		for (Vertex v : coloredVertices) {
			v.tag = colorTag;
		}
	}

	/**
	 * marked is indexed by v.index, and only vertices whose entry is true get the tag.
	 */
	public void colorVertices(List<Vertex<Point_3>> coloredVertices, boolean[] marked, int colorTag) {
		if (coloredVertices == null)
			return;

		for (Vertex v : coloredVertices) {
			if (marked[v.index]) {
				v.tag = colorTag;
			}
		}
	}
	
	public void colorVertex(Vertex vertex, int colorTag) {
		
		if (vertex == null)
			return;

		vertex.tag = colorTag;
		
	}

	
	/* try and make a color for each vertex */
	public void setVertexColors(int[] values) {
		if (values == null)
			return;
		
		// A new array is built on each call, so drawVertex(v) picks up the latest colors on the
		// next frame.
		vertexColors = new Color[values.length];
		float max = Integer.MIN_VALUE;
		float min = Integer.MAX_VALUE;
		
		for (int v : values) {
			max = Math.max(max, v);
			min = Math.min(min, v);
		}
		
		Color c1 = Color.BLUE;
		Color c2 = Color.RED;
		float t;
		
		for (Vertex v : mesh.vertices) {
			// t maps min to 0 (blue) and max to 1 (red). For values from 2 to 10, a value of 6
			// gives t = 0.5; equal values all give t = 0. values must cover every vertex index.
			t = max > min ? (values[v.index] - min) / (max - min) : 0;
			vertexColors[v.index] = lerpRGB(c1, c2, t);
		}
	}
	
	public static Color lerpRGB(Color startColor, Color endColor, float t) {

	    // setVertexColors keeps t within 0 to 1, so it never reaches this Error.
	    if(t < 0f || t > 1f) {
	        throw new Error("Wrong t parameter: " + t);
	    }

		float r = startColor.getRed() + (endColor.getRed()-startColor.getRed()) * t;
		float g = startColor.getGreen() + (endColor.getGreen()-startColor.getGreen()) * t;
		float b = startColor.getBlue() + (endColor.getBlue()-startColor.getBlue()) * t;
		float a = startColor.getAlpha() + (endColor.getAlpha()-startColor.getAlpha()) * t;

		// The float Color constructor takes components from 0 to 1, hence the division by 255;
		// blue to red at t = 0.5 gives r = b = 127.5/255, that is (0.5, 0, 0.5, 1).
		return new Color(r/255, g/255, b/255, a/255);
	    
	}
	
	public void colorEdges(List<Halfedge> coloredEdges, int colorTag) {
		
		if (coloredEdges == null)
			return;

		for (Halfedge e : coloredEdges) {
			e.tag = colorTag;
			e.getOpposite().tag = colorTag; // to make sure an edge is colored regardless of the halfedge traversal
		}		
	}

	
	/* display a point */
	public void drawVertex(Point_3 p) {
	
		// Unlike drawVertex(v), the radius is s/40, independent of sphereSize.
		float s = (float) scaleFactor * (float) zoom;
		
		/* set coordinates of the vertex in 3D space. */
				
		float x1 = (float) (p.getX().doubleValue ()) * s;
		float y1 = (float) (p.getY().doubleValue ()) * s;
		float z1 = (float) (p.getZ().doubleValue ()) * s;
		
		/* render */
		view.fill(250, 0, 0);
		view.strokeWeight(1);
		view.translate(x1, y1, z1);
	    view.sphere(s/40);
	    view.translate(-x1, -y1, -z1);			
	}
	
	public void drawSegment(Point_3 p, Point_3 q) {
		
		float s = (float) scaleFactor;
		
		float x1 = (float) (p.getX().doubleValue()) * s;
		float y1 = (float) (p.getY().doubleValue()) * s;
		float z1 = (float) (p.getZ().doubleValue()) * s;
		
		float x2 = (float) (q.getX().doubleValue()) * s;
		float y2 = (float) (q.getY().doubleValue()) * s;
		float z2 = (float) (q.getZ().doubleValue()) * s;
			
		view.line(x1, y1, z1, x2, y2, z2);
	}
	
	public void colorFaces(List<Face> coloredFaces, int colorTag) {
		
		if (coloredFaces == null)
			return;

		for (Face f : coloredFaces) {
			f.tag = colorTag;
		}
	}
	
	/**
	 * Type 0 draws faces and edges, type 1 faces and vertices, and any other value all three; the
	 * selected vertex is drawn in every case.
	 */
	public void draw(int type) {
		
		if (mesh == null)
			return;
		
	    // All faces share a single TRIANGLES shape, and each drawFace changes the fill between its
	    // triangles.
	    view.beginShape(PApplet.TRIANGLES);
		for (Iterator iterator = mesh.facets.iterator(); iterator.hasNext();) {
			Face<Point_3> f = (Face) iterator.next();
			this.drawFace(f);
		}	 	
        view.endShape();

       
        view.strokeWeight(1);
        if (type != 1) { // no edges for type 1
        	// Each drawEdge call sets its own stroke color, so this gray only affects drawing that
        	// follows without a color of its own.
        	view.stroke(2);
	        for (Iterator iterator = mesh.halfedges.iterator(); iterator.hasNext();) {
				
				Halfedge<Point_3> e = (Halfedge) iterator.next();
				this.drawEdge(e);
			}
        }
        
        if (type != 0) {
        	view.noStroke();
        	if (!pause) {
	        	for (Iterator iterator = mesh.vertices.iterator(); iterator.hasNext();) {
					Vertex<Point_3> v = (Vertex) iterator.next();
					this.drawVertex(v);
				}
        	}
		}
        
        view.strokeWeight(2);
        if (selectedVertex != null) {
        	Point_3 p = selectedVertex.getPoint();
        	drawVertex(p);
        	
        }
	}
	
	/**
	 * Each array must hold at least three points; only the first three are drawn, scaled like the
	 * mesh faces.
	 */
	public void drawTriangleSoup(List<Point_3[]> triangles) {
		if (triangles == null)
			return;
		    view.beginShape(PApplet.TRIANGLES);
			for (Iterator iterator = triangles.iterator(); iterator.hasNext();) {
				Point_3[] f = (Point_3[]) iterator.next();
				this.drawTriangle(f[0], f[1], f[2]);
			}	 	
	        view.endShape();
	}

	/* round x to the closest number with a specific precision: round(0.4567, 10000) = 0.4567 & round(0.4567, 1000) = 0.456 */
	private static double round(double x, int precision) {
		return (double)((int)(x*precision))/precision;
	}

	/**
	 * Maps the farthest vertex distance d to sqrt(3)·150 ≈ 259.8 view units; for d = 2 the factor
	 * is about 129.9.
	 */
	private double computeScaleFactor() {

		if (mesh == null || mesh.vertices.size() < 1)
			return 1;

		double maxDistance = 0;
		Point_3 origin = new Point_3(0.0, 0.0, 0.0) ;
		
		for (Iterator iterator = mesh.vertices.iterator(); iterator.hasNext();) {
			Vertex<Point_3> v = (Vertex<Point_3>) iterator.next();
			double distance = Math.sqrt(v.getPoint().squareDistance(origin).doubleValue());
			maxDistance = Math.max(maxDistance, distance);
		}	
		
		return Math.sqrt(3)/maxDistance * 150;
	}
	
	/**
	 * Uses the same formula as computeScaleFactor() over all three corners of each triangle; the
	 * result is returned and not stored in scaleFactor.
	 */
	public double computeScaleFactor(List<Point_3[]> triangles) {
		
		if (triangles == null || triangles.size() < 1)
			return 1;

		double maxDistance = 0;
		Point_3 origin = new Point_3(0.0, 0.0, 0.0) ;
		
		for (Iterator iterator = triangles.iterator(); iterator.hasNext();) {
			Point_3[] t = (Point_3[]) iterator.next();
			double distance = Math.sqrt(t[0].squareDistance(origin).doubleValue());
			maxDistance = Math.max(maxDistance, distance);
			distance = Math.sqrt(t[1].squareDistance(origin).doubleValue());
			maxDistance = Math.max(maxDistance, distance);
			distance = Math.sqrt(t[2].squareDistance(origin).doubleValue());
			maxDistance = Math.max(maxDistance, distance);
		}	
		
		return Math.sqrt(3)/maxDistance * 150;
	}

	public void updateScaleFactor() {
		scaleFactor = computeScaleFactor();
	}

	/**
	 * Projects p as given, without scaleFactor or zoom, through the view's current transformation.
	 */
	public float[] getPointOn2DScreen(Point_3 p) {
		double x1 = p.getX().doubleValue();
		double y1 =  p.getY().doubleValue();
		double z1 =  p.getZ().doubleValue();

		float[] q = new float[2];
		q[0] = view.screenX((float)x1, (float)y1, (float)z1);
		q[1] = view.screenY((float)x1, (float)y1, (float)z1);
		
		return q;
	}

	private Vertex<Point_3> selectVertexOnScreen(Polyhedron_3<Point_3> mesh, float mouseX, float mouseY) {
		
		if (mesh == null)
			return null;
		
		Vertex<Point_3> result = null;
		float s = (float) scaleFactor * (float) zoom;
		// Measured in screen pixels. minDist shrinks as closer vertices are found, so the nearest
		// one wins, and on a tie the earlier vertex is kept.
		double minDist = 10; // if the distance between the surface mesh and the mouse position is more than this number, then no point is selected
			
		for (Iterator iterator = mesh.vertices.iterator(); iterator.hasNext();) {
			Vertex<Point_3> u = (Vertex<Point_3>) iterator.next();
					
	        Point_3 p = u.getPoint();
				
			// The same scale as drawVertex, so the projection matches where the sphere was drawn
			// as long as the view transformation is the same as during draw.
			double x1 = p.getX().doubleValue () * s;
			double y1 = p.getY().doubleValue () * s;
			double z1 = p.getZ().doubleValue () * s;
			
			float[] q = new float[2];
			q[0] = view.screenX((float)x1, (float)y1, (float)z1);
			q[1] = view.screenY((float)x1, (float)y1, (float)z1);
			
			double dist = Math.sqrt((q[0] - mouseX) * (q[0] - mouseX) + (q[1] - mouseY) * (q[1] - mouseY));
			
			if (dist < minDist) {
				minDist = dist;
				result = u;
			}
			
		}
		
		if (result != null) {
			double x1 = result.getPoint().getX().doubleValue() * s;
			double y1 =  result.getPoint().getY().doubleValue() * s;
			double z1 =  result.getPoint().getZ().doubleValue() * s;
		
			float[] q = new float[3];
			q[0] = view.screenX((float)x1, (float)y1, (float)z1);
			q[1] = view.screenY((float)x1, (float)y1, (float)z1);
			q[2] = view.screenZ((float)x1, (float)y1, (float)z1);
			// Logs the vertex index, its screen coordinates and the index of the face of its
			// outgoing halfedge.
			System.out.println("Selected vertex on mesh: v" + result.index + " - (" + q[0] + ", " + q[1] + ", " + q[2]  + "), f" + result.getHalfedge().getFace().index);
		} else {
			System.out.println("Selected vertex on mesh: none");
		}
		
		return result;
	}

	public void selectVertexOnScreen(float mouseX, float mouseY) {
		selectedVertex = selectVertexOnScreen(mesh, mouseX, mouseY);		
	}
	
	public void selectVertexToRender(int i) {
		// Picks the vertex by its position in the static mesh's vertex list.
		selectedVertex = mesh.vertices.get(i);
	}
	
	public void drawLabel(Point_3 p, String label) {
		float[] q = getPointOn2DScreen(p);
		
		float x = q[0];
		float y = q[1];
		
		view.stroke(200f, 200f, 200f);
		view.fill(200f, 200f, 200f);
		// A 150 by 85 box with its top-left corner at the projected point; the text starts 5
		// pixels right of and 14 pixels below that corner.
		view.rect(x, y, 150f, 85f);
		
		view.fill(0); // black text
		view.text(label, x + 5, y + 14);
	}
	

}
