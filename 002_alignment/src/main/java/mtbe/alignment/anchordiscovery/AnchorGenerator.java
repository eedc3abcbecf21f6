/*
 * Collects every non-null attribute value of the source and target models as Instance records and
 * hands both lists to a pluggable AbstractCompareMatcher, which returns the aligned MatchingModel.
 * Both fields must be set before align runs, which the no-argument constructor leaves undone.
 */
package mtbe.alignment.anchordiscovery;

import java.util.ArrayList;
import java.util.List;

import mtbe.alignment.anchordiscovery.matcher.AbstractCompareMatcher;
import mtbe.matching.MatchingModel;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;

public class AnchorGenerator {

	public MatchingModel matchingModelInput;
	public AbstractCompareMatcher comparematcher;

	public AnchorGenerator(MatchingModel matchingModel, AbstractCompareMatcher compareMatcher) {
		this.comparematcher = compareMatcher;
		this.matchingModelInput = matchingModel;
	}

	public AnchorGenerator() {
	}

	/**
	 * eAllContents walks every descendant of model but not model itself, so the root object's
	 * attributes are never collected; attributes whose value is null are dropped.
	 */
	private List<Instance> getInstances(EObject model) {
		List<Instance> instances = new ArrayList<Instance>();
		TreeIterator<EObject> tree = model.eAllContents();
		while (tree.hasNext()) {
			EObject o = tree.next();
			for (EAttribute att : o.eClass().getEAllAttributes()) {
				Instance i = new Instance(o,att);
				if (i.value != null) {
					instances.add(i);
				}
			}
		}
		return instances;
	}

	public MatchingModel align() {
		List<Instance> src = this.getInstances(matchingModelInput.getSourceModel());
		List<Instance> tgt = this.getInstances(matchingModelInput.getTargetModel());
		return comparematcher.align(src,tgt,this.matchingModelInput);
	}
}
