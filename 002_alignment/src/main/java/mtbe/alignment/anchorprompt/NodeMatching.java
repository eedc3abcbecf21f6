/*
 * Holds a scored pairing of a source node and a target node. coef accumulates increments and
 * orders pairs through compareTo. Equality and hash depend only on the two wrapped objects, so a
 * pair can serve as a lookup key while its score changes.
 */
package mtbe.alignment.anchorprompt;

public class NodeMatching implements Comparable<NodeMatching> {

	private Node source, target;
	public double coef = 0;
	private double coefSource = 0;
	private double coefTarget = 0;
	private boolean anchor = false;
	
	public NodeMatching(Node s, Node t) {
		
		this.source = s;
		this.target = t;
		
	}
	
	public void setAnchor(boolean anchor) {
		
		this.anchor = anchor;
		
	}
	
	public boolean isAnchor() {
		
		return anchor;
		
	}
	
	public Node getSource() {
		
		return this.source;
		
	}
	
	public Node getTarget() {
		
		return this.target;
		
	}
	
	public double getcoefSource() {
		
		return coefSource;
		
	}
	
	public void setCoefSource(double coef) {
		
		this.coefSource = coef;
		
	}
	
	public double getcoefTarget() {
		
		return coefTarget;
		
	}
	
	public void setCoefTarget(double coef) {
		
		this.coefTarget = coef;
		
	}
	
	public void incrementerCoef(double coef) {
		
		this.coef += coef;
		
	}
	
	public double getCoef() {
		
		return this.coef;
		
	}
	
	public void afficher() {
		
		System.out.println("Noeud source : " + this.source.getObject().eClass().getName());
		System.out.println("Noeud target : " + this.target.getObject().eClass().getName());
		System.out.println("Coef de similarité : " + this.coef);
		
	}

	/**
	 * Replaces the accumulated score rather than adding to it; the int argument means only whole
	 * values can be set here.
	 */
	public void setCoef(int i) {
		this.coef = i;
		
	}

	@Override
	public int hashCode() {
    		
    		// Summing the two hashes makes a swapped pair hash alike, which keeps hashCode
    		// consistent with equals accepting reversed pairs.
    		return this.source.getObject().hashCode() + this.target.getObject().hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof NodeMatching) {
			NodeMatching c = (NodeMatching) o;
			// Compares wrapped objects by identity and also accepts the same two objects in
			// reverse order.
			if ((c.source.getObject() == this.source.getObject() && c.target.getObject() == this.target.getObject()) || (c.target.getObject() == this.source.getObject() && c.source.getObject() == this.target.getObject())) {
				return true;
			}
			return false;
		}
		
		return false;
	}

	@Override
	public int compareTo(NodeMatching o) {
		
		// Ascending by coef; AlignmentMain sorts and then reverses to put the highest scores
		// first.
		return Double.compare(getCoef(), o.getCoef());
		
	}

	public void setMaxCoefSource(double maxCoef) {
		
		// For example, coef 3 with maxCoef 6 gives 0.5; under double arithmetic a zero maxCoef
		// gives infinity or NaN instead of throwing.
		coefSource = coef/maxCoef;
		
	}
	
	public void setMaxCoefTarget(double maxCoef) {
		
		coefTarget = coef/maxCoef;
		
	}
}
