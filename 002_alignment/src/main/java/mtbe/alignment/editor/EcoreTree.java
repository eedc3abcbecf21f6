/*
 * Shows an EMF object graph as an SWT tree with a search box, and lets the user mark one object by
 * double-clicking it. setRoot walks the root and its contents depth-first, creating one tree item
 * per object and recording each pairing in two inverse maps, which search, colouring and clearing
 * the mark later depend on. Each item's background is chosen by priority: first the marked object,
 * then the set of mapped objects handed in by the caller, then the object's Ecore kind. Pressing
 * Enter in the search box rebuilds the tree and prunes leaves whose text does not match.
 */
package mtbe.alignment.editor;

import fr.prineno.eutils.ecore.ModelLoader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class EcoreTree extends Composite implements MouseListener, KeyListener {

	/**
	 * Item-to-object lookup, filled only through link and emptied with the tree in reset; colorize
	 * reads it for every item.
	 */
	private Map<TreeItem, EObject> objMap;
	/**
	 * Inverse of objMap, used to find a container's item while building and to find the marked
	 * object's item when the mark is cleared.
	 */
	private Map<EObject, TreeItem> treeItemMap;
	private Tree tree;
	private Text txtSearch;
	private EObject root;
	/**
	 * Objects drawn with the mapped background; it starts empty so colouring works before
	 * setMappedObjects is called. The caller's set is kept as given, so later changes to it show
	 * up on the next recolouring.
	 */
	private Set<EObject> mappedObjects;
	/**
	 * Object marked by double-click, or null; it wins over every other background rule.
	 */
	private EObject selectedObject;
	
	/**
	 * Background for the marked object; the colours below are only reached when an item is neither
	 * marked nor mapped.
	 */
	private final Color selectedColor = new Color(null, new RGB(255, 255, 255));
	private final Color mappedColor = new Color(null, new RGB(100, 100, 100));
	
	private final Color packageColor = new Color(null, new RGB(140, 150, 188)); // BLUE
	private final Color classColor = new Color(null, new RGB(255, 137, 100)); // ORANGE
	private final Color attributeColor = new Color(null, new RGB(12, 156, 13)); // GREEN
	private final Color referenceColor = new Color(null, new RGB(12, 156, 13)); // GREEN
	private final Color dataTypeColor = new Color(null, new RGB(190, 100, 88));
	private final Color enumColor = new Color(null, new RGB(255, 226, 0));
	private final Color otherColor = new Color(null, new RGB(125, 125, 125));
	
	public EObject getSelectedObject() {
		return selectedObject;
	}
	
	/**
	 * Rebuilding from scratch drops all previous items, so any search filter in effect is lost.
	 */
	public void setRoot(EObject root) {
		this.root = root;
		buildTree();
	}
	
	/**
	 * Only recolours the existing items; the tree structure is left as it is.
	 */
	public void setMappedObjects(Set<EObject> mappedObjects) {
		this.mappedObjects = mappedObjects;
		colorizeAll();
	}
	
	/**
	 * Clears SWT's own row selection only; the double-click mark in selectedObject stays.
	 */
	public void deselectAll() {
		this.tree.deselectAll();
	}
	
	/**
	 * Lays out a search row above the tree in a single grid column; the tree takes all remaining
	 * space through FILL_BOTH.
	 */
	public EcoreTree(Composite parent, int style) {
		super(parent, style);
		
		GridLayout l1 = new GridLayout(1, true);
		l1.marginBottom = 0;
		l1.marginTop = 0;
		
		setLayout(l1);
		
		Composite buttonBar = new Composite(this, SWT.NONE);
		GridLayout l2 = new GridLayout(2, false);
		l2.marginBottom = 0;
		l2.marginTop = 0;
		buttonBar.setLayout(l2);
		
		Label lblSearch = new Label(buttonBar, SWT.NONE);
		lblSearch.setText("Search:");
		txtSearch = new Text(buttonBar, SWT.SINGLE | SWT.BORDER);
		txtSearch.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txtSearch.addKeyListener(this);
		
		buttonBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		tree = new Tree(this, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE);
		tree.setHeaderVisible(false);
		tree.addMouseListener(this);
		tree.setLayoutData(new GridData(GridData.FILL_BOTH));
		objMap = new HashMap<TreeItem, EObject>();
		treeItemMap = new HashMap<EObject, TreeItem>();
		mappedObjects = new HashSet<EObject>();
	}
	
	@Override
	public void mouseDoubleClick(MouseEvent e) {
		// Double-clicking the marked object again unmarks it, and double-clicking another object
		// moves the mark there. The SWT selection is then cleared so that only the mark colour
		// shows.
		if(tree.getSelection().length == 1) {
			TreeItem selectedItem = tree.getSelection()[0];
			if(selectedObject == objMap.get(selectedItem))
				selectedObject = null;
			else
				selectedObject = objMap.get(selectedItem);
			colorizeAll();
			tree.deselectAll();
		}
	}

	/**
	 * Clears the mark and repaints only the previously marked item instead of the whole tree.
	 * Because depth 0 is passed, an item that falls through to the depth-based colour gets the hue
	 * of a top-level item.
	 */
	public void resetSelectedObject() {
		TreeItem t = null;
		if(selectedObject != null)
			t = treeItemMap.get(selectedObject);
		selectedObject = null;
		if(t != null)
			colorize(t, 0);
	}

	@Override
	public void mouseDown(MouseEvent e) {
	}

	@Override
	public void mouseUp(MouseEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Only Enter typed in the search box starts a search; every other key is ignored.
		if(e.getSource() == txtSearch && e.keyCode == SWT.CR)
			handleBtnSearchSelected();
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	private void handleBtnSearchSelected() {
		// An empty search box restores the full, unfiltered tree.
		if(!"".equals(txtSearch.getText()))
			searchPattern(txtSearch.getText());
		else
			buildTree();
	}

	/**
	 * Needs a root set through setRoot that has no container, because the root's item is looked up
	 * afterwards to expand it.
	 */
	private void buildTree() {
		reset();
		visitPackage(root);
		colorizeAll();
		treeItemMap.get(root).setExpanded(true);
	}
	
	private void reset() {
		tree.removeAll();
		objMap.clear();
		treeItemMap.clear();
	}
	
	/**
	 * The mark is dropped because the rebuild creates new items and pruning may dispose the marked
	 * one. Filtering runs on a freshly built full tree, so each search starts from all objects
	 * rather than from the previous result.
	 */
	private void searchPattern(String pattern) {
		selectedObject = null;
		buildTree();
		
		// search
		for(TreeItem t : tree.getItems()) {
			searchTreeItem(t, pattern);
		}
		
		colorizeAll();
	}
	
	/**
	 * Post-order: children are filtered first, so a parent whose children were all disposed is
	 * then tested itself as a leaf. A leaf survives when its guessed name or its EClass name
	 * contains the pattern, ignoring case; e.g. pattern "book" keeps an object of class Book
	 * whatever its attributes, while a leaf named "Smith - 7" of class Author is disposed. An item
	 * that still has children is expanded to show its matches.
	 */
	private void searchTreeItem(TreeItem t, String pattern) {
		for(TreeItem s : t.getItems()) {
			searchTreeItem(s, pattern);
		}
		if(t.getItemCount() == 0) {
			EObject obj = objMap.get(t);
			if(obj == null)
				t.dispose();
			else if("".equals(guessName(obj)))
				t.dispose();
			else if(!guessName(obj).toLowerCase().contains(pattern.toLowerCase()) && !obj.eClass().getName().toLowerCase().contains(pattern.toLowerCase())) {
				t.dispose();
			}
		}
		else
			t.setExpanded(true);
	}
	
	/**
	 * Walks the contents in pre-order, so each container's item is already in treeItemMap before
	 * its children look it up. Only an object without a container becomes a top-level item; every
	 * other object goes under its container's item, which is expanded. The label is the EClass
	 * name followed by guessName, e.g. "Book : Dune - 1965 - 4711".
	 */
	private void visitPackage(EObject p) {
		TreeItem t;
		if(p.eContainer() == null) {
			t = new TreeItem(tree, SWT.NONE);
		}
		else {
			t = new TreeItem(treeItemMap.get(p.eContainer()), SWT.NONE);
			treeItemMap.get(p.eContainer()).setExpanded(true);
		}
		
		t.setText(p.eClass().getName() + " : " + guessName(p));
		link(p, t);
		for(EObject s : p.eContents()) {
			visitPackage(s);
		}
	}
	
	private void visitEnum(EEnum e) {
		TreeItem t1 = new TreeItem(treeItemMap.get(e.getEPackage()), SWT.NONE);
		t1.setText(e.getName());
		link(e, t1);
		for(EEnumLiteral l : e.getELiterals()) {
			TreeItem t2 = new TreeItem(t1, SWT.NONE);
			t2.setText(l.getName());
			link(l, t2);
		}
	}
	
	private void visitDataType(EDataType d) {
		TreeItem t = new TreeItem(treeItemMap.get(d.getEPackage()), SWT.NONE);
		t.setText(d.getName());
		link(d, t);
	}
	
	private void visitClass(EClass c) {
		TreeItem t = new TreeItem(treeItemMap.get(c.getEPackage()), SWT.NONE);
		t.setText(getClassDesc(c));
		link(c, t);
		for(EAttribute a : c.getEAttributes()) {
			visitAttribute(a);
		}
		for(EReference r : c.getEReferences()) {
			visitReference(r);
		}
	}
	
	private void visitAttribute(EAttribute a) {
		if(a.isDerived())
			return;
		TreeItem t = new TreeItem(treeItemMap.get(a.getEContainingClass()), SWT.NONE);
		t.setText(getFeatureDesc(a));
		link(a, t);
	}
	
	private void visitReference(EReference r) {
		if(r.isDerived())
			return;
		TreeItem t = new TreeItem(treeItemMap.get(r.getEContainingClass()), SWT.NONE);
		t.setText(getFeatureDesc(r));
		link(r, t);
	}
	
	/**
	 * Starts every top-level item at depth 0; the recursive overload adds one for each level below
	 * it.
	 */
	private void colorizeAll() {
		for(TreeItem t : tree.getItems()) {
			colorizeAll(t, 0);
		}
	}
	
	private void colorizeAll(TreeItem t, int depth) {
		colorize(t, depth);
		for(TreeItem s : t.getItems())
			colorizeAll(s, depth + 1);
	}
	
	/**
	 * The first matching rule wins: the mark, then membership in mappedObjects, then the Ecore
	 * kind of the object. EEnum is excluded from the data-type branch because an EEnum is also an
	 * EDataType and would otherwise never reach the enum colour.
	 */
	private void colorize(TreeItem t, int depth) {
		EObject o = objMap.get(t);
		
		if(selectedObject == o) {
			t.setBackground(selectedColor);
		}
		else if(mappedObjects.contains(o)) {
			t.setBackground(mappedColor);
		}
		else if(o instanceof EPackage) {
			t.setBackground(packageColor);
		}
		else if(o instanceof EClass) {
			t.setBackground(classColor);
		}
		else if(o instanceof EDataType && !(o instanceof EEnum)) {
			t.setBackground(dataTypeColor);
		}
		else if(o instanceof EEnum || o instanceof EEnumLiteral) {
			t.setBackground(enumColor);
		}
		else if(o instanceof EAttribute) {
			t.setBackground(attributeColor);
		}
		else if(o instanceof EReference) {
			t.setBackground(referenceColor);
		}
		else {
			// hue shifts with the depth in the tree
			Color c = new Color(null, new RGB((50.0f + 20.0f * depth) % 360.0f, 0.5f, 0.8f));
			// The float RGB constructor takes hue, saturation and brightness; e.g. depth 2 gives
			// hue 90, while depth 16 gives 370, which the modulo wraps to 10, so the hues repeat
			// every 18 levels.
			t.setBackground(c);
		}
	}
	
	/**
	 * Keeps both maps in step; every item that colorize or search looks up must have been
	 * registered here.
	 */
	private void link(EObject o, TreeItem t) {
		objMap.put(t, o);
		treeItemMap.put(o, t);
	}
	/**
	 * Builds "name: Type[lower..upper]"; EMF reports an unbounded upper bound as -1, so a
	 * many-valued feature reads e.g. "authors: Author[0..-1]".
	 */
	private String getFeatureDesc(EStructuralFeature f) {
		String desc = f.getName() + ": " + f.getEType().getName();
		desc += "[" + f.getLowerBound() + ".." + f.getUpperBound() + "]";
		return desc;
	}
	
	/**
	 * Wraps an abstract class name in parentheses and appends its supertypes separated by commas,
	 * e.g. "(Entry) -> Named, Dated".
	 */
	private String getClassDesc(EClass c) {
		String desc = c.getName();
		if(c.isAbstract())
			desc = "(" + desc + ")";
		if(c.getESuperTypes().size() > 0) {
			desc += " -> ";
			Iterator<EClass> supIt = c.getESuperTypes().iterator();
			while(supIt.hasNext()) {
				EClass sup = supIt.next();
				desc += sup.getName();
				if(supIt.hasNext())
					desc += ", ";
			}
		}
		
		return desc;
	}
	
	/**
	 * Joins the toString of every non-null attribute value, inherited ones included, each followed
	 * by " - ", and then appends the hash code so that labels stay distinct; e.g. title "Dune" and
	 * year 1965 give "Dune - 1965 - 4711".
	 */
	public static String guessName(EObject o) {
		EList<EAttribute> features = o.eClass().getEAllAttributes();
		String name = "";
		for(EStructuralFeature f : features) {
			if(o.eGet(f) != null)
				name += o.eGet(f).toString() + " - ";
		}
		
		name += o.hashCode();
		
		return name;
	}
	
	
	/**
	 * Runs the tree alone in its own shell: loads one model with its meta-model and shows its
	 * first root with nothing mapped.
	 */
	public static void main(String[] args) {
		Display display = new Display ();
		Shell shell = new Shell (display);
		shell.setLayout(new FillLayout());
		EcoreTree tree = new EcoreTree(shell, SWT.NONE);
		
		Resource r = ModelLoader.getInstance().loadResource("caseStudy/Bibtex2DocBook/bibtex.xmi", "caseStudy/Bibtex2DocBook/BibTeX.ecore");
		tree.setRoot(r.getContents().get(0));
		
		Set<EObject> c = new HashSet<EObject>();
		tree.setMappedObjects(c);
		
		shell.pack();
		shell.open ();
		while (!shell.isDisposed ()) {
			if (!display.readAndDispatch ()) display.sleep ();
		}
		display.dispose ();
	}
}
