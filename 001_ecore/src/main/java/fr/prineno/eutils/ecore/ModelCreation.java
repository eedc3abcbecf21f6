/*
 * Builds and fills EMF model objects by feature name. findEPackages loads a metamodel file through
 * ModelLoader and gathers its EPackages, createEObject instantiates a named EClass from the first
 * package in that set that declares it, and the set and add methods then assign single values or
 * append to many-valued features. The enum variants turn a string into the matching EEnumLiteral
 * of the feature's EEnum before storing it. Each method resolves the feature on the object's own
 * EClass, so the name must be a feature of that class.
 */
package fr.prineno.eutils.ecore;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Utility methods for creating a model programmatically
 */
public class ModelCreation {

	public static void setSimpleEAttribute(EObject obj, String attrName,
			Object val) {

		EStructuralFeature f = obj.eClass().getEStructuralFeature(attrName);
		obj.eSet(f, val);

	}

	public static void setEnumEAttribute(EObject obj, String attrName,
			Object val) {
		String s = (String) val;

		EStructuralFeature f = obj.eClass().getEStructuralFeature(attrName);
		// findLiteral matches on each literal's literal text, not its name; when nothing matches,
		// l is null and null is what gets stored.
		EEnumLiteral l = findLiteral((EEnum) f.getEType(), s);
		obj.eSet(f, l);

	}

	public static void addToSimpleEAttribute(EObject o, String attrName,
			Object val) {
		EStructuralFeature f = o.eClass().getEStructuralFeature(attrName);
		// The cast holds only for a many-valued feature, where eGet returns the object's own list,
		// so adding to c changes the object directly.
		@SuppressWarnings("unchecked")
		Collection<Object> c = (Collection<Object>) o.eGet(f);
		c.add(val);
	}

	public static void addToEnumEAttribute(EObject o, String attrName,
			Object val) {

		EStructuralFeature f = o.eClass().getEStructuralFeature(attrName);
		String s = (String) val;
		@SuppressWarnings("unchecked")
		Collection<Object> c = (Collection<Object>) o.eGet(f);
		// Same lookup as setEnumEAttribute, so an unmatched string appends a null entry to the
		// list.
		EEnumLiteral l = findLiteral((EEnum) f.getEType(), s);
		c.add(l);

	}

	public static void setEReference(EObject obj, String refName, EObject ref) {

		EStructuralFeature f = obj.eClass().getEStructuralFeature(refName);
		obj.eSet(f, ref);

	}

	public static void addToEReference(EObject o, String refName, EObject ref) {

		EStructuralFeature f = o.eClass().getEStructuralFeature(refName);
		@SuppressWarnings("unchecked")
		Collection<Object> c = (Collection<Object>) o.eGet(f);
		c.add(ref);
	}

	/**
	 * Needed since creating instances of metamodel elements require complete
	 * metamodel package set to be instanciable from another resource set.
	 * 
	 * @param metaModelPackages
	 *            Metamodels (as EPackage) for the model to be created
	 * @param className
	 *            The EClass instanciated to create the EObject
	 */
	public static EObject createEObject(Set<EPackage> metaModelPackages,
			String className) {
		// Packages are tried in the set's iteration order, so when two packages declare the same
		// class name, which one is used depends on that order.
		Iterator<EPackage> packageIter = metaModelPackages.iterator();
		while (packageIter.hasNext()) {
			EPackage p = packageIter.next();
			EClass eClass = (EClass) p.getEClassifier(className);
			if (eClass != null) {
				// Using the package's own factory ties the new instance to that package's EClass.
				return p.getEFactoryInstance().create(eClass);
			}
		}

		// Null means no package in the set declares className, so callers must check the result.
		return null; // Maybe throw an exception instead ?
	}

	/**
	 * Finds the EPackages contained in the metamodel that is at the specified
	 * path.
	 */
	public static Set<EPackage> findEPackages(String metaModelPath) {
		Set<EPackage> packages = new HashSet<EPackage>();

		// A null metamodel path is passed, so the resource set is picked from the file extension
		// alone; getAllContents walks the whole tree, so nested subpackages are collected as well.
		Resource mm = ModelLoader.getInstance().loadResource(metaModelPath, null);
		Iterator<EObject> it = mm.getAllContents();

		while (it.hasNext()) {
			EObject obj = it.next();
			if (obj instanceof EPackage) {
				packages.add((EPackage) obj);
			}
		}

		return packages;
	}

	private static EEnumLiteral findLiteral(EEnum enm, String name) {

		for (Iterator<EEnumLiteral> litIter = enm.getELiterals().iterator(); litIter
				.hasNext();) {
			EEnumLiteral lit = litIter.next();
			if (lit.getLiteral().equals(name)) {
				return lit;
			}
		}
		return null;

	}

}
