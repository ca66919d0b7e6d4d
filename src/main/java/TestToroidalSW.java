/*
 * Shows a triangulated mesh loaded from an OFF file in a Processing window and lets keys and
 * clicks drive a two-step computation on it. main loads the mesh into static fields, and
 * Processing then creates the applet itself. Key 'c' builds a CycleComputationOnTorus from the
 * seed half-edge, and key 't' builds a ToroidalSchnyderWood from that cycle, so 't' does nothing
 * useful before 'c'. The methods share the tag fields of half-edges, faces and vertices: -1 marks
 * an uncoloured half-edge, and colour k is stored as k+1.
 */
import Jcg.geometry.Point_;
import Jcg.geometry.Point_3;
import Jcg.mesh.MeshLoader;
import Jcg.polyhedron.Face;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;
import Jcg.polyhedron.Vertex;
import Jcg.util.DLinkedList;
import Jcg.util.DListNode;

import gd4j.schnyderwoods.CycleComputationOnTorus;
import gd4j.schnyderwoods.EdgeOrientation;
import gd4j.schnyderwoods.HalfCrossingSchnyderWood;
import gd4j.schnyderwoods.HalfedgePath;
import gd4j.schnyderwoods.PlanarTriSchnyderWood;
import gd4j.schnyderwoods.ToroidalSchnyderWood;

import java.awt.Robot;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import processing.core.PApplet;

public class TestToroidalSW extends PApplet {	
	
	public SurfaceMeshRendering meshRendering;
	
	public PlanarTriSchnyderWood sw = null;
	public ToroidalSchnyderWood swTorus = null;
	public HalfCrossingSchnyderWood hcSW = null;
	
	public CycleComputationOnTorus cycleComputation;

	/**
	 * Static because PApplet.main creates the applet instance from the class name, so main can
	 * only hand the mesh over through static fields.
	 */
	public static Polyhedron_3<Point_3> mesh; 
	public static String meshName;		
	
	public void settings(){
		size(1000, 800, P3D);
	}
	
	public void setup(){		
			
		size(1000, 800, P3D);
		
		// setup needs main to have stored a mesh first; launching the applet alone stops here.
		if (mesh == null) {
			throw new Error("Input mesh not defined");
		}
		
		// surface mesh rendering
		meshRendering = new SurfaceMeshRendering(this, mesh);
		
		meshRendering.updateScaleFactor();
		
		new ArcBall(this);	
		
		MeshAlgorithms.resetMeshIndices(mesh);
		
		try {
		    Thread.sleep(500);
		} 
		
		catch (InterruptedException ex) {
		    Thread.currentThread().interrupt();
		}		
	}
	
	public void draw() {				
		background(255);
				
		// Lights		
		directionalLight(200, 200, 200, -1, 0, 0);
		directionalLight(200, 200, 200, 0, -1, 0);
		directionalLight(200, 200, 200, 0, 0, -1);
		directionalLight(126, 126, 126, 0, 0, 1);	
		
		drawOptions();
		
		// Moves the origin to the window centre and pushes it back by half the height, so the mesh
		// is drawn around the middle of the screen.
		translate(width/2.f, height/2.f, -1*height/2.f);
				
		strokeWeight(2);							
		stroke(150,150,150);
		
		if(meshRendering.selectedVertex != null){
			noLoop();
			
			System.out.println("Selectd vertex v" + meshRendering.selectedVertex.index);
			
			Point_3 pSel = meshRendering.selectedVertex.getPoint();
			
			meshRendering.getPointOn2DScreen(pSel);
			
			try {

				  Robot r = new Robot();

				r.getPixelColor(mouseX,mouseY);
				} 

				catch(Exception evt) {
					System.err.println(evt.getMessage());
				}
			
			loop();			
		}
		 			
		// Draw surface mesh
		meshRendering.draw(renderType);
	}			

	/**
	 * Cycles through 0, 1 and 2 via 'v', for example (2+1) % 3 = 0.
	 */
	int renderType = 0;
	int renderModes = 3;
	
