/*
 * Holds a source and a target EcoreTree in one composite and forwards mapping, selection-reset and
 * deselection calls to both so they stay in step.
 */
package mtbe.alignment.editor;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Two model trees side by side: the source model's on the left, the target model's on the right.
 */
public class DoubleEcoreTree extends Composite {

	private EcoreTree sourceTree;
	private EcoreTree targetTree;

	public EcoreTree getSourceTree() {
		return sourceTree;
	}

	public EcoreTree getTargetTree() {
		return targetTree;
	}

	public DoubleEcoreTree(Composite parent, int style) {
		super(parent, style);
		// FillLayout is horizontal by default, so the source tree, created first, sits left of the
		// target tree, and each gets equal width.
		setLayout(new FillLayout());
		sourceTree = new EcoreTree(this, SWT.NONE);
		targetTree = new EcoreTree(this, SWT.NONE);
	}

	public void updateMapped(Set<EObject> mappedObjects) {
		sourceTree.setMappedObjects(mappedObjects);
		targetTree.setMappedObjects(mappedObjects);
	}

	public void resetSelectedObjects() {
		sourceTree.resetSelectedObject();
		targetTree.resetSelectedObject();
	}

	public void deselectAll() {
		sourceTree.deselectAll();
		targetTree.deselectAll();
	}
}
