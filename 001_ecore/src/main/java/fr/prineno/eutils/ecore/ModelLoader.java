/*
 * Loads and saves EMF resources from file paths, choosing a ResourceSet by file extension and
 * optional metamodel path. Sets are built once per extension and metamodel pair, then cached in a
 * singleton created on the first getInstance call, so repeated loads of one file share a set.
 * Files ending in .ecore and .uml get fixed setups. Other extensions get a generic set whose
 * package registry is filled from the metamodel file, which is itself loaded through loadResource.
 */
package fr.prineno.eutils.ecore;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;

public class ModelLoader {
	private static ModelLoader modelLoader = null;
	/**
	 * Keys have the form extension + ":" + metamodel path, for example "uml:null".
	 */
	private Map<String, ResourceSet> resourceSets;

	private ModelLoader() {
		resourceSets = new HashMap<String, ResourceSet>();
	}

	public static ModelLoader getInstance() {
		if (modelLoader == null) {
			modelLoader = new ModelLoader();
		}
		return modelLoader;
	}

	public Resource loadResource(String mPath, String mmPath) {
		// The extension is the text after the last dot: "a/m.model.xmi" gives "xmi".
		String[] tokens = mPath.split("\\.");
		String extension = tokens[tokens.length - 1];
		ResourceSet rs = getResourceSet(extension, mmPath);
		URI modelURI = URI.createFileURI(new File(mPath).getAbsolutePath());
		// With demand loading on, the file is read on the first request; later requests for the
		// same URI in the same set return the resource already loaded.
		return rs.getResource(modelURI, true);
	}

	public void saveResource(EObject obj, String mPath, String mmPath) {
		String[] tokens = mPath.split("\\.");
		String extension = tokens[tokens.length - 1];
		ResourceSet rs = getResourceSet(extension, mmPath);
		URI uri = URI.createFileURI(new File(mPath).getAbsolutePath());
		Resource resource = rs.createResource(uri);
		resource.getContents().add(obj);

		// Save failures are printed and then rethrown unchecked.
		try {
			resource.save(null);
		} catch (Resource.IOWrappedException e) {
			System.out.println(e.getMessage());
			System.out.println(e.getCause());
			throw new RuntimeException(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	private ResourceSet getResourceSet(String extension, String mmPath) {
		String key = extension + ":" + mmPath;
		if (resourceSets.containsKey(key)) {
			return resourceSets.get(key);
		}

		ResourceSet s;

		if (extension.equalsIgnoreCase("ecore")) {
			s = getEcoreResourceSet();
		} else if (extension.equalsIgnoreCase("uml")) {
			s = getUMLResourceSet();
		} else { // if not a known métamodel, we will try some desesperated
					// attempts
			s = getGenericResourceSet(mmPath);
		}

		// Caching keeps a generic set from reloading its metamodel on each call.
		resourceSets.put(key, s);
		return s;
	}

	private ResourceSet getGenericResourceSet(String metamodelPath) {
		// This recursive load uses a null metamodel path, so an .ecore metamodel is read through
		// the plain Ecore set.
		Resource metamodel = loadResource(metamodelPath, null);

		ResourceSet modelSet = new ResourceSetImpl();
		// "*" maps every extension to the Ecore XMI factory.
		modelSet.getResourceFactoryRegistry().getExtensionToFactoryMap()
				.put("*", new EcoreResourceFactoryImpl());

		Iterator<EObject> i = metamodel.getAllContents();
		while (i.hasNext()) {
			EObject obj = i.next();
			if (obj instanceof EPackage) {
				EPackage p = (EPackage) obj;
				// Registering each package under its nsURI lets model files that cite that
				// namespace resolve their classes.
				modelSet.getPackageRegistry().put(p.getNsURI(), p);
			}
		}

		return modelSet;
	}

	private ResourceSet getEcoreResourceSet() {
		ResourceSet modelSet = new ResourceSetImpl();
		modelSet.getResourceFactoryRegistry().getExtensionToFactoryMap()
				.put("*", new EcoreResourceFactoryImpl());

		return modelSet;
	}

	private ResourceSet getUMLResourceSet() {
		ResourceSet resourceSet = new ResourceSetImpl();

		// Only UML files declaring this namespace URI resolve to UMLPackage.
		resourceSet.getPackageRegistry().put(
				"http://www.eclipse.org/uml2/3.0.0/UML", UMLPackage.eINSTANCE);

		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap()
				.put(UMLResource.FILE_EXTENSION,
						UMLResource.Factory.INSTANCE);

		return resourceSet;
	}

}
