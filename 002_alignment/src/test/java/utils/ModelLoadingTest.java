/*
 * Loads an expert anchors file and checks its two models and its four links. It then appends a
 * hand-built AnchorLink, saves the alignment to a temporary folder and reloads it to compare every
 * attribute.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import mtbe.matching.AnchorLink;
import mtbe.matching.MatchingFactory;
import mtbe.matching.MatchingLink;
import mtbe.matching.MatchingModel;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModelLoadingTest {

	/**
	 * A relative path, so it resolves against the working directory the tests run in.
	 */
	public static final String ANCHORS = "../mtbe.metrics/exemples/uml-er2/uml-er2_anchors-expert.match";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	public static String name(EObject o) {
		// Reads the feature called "name" reflectively, so elements of two different metamodels
		// can be compared by name.
		return (String) o.eGet(o.eClass().getEStructuralFeature("name"));
	}

	@Test
	public void aSavedAlignmentLoadsBackWithEveryFeature() {
		MatchingModel m = ModelLoading.loadMatchingFile(ANCHORS);
		assertEquals("Garage", name(m.getSourceModel()));
		assertEquals("Schema", m.getTargetModel().eClass().getName());
		assertEquals(4, m.getMatches().size());
		for (MatchingLink l : m.getMatches()) {
			assertTrue(EcoreUtil.isAncestor(m.getSourceModel(), l.getSource()));
			assertTrue(EcoreUtil.isAncestor(m.getTargetModel(), l.getTarget()));
			// Each expert link pairs elements that have the same name in the two models.
			assertEquals(name(l.getSource()), name(l.getTarget()));
		}

		AnchorLink a = MatchingFactory.eINSTANCE.createAnchorLink();
		// Indices 1 and 2 of eContents pick the elements asserted after reload to be named Car and
		// owner.
		a.setSource(m.getSourceModel().eContents().get(1));
		a.setTarget(m.getTargetModel().eContents().get(2));
		a.setWeight(0.5);
		a.setSourceValue("Car");
		a.setTargetValue("owner");
		a.setSimilarity(3);
		a.setRequiredSimilarity(2);
		a.setSimilarityMethod(1);
		a.setRationale("by hand");
		m.getMatches().add(a);
		String path = new File(folder.getRoot(), "saved.match").getPath();
		ModelLoading.saveMatchingFile(path, m);

		MatchingModel loaded = ModelLoading.loadMatchingFile(path);
		assertEquals(5, loaded.getMatches().size());
		// 10 is two ends for each of the five links.
		assertEquals(10, loaded.getAllMatchedObjects().size());
		MatchingLink b = loaded.getMatches().get(4);
		assertTrue(b instanceof AnchorLink);
		// A proxy here would mean the reference into the source model did not resolve when the
		// file was loaded.
		assertFalse(b.getSource().eIsProxy());
		assertEquals("Car", name(b.getSource()));
		assertEquals("owner", name(b.getTarget()));
		// Covers inherited attributes too, such as weight, the two values, the similarity fields
		// and the rationale.
		for (EAttribute f : a.eClass().getEAllAttributes()) {
			assertEquals(a.eGet(f), b.eGet(f));
		}
	}
}