	public void keyPressed() {
		
		switch(key) {
		case 'v':
			renderType = (renderType+1) % renderModes;
			break;
		case '+':
			// Zoom steps multiply and do not cancel: one '+' then one '-' gives 1.2 * 0.8 = 0.96
			// of the start scale.
			meshRendering.scaleFactor *= 1.2;
			break;
		case '-':
			meshRendering.scaleFactor *= 0.8;
			break;
		
		case 't':
			// Prints a warning and returns unless 'c' has already produced a cycle.
			computeBalancedToroidalSW();
			break;
			
		case 'c':
			// Uses the current seed: 0 unless a right click has picked another half-edge.
			computeCycle(seed);
			break;
			
		case 'p':
			if (cycleComputation != null)
				HalfedgePath.setTag(cycleComputation.outerCycle, 4);
			break;
		// Keys '0' to '2' show only that colour of the toroidal wood and do nothing before 't' has
		// run.
		case '0':
			colorEdges(swTorus, 0);
			break;
		case '1':
			colorEdges(swTorus, 1);
			break;
		case '2':
			colorEdges(swTorus, 2);
			break;
		}
	}
	
	/**
	 * Picks a half-edge index in [0, E) from a generator seeded with 0, so the sequence of seeds
	 * repeats on every run. It also drops the cycle, the wood and the removal cursor and resets
	 * half-edge tags to -1 and face and vertex tags to 0.
	 */
	public void selectNewRandomSeed() {
		int E = mesh.sizeOfHalfedges();
	
		seed = rand.nextInt(E);		
		
		// clean up
		cycleComputation = null;
		swTorus = null;
		node = null;
		
		System.out.println("\u001b[1;34m\n------\nRestart with new random seed: " + seed  + "\u001b[0m" + "\n");
		
		// reset tags var
		for(Halfedge<Point_3> e : mesh.halfedges)
			e.tag = -1;
		for(Face<Point_3> f : mesh.facets)
			f.tag = 0;
		for(Vertex<Point_3> v : mesh.vertices)
			v.tag = 0;
		
	}
	
	public void drawOptions() {

		String label = "press '+' or '-' for zooming\n";
		label += "press 'c' for computing a non-contractible and chordless cycle\n";
		label += "press 't' for computing a toroidal Schnyder wood\n";
		label += "use 'left mouse click' to show vertex index\n";
		label += "use 'right button button' to drag the layout";
		
		int posX = 2;
		int posY = 2;

		textMode(SCREEN);
		
		fill(0);
		text(label, posX+2, posY+10);			
	}
		
	public void mouseClicked() {
																		
		// A left click only selects a vertex; a right click also makes that vertex's half-edge the
		// seed for the next 'c'.
		if (mouseButton == LEFT)
			meshRendering.selectVertexOnScreen(mouseX, mouseY);				
		else
			if(mouseButton == RIGHT) {
				meshRendering.selectVertexOnScreen(mouseX, mouseY);
				// A click that selects no vertex leaves the seed as it was.
				if (meshRendering.selectedVertex == null) return;
				seed = meshRendering.selectedVertex.getHalfedge().index;
				System.out.println("Seed half-edge: " + seed);
			}			
	}
	
	public void computeCycle(int rootEdge) {
		
		// clean up
		resetEdgeColors();
		
		// rootEdge must be a valid half-edge index, or the list lookup throws.
		Halfedge root = mesh.halfedges.get(rootEdge);
		cycleComputation = new CycleComputationOnTorus((Polyhedron_3) mesh, root);
		cycleComputation.performTraversal();
	}
		
