/*
 * Indexes paths by the ids of their first and last nodes, so getPaths returns every stored path
 * between two nodes with one table lookup.
 */
package mtbe.alignment.anchorprompt;

import java.util.ArrayList;

public class GraphPathList {

	private ArrayList<ArrayList<Node>>[][] tablePath;
	
	public GraphPathList() {
		
		// Node ids are used as indexes, so every Node must already exist when this runs.
		tablePath = new ArrayList[Node.nbrNoeud][Node.nbrNoeud];
		
	}
	
	public void addPath(ArrayList<Node> path) {
		
		Node begin = path.get(0);
		Node end = path.get(path.size()-1);
		
		
		if (tablePath[begin.noeudId][end.noeudId] == null) {
			
			tablePath[begin.noeudId][end.noeudId] = new ArrayList<ArrayList<Node>>();
			
		}
		
		tablePath[begin.noeudId][end.noeudId].add(path);
		
	}
	
	public ArrayList<ArrayList<Node>> getPaths(Node begin, Node end) {
		
		// Returns null, not an empty list, when no path was added for this pair.
		return tablePath[begin.noeudId][end.noeudId];
	
	}
	
	public int getSize() {
		
		return 0;
		
	}
}
