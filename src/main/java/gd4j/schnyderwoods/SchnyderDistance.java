/*
 * Computes, for a planar triangulation's Schnyder wood, the height of each vertex's subtree in the
 * three color trees and a distance for each vertex along the three paths. It then picks as
 * approximate center the inner vertex whose largest distance is smallest. Each compute method
 * walks halfedges from a start halfedge derived from sw.rootEdge until it reaches a stop halfedge,
 * choosing each step from the edge's color in sw.edgeColor and its sw.isWellOriented flag. Both
 * tables are flat int arrays of 3n entries that start at zero and are shared by all methods. The
 * three height methods must run before the path methods, since each path method reads the heights
 * of the two other colors, and getCenterVertex reads all three distances.
 */
package gd4j.schnyderwoods;

import Jcg.geometry.Point_;
import Jcg.polyhedron.Halfedge;

/** Compute an approximation of a center vertex for an input Schnyder wood, 
 * from the heights of subtrees in T0, T1, T2 and the maximal distances along the paths P0, P1, P2.
 */
public class SchnyderDistance {

	/**
	 * With the default of 1, each compute method prints its elapsed seconds; at 0 it prints only
	 * "done".
	 */
	public int verbosity= 1;
	/**
	 * Stays null when the constructor receives null, in which case the tables are never allocated
	 * and every later method fails with a NullPointerException.
	 */
	PlanarTriSchnyderWood sw = null;

	/** the order of the input polyhedron*/
	int n;

	/** the maximum height of subtrees in T0, T1 and T2: 
	 * subTreeHeight[i*3+j] returns the height of vertex i in tree Tj 
	 */
	public int[] subTreeHeight;

	/**  maxPathDistance[i*3+j] returns the max distance of vertex i on the path Pj */
	public int[] maxPathDistance;

	/** the computed eccentricity of vertices*/
	public int[] eccentricity;



	public SchnyderDistance(PlanarTriSchnyderWood sw) {

		if (sw == null) {
			System.out.println("Error: first compute the Shnyder wood");
			return;
		} else
			this.sw=sw;
		//memory use
		Runtime s_runtime = Runtime.getRuntime();
		// Collecting garbage first keeps earlier garbage from counting in the baseline, so the
		// difference roughly reflects the two arrays allocated below.
		s_runtime.gc();
		long beforeMem = s_runtime.totalMemory()-s_runtime.freeMemory();
		n = sw.polyhedron.sizeOfVertices();

		//subtree heights
		subTreeHeight = new int[n*3];
		//distances between paths
		maxPathDistance = new int[n*3];

		//memory use
		long endRunningMem = s_runtime.totalMemory()-s_runtime.freeMemory ();
		// Bytes are divided by 2^20 and truncated, so the two arrays (about 24n bytes together)
		// tend to report 0 MBytes below roughly 44,000 vertices.
		long memDiff = (endRunningMem - beforeMem)/1048576;
		System.out.println("Approximated center computation: initialization"+"...done (memory usage: "
				+memDiff+" MBytes)");
	}




	/**
	 * Slot i*3+color, e.g. vertex 4 with color 2 is slot 14; color must be 0, 1 or 2, since color
	 * 3 would alias the next vertex's color 0 slot.
	 */
	public void setSubTreeHeight(int i, int color, int height) {
		subTreeHeight[i*3+color] = height;
	}

	public int getSubTreeHeight(int i, int color) {
		return subTreeHeight[i*3+color];

	}

	public void setMaxPathDistance(int i, int color, int distance) {
		maxPathDistance[i*3+color] = distance;
	}

	public int getMaxPathDistance(int i, int color) {
		return maxPathDistance[i*3+color];
	}


