package mtbe.alignment.anchorprompt;

import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * The - undirected- edge of the graph. Since one edge is used on both direction of a link between two objects, we can
 * have a mark.
 *
 */
public class Edge {

	private String nom;
	private EStructuralFeature structuralFeature;
	private Node source, target;
	// marks the edge as already followed on the current path during the search of paths
	boolean visited = false;

	public Edge(EStructuralFeature structuralFeature, Node source, Node target) {
		this.nom = structuralFeature.getName();
		this.structuralFeature = structuralFeature;
		this.source = source;
		this.target = target;
	}

	public Node getSource() {
		return this.source;
	}

	public Node getTarget() {
		return this.target;
	}

	public Node getOther(Node n) {
		if (this.source.equals(n)) {
			return this.target;
		}
		if (this.target.equals(n)) {
			return this.source;
		}
		return null;
	}

	public EStructuralFeature getEStructuralFeature() {
		return this.structuralFeature;
	}

	public String getName() {
		return this.nom;
	}

	public void afficher() {
		System.out.println("Liste des sommets de l\'arrete : " + this.nom);
		source.afficherSommet();
		target.afficherSommet();
	}

	public void marquer() {
		visited = true;
	}

	public boolean isMarked() {
		return visited;
	}

	public void unMark() {
		visited = false;
	}

	public boolean isOpposite(EStructuralFeature sf) {

		boolean reponse = false;

		if (sf instanceof EReference) {

			EReference reference = (EReference) sf;
			EReference opposite = reference.getEOpposite();

			if (this.structuralFeature instanceof EReference) {
				EReference thisReference = (EReference) this.structuralFeature;
				if (EcoreUtil.equals(opposite, thisReference)) {
					reponse = true;
				}
			}
		}

		return reponse;
	}
}
