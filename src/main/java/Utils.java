/*
 * Helpers that take a mesh name from a file path by dropping the directory and ".off". They can
 * also tag each half-edge with its wood colour plus one, or 3 when no wood is given.
 */
import Jcg.geometry.Point_3;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;

import gd4j.schnyderwoods.PlanarTriSchnyderWood;

public class Utils {

	public static String extractMeshName(String filename) {

		// extract mesh name
		int p = filename.lastIndexOf("/");
		// Taking the later of both separator kinds handles mixed paths, for example "a\b/c.off"
		// gives "c".
		p = Math.max(p, filename.lastIndexOf("\\"));
		
		if (p == -1)
			return filename.replace(".off", "");

		String file = filename.substring(p+1);
		file = file.replace(".off", "");
		
		return file;					
	}
	
	public static void colorEdges(Polyhedron_3<Point_3> mesh, PlanarTriSchnyderWood sw) {

		for(Halfedge<Point_3> e : mesh.halfedges) {		
			if (sw != null)
				e.tag = sw.edgeColor[e.index] + 1;			
			else
				e.tag = 3;
		}
	}
}
