/*
 * Pairs a model object with one of its attributes and the value read once at construction, so
 * later edits are not reflected.
 */
package mtbe.alignment.anchordiscovery;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;

public class Instance {
	public EObject container;
	public Object value;
	public EAttribute attribute;

	public Instance(EObject eObject, EAttribute attribute) {
		this.container = eObject;
		this.attribute = attribute;
		this.value = eObject.eGet(attribute);
	}
	
	public String toString() {
		return container.eClass().getName()+": "+value;
	}

}
