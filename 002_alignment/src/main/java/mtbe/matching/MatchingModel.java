package mtbe.matching;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * An alignment: the roots of the two aligned models, which live in their own files,
 * and the matches between their objects.
 */
public class MatchingModel extends DynamicEObjectImpl {

	MatchingModel(EClass eClass) {
		super(eClass);
	}

	public EObject getSourceModel() {
		return (EObject) eGet(eClass().getEStructuralFeature("sourceModel"));
	}

	public void setSourceModel(EObject sourceModel) {
		eSet(eClass().getEStructuralFeature("sourceModel"), sourceModel);
	}

	public EObject getTargetModel() {
		return (EObject) eGet(eClass().getEStructuralFeature("targetModel"));
	}

	public void setTargetModel(EObject targetModel) {
		eSet(eClass().getEStructuralFeature("targetModel"), targetModel);
	}

	@SuppressWarnings("unchecked")
	public EList<MatchingLink> getMatches() {
		return (EList<MatchingLink>) eGet(eClass().getEStructuralFeature("matches"));
	}

	/**
	 * Tells whether a match with the same source and the same target is already there.
	 */
	public boolean contains(MatchingLink link) {
		for (MatchingLink m : getMatches()) {
			if (m.getSource() == link.getSource() && m.getTarget() == link.getTarget()) {
				return true;
			}
		}
		return false;
	}

	public List<EObject> getAllMatchedObjects() {
		List<EObject> objects = new ArrayList<EObject>();
		for (MatchingLink m : getMatches()) {
			objects.add(m.getSource());
			objects.add(m.getTarget());
		}
		return objects;
	}
}
