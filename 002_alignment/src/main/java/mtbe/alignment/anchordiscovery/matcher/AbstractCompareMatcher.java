/*
 * Base for matchers: align starts a blank output and keeps the input lists for subclasses, and
 * stringLabel gives the compared text.
 */
package mtbe.alignment.anchordiscovery.matcher;

import java.util.List;

import mtbe.alignment.anchordiscovery.Instance;
import mtbe.matching.MatchingModel;

import utils.ModelLoading;

public abstract class AbstractCompareMatcher {

	MatchingModel output;
	List<Instance> src;
	List<Instance> tgt;

	public MatchingModel align(List<Instance> src, List<Instance> tgt, MatchingModel m) {
		this.output = ModelLoading.createBlankMatching(m);
		this.src = src;
		this.tgt = tgt;
		return output;
	}

	/**
	 * Numbers go through double, so Integer 3 and Double 3.0 both give "3.0" and compare equal;
	 * value must be non-null.
	 */
	public static String stringLabel(Instance i) {
		if(i.value instanceof Number) {
			Double d = ((Number)i.value).doubleValue();
			return d.toString();
		}
		else {
			return i.value.toString();
		}		
	}

}