	/** Compute on the tree T2 for each vertex the height of the subtree it roots.
	 */ 
	public void computeSubtreeHeightT2() {
		System.out.print("Computing the heights of subtrees in T2...");			
		long startTime = System.nanoTime();

		// The walk starts at the halfedge before rootEdge in its face and stops on reaching
		// rootEdge.getOpposite().getNext(), which is path2last's opposite; the stop halfedge
		// itself is never examined.
		Halfedge<Point_> path2first = sw.rootEdge.getPrev();
		Halfedge<Point_> path2last = sw.rootEdge.getOpposite().getNext().getOpposite();
		Halfedge<Point_> lastEdge = path2last.getOpposite();
		Halfedge<Point_> pEdge = path2first;


		// Two moves exist: getPrev() is the halfedge ending at pEdge's source, so the walk steps
		// to that vertex, while getOpposite().getPrev() is the next halfedge ending at the same
		// target, so the walk turns around it. The six branches cover each pairing of color 0, 1
		// or 2 with the orientation flag.
		while (pEdge != lastEdge) {
			if (sw.edgeColor[pEdge.index]==0 && sw.isWellOriented[pEdge.index]){
				// In this walk both color-0 cases step to pEdge's source; the other four cases
				// turn around the target.
				pEdge = pEdge.getPrev();
			} else if (sw.edgeColor[pEdge.index]==2 && sw.isWellOriented[pEdge.index]){
				// A well-oriented color-2 edge runs from vChild (source) to v (target), and v's
				// height becomes at least one more than vChild's. Example: h(vChild)=2 and h(v)=1
				// give h(v)=3; if h(v) is already 3 or more it is kept. vChild's value is read
				// when this edge is met, so it counts only what the walk has finished below
				// vChild; leaves keep the initial 0.
				int v = pEdge.getVertex().index;
				int vChild = pEdge.getOpposite().getVertex().index;
				int h = this.getSubTreeHeight(vChild, 2);
				if (h+1>this.getSubTreeHeight(v, 2))
					this.setSubTreeHeight(v, 2, h+1);
				pEdge = pEdge.getOpposite().getPrev();
			} else if (sw.edgeColor[pEdge.index] == 1 && !sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getOpposite().getPrev();
			} else if (sw.edgeColor[pEdge.index] == 2 && !sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getOpposite().getPrev();
			} else if (sw.edgeColor[pEdge.index] == 1 && sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getOpposite().getPrev();
			} else if (sw.edgeColor[pEdge.index]==0 && !sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getPrev();
			}
		}

		long endTime = System.nanoTime();
		double duration = (endTime-startTime)/1e9;

		if (verbosity> 0)
			System.out.println("done ("+duration+" seconds)");
		else
			System.out.println("done");
	}


	/** Compute on the tree T1 for each vertex the height of the subtree it roots.
	 */ 
	public void computeSubtreeHeightT1() {
		System.out.print("Computing the height of nodes in the tree T1...");	 		
		long startTime = System.nanoTime();

		// Same walk as for T2, rotated by one color: starting and stopping halfedges are derived
		// from rootEdge's opposite, both color-2 cases step to the source, and well-oriented
		// color-1 edges update heights.
		Halfedge<Point_> path1first = sw.rootEdge.getOpposite().getNext().getOpposite().getPrev();

		Halfedge<Point_> path1last = sw.rootEdge.getOpposite().getPrev().getPrev();
		Halfedge<Point_> lastEdge = path1last;
		Halfedge<Point_> pEdge = path1first;

		int v;
		int vChild;
		int h = 0;
		while (pEdge != lastEdge) {
			if (sw.edgeColor[pEdge.index]==2 && sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getPrev();
			} else if (sw.edgeColor[pEdge.index]==1 && sw.isWellOriented[pEdge.index]){
				v = pEdge.getVertex().index;
				vChild = pEdge.getOpposite().getVertex().index;
				h = this.getSubTreeHeight(vChild, 1);
				if (h+1>this.getSubTreeHeight(v, 1) )
					this.setSubTreeHeight(v, 1, h+1);
				pEdge = pEdge.getOpposite().getPrev();
			} else if (sw.edgeColor[pEdge.index]==0 && !sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getOpposite().getPrev();
			} else if (sw.edgeColor[pEdge.index]==1	&& !sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getOpposite().getPrev();
			} else if (sw.edgeColor[pEdge.index]==0 && sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getOpposite().getPrev();
			} else if (sw.edgeColor[pEdge.index]==2 && !sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getPrev();
			}
		}

		long endTime = System.nanoTime();
		double duration = (endTime-startTime)/1e9;
		if (verbosity> 0)
			System.out.println(" ("+duration+" seconds)");
		else
			System.out.println("done");

	}

