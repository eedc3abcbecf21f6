/*
 * Links source and target objects whose attribute values yield equal labels, skipping values that
 * ValueFrequency marks too frequent on their own side.
 */
package mtbe.alignment.anchordiscovery.matcher;

import java.util.List;

import mtbe.alignment.anchordiscovery.Instance;
import mtbe.alignment.anchordiscovery.utils.ValueFrequency;
import mtbe.matching.MatchingFactory;
import mtbe.matching.MatchingLink;
import mtbe.matching.MatchingModel;

public class EqualityCompareMatcher extends AbstractCompareMatcher {

	ValueFrequency srcFrequency;
	ValueFrequency tgtFrequency;

	public MatchingModel align(List<Instance> source, List<Instance> target, MatchingModel m) {
		MatchingModel out = super.align(source,target,m);
		// Both tables are computed before the pair loop because isTooFrequent and the subclass
		// match read them.
		this.srcFrequency= new ValueFrequency(source);
		srcFrequency.computeFrequency();
		this.tgtFrequency= new ValueFrequency(target);
		tgtFrequency.computeFrequency();
		// Every source instance is tried against every target instance; links join containing
		// objects, so repeated attribute matches between the same two objects meet the
		// out.contains check.
		for (Instance iSrc : source) {
			for (Instance iTgt : target) {
				if(!srcFrequency.isTooFrequent(iSrc) && !tgtFrequency.isTooFrequent(iTgt)) {
					MatchingLink link = MatchingFactory.eINSTANCE.createMatchingLink();
					link.setSource(iSrc.container);
					link.setTarget(iTgt.container);
					if(match(iSrc,iTgt)) {
						if(!out.contains(link)) {
							out.getMatches().add(link);
						}
					}
				}
			}
		}
		return out;
	}

	public boolean match(Instance i1, Instance i2) {
		return stringLabel(i1).equals(stringLabel(i2));
	}


}
