/*
 * Counts how often label strings occur in a list of instances, keeping exact-label counts and
 * substring counts in one shared table. Matchers use a count above one to treat a value as too
 * frequent.
 */
package mtbe.alignment.anchordiscovery.utils;

import java.util.Hashtable;
import java.util.List;

import mtbe.alignment.anchordiscovery.Instance;
import mtbe.alignment.anchordiscovery.matcher.AbstractCompareMatcher;

public class ValueFrequency {

	public Hashtable<String,Integer> frequencyTable = new Hashtable<String,Integer>();
	List<Instance> list;

	public ValueFrequency(List<Instance> list) {
		this.list=list;
	}	

	/**
	 * Labels "a", "a", "b" give {a=2, b=1}.
	 */
	public void computeFrequency() {
		for(Instance i : list) {
			String s = AbstractCompareMatcher.stringLabel(i);
			if(frequencyTable.containsKey(s)) {
				frequencyTable.put(s, frequencyTable.get(s)+1);
			}
			else {
				frequencyTable.put(s, 1);
			}

		}
	}

	/**
	 * Counts labels that contain s, so "ab" in labels "ab", "cab", "b" gives 2.
	 */
	public void computeFrequencyOfSubstring(String s) {
		int frequency=0;
		for(Instance i : list) {
			if(AbstractCompareMatcher.stringLabel(i).contains(s)) {
				frequency++;
			}		
		}
		frequencyTable.put(s,frequency);
	}

	public int getFrequencyAsSubstring(String s) {
		// A key already counted as an exact label is returned as is, not recounted as a substring.
		if(!this.frequencyTable.containsKey(s)) {
			this.computeFrequencyOfSubstring(s);
		}
		return frequencyTable.get(s);
	}

	public boolean isTooFrequent(Instance instance) {
		Integer i = frequencyTable.get(AbstractCompareMatcher.stringLabel(instance));
		// A label never counted is treated as not frequent.
		if(i==null) return false;
		else if(i>1) {
			return true;
		}
		else return false;
	}


	public boolean isASubstringTooFrequent(String s) {
		if(getFrequencyAsSubstring(s) > 1) {
			return true;
		}
		else return false;	
	}


}