	/** Compute on the tree T0 for each vertex the height of the subtree it roots.
	 */
	public void computeSubtreeHeightT0() {
		System.out.print("Computing the height of subtrees in the tree T0...");						
		long startTime = System.nanoTime();

		// Rotated once more: here the walk stops at rootEdge itself, both color-1 cases step to
		// the source, and well-oriented color-0 edges update heights.
		Halfedge<Point_> path0first = sw.rootEdge.getOpposite().getPrev().getOpposite().getPrev();
		Halfedge<Point_> path0last = sw.rootEdge;
		Halfedge<Point_> lastEdge = path0last;
		Halfedge<Point_> pEdge = path0first;

		int v;
		int vChild;
		int h = 0;
		while (pEdge != lastEdge) {
			if (sw.edgeColor[pEdge.index]==1 && sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getPrev();
			} else if (sw.edgeColor[pEdge.index]==0 && sw.isWellOriented[pEdge.index]){
				v = pEdge.getVertex().index;
				vChild = pEdge.getOpposite().getVertex().index;
				h = this.getSubTreeHeight(vChild, 0);
				if (h+1>this.getSubTreeHeight(v, 0) )
					this.setSubTreeHeight(v, 0, h+1);
				pEdge = pEdge.getOpposite().getPrev();
			} else if (sw.edgeColor[pEdge.index] == 2 && !sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getOpposite().getPrev();
			} else if (sw.edgeColor[pEdge.index]==0 && !sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getOpposite().getPrev();
			} else if (sw.edgeColor[pEdge.index]==2 && sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getOpposite().getPrev();
			} else if (sw.edgeColor[pEdge.index]==1	&& !sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getPrev();
			}
		}

		long endTime = System.nanoTime();
		double duration = (endTime-startTime)/1e9;
		if (verbosity> 0)
			System.out.println("done ("+duration+" seconds)");
		else
			System.out.println("done");
	}

	/** Compute on the path P0 the distance between two vertex of P0
	 */
	public void computeMaxDistanceP0() {
		System.out.print("Computing distances on P0...");

		long startTime = System.nanoTime();

		// Uses the same start and stop halfedges as the T2 height walk, but here the color-0 cases
		// step to the source.
		Halfedge<Point_> path0first = sw.rootEdge.getPrev();

		Halfedge<Point_> path0last = sw.rootEdge.getOpposite().getNext().getOpposite();
		Halfedge<Point_> lastEdge = path0last.getOpposite();
		Halfedge<Point_> pEdge = path0first;

		int v;
		int vChild;
		int maxDist;
		while (pEdge != lastEdge) {
			// Propagates from target v down to source vChild: D0(vChild) = max(D0(v)+1,
			// max(h2(vChild), h1(vChild))). Example: D0(v)=2, h2=4, h1=1 give max(3, 4) = 4; with
			// D0(v)=5 it gives 6. The vertex at which this walk starts keeps D0 = 0.
			if (sw.edgeColor[pEdge.index]==0 && sw.isWellOriented[pEdge.index]){
				v = pEdge.getVertex().index;
				vChild = pEdge.getOpposite().getVertex().index;
				maxDist = Math.max(getSubTreeHeight(vChild, 2), getSubTreeHeight(vChild, 1)) ;
				if (getMaxPathDistance(v, 0)+1>maxDist )
					setMaxPathDistance(vChild, 0, getMaxPathDistance(v, 0)+1);
				else 
					setMaxPathDistance(vChild, 0, maxDist);
				// Stepping to vChild right after setting its value lets vChild's own children read
				// the updated D0, so each parent must be set before its children.
				pEdge = pEdge.getPrev();
			} else if (sw.edgeColor[pEdge.index]==2 && sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getOpposite().getPrev();
			} else if (sw.edgeColor[pEdge.index] == 1 && !sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getOpposite().getPrev();
			} else if (sw.edgeColor[pEdge.index]==2 && !sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getOpposite().getPrev();
			} else if (sw.edgeColor[pEdge.index]==1	&& sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getOpposite().getPrev();
			} else if (sw.edgeColor[pEdge.index]==0 && !sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getPrev();
			}
		}


		long endTime = System.nanoTime();
		double duration = (endTime-startTime)/1e9;
		if (verbosity> 0)
			System.out.println("done ("+duration+" seconds)");
		else
			System.out.println("done");
	}

