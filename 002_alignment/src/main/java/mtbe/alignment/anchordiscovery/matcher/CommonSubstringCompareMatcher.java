/*
 * Decides whether two instances match by comparing their string labels: equal labels match, and
 * otherwise a long enough common substring matches unless frequency checks reject it. The
 * frequency tables and stringLabel come from the parent matcher.
 */
package mtbe.alignment.anchordiscovery.matcher;

import mtbe.alignment.anchordiscovery.Instance;

public class CommonSubstringCompareMatcher extends EqualityCompareMatcher {

	public boolean match(Instance iSrc, Instance iTgt) {
		String longestSubstring = longestCommonSubstring(stringLabel(iSrc),stringLabel(iTgt));
		String stringSrc = stringLabel(iSrc);
		String stringTgt = stringLabel(iTgt);
		// An empty label on either side never matches, even if both are empty.
		if("".equals(stringSrc) || "".equals(stringTgt)) return false;
		if(srcFrequency.isTooFrequent(iSrc) && srcFrequency.isTooFrequent(iTgt)) return false;
		if(stringSrc.equals(stringTgt)) {
			return true;
		}
		else if(longestSubstring.length()<0.5*Math.max(stringSrc.length(), stringTgt.length())) {
			return false;
		}
		else if(srcFrequency.frequencyTable.containsKey(stringTgt) || tgtFrequency.frequencyTable.containsKey(stringSrc)) {
			return false;
		}
		else return true;

	}

	/**
	 * Brute force over every pair of start positions, extending while characters agree; on equal
	 * lengths the first run found is kept.
	 */
	public static String longestCommonSubstring(String s1, String s2)
	{
		String longest = "";
		// The bounds skip start positions whose remaining text can no longer beat the current
		// best.
		for (int i = 0; i < s1.length() && s1.length()-i>longest.length(); i++)
			for (int j = 0; j < s2.length() && s2.length()-j>longest.length(); j++)
			{
				int k = 0;
				String longestCandidate = "";
				while ((k < s1.length()-i) && (k < s2.length()-j) && (s1.charAt(i+k) == s2.charAt(j+k)))
				{
					longestCandidate = longestCandidate + s1.charAt(i+k);
					k++;
				}
				if (longestCandidate.length()>longest.length()) longest = longestCandidate;
			}
		return longest; 
	}


	public static void main(String[] args) {
		System.out.println(System.getProperty("os.name"));
	}



}
