/*
 * Unit tests for the helpers used in anchor discovery: text cleaning, picking the attribute that
 * best labels an object, building anchor links, writing objects as text and ids, charset
 * conversion, value frequency counting and accent normalisation. Boxes and things come from
 * AnchorGeneratorTest's helpers, so the Thing attributes name, alias and size are used throughout.
 */
package mtbe.alignment.anchordiscovery.utils;

import static mtbe.alignment.anchordiscovery.AnchorGeneratorTest.THING;
import static mtbe.alignment.anchordiscovery.AnchorGeneratorTest.attribute;
import static mtbe.alignment.anchordiscovery.AnchorGeneratorTest.box;
import static mtbe.alignment.anchordiscovery.AnchorGeneratorTest.thing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mtbe.alignment.anchordiscovery.Instance;
import mtbe.matching.AnchorLink;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.Test;

public class MatchUtilsTest {

	@Test
	public void cleanDropsSmallWordsAndPunctuation() {
		// The expected text drops the lower-case words of, the and a, keeps the capitalised The,
		// and leaves several spaces where punctuation stood.
		assertEquals("The Lord Rings   Return   II", MatchUtils.clean("The Lord of the Rings: a \"Return\" (II)."));
	}

	@Test
	public void stringAttributesNamedLikeALabelScoreHighest() {
		EClass c = EcoreFactory.eINSTANCE.createEClass();
		EcorePackage ecore = EcorePackage.eINSTANCE;
		EAttribute size = attribute(c, "size", ecore.getEInt());
		EAttribute title = attribute(c, "title", ecore.getEString());
		EAttribute fullName = attribute(c, "fullName", ecore.getEString());
		EAttribute name = attribute(c, "name", ecore.getEString());
		EAttribute number = attribute(c, "nameNumber", ecore.getEInt());
		String[] none = new String[0];

		// Only string attributes score, even one called nameNumber scores 0 as an int, and an
		// attribute whose name is in the second argument scores 0, which lets callers rule names
		// out.
		assertEquals(0, MatchUtils.bestStringLabelAttribute(size, none));
		assertEquals(0, MatchUtils.bestStringLabelAttribute(number, none));
		assertEquals(0, MatchUtils.bestStringLabelAttribute(title, none));
		assertEquals(1, MatchUtils.bestStringLabelAttribute(fullName, none));
		assertEquals(6, MatchUtils.bestStringLabelAttribute(name, none));
		assertEquals(0, MatchUtils.bestStringLabelAttribute(name, new String[] { "name" }));

		// With no bad names, name outscores fullName and the other attributes and is chosen.
		BestLabeller labeller = new BestLabeller();
		labeller.setBadLabelNames(new ArrayList<String>());
		assertSame(name, labeller.getBestLabelAttribute(c));
		labeller = new BestLabeller();
		labeller.setBadLabelNames(Arrays.asList("name", "fullname"));
		// nothing scores: the first attribute
		assertSame(size, labeller.getBestLabelAttribute(c));
	}

	@Test
	public void filterLabelsKeepsTheValuesOfTheBestLabel() {
		// One Instance per attribute of the same thing; filterLabels is expected to trim the list
		// in place.
		EObject car = thing(box(), "Car", "Auto", 4);
		List<Instance> instances = new ArrayList<Instance>();
		for (EAttribute a : THING.getEAllAttributes()) {
			instances.add(new Instance(car, a));
		}
		BestLabeller labeller = new BestLabeller();
		labeller.setBadLabelNames(new ArrayList<String>());
		labeller.filterLabels(instances);

		// The alias is a string too, yet only the instance of the best label attribute, name,
		// remains.
		assertEquals(1, instances.size());
		assertEquals("Car", instances.get(0).value);
	}

