/*
 * Picks, for each EClass, the attribute that serves as its label and caches it, then uses that
 * choice to filter instance lists. setBadLabelNames must be called before any guess, since scoring
 * reads the list.
 */
package mtbe.alignment.anchordiscovery.utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import mtbe.alignment.anchordiscovery.Instance;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;

public class BestLabeller {
	
	private int maxLove;
	private EAttribute bestLabelAttribute;
	private List<String> badLabelNames;
	
	/**
	 * Cache keyed by class; entries are never recomputed, so later changes to the bad names do not
	 * affect classes already guessed.
	 */
	private Hashtable<EClass,EAttribute> bestLabels= new Hashtable<EClass,EAttribute>();
	
	public EAttribute getBestLabelAttribute(EClass eclass) {
		if(bestLabels.containsKey(eclass)) {
			return bestLabels.get(eclass);
		}
		else {
			EAttribute label = guessLabel(eclass);
			bestLabels.put(eclass, label);
			return label;
		}
	}

	private EAttribute guessStringLabel(EClass eClass) {

		// remember that in a eclass some elements have no names
		for (EAttribute attribute : eClass.getEAllAttributes()) {
			// MatchUtils scores each attribute against the bad names.
			int love = MatchUtils.bestStringLabelAttribute(attribute,this.badLabelNames.toArray(new String[this.badLabelNames.size()]));
			// Only a strictly higher score replaces the best, so ties keep the earliest attribute,
			// and scores of zero or below never win.
			if(love > this.maxLove) {
				this.maxLove = love;
				this.bestLabelAttribute = attribute;
			}
			// If nothing scores above zero, the first attribute stays as the fallback.
			if (this.bestLabelAttribute == null) {
				this.bestLabelAttribute = attribute;
			}
		}
		
		return this.bestLabelAttribute;
	}

	public void setBadLabelNames(List<String> badLabelNames) {
		this.badLabelNames = badLabelNames;

	}
	
	public EAttribute guessLabel(EClass eClass) {
		// Resets the shared scan state so scores from a previous class do not carry over.
		this.bestLabelAttribute = null ;
		maxLove=0;
		guessStringLabel(eClass);
		return this.bestLabelAttribute;
	}
	
	public void filterLabels(List<Instance> list) {

		List<Instance> toRemove = new ArrayList<Instance>();
		for(Instance i: list) {
			// Compares by reference, keeping only instances whose attribute is the chosen label of
			// their container's class.
			if(i.attribute != getBestLabelAttribute(i.container.eClass())) {
				toRemove.add(i);
			}
		}
		// Removal is done after the loop so the list is not modified while it is being iterated.
		list.removeAll(toRemove);
		
	}
}
