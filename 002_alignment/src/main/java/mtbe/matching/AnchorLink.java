package mtbe.matching;

import org.eclipse.emf.ecore.EClass;

/**
 * A match found between two attribute values, with the values and how similar they are.
 */
public class AnchorLink extends MatchingLink {

	AnchorLink(EClass eClass) {
		super(eClass);
	}

	public void setSourceValue(String sourceValue) {
		set("sourceValue", sourceValue);
	}

	public void setTargetValue(String targetValue) {
		set("targetValue", targetValue);
	}

	public void setSimilarity(int similarity) {
		set("similarity", similarity);
	}

	public void setRequiredSimilarity(int requiredSimilarity) {
		set("requiredSimilarity", requiredSimilarity);
	}

	public void setSimilarityMethod(int similarityMethod) {
		set("similarityMethod", similarityMethod);
	}

	public void setRationale(String rationale) {
		set("rationale", rationale);
	}
}