	/** Compute on the path P1 the distance between two vertex of P1
	 */
	public void computeMaxDistanceP1() {
		System.out.print("Computing distances on P1...");
		long startTime = System.nanoTime();

		// Same start and stop as the T0 height walk; well-oriented color-1 edges pass D1 from
		// target to source, combined with the source's heights in T0 and T2.
		Halfedge<Point_> path1first = sw.rootEdge.getOpposite().getPrev().getOpposite().getPrev();
		Halfedge<Point_> path1last = sw.rootEdge;
		Halfedge<Point_> lastEdge = path1last;
		Halfedge<Point_> pEdge = path1first;

		int v;
		int w = 0;
		int maxDist=0;
		while (pEdge != lastEdge) {
			// Example: D1(v)=1, h0(w)=0, h2(w)=3 give D1(w) = max(2, 3) = 3.
			if (sw.edgeColor[pEdge.index]==1 && sw.isWellOriented[pEdge.index]){
				v = pEdge.getVertex().index;
				w = pEdge.getOpposite().getVertex().index;
				maxDist = Math.max(getSubTreeHeight(w, 0), getSubTreeHeight(w, 2)) ;
				if (getMaxPathDistance(v, 1)+1>maxDist )
					this.setMaxPathDistance(w, 1, getMaxPathDistance(v, 1)+1);
				else 
					this.setMaxPathDistance(w, 1, maxDist);
				pEdge = pEdge.getPrev();
			} else if (sw.edgeColor[pEdge.index]==0 && sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getOpposite().getPrev();
			} else if (sw.edgeColor[pEdge.index]==2	&& !sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getOpposite().getPrev();
			} else if (sw.edgeColor[pEdge.index]==0 && !sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getOpposite().getPrev();
			} else if (sw.edgeColor[pEdge.index]==2 && sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getOpposite().getPrev();
			} else if (sw.edgeColor[pEdge.index]==1 && !sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getPrev();
			}
		}

		long endTime = System.nanoTime();
		double duration = (endTime-startTime)/1e9;
		if (verbosity> 0)
			System.out.println("done ("+duration+" seconds)");
		else
			System.out.println("done");
	}

	/** Compute on the path P2 the distance between two vertex of P2
	 */
	public void computeMaxDistanceP2() {
		System.out.print("Computing distances on P2...");						
		long startTime = System.nanoTime();

		// Same start and stop as the T1 height walk; well-oriented color-2 edges pass D2 from
		// target to source, combined with the source's heights in T0 and T1.
		Halfedge<Point_> path2first = sw.rootEdge.getOpposite().getNext().getOpposite().getPrev();
		Halfedge<Point_> path2last = sw.rootEdge.getOpposite().getPrev().getPrev();
		Halfedge<Point_> lastEdge = path2last;
		Halfedge<Point_> pEdge = path2first;

		int v;
		int w = 0;
		int maxDist=0;
		while (pEdge != lastEdge) {
			// Example: D2(v)=4, h0(w)=2, h1(w)=1 give D2(w) = max(5, 2) = 5.
			if (sw.edgeColor[pEdge.index]==2 && sw.isWellOriented[pEdge.index]){
				v = pEdge.getVertex().index;
				w = pEdge.getOpposite().getVertex().index;
				maxDist = Math.max(getSubTreeHeight(w, 0), getSubTreeHeight(w, 1)) ;
				if (getMaxPathDistance(v, 2)+1>maxDist )
					this.setMaxPathDistance(w, 2, getMaxPathDistance(v, 2)+1);
				else 
					this.setMaxPathDistance(w, 2, maxDist);
				pEdge = pEdge.getPrev();
			} else if (sw.edgeColor[pEdge.index]==1 && sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getOpposite().getPrev();
			} else if (sw.edgeColor[pEdge.index]==0 && !sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getOpposite().getPrev();
			} else if (sw.edgeColor[pEdge.index]==1 && !sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getOpposite().getPrev();
			} else if (sw.edgeColor[pEdge.index]==0 && sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getOpposite().getPrev();
			} else if (sw.edgeColor[pEdge.index] == 2 && !sw.isWellOriented[pEdge.index]){
				pEdge = pEdge.getPrev();
			}
		}


		long endTime = System.nanoTime();
		double duration = (endTime-startTime)/1e9;
		if (verbosity> 0)
			System.out.println(" ("+duration+" seconds)");
		else
			System.out.println("done");
	}


