/*
 * Loads the library example and checks ModelInspector's reads: a single value, many-valued reads
 * that wrap a single-valued feature in a list, and dotted paths that gather values across every
 * step.
 */
package fr.prineno.eutils.ecore;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.eclipse.emf.ecore.EObject;
import org.junit.Test;

public class ModelInspectorTest {

	/**
	 * JUnit creates a new instance for each test method, so this load runs once per test.
	 */
	private final EObject library = ModelLoader.getInstance()
			.loadResource(ModelLoaderTest.MODEL, ModelLoaderTest.META_MODEL).getContents().get(0);

	@Test
	public void readsSingleAndManyValuedFeatures() {
		EObject dune = library.eContents().get(0);
		EObject messiah = library.eContents().get(1);

		assertEquals("Central", ModelInspector.getFeatureValue(library, "name"));
		assertEquals(Arrays.asList("Dune"), ModelInspector.getFeatureValues(dune, "title"));
		assertEquals(Arrays.asList("desert", "spice"), ModelInspector.getFeatureValues(messiah, "keywords"));
		assertEquals(Arrays.asList(messiah), ModelInspector.getFeatureValues(dune, "sequel"));
	}

	@Test
	public void followsADotSeparatedPath() {
		// The expected list keeps a repeated name, so values reached through different books are
		// not merged.
		assertEquals(Arrays.asList("Herbert", "Herbert", "Pratchett", "Gaiman"),
				ModelInspector.getCompositeFeature(library, "books.authors.name"));
		// Only one sequel title comes back, so books whose sequel is unset add nothing to the
		// result rather than a null.
		assertEquals(Arrays.asList("Dune Messiah"),
				ModelInspector.getCompositeFeature(library, "books.sequel.title"));
	}

}