	/**
	 * Builds the wood from the stored cycle, turns its colours 0 to 2 into tags 1 to 3, and prints
	 * for each colour whether its graph is connected and how large the component holding vertex 0
	 * is.
	 */
	public void computeBalancedToroidalSW() {							
		
		if (cycleComputation == null) {
			System.out.println("Warning: the non trivial cycle is not defined");
			return;
		}
							
		DLinkedList<Halfedge<Point_>> path = cycleComputation.path.edges;
		
		swTorus = new ToroidalSchnyderWood((Polyhedron_3) mesh, cycleComputation);
		swTorus.performTraversal();
		
		colorOrientation(swTorus);
		
		System.out.println("Checking mono-chromatic components: ");
		System.out.println("Is mono-chromatic graph of color 0 connected? " + (swTorus.isConnected(0)));
		System.out.println("Is mono-chromatic graph of color 1 connected? " + (swTorus.isConnected(1)));
		System.out.println("Is mono-chromatic graph of color 2 connected? " + (swTorus.isConnected(2)));
		
		// Vertex 0 is used as a fixed reference, so the mesh must have at least one vertex.
		Vertex v0 = mesh.vertices.get(0);
		
		System.out.println("Component 0 size: " + swTorus.findConnectedComponent(v0, 0).size());
		System.out.println("Component 1 size: " + swTorus.findConnectedComponent(v0, 1).size());
		System.out.println("Component 2 size: " + swTorus.findConnectedComponent(v0, 2).size());
	}
	
	public void computeHalfCrossingToroidalSW() {							
		
		if (cycleComputation == null) {
			System.out.println("Warning: the non trivial cycle is not defined");
			return;
		}
							
		DLinkedList<Halfedge<Point_>> path = cycleComputation.path.edges;
		
		swTorus = new ToroidalSchnyderWood((Polyhedron_3) mesh, cycleComputation);
		swTorus.performTraversal();
		
		colorOrientation(swTorus);
	}
	
	public void extractCyclesFromSW() {
		if (swTorus == null) {
			System.out.println("Warning: the toroidal Schnyder wood is not defined");
			return;
		}
		
		System.out.print("Computing mono-chromatic i-cycles...");
		boolean[] color0 = swTorus.extractNonTrivialCycle(0);
		boolean[] color1 = swTorus.extractNonTrivialCycle(1);
		boolean[] color2 = swTorus.extractNonTrivialCycle(2);
		
		// reset tags var
		resetEdgeColors();
		
		// Masks are painted in colour order, so an edge found in both the colour 0 and colour 2
		// cycles ends up with tag 3.
		colorEdges(color0, 0);
		colorEdges(color1, 1);
		colorEdges(color2, 2);
	
		System.out.println("ok");
		
		// Runs after the recolouring, so the masks are already painted when the intersection check
		// runs.
		swTorus.areCyclesIntersecting();
	}
	
	/**
	 * Cursor for stepwise vertex removal; it is replaced by the node each removal returns.
	 */
	DListNode<Halfedge<Point_>> node;
	
	public void vertexRemoval() {
		System.out.println("Performing one vertex removal");
		
		// With a null cursor no removal happens and only the colours are redrawn.
		if (node != null)
			node = swTorus.vertexRemoval(node);
		
		colorOrientation(swTorus);
	}
		
	public void colorOrientation(EdgeOrientation o) {				
		for(Halfedge<Point_3> e : mesh.halfedges) {
			// Maps colours 0, 1 and 2 to tags 1, 2 and 3.
			e.tag = o.edgeColor[e.index] + 1;
		}
	}
	
	public void colorEdges(EdgeOrientation o, int i) {
		// Only colours up to 2 are drawn, and only once a wood exists.
		if (i>2 || o == null) return;
		
		for(Halfedge<Point_3> e : mesh.halfedges) {
			
			// Non-selected edges get tag 0, not the reset value -1, so they are kept apart from
			// uncoloured edges.
			if (o.edgeColor[e.index] == i)
				e.tag = o.edgeColor[e.index] + 1;
			else 
				e.tag = 0;
		}
	}
	
	public void resetEdgeColors() {
		for(Halfedge<Point_3> e : mesh.halfedges) 
			e.tag = -1;
	}
	
	/**
	 * Only half-edges set in the mask are written, and the others keep their tags, so several
	 * masks can be layered. The array must cover every half-edge index.
	 */
	public void colorEdges(boolean[] edges, int i) {
		if (i>2) return;
		
		for(Halfedge<Point_3> e : mesh.halfedges) 
			if (edges[e.index])	
				e.tag = i + 1;
	}

