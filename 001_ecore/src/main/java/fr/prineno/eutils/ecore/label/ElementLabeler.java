package fr.prineno.eutils.ecore.label;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class ElementLabeler extends AbstractElementLabeler {

	public ElementLabeler(String separator, String prefix) {
		super(separator, prefix);
	}

	/**
	 * If the given EObject has a label EAttribute, and it has a label value,
	 * return it. Otherwise, return the object's hash code.
	 * Labels of containers, if any, will also be added to fully distinguish
	 * this object from homologous objects.
	 */
	@Override
	public String label(EObject eObj) {

		String label = "";
		int i = 0;
		for (EObject currentEObj = eObj; currentEObj != null; currentEObj = currentEObj
				.eContainer()) {
			EClass cls = currentEObj.eClass();
			String currentLabel = Integer.toString(currentEObj.hashCode());
			EAttribute labelAttr = getLabelAttribute(cls);
			if (labelAttr != null) {
				Object labelAttrValue = currentEObj.eGet(labelAttr);
				if (labelAttrValue != null) {
					String testLabel = labelAttrValue.toString();
					if (testLabel != null && !"".equals(testLabel)) {
						currentLabel = testLabel;
					}
				}
			}
			if (i == 0) {
				label = currentLabel;
			} else {
				label = currentLabel + separator + label;
			}
			i++;
		}
		return prefix + label;
	}

}
