/*
 * Exercises the ModelLoader singleton on three kinds of file: a metamodel loaded with no metamodel
 * argument, a UML model, and an XMI instance loaded against its metamodel, then saves a copy and
 * loads it back. MODEL and META_MODEL are package-visible so other tests in the package reuse the
 * same example files.
 */
package fr.prineno.eutils.ecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Model;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModelLoaderTest {

	/**
	 * The paths are relative, so the tests expect to run from the module directory.
	 */
	static final String MODEL = "src/test/resources/library.xmi";
	static final String META_MODEL = "src/test/resources/Library.ecore";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void loadsAMetamodelAUmlModelAndAnInstanceOfAMetamodel() {
		ModelLoader loader = ModelLoader.getInstance();

		// Passing null as the metamodel is how a file that is itself a metamodel or UML model is
		// loaded.
		EPackage p = (EPackage) loader.loadResource(META_MODEL, null).getContents().get(0);
		assertEquals("library", p.getName());

		Model uml = (Model) loader.loadResource("src/test/resources/shop.uml", null).getContents().get(0);
		assertEquals("Shop", uml.getName());
		assertEquals(2, uml.getPackagedElements().size());

		EObject library = loader.loadResource(MODEL, META_MODEL).getContents().get(0);
		assertEquals("Library", library.eClass().getName());
		assertEquals(6, library.eContents().size());
		// Identity, not equality: the instance's class must come from the very package loaded
		// above, so the loader shares that package between calls.
		assertTrue(library.eClass().getEPackage() == p);
	}

	@Test
	public void savedModelLoadsBackWithTheSameContent() {
		ModelLoader loader = ModelLoader.getInstance();
		EObject original = loader.loadResource(MODEL, META_MODEL).getContents().get(0);
		String path = new File(folder.getRoot(), "copy.xmi").getPath();

		// EcoreUtil.copy gives objects outside the original's resource, so original and reloaded
		// stay distinct objects.
		loader.saveResource(EcoreUtil.copy(original), path, META_MODEL);
		assertTrue(new File(path).isFile());
		Resource saved = loader.loadResource(path, META_MODEL);
		// Unloading the first reload makes the next load read the file again instead of handing
		// back the objects already in memory.
		saved.unload();

		EObject reloaded = loader.loadResource(path, META_MODEL).getContents().get(0);
		assertNotSame(original, reloaded);
		// EcoreUtil.equals compares structure and values, so a faithful save passes even though
		// the objects are not the same.
		assertTrue(EcoreUtil.equals(original, reloaded));
	}

}