	/**
	 * points is indexed by vertex index; a null array leaves the mesh unchanged.
	 */
	public void setCoordinates(Polyhedron_3<Point_3> mesh, Point_3[] points) {
		if (points == null) return;
		
		for(Vertex<Point_3> v : mesh.vertices)
			v.setPoint(points[v.index]);
	}
	
	/**
	 * The three root vertices are special: v0 gets the opposite of the root edge, and v1 and v2
	 * get null. Any other vertex gets its first outgoing half-edge that has the given colour and
	 * is marked well oriented, or null if there is none.
	 */
	public Halfedge<Point_> getOutgoingEdge(PlanarTriSchnyderWood sw, Vertex<Point_> v, int color) {
		
		if (v == sw.v0)
			return sw.rootEdge.getOpposite();
		else
			if (v == sw.v1)
				return null;
			else
				if (v == sw.v2)
					return null;	
		
		List<Halfedge<Point_>>  edges = v.getOutgoingHalfedges();
		
		for (Halfedge<Point_> e : edges) {
			
			if (sw.edgeColor[e.index] == color && sw.isWellOriented[e.index])
				return e;
		}
		
		return null;
	}
	
	/**
	 * Follows outgoing edges of one colour from v until it reaches v0, v1 or v2, tagging both
	 * half-edges of each step. It returns the number of vertices on the path, so a start at a root
	 * gives 1. For v -> w -> v1 there are two steps and the result is 3. Each non-root vertex
	 * reached must have such an edge, because e is dereferenced on the next turn.
	 */
	public int colorPath(PlanarTriSchnyderWood sw, Vertex<Point_> v, int color) {
		
		// handle root node
		if ((v == sw.v0) || (v == sw.v1) || (v == sw.v2))
			return 1;
		
		// no root node
		Vertex<Point_> u = v;		
		Halfedge<Point_> e = getOutgoingEdge(sw, v, color);
		
		int count = 0;
		
		while ((u != sw.v0) && (u != sw.v1) && (u != sw.v2)){
			
			// colour path
			e.tag = color + 1;
			e.getOpposite().tag = color + 1;
			
			// update tail of the edge
			u = e.getVertex();
		
			// update outgoing edge
			e = getOutgoingEdge(sw, u, color);
			count += 1;
		}		
		
		return count + 1;
	}
	
	/**
	 * Flood-fills faces from the face of v's outgoing edge of colour (color+1)%3. It spreads only
	 * across half-edges still tagged -1, so the paths that colorPath tagged act as walls. Each
	 * reached face gets tag color+1, and the method returns how many faces it coloured. A root
	 * vertex gives 0.
	 */
	public int colorRegion(PlanarTriSchnyderWood sw, Vertex<Point_> v, int color) {
		
		// handle root node
		if ((v == sw.v0) || (v == sw.v1) || (v == sw.v2))
			return 0;
		
		// tag outer face
		Face<Point_> outerFace = sw.rootEdge.getOpposite().getFace();		
		// Tag 4 blocks the outer face, because only faces with a tag below 1 are entered.
		outerFace.tag = 4;
		
		// no root node
		Halfedge<Point_> e = getOutgoingEdge(sw, v, (color + 1) % 3);
		Face<Point_> nextFace = e.getFace();
		
		int countFaces = 0;
		
		LinkedList<Face<Point_>> queue = new LinkedList<>();
		
		queue.add(nextFace);
		
		while (!queue.isEmpty()) {
			
			Face<Point_> f = queue.poll();
			
			// face must be unvisited
			if (f.tag < 1) {
				f.tag = color + 1;
				countFaces += 1;
				
				Halfedge<Point_> e1 = f.getEdge();
				Halfedge<Point_> e2 = f.getEdge().getNext();
				Halfedge<Point_> e3 = f.getEdge().getNext().getNext();
				
				Face<Point_> f1 = e1.getOpposite().getFace();
				Face<Point_> f2 = e2.getOpposite().getFace();
				Face<Point_> f3 = e3.getOpposite().getFace();
				
				// test if edge is not of color = color
				// test if the face is not visited yet
				if ((e1.tag == -1) && (f1.tag < 1))
					queue.add(f1);
				
				// test if edge is not of color = color
				// test if the face is not visited yet				
				if ((e2.tag == -1) && (f2.tag < 1))
					queue.add(f2);
				
				// test if edge is not of color = color
				// test if the face is not visited yet		
				if ((e3.tag == -1) && (f3.tag < 1))
					queue.add(f3);
			}		
		}		
		
		return countFaces;
	}
		
