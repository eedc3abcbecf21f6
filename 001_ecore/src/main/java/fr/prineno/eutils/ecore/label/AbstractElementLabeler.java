/*
 * Base for labelers that turn an EObject into a string. Subclasses implement label and call
 * getLabelAttribute, which picks the attribute that names an object of a given EClass. The pick is
 * scored by love and cached per EClass. A class with no chosen attribute is searched again on each
 * call.
 */
package fr.prineno.eutils.ecore.label;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public abstract class AbstractElementLabeler {
	protected String separator;
	protected String prefix;
	protected Map<EClass, EAttribute> labelEAttributes;

	public AbstractElementLabeler(String separator, String prefix) {
		this.separator = separator;
		this.prefix = prefix;
		labelEAttributes = new HashMap<EClass, EAttribute>();
	}

	public abstract String label(EObject eObj);

	protected EAttribute getLabelAttribute(EClass cls) {
		if (labelEAttributes.get(cls) != null)
			return labelEAttributes.get(cls);
		else {
			EAttribute labelAttr = findLabelEAttribute(cls);
			labelEAttributes.put(cls, labelAttr);
			return labelAttr;
		}
	}

	/**
	 * Picks the attribute of the class best suited as a label, preferring
	 * string attributes named like "name" or "label".
	 */
	private static EAttribute findLabelEAttribute(EClass cls) {

		EAttribute bestAttr = null;
		// love gives -1 to non-string types and the test is strict, so those are never chosen, and
		// ties keep the first attribute; for "fullName" (8) and "label" (9), "label" wins.
		int maxLove = -1;
		for (EAttribute attr : cls.getEAllAttributes()) {
			int love = love(attr);
			if (love > maxLove) {
				maxLove = love;
				bestAttr = attr;
			}
		}
		return bestAttr;
	}

	private static int love(EAttribute attr) {
		// The type is judged by its name containing "string", for example EString.
		if (!attr.getEType().getName().toLowerCase().contains("string")) {
			return -1;
		}
		String name = attr.getName().toLowerCase();
		if (name.equals("name")) {
			return 10;
		}
		if (name.equals("label")) {
			return 9;
		}
		if (name.contains("name")) {
			return 8;
		}
		if (name.contains("label")) {
			return 7;
		}
		return 0;
	}
}
