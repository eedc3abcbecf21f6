/*
 * Stores candidate matchings between source and target nodes in a square grid indexed by node ids.
 * The grid has at most one matching per pair. incrementerCoef accumulates scores into it, and
 * calculerCoefSourceTarget records each node's best non-anchor score on its matchings.
 * filtrerListe then calls calculerCoefSourceTarget itself and clears weak or anchor-conflicting
 * cells; toList flattens the survivors.
 */
package mtbe.alignment.anchorprompt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListeCorrespondance {

	public NodeMatching[][] table;
	
	public ListeCorrespondance() {
		
		// Sized from Node.nbrNoeud when constructed, so every node whose noeudId is used later
		// must already exist, or indexing goes out of bounds.
		table = new NodeMatching[Node.nbrNoeud][Node.nbrNoeud];
		
	}
	
	public void ajouterCorrespondance(NodeMatching c) {
		
		table[c.getSource().noeudId][c.getTarget().noeudId] = c;
		
	}
	
	public List<NodeMatching> toList() {
		
		ArrayList<NodeMatching> list = new ArrayList<NodeMatching>();
		
		for (NodeMatching[] t : Arrays.asList(table)) {
			
			list.addAll(Arrays.asList(t));
			
		}
		
		// removeAll drops every null slot, leaving only filled cells.
		list.removeAll(Arrays.asList(null,null));
		
		return list;
		
	}
	
	public NodeMatching existe(Node x, Node y) {
		
		return table[x.noeudId][y.noeudId];
		
	}
	
	public void afficher() {
		
		for (NodeMatching c : toList()) {
			
			System.out.println("============== nouvelle correspondance ================");
			c.afficher();
			
		}
		
	}

	/**
	 * The first pass raises each node's maxCoef to the highest coef among its non-anchor
	 * matchings; the second copies those maxima onto each matching. Since maxCoef is only ever
	 * raised here, the second call from filtrerListe leaves the values unchanged.
	 */
	public void calculerCoefSourceTarget(int sourceTarget) {
		
		List<NodeMatching> temp = this.toList();

		for (NodeMatching c : temp) {

			if (c.isAnchor() == false) {
				
				c.getSource().maxCoef = Math.max(c.getCoef(), c.getSource().maxCoef);
				c.getTarget().maxCoef = Math.max(c.getCoef(), c.getTarget().maxCoef);
				
			}
			
		}

		for (NodeMatching c : temp) {
			
			if (c.isAnchor() == false) {
				
				c.setMaxCoefSource(c.getSource().maxCoef);
				c.setMaxCoefTarget(c.getTarget().maxCoef);
				
			}
		}
	}
	
	public void filtrerListe(double threshold) {
		
		// threshold s'applique à la somme des deux coefficients normalisés (entre 0 et 2)
		
		this.calculerCoefSourceTarget(1);
		this.calculerCoefSourceTarget(2);
	
		// toList is a fresh snapshot, so clearing table cells inside this loop does not disturb
		// the iteration.
		for (NodeMatching c : toList()) {
			
			double seuil = c.getcoefSource() + c.getcoefTarget();
			
			if(!c.isAnchor() && seuil < threshold) {
				
				table[c.getSource().noeudId][c.getTarget().noeudId] = null;
				
			}
			
			// A non-anchor matching touching any anchored node is dropped whatever its score.
			if(!c.isAnchor() && (c.getSource().anchor || c.getTarget().anchor)) {
				
				table[c.getSource().noeudId][c.getTarget().noeudId] = null;
				
			}
			
		}

	}
	
	public boolean isAnchorPair(Node source, Node target) {
		// An empty cell counts as not an anchor pair.
		NodeMatching c = table[source.noeudId][target.noeudId];
		if (c != null && c.isAnchor()) return true;
		return false;
	}
	
	public void incrementerCoef(Node source, Node target, double coef) {
		
		// The matching is created on first use, so repeated calls for the same pair accumulate
		// into one object.
		if (table[source.noeudId][target.noeudId] == null) {
			
			table[source.noeudId][target.noeudId] = new NodeMatching(source, target);
			
		}
		
		table[source.noeudId][target.noeudId].incrementerCoef(coef);
		
	}
}