	/** Compute an approximated center vertex based on 
	 * Schnyder path distances, that is the vertex whose approximated eccentricity is minimal
	 * @return the vertex v minimizing its approximated distance from all other vertices
	 */
	public int getCenterVertex() {
		// The strict comparison keeps the lowest index when vertices tie. The outer vertices v0, v1
		// and v2 take no part in the minimum; with no inner vertex the method returns -1 and reports
		// Integer.MAX_VALUE as the radius.
		int kMin = Integer.MAX_VALUE;
		int kCenter = -1;
		int k=0;
		eccentricity = new int[n];

		System.out.print("Computing approximated vertex eccentricities...");

		for (int i=0; i<n; i++) {
			// A vertex's approximate eccentricity is the largest of its three path distances, e.g.
			// D0=3, D1=5, D2=2 gives 5; it is stored for every vertex, outer ones included, even
			// though only inner ones compete for the minimum.
			k = Math.max(getMaxPathDistance(i, 2), getMaxPathDistance(i, 0));
			k = Math.max(k, getMaxPathDistance(i, 1));
			eccentricity[i] = k;
			if (k< kMin && i != sw.v0.index && i != sw.v1.index && i != sw.v2.index) {
				kMin = k;
				kCenter = i;
			}
		}
		System.out.println("done");
		System.out.println("Approximate center vertex: v"+kCenter+", approximate radius: "+kMin);
		return kCenter;
	}


	@Override
	public String toString() {
		String str = "\n";

		// Columns are the heights in T0, T1, T2 followed by the distances on P0, P1, P2; one row
		// per vertex index follows.
		str += "\tH0\tH1\tH2| \tD0\tD1\tD2| \n";
		for (int i=0;i<n; i++) {
			str += i+": \t";
			str+=getSubTreeHeight(i,0)+"\t"+getSubTreeHeight(i,1)+"\t"+getSubTreeHeight(i,2)+" | \t";
			str+=getMaxPathDistance(i,0)+"\t"+getMaxPathDistance(i,1)+"\t"+getMaxPathDistance(i,2)+" | \t";
			str+="\n";
		}
		str+="\n";
		return str;

	}


	public String statsToString() {
		String str= "";

		// Maxima start at 0, which is the true minimum here because every stored value begins at 0
		// and is only raised by max or +1; with no vertices all six report 0.
		int kMax2=0, kMax0=0,kMax1=0;
		int maxD2=0, maxD0=0,maxD1=0;
		for (int i=0;i<n; i++) {
			kMax2 = Math.max(kMax2, getSubTreeHeight(i,2));
			kMax0 = Math.max(kMax0, getSubTreeHeight(i,0));
			kMax1 = Math.max(kMax1, getSubTreeHeight(i,1));
			maxD2 = Math.max(maxD2, getMaxPathDistance(i,2));
			maxD0 = Math.max(maxD0, getMaxPathDistance(i,0));
			maxD1 = Math.max(maxD1, getMaxPathDistance(i,1));
		}
		str += "max h0="+kMax0+" - max h1="+kMax1+" - max h2="+kMax2+"\n";
		str += "max d0="+maxD0+" - max d1="+maxD1+" - max d2="+maxD2+"";
		str += "\n";
		return str;
	}



}
