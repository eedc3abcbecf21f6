package mtbe.matching;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * A match between an object of the source model and an object of the target model.
 * Its values are kept through EMF's reflective eGet/eSet.
 */
public class MatchingLink extends DynamicEObjectImpl {

	MatchingLink(EClass eClass) {
		super(eClass);
	}

	protected Object get(String feature) {
		return eGet(eClass().getEStructuralFeature(feature));
	}

	protected void set(String feature, Object value) {
		eSet(eClass().getEStructuralFeature(feature), value);
	}

	public EObject getSource() {
		return (EObject) get("source");
	}

	public void setSource(EObject source) {
		set("source", source);
	}

	public EObject getTarget() {
		return (EObject) get("target");
	}

	public void setTarget(EObject target) {
		set("target", target);
	}

	public double getWeight() {
		return (Double) get("weight");
	}

	public void setWeight(double weight) {
		set("weight", weight);
	}
}
