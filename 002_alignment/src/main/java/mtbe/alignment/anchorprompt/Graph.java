/*
 * Builds a graph from an EMF model by walking every element contained under the given root and
 * giving each one a Node. Each structural feature value that is an EObject, or a list of them,
 * becomes an Edge. The Edge is recorded on both endpoints, so an edge can be reached from either
 * side. Nodes are created when first reached, either as the walked element or as a referenced
 * neighbour.
 */
package mtbe.alignment.anchorprompt;

import java.util.Hashtable;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

public class Graph {
	
	/**
	 * Holds one Node per model element; every creation path checks getNoeud first, so an element
	 * is never wrapped twice.
	 */
	private Hashtable<EObject, Node> tableNoeud;
	
	public Graph(EObject srcmodel) {
		
		this.tableNoeud = new Hashtable<EObject, Node>();
		
		 // eAllContents yields descendants but not srcmodel itself, so the root only gets a node
		 // if a visited element references it.
		 TreeIterator<EObject> tree = srcmodel.eAllContents();
		  
		 while (tree.hasNext()){
			 EObject object = tree.next(); 
			 remplirVoisins(object);
		  }
	}
	
	private void remplirVoisins(EObject x) {
		
		Node noeud = getNoeud(x);
		
		if (noeud == null) {
			noeud = new Node(x);
			ajouterNoeud(noeud);
		}
		
		for (EStructuralFeature sf : noeud.getObject().eClass().getEAllStructuralFeatures()) {
			
			Object liste = noeud.getObject().eGet(sf);
			
			if (liste instanceof EList) {
				
				EList<EObject> liste2 = (EList<EObject>) liste;
				
				for (EObject o : liste2) {
					
					checkObject(o, sf, noeud);
					
				}
			} else if (liste instanceof EObject) {
				
				EObject o = (EObject) liste;
				
				checkObject(o, sf, noeud);
				
			}
		}
		
	}
	
	private void checkObject(EObject o, EStructuralFeature sf, Node noeud) {
		
		Node voisin = getNoeud(o);
		
		if (voisin == null) {
			
			voisin = new Node(o);
			ajouterNoeud(voisin);
			
		}
		
		Edge arrete = new Edge(sf, noeud, voisin);
		
		// The same Edge object is stored on both endpoints; the checks keyed on neighbour and
		// feature stop a later visit of the neighbour from adding a duplicate.
		if (!noeud.possedeArete(voisin, sf)) noeud.ajouterArrete(arrete);
		if (!voisin.possedeArete(noeud, sf)) voisin.ajouterArrete(arrete);
		
	}
	
	public void ajouterNoeud(Node noeud) {
		
		tableNoeud.put(noeud.getObject(), noeud);
		
	}
	
	public Node getNoeud(EObject object) {
		
		return tableNoeud.get(object);
		
	}
	
	public void afficher() {
		
		System.out.println("-----------Graph-----------");
		
		for (Node noeud : tableNoeud.values()) {
			
			noeud.printNode();
			
		}
		
		System.out.println("---------------------------");
		
	}
	
	public int getNbrNoeud() {
		
		return tableNoeud.size();
		
	}
	
	public int getNbrArrete() {
		
		int nbrArrete = 0;
		
		for (Node noeud : tableNoeud.values()) {
			
			nbrArrete += noeud.getNbrArrete();
			
		}
		
		// Every edge sits in both endpoints' lists, so the sum counts it twice; e.g. nodes holding
		// 2, 1 and 1 edges give 4, halved to 2.
		nbrArrete /= 2;
		
		return nbrArrete;
		
	}

}
