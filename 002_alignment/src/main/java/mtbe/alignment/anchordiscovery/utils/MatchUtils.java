/*
 * Static helpers for anchor discovery: label text cleanup, scoring attributes as label candidates,
 * charset conversion, AnchorLink construction, and rendering objects as text or id.
 */
package mtbe.alignment.anchordiscovery.utils;

import java.io.UnsupportedEncodingException;

import mtbe.alignment.anchordiscovery.Instance;
import mtbe.matching.AnchorLink;
import mtbe.matching.MatchingFactory;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public class MatchUtils {
	
	static String[] namerules = new String[] { "name", "label", "description",
		"topic", "subject" };
	
	public static boolean useLevenshtein = true;
	
	static StringNormalizer[] normalizers = new StringNormalizer[] {AccentRemover.getInstance()};
	
	static int rul = -1;

	private static final String[] cleanToReplace = new String[] { " of ", " the ", " and ", " by ", " for ", " in ", " by ", " with ", " a "," le ", " de "," la "," in "," or ","\\(","\\)", "\\[","\\]", "\\.", ",", "\"", ":","\\?","'" };

	private static final String[] cleanToRemove = new String[] { "\'s " };  // THe blank spaces are important here!


	
	public static String clean(String sentc) {

		// Padding lets the space-bounded stop words match at either end; each pattern is a regular
		// expression, hence the escaped brackets, dot and question mark.
		sentc = " "+sentc+" ";
		for (String s : cleanToRemove) {
			sentc = sentc.replaceAll(s, "");
		}
		// Example: "History of Art (2nd ed.)" ends as "History Art  2nd ed", keeping the double
		// space left where "(" was.
		for (String s : cleanToReplace) {
			sentc = sentc.replaceAll(s, " ");
		}
		return sentc.trim();
	}

	public static boolean contains(String name, String[] exclude) {
		for (String ex : exclude) {

			if (ex.equals(name)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Scores an attribute as a string label: 0 if it is not a string or excluded,
	 * higher when its name equals or contains one of the preferred label names.
	 */
	public static int bestStringLabelAttribute(EAttribute attr, String[] exclude) {
		if(!attr.getEType().getName().toLowerCase().contains("string"))
			return 0;
		String name = attr.getName().toLowerCase();
		// Rules are tried last to first and the first hit returns: an exact name scores index+6, a
		// containing name index+1, so "name" gives 6, "subject" 10, "firstname" 1, an excluded
		// name 0.
		for (int i=namerules.length-1;i>-1;i--) {
			if (!contains(name,exclude)) {
				if (name.equals(namerules[i]))
					return i + namerules.length + 1;
				else if(name.contains(namerules[i])) return i + 1;

			}
		}
		return 0;

	}
	

	/**
	 * Re-encodes src to bytes in srcCharset and decodes them as targetCharset; null and empty
	 * input return unchanged, an unknown charset becomes a RuntimeException.
	 */
	public static String convert(String src, String srcCharset, String targetCharset) {
		String target = null;
		if (src == null || src.equals("")) {
			return src;
		}
		try {
			byte[] bytes = src.getBytes(srcCharset);
			target = new String(bytes, targetCharset);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return target;
	}
	

	public static AnchorLink createLink(Instance src, Instance tgt,String sourceValue, String targetValue, int requiredSimilarity, int realSimilarity, String rationale) {
		AnchorLink lnk = MatchingFactory.eINSTANCE.createAnchorLink();
		lnk.setSourceValue(sourceValue);
		lnk.setTargetValue(targetValue);
		lnk.setSource(src.container);
		lnk.setTarget(tgt.container);
		lnk.setSimilarity(realSimilarity);
		lnk.setRequiredSimilarity(requiredSimilarity);
		lnk.setRationale(rationale);
		lnk.setSimilarityMethod(2);
		return lnk;
	}

	/**
	 * Joins the toString of each non-null attribute value with single spaces; an object with none
	 * gives an empty string.
	 */
	public static String objToString(EObject obj) {
		String result = "";

		for (EAttribute attribute : obj.eClass().getEAllAttributes()) {
			Object attrvalue = obj.eGet(attribute);
			if (attrvalue != null) {
				result += attrvalue.toString() + " ";
			}
		}
		return result.trim();
	}

	/**
	 * Returns the value of the first attribute named exactly "id", or an empty string when none
	 * exists.
	 */
	public static String objToId(EObject obj) {
		String result = "";

		for (EAttribute attribute : obj.eClass().getEAllAttributes()) {
			if (!"id".equals(attribute.getName()))
				continue;
			else
				return obj.eGet(attribute).toString();
		}
		return result.trim();
	}
	
    /**
     * Goes through the first root object's class, so model needs at least one root.
     */
    public static Resource loadMetaModelFromModel(Resource model) {
        EObject modelElement = model.getContents().get(0);
        return modelElement.eClass().eResource();
    }

}
