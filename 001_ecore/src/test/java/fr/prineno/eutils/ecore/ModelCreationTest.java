/*
 * Builds a Library model object by object through ModelCreation's reflective setters, saves it
 * with ModelLoader into a temporary folder, unloads it and loads the file again, then reads it
 * back with ModelInspector. The round trip checks that single-valued, enum, many-valued and
 * reference features survive saving, and that a dotted path can still walk the reloaded
 * containment tree.
 */
package fr.prineno.eutils.ecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Arrays;
import java.util.Set;

import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModelCreationTest {

	/**
	 * The rule gives each test a fresh temporary directory that JUnit deletes afterwards, so the
	 * saved file never lands among the test resources.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void createsAModelThatSavesAndLoadsBack() {
		Set<EPackage> packages = ModelCreation.findEPackages(ModelLoaderTest.META_MODEL);
		assertEquals(1, packages.size());
		// A class name absent from the metamodel is expected to give null rather than throw.
		assertNull(ModelCreation.createEObject(packages, "Magazine"));

		EObject library = ModelCreation.createEObject(packages, "Library");
		EObject writer = ModelCreation.createEObject(packages, "Writer");
		EObject book = ModelCreation.createEObject(packages, "Book");
		EObject novel = ModelCreation.createEObject(packages, "Novel");
		ModelCreation.setSimpleEAttribute(writer, "name", "Verne");
		ModelCreation.setSimpleEAttribute(book, "title", "Paris");
		ModelCreation.setEnumEAttribute(book, "category", "History");
		ModelCreation.addToSimpleEAttribute(book, "keywords", "city");
		// Both calls on the same many-valued enum feature append, so the list read back at the end
		// keeps Science before Fiction.
		ModelCreation.addToEnumEAttribute(book, "otherCategories", "Science");
		ModelCreation.addToEnumEAttribute(book, "otherCategories", "Fiction");
		ModelCreation.setEReference(book, "sequel", novel);
		ModelCreation.addToEReference(book, "authors", writer);
		ModelCreation.addToEReference(library, "books", book);
		ModelCreation.addToEReference(library, "books", novel);
		ModelCreation.addToEReference(library, "writers", writer);

		String path = new File(folder.getRoot(), "created.xmi").getPath();
		ModelLoader.getInstance().saveResource(library, path, ModelLoaderTest.META_MODEL);
		// Unloading the resource that saving attached to library clears its in-memory contents, so
		// what is checked below comes from reading the file back.
		library.eResource().unload();
		EObject loaded = ModelLoader.getInstance().loadResource(path, ModelLoaderTest.META_MODEL).getContents().get(0);

		// The test relies on the book being the first object among the reloaded root's contents.
		EObject paris = loaded.eContents().get(0);
		assertEquals("Paris", ModelInspector.getFeatureValue(paris, "title"));
		assertEquals("History", ((EEnumLiteral) ModelInspector.getFeatureValue(paris, "category")).getLiteral());
		assertEquals(Arrays.asList("city"), ModelInspector.getFeatureValues(paris, "keywords"));
		assertEquals("[Science, Fiction]", ModelInspector.getFeatureValues(paris, "otherCategories").toString());
		assertEquals("Novel", ((EObject) ModelInspector.getFeatureValue(paris, "sequel")).eClass().getName());
		// The path runs from the library through every book and each book's authors to their
		// names; only one book has an author, so one name is expected.
		assertEquals(Arrays.asList("Verne"), ModelInspector.getCompositeFeature(loaded, "books.authors.name"));
	}

}
