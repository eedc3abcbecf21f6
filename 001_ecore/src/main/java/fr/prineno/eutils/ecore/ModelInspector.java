/*
 * Reads feature values from EMF objects by name. getFeatureValues turns a single-valued or
 * many-valued feature into a list, and getCompositeFeature applies it step by step along a dot
 * path.
 */
package fr.prineno.eutils.ecore;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

public class ModelInspector {

	public static Object getFeatureValue(EObject eObject, String featureName) {
		EStructuralFeature feature = eObject.eClass()
				.getEStructuralFeature(featureName);
		return eObject.eGet(feature);
	}

	@SuppressWarnings("unchecked")
	public static EList<Object> getFeatureValues(EObject eObject,
			String featureName) {
		EStructuralFeature feature = eObject.eClass()
				.getEStructuralFeature(featureName);
		if (feature.isMany()) {
			// A many-valued feature returns the object's live list rather than a copy.
			return (EList<Object>) eObject.eGet(feature);
		}
		EList<Object> attributes = new BasicEList<Object>();
		// An unset single value yields an empty list, so a path step through it drops that branch.
		if (eObject.eGet(feature) != null)
			attributes.add(eObject.eGet(feature));
		return attributes;
	}

	/**
	 * Follows a dot-separated path of features starting from the given object
	 * and returns all values reached.
	 */
	public static EList<Object> getCompositeFeature(EObject eObject,
			String compositeFeature) {
		EList<Object> finalFeatures = new BasicEList<Object>();
		finalFeatures.add(eObject);

		// For "owner.name", [obj] becomes [owner], then [owner's name]; every intermediate value
		// must be an EObject for the cast below.
		for (String featureName : compositeFeature.split("\\.")) {
			EList<Object> tempFeatures = new BasicEList<Object>();
			for (Object object : finalFeatures) {
				tempFeatures.addAll(getFeatureValues((EObject) object,
						featureName));
			}

			finalFeatures = tempFeatures;
		}

		return finalFeatures;
	}

}
