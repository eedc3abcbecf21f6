/*
 * Builds the alignment metamodel in code when the class loads, then serves as its factory. The
 * constructor defines MatchingLink, AnchorLink as its subtype, and MatchingModel, which owns a
 * list of links. Registering itself as the package's factory lets EMF call create when loading, so
 * stored objects come back as these Java classes.
 */
package mtbe.matching;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * The factory of the alignment metamodel. It also builds that metamodel, the package
 * "matching", whose instances are stored as XMI in .match files.
 */
public class MatchingFactory extends EFactoryImpl {

	public static final String NS_URI = "http://mtbe/matching";

	/**
	 * Created eagerly, so the package exists as soon as this class is used; ModelLoading reaches
	 * it through getEPackage.
	 */
	public static final MatchingFactory eINSTANCE = new MatchingFactory();

	private final EClass matchingModel;
	private final EClass matchingLink;
	private final EClass anchorLink;

	private MatchingFactory() {
		EcorePackage ecore = EcorePackage.eINSTANCE;
		EPackage p = EcoreFactory.eINSTANCE.createEPackage();
		p.setName("matching");
		p.setNsPrefix("matching");
		p.setNsURI(NS_URI);

		// MatchingLink is made first because AnchorLink's supertype and the matches reference both
		// need it.
		matchingLink = addEClass(p, "MatchingLink");
		// Non-containment, so source and target only point at objects stored in the aligned
		// models' own resources.
		addEReference(matchingLink, "source", ecore.getEObject(), false);
		addEReference(matchingLink, "target", ecore.getEObject(), false);
		addEAttribute(matchingLink, "weight", ecore.getEDouble());

		anchorLink = addEClass(p, "AnchorLink");
		anchorLink.getESuperTypes().add(matchingLink);
		addEAttribute(anchorLink, "sourceValue", ecore.getEString());
		addEAttribute(anchorLink, "targetValue", ecore.getEString());
		addEAttribute(anchorLink, "similarity", ecore.getEInt());
		addEAttribute(anchorLink, "requiredSimilarity", ecore.getEInt());
		addEAttribute(anchorLink, "similarityMethod", ecore.getEInt());
		addEAttribute(anchorLink, "rationale", ecore.getEString());

		matchingModel = addEClass(p, "MatchingModel");
		addEReference(matchingModel, "sourceModel", ecore.getEObject(), false);
		addEReference(matchingModel, "targetModel", ecore.getEObject(), false);
		// An upper bound of -1 means unbounded, and containment makes the links stored inside the
		// model.
		addEReference(matchingModel, "matches", matchingLink, true).setUpperBound(-1);

		// This also sets this factory's package, so getEPackage returns p.
		p.setEFactoryInstance(this);
	}

	private static EClass addEClass(EPackage p, String name) {
		EClass c = EcoreFactory.eINSTANCE.createEClass();
		c.setName(name);
		p.getEClassifiers().add(c);
		return c;
	}

	private static void addEAttribute(EClass c, String name, EClassifier type) {
		EAttribute a = EcoreFactory.eINSTANCE.createEAttribute();
		a.setName(name);
		a.setEType(type);
		c.getEStructuralFeatures().add(a);
	}

	private static EReference addEReference(EClass c, String name, EClassifier type, boolean containment) {
		EReference r = EcoreFactory.eINSTANCE.createEReference();
		r.setName(name);
		r.setEType(type);
		r.setContainment(containment);
		c.getEStructuralFeatures().add(r);
		return r;
	}

	@Override
	public EObject create(EClass eClass) {
		// Classes are compared by identity; any other EClass, including one from another package,
		// falls through to a plain MatchingLink.
		if (eClass == matchingModel) {
			return new MatchingModel(eClass);
		}
		else if (eClass == anchorLink) {
			return new AnchorLink(eClass);
		}
		else {
			return new MatchingLink(eClass);
		}
	}

	public MatchingModel createMatchingModel() {
		return (MatchingModel) create(matchingModel);
	}

	public MatchingLink createMatchingLink() {
		return (MatchingLink) create(matchingLink);
	}

	public AnchorLink createAnchorLink() {
		return (AnchorLink) create(anchorLink);
	}
}
