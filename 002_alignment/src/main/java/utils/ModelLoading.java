/*
 * Each load or save builds its own EMF resource set, so no registrations or loaded resources carry
 * over between calls.
 */
package utils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import mtbe.matching.MatchingFactory;
import mtbe.matching.MatchingModel;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;

/**
 * Creates, loads and saves alignments (.match files).
 */
public class ModelLoading {

	public static MatchingModel createBlankMatching(MatchingModel m) {
		// Only the two model roots are copied; the new alignment starts with no matches.
		MatchingModel blank = MatchingFactory.eINSTANCE.createMatchingModel();
		blank.setSourceModel(m.getSourceModel());
		blank.setTargetModel(m.getTargetModel());
		return blank;
	}

	/**
	 * Loads the alignment stored in a file, and the models it refers to (.uml, .ecore,
	 * or instances of an .ecore metamodel that name it in their schema location).
	 */
	public static MatchingModel loadMatchingFile(String path) {
		ResourceSet rs = new ResourceSetImpl();
		// Both namespace URIs must be registered so that the file's matching and UML elements
		// resolve to the right packages.
		rs.getPackageRegistry().put(MatchingFactory.NS_URI, MatchingFactory.eINSTANCE.getEPackage());
		rs.getPackageRegistry().put("http://www.eclipse.org/uml2/3.0.0/UML", UMLPackage.eINSTANCE);
		Map<String, Object> factories = rs.getResourceFactoryRegistry().getExtensionToFactoryMap();
		// The "*" entry reads any unlisted extension, including .match, as XMI; the ecore and uml
		// entries take precedence for their own files.
		factories.put("*", new XMIResourceFactoryImpl());
		factories.put("ecore", new EcoreResourceFactoryImpl());
		factories.put(UMLResource.FILE_EXTENSION, UMLResource.Factory.INSTANCE);

		Resource r = rs.getResource(URI.createFileURI(new File(path).getAbsolutePath()), true);
		// Resolving all proxies loads every model the matches point into, so source and target are
		// real objects after return.
		EcoreUtil.resolveAll(rs);
		return (MatchingModel) r.getContents().get(0);
	}

	public static void saveMatchingFile(String path, MatchingModel m) {
		ResourceSet rs = new ResourceSetImpl();
		rs.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
		Resource r = rs.createResource(URI.createFileURI(new File(path).getAbsolutePath()));
		// Adding m to this resource's contents removes it from any resource it was in before.
		r.getContents().add(m);
		try {
			r.save(null);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
