/*
 * Checks four labelers on a small library built in memory, where a label is the prefix followed by
 * the labels of the containers and of the object, joined by the separator. The plain labeler falls
 * back on the hash code where an object has no name or title, the fancy one on the class name
 * while leaving out unnamed containers, and the unique variants append a counter once a label has
 * already been given.
 */
package fr.prineno.eutils.ecore.label;

import static org.junit.Assert.assertEquals;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.junit.Test;

import fr.prineno.eutils.ecore.ModelCreation;

public class ElementLabelerTest {

	/**
	 * These fields are built anew for each test; the constructor then puts book and writer in the
	 * library and titles the book, leaving the library unnamed until a test names it.
	 */
	private final Set<EPackage> packages = ModelCreation.findEPackages("src/test/resources/Library.ecore");
	private final EObject library = ModelCreation.createEObject(packages, "Library");
	private final EObject book = ModelCreation.createEObject(packages, "Book");
	private final EObject writer = ModelCreation.createEObject(packages, "Writer");

	public ElementLabelerTest() {
		ModelCreation.addToEReference(library, "books", book);
		ModelCreation.addToEReference(library, "writers", writer);
		ModelCreation.setSimpleEAttribute(book, "title", "Dune");
	}

	@Test
	public void plainLabelsUseTheHashCodeWhereNoLabelIsGiven() {
		ElementLabeler labeler = new ElementLabeler("/", "p:");

		// The library has no name yet, so its part of the label is its hash code.
		assertEquals("p:" + library.hashCode() + "/Dune", labeler.label(book));
		ModelCreation.setSimpleEAttribute(library, "name", "Central");
		// An empty name counts as no label, so the writer is shown by its hash code.
		ModelCreation.setSimpleEAttribute(writer, "name", "");
		assertEquals("p:Central/" + writer.hashCode(), labeler.label(writer));
	}

	@Test
	public void fancyLabelsUseTheClassNameAndSkipUnlabelledContainers() {
		FancyElementLabeler labeler = new FancyElementLabeler("/", "p:");

		// The unnamed library is left out, so the book's label is just its title after the prefix.
		assertEquals("p:Dune", labeler.label(book));
		assertEquals("p:Writer", labeler.label(writer));
		ModelCreation.setSimpleEAttribute(library, "name", "Central");
		assertEquals("p:Central/Writer", labeler.label(writer));
		// A fresh Library with no name and no container is labelled by its class name alone.
		assertEquals("p:Library", labeler.label(ModelCreation.createEObject(packages, "Library")));
	}

	@Test
	public void uniqueLabelersNumberALabelAlreadyGiven() {
		ModelCreation.setSimpleEAttribute(library, "name", "Central");
		UniqueElementLabeler unique = new UniqueElementLabeler("/", "");
		UniqueFancyElementLabeler uniqueFancy = new UniqueFancyElementLabeler("/", "");

		assertEquals("Central/Dune", unique.label(book));
		// Each repeat of a label adds a counter starting at 0, so the third call on the same book
		// gives Dune1.
		assertEquals("Central/Dune0", unique.label(book));
		assertEquals("Central/Dune1", unique.label(book));
		assertEquals("Central/Writer", uniqueFancy.label(writer));
		assertEquals("Central/Writer0", uniqueFancy.label(writer));
	}

}
