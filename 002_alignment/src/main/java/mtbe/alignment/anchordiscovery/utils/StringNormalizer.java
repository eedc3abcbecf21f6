/*
 * Declares a string transformation, normalize, and a test, matches, on input.
 */
package mtbe.alignment.anchordiscovery.utils;

public interface StringNormalizer {
	
	String normalize(String input);
	boolean matches(String input);

}
