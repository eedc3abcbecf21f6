package fr.prineno.eutils.ecore.label;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;

public class UniqueElementLabeler extends ElementLabeler {

	protected Set<String> labels;

	public UniqueElementLabeler(String separator, String prefix) {
		super(separator, prefix);
		labels = new HashSet<String>();
	}

	/**
	 * If two objects have the same label this returns a new label for which
	 * there's only one object.
	 */
	@Override
	public String label(EObject eObj) {
		String label = super.label(eObj);

		if (labels.contains(label)) {
			int i;
			for (i = 0; labels.contains(label+i) ; i++) {
			}
			label += i;
		} 
		labels.add(label);
		
		return label;
	}
	
}