	/**
	 * Resets each half-edge and its opposite to -1 and the face on its left to 0, so only faces
	 * bordered by a half-edge are reset.
	 */
	public void resetEdgeFaceColors(Polyhedron_3 polyhedron) {
		List<Halfedge>  edges = polyhedron.halfedges;
		
		for (Halfedge<Point_3> e : edges) {
			e.tag = -1;
			e.getOpposite().tag = -1;
			e.getFace().tag = 0;			
		}
	}
	
	
	public static int seed = 0;
	
	public static double minSize = Double.MAX_VALUE;
	
	/**
	 * Returns the index of the first half-edge in list order that runs from vertex u to vertex v,
	 * with the start found through the opposite's vertex. It returns -1 if no edge joins them in
	 * that direction.
	 */
	public static int getRootEdge(Polyhedron_3<Point_3> polyhedron, int u, int v) {
		for (Halfedge<Point_3> e : polyhedron.halfedges)
			if (e.getOpposite().getVertex().index == u
					&& e.getVertex().index == v) {
				return e.index;			
			}
		
		return -1;
	}
	
	Random rand = new Random(0);
	
	/**
	 * Returns the half-edge opposite the face's stored edge, which lies on the neighbouring face
	 * across that edge. An out-of-range seedFace makes the list lookup throw.
	 */
	public static int getRootEdge(Polyhedron_3<Point_3> polyhedron, int seedFace) {
		
		if(polyhedron == null)
			throw new Error("Error: input mesh not defined");
		
		System.out.println("Input parameter: seed face " + seedFace);
		Face<Point_3> f = polyhedron.facets.get(seedFace);
		
		return f.getEdge().getOpposite().index;
	}
	
	public static void printHelpMessage() {

		System.out.println("\nWelcome to TestToroidalSW: a 3D viewer for computing toroidal Schnyder woods");						
		System.out.println("Warning: this viewer is based on Processing (v. 1.51): the rendering is slow for n>100000\n");						

		System.out.println("\targument 1: an input file storing a toroidal triangulation (encoded in OFF format)");							
		System.out.println("\nUsage examples:");
		System.out.println(" \t java -jar TestToroidalSW.jar bague.off");
	}
	
	public static void main(String[] args) {
		
		System.out.println("TestToroidalSW: computation of Schnyder woods");						
				
		// Only the mesh path is needed; any further arguments are ignored.
		if (args.length == 0) {

			System.out.println("\u001b[1;31mError: wrong number of input parameters (at least 2 parameters required)\n\n\u001b[0m");						
			printHelpMessage();

			System.exit(0);
		}

		// get input mesh filename
		Path path = Paths.get(args[0]);

		if (Files.notExists(path)) {
			System.out.println("\u001b[1;31mError: input file not found: " + args[0] + "\u001b[0m");						

			printHelpMessage();

			System.exit(0);
		}
		
		String filename = args[0];
		Polyhedron_3<Point_3> mesh = MeshLoader.getSurfaceMesh(filename);
		mesh.resetMeshIndices();					
		
		meshName = Utils.extractMeshName(filename);		
		
		// The seed and mesh must be set before the applet starts, because setup reads the mesh as
		// soon as Processing creates the instance.
		TestToroidalSW.seed = 0;
		TestToroidalSW.mesh = mesh;
		
		System.out.println("\nName of the input mesh: " + meshName);
									
		System.out.println("Start running PApplet");						
		PApplet.main(new String[] { "TestToroidalSW" });		
	}

}
