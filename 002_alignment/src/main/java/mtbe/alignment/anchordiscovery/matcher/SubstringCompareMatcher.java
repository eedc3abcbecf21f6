/*
 * Loosens equality to containment for labels that are non-numeric, non-boolean and non-empty.
 */
package mtbe.alignment.anchordiscovery.matcher;

import mtbe.alignment.anchordiscovery.Instance;

public class SubstringCompareMatcher extends EqualityCompareMatcher {

	/**
	 * Reads srcFrequency and tgtFrequency, so it needs align to have run. Example: "OrderItem"
	 * against "Order" matches unless "Order" is a key of the source table.
	 */
	public boolean match(Instance iSrc, Instance iTgt) {
		if(iSrc.value instanceof Number || iTgt.value instanceof Number) return false;
		if(iSrc.value instanceof Boolean || iTgt.value instanceof Boolean) return false;
		String stringSrc = stringLabel(iSrc);
		String stringTgt = stringLabel(iTgt);
		if("".equals(stringSrc) || "".equals(stringTgt)) return false;
		if(srcFrequency.isTooFrequent(iSrc) && srcFrequency.isTooFrequent(iTgt)) return false;
		if(stringSrc.equals(stringTgt)) {
			return true;
		}
		else if(!(stringSrc.contains(stringTgt) || stringTgt.contains(stringSrc))) {
			return false;
		}
		else {
			// The shorter label is looked up in the table of the side holding the longer one.
			if(stringSrc.contains(stringTgt)) {
				return !srcFrequency.frequencyTable.containsKey(stringTgt);
			}
			else return !tgtFrequency.frequencyTable.containsKey(stringSrc);
		}
	}

}