	@Test
	public void createLinkKeepsBothValuesAndTheSimilarity() {
		EObject box = box();
		EObject car = thing(box, "Car", null, 4);
		EObject auto = thing(box, "Auto", null, 4);
		Instance src = new Instance(car, (EAttribute) THING.getEStructuralFeature("name"));
		Instance tgt = new Instance(auto, (EAttribute) THING.getEStructuralFeature("name"));
		// The expected values show the fifth argument stored as requiredSimilarity and the sixth
		// as similarity, while similarityMethod is set by createLink itself and is not passed in.
		AnchorLink link = MatchUtils.createLink(src, tgt, "car", "auto", 80, 90, "synonyms");

		assertSame(car, link.getSource());
		assertSame(auto, link.getTarget());
		assertEquals("[car, auto, 90, 80, 2, synonyms]", Arrays.asList(link.eGet(link.eClass().getEStructuralFeature("sourceValue")),
				link.eGet(link.eClass().getEStructuralFeature("targetValue")), link.eGet(link.eClass().getEStructuralFeature("similarity")),
				link.eGet(link.eClass().getEStructuralFeature("requiredSimilarity")),
				link.eGet(link.eClass().getEStructuralFeature("similarityMethod")), link.eGet(link.eClass().getEStructuralFeature("rationale"))).toString());
	}

	@Test
	public void objectsAsTextAndId() {
		EObject car = thing(box(), "Car", null, 4);
		// The text form joins the set values with spaces, the null alias leaving no trace, and a
		// class without an id attribute gives an empty id.
		assertEquals("Car 4", MatchUtils.objToString(car));
		assertEquals("", MatchUtils.objToId(car));

		// A second class with an int attribute named id, placed in a package so EcoreUtil.create
		// can build it; objToId is expected to give that value as text.
		EClass withId = EcoreFactory.eINSTANCE.createEClass();
		attribute(withId, "id", EcorePackage.eINSTANCE.getEInt());
		EcoreFactory.eINSTANCE.createEPackage().getEClassifiers().add(withId);
		EObject o = EcoreUtil.create(withId);
		o.eSet(withId.getEStructuralFeature("id"), 42);
		assertEquals("42", MatchUtils.objToId(o));
	}

	@Test
	public void convertReadsTheBytesInAnotherCharset() {
		// Each accented letter takes two bytes in UTF-8, and those bytes read as two characters in
		// ISO-8859-1; empty input gives empty output.
		assertEquals("Ã©tÃ©", MatchUtils.convert("été", "UTF-8", "ISO-8859-1"));
		assertEquals("", MatchUtils.convert("", "UTF-8", "ISO-8859-1"));
	}

	@Test(expected = RuntimeException.class)
	public void convertRefusesAnUnknownCharset() {
		// An unknown charset name is expected to surface as an unchecked exception.
		MatchUtils.convert("été", "UTF-8", "no-such-charset");
	}

	@Test
	public void numbersCountAsTheSameValueWhateverTheirType() {
		// Car and Bus share size 2, and Car appears both as a name and as Van's alias.
		EObject box = box();
		thing(box, "Car", null, 2);
		thing(box, "Bus", null, 2);
		thing(box, "Van", "Car", 3);
		// Only non-null values become instances, so the list is Car, 2, Bus, 2, Van, Car, 3 in
		// that order.
		List<Instance> instances = new ArrayList<Instance>();
		for (EObject t : box.eContents()) {
			for (EAttribute a : THING.getEAllAttributes()) {
				if (t.eGet(a) != null) {
					instances.add(new Instance(t, a));
				}
			}
		}
		ValueFrequency frequency = new ValueFrequency(instances);
		frequency.computeFrequency();

		// Numbers are keyed by their value as a double in text, so the two int sizes are counted
		// together under 2.0.
		assertEquals(Integer.valueOf(2), frequency.frequencyTable.get("2.0"));
		// The first instance is Car, counted twice with Van's alias, so too frequent; the third is
		// Bus, seen once.
		assertTrue(frequency.isTooFrequent(instances.get(0)));
		assertFalse(frequency.isTooFrequent(instances.get(2)));
		// The letter a occurs in Car twice and in Van once, three values in all.
		assertEquals(3, frequency.getFrequencyAsSubstring("a"));
		assertTrue(frequency.isASubstringTooFrequent("a"));
		assertFalse(frequency.isASubstringTooFrequent("Van"));
	}

	@Test
	public void accentRemoverRemovesAccents() {
		// The first normalizer is expected to strip accents, and matches tells whether a string
		// holds something it would change, so plain Noel does not match.
		StringNormalizer n = MatchUtils.normalizers[0];
		assertEquals("Eleve a Noel", n.normalize("Élève à Noël"));
		assertTrue(n.matches("Noël"));
		assertFalse(n.matches("Noel"));
	}
}
