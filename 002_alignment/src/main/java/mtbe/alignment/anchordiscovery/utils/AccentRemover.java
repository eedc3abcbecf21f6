/*
 * Strips diacritics through one lazily created shared instance; matches is true only when
 * normalize changed the input.
 */
package mtbe.alignment.anchordiscovery.utils;

import java.text.Normalizer;

public class AccentRemover implements StringNormalizer {

	private static AccentRemover instance = null;

	private AccentRemover() {
	}

	public static AccentRemover getInstance() {
		if (instance == null) {
			instance = new AccentRemover();
		}
		return instance;
	}

	public String normalize(String input) {
		// NFD splits é into e plus a combining mark, which the regex then removes.
		return Normalizer.normalize(input, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

	public boolean matches(String input) {
		return !input.equals(normalize(input));
	}

}
