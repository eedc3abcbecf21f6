/*
 * Builds a tiny metamodel in code, a Box containing Things that each have a name, an alias and a
 * size, and runs AnchorGenerator with each compare matcher over two boxes. Each test wraps the
 * source and target roots in a MatchingModel, aligns them, and compares the set of name pairs
 * joined by the returned anchors. The static helpers are public so MatchUtilsTest can build the
 * same objects.
 */
package mtbe.alignment.anchordiscovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mtbe.alignment.anchordiscovery.matcher.CommonSubstringCompareMatcher;
import mtbe.alignment.anchordiscovery.matcher.EqualityCompareMatcher;
import mtbe.alignment.anchordiscovery.matcher.SubstringCompareMatcher;
import mtbe.matching.MatchingFactory;
import mtbe.matching.MatchingLink;
import mtbe.matching.MatchingModel;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.Test;

public class AnchorGeneratorTest {

	/** A box of things, each with a name, an alias and a size. */
	public static final EClass BOX = EcoreFactory.eINSTANCE.createEClass();
	/**
	 * BOX and THING are empty until the static block below fills them, which happens before any
	 * helper can create an object.
	 */
	public static final EClass THING = EcoreFactory.eINSTANCE.createEClass();

	static {
		// The EPackage only holds the two classes, so that EcoreUtil.create can get a factory from
		// the package of the class it instantiates.
		EcorePackage ecore = EcorePackage.eINSTANCE;
		attribute(THING, "name", ecore.getEString());
		attribute(THING, "alias", ecore.getEString());
		attribute(THING, "size", ecore.getEInt());
		EReference things = EcoreFactory.eINSTANCE.createEReference();
		things.setName("things");
		things.setEType(THING);
		things.setContainment(true);
		// An upper bound of -1 makes things many-valued, so eGet on it returns a list that thing
		// can add to.
		things.setUpperBound(-1);
		BOX.getEStructuralFeatures().add(things);
		EPackage p = EcoreFactory.eINSTANCE.createEPackage();
		p.getEClassifiers().add(BOX);
		p.getEClassifiers().add(THING);
	}

	/**
	 * Adds a single-valued attribute of the given type to the class and returns it, so tests can
	 * keep a handle on it.
	 */
	public static EAttribute attribute(EClass c, String name, EClassifier type) {
		EAttribute a = EcoreFactory.eINSTANCE.createEAttribute();
		a.setName(name);
		a.setEType(type);
		c.getEStructuralFeatures().add(a);
		return a;
	}

	@SuppressWarnings("unchecked")
	public static EObject thing(EObject box, String name, String alias, int size) {
		EObject t = EcoreUtil.create(THING);
		t.eSet(THING.getEStructuralFeature("name"), name);
		t.eSet(THING.getEStructuralFeature("alias"), alias);
		t.eSet(THING.getEStructuralFeature("size"), size);
		((List<EObject>) box.eGet(BOX.getEStructuralFeature("things"))).add(t);
		return t;
	}

	/** A box with one thing of size 0 for each name. */
	public static EObject box(String... names) {
		EObject box = EcoreUtil.create(BOX);
		for (String name : names) {
			thing(box, name, null, 0);
		}
		return box;
	}

	/**
	 * Gives a MatchingModel holding both roots and no matches, the input AnchorGenerator aligns.
	 */
	public static MatchingModel matching(EObject source, EObject target) {
		MatchingModel m = MatchingFactory.eINSTANCE.createMatchingModel();
		m.setSourceModel(source);
		m.setTargetModel(target);
		return m;
	}

	/**
	 * Turns each link into a "source->target" string of the two names, so tests compare sets
	 * without caring about link order; a repeated pair collapses into one entry.
	 */
	static Set<String> pairs(MatchingModel m) {
		Set<String> pairs = new HashSet<String>();
		for (MatchingLink l : m.getMatches()) {
			pairs.add(l.getSource().eGet(THING.getEStructuralFeature("name")) + "->" + l.getTarget().eGet(THING.getEStructuralFeature("name")));
		}
		return pairs;
	}

	@Test
	public void equalityLinksValuesFoundOnceOnEachSide() {
		// Bus occurs twice on the source side and Person differs in case from person, so only Car
		// is linked: a value must be found once on each side and compare exactly.
		MatchingModel input = matching(box("Car", "Bus", "Bus", "Person"), box("Car", "Bus", "person", "Lorry"));
		MatchingModel anchors = new AnchorGenerator(input, new EqualityCompareMatcher()).align();

		assertEquals(new HashSet<String>(Arrays.asList("Car->Car")), pairs(anchors));
		// The roots carry over while the input's matches stay empty, so align returns a new model
		// instead of adding to the one it was given.
		assertSame(input.getSourceModel(), anchors.getSourceModel());
		assertSame(input.getTargetModel(), anchors.getTargetModel());
		assertTrue(input.getMatches().isEmpty());
	}

	@Test
	public void aPairMatchingOnTwoValuesIsLinkedOnce() {
		EObject source = box("Bus", "Van");
		thing(source, "Car", "Auto", 1);
		EObject target = box("Lorry", "Tram");
		thing(target, "Auto", "Car", 1);
		// Car on the source equals the target's alias and Auto the target's name, so this pair
		// agrees on more than one value yet is expected to get a single link.
		MatchingModel anchors = new AnchorGenerator(matching(source, target), new EqualityCompareMatcher()).align();

		assertEquals(new HashSet<String>(Arrays.asList("Car->Auto")), pairs(anchors));
		assertEquals(1, anchors.getMatches().size());
	}

	@Test
	public void substringLinksAStringInsideTheOtherButNoNumbers() {
		EObject source = box("Bus");
		thing(source, "Car", null, 12);
		EObject target = box("Carport", "Minibus", "Bus");
		// Both sides share size 12, yet no Car->Plane link is expected, since the substring
		// matcher leaves numbers out.
		thing(target, "Plane", null, 12);
		// The no-argument constructor with its fields set directly is expected to behave like the
		// two-argument one.
		AnchorGenerator generator = new AnchorGenerator();
		generator.matchingModelInput = matching(source, target);
		generator.comparematcher = new SubstringCompareMatcher();

		// Bus is not linked to Minibus: the target has a value Bus of its own
		assertEquals(new HashSet<String>(Arrays.asList("Car->Carport", "Bus->Bus")), pairs(generator.align()));
	}

	@Test
	public void commonSubstringNeedsHalfOfTheLongerValue() {
		// Bibliotheque and Bibliothek share Bibliothe, 9 of 12 letters, and Car covers 3 of
		// Cargo's 5, both at least half; Plane covers 5 of Planetarium's 11, under half, so it is
		// not linked.
		MatchingModel input = matching(box("Bibliotheque", "Plane", "Car"), box("Bibliothek", "Planetarium", "Cargo"));
		MatchingModel anchors = new AnchorGenerator(input, new CommonSubstringCompareMatcher()).align();

		assertEquals(new HashSet<String>(Arrays.asList("Bibliotheque->Bibliothek", "Car->Cargo")), pairs(anchors));
	}
}
