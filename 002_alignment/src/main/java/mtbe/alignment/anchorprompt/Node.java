package mtbe.alignment.anchorprompt;

import java.util.ArrayList;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * This class is a way to represent an EObject (one element of the model) in our graph. It possesses an id (increasing
 * with the number of elements created) to be able to use it as a table index later in the process. Also, it has a visit
 * function.
 * 
 */
public class Node {
	
	private EObject eObject;     //Objet représenté par le noeud
	private ArrayList<Edge> edgeList;   //Liste des arrêtes du noeud
	
	boolean visited = false; // marks the node as already on the current path during the search of paths
	public double maxCoef = 0;
	public static int nbrNoeud = 0;
	public final int noeudId;
	public boolean anchor = false; // true si ce noeud et une ancre de l'alignement donnée en argument
	
	public Node(EObject node) {  //Constructeur
		
		this.eObject = node;
		this.edgeList = new ArrayList<Edge>();
		
		this.noeudId = Node.nbrNoeud;
		Node.nbrNoeud++;
		
	}
	
	public EObject getObject() {
		
		return this.eObject;
		
	}
	
	public void printNode() {  // Fonction permettant d'afficher le noeud
		
			System.out.print("Noeud : " + this.eObject.eClass().getName() + "-");
			
			for (EAttribute att : this.eObject.eClass().getEAllAttributes()) {
				
				System.out.print(this.eObject.eGet(att));
				
			}
			System.out.println();
		
	}
	
	public void afficherSommet() {  // Fonction permettant d'afficher le noeud
		
		System.out.print("Noeud : " + this.eObject.eClass().getName() + "-");
		
		for (EAttribute att : this.eObject.eClass().getEAllAttributes()) {
			
			System.out.print(this.eObject.eGet(att));
			
		}
		System.out.println();
		
	}
	
	public void ajouterArrete(Edge link) {  //Fonction permettant d'ajouter une arrêtes au noeud
		
		this.edgeList.add(link);
		
	}
	
	public ArrayList<Edge> getEdgeList() {
		
		return this.edgeList;
		
	}
	
	/**
	 * True when an edge joins this node and voisin, in either direction, with a matching feature
	 * name or as the opposite of sf.
	 */
	public boolean possedeArete(Node voisin, EStructuralFeature sf) {
		
		boolean reponse = false;
		
		for (Edge arete : this.edgeList) {
			
			boolean moiTrouve = false;
			boolean voisinTrouve = false;
			for (Node x : new Node[]{arete.getSource(), arete.getTarget()}) {
		
				if (EcoreUtil.equals(x.getObject(), this.eObject)) moiTrouve = true;
				if (EcoreUtil.equals(x.getObject(), voisin.getObject())) voisinTrouve = true;
			
			}
			
			if (voisinTrouve && moiTrouve) {
				
				if (sf.getName() == arete.getName()) {
					
					reponse = true;
					break;
					
				} else {
					
					if (arete.isOpposite(sf)) reponse = true;
					
				}
			}
			
		}
		
		return reponse;
		
	}
	
	public int getNbrArrete() {
		
		return this.edgeList.size();
		
	}
	
	public void mark() {
		
		visited = true;
		
	}
	
	public boolean isMarked() {
		
		return visited;
		
	}
	
	public void unmark() {
		
		visited = false;
		
	}
	
	/**
	 * Marks every edge joining this node and n, in either direction, not just the first one found.
	 */
	public void marquerArrete(Node n) {
		
		for (Edge arrete : this.edgeList) {
			
			if ((EcoreUtil.equals(arrete.getSource().getObject(),this.eObject) && EcoreUtil.equals(arrete.getTarget().getObject(), n.getObject())) || ((EcoreUtil.equals(arrete.getTarget().getObject(),this.eObject) && EcoreUtil.equals(arrete.getSource().getObject(), n.getObject())))) arrete.marquer();
			
		}
		
	}
	  
	/**
	 * Equality and hash follow the wrapped EObject only; noeudId and marks are ignored.
	 */
	@Override
	public int hashCode() {
		 return this.eObject.hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof Node) {
			Node n = (Node) o;
			return this.eObject.equals(n.eObject);
		}
		return false;
	}

}
