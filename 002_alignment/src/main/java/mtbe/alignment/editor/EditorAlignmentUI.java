/*
 * Builds the alignment editor: a row of file buttons, a paired tree view for the left and right
 * models, and a row for adding and computing mappings, all wired to one selection handler. The
 * current alignment is a MatchingModel kept in the alignment field. Loading a model sets its
 * source or target model, Add Mapping appends a link between the objects marked in the two trees,
 * and Compute Alignment replaces it with a newly computed one. After each change updateMapped
 * passes the set of matched objects to the trees, and file dialogs reopen in the last folder used.
 */
package mtbe.alignment.editor;

import fr.prineno.eutils.ecore.ModelLoader;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import mtbe.alignment.anchordiscovery.AnchorGenerator;
import mtbe.alignment.anchordiscovery.matcher.SubstringCompareMatcher;
import mtbe.alignment.anchorprompt.AlignmentMain;
import mtbe.matching.MatchingFactory;
import mtbe.matching.MatchingLink;
import mtbe.matching.MatchingModel;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

import utils.ModelLoading;

public class EditorAlignmentUI extends Composite implements SelectionListener {

	private DoubleEcoreTree doubleEcoreTree;
	/**
	 * Starts as an empty model from the factory, so mappings can be added before any file is
	 * loaded.
	 */
	private MatchingModel alignment;
	/**
	 * Path the alignment was loaded from or first saved to; while it is set, Save writes there
	 * without asking.
	 */
	private String alignmentFile;
	private Button btnLoadSource;
	private Button btnLoadTarget;
	private Button btnLoadAlignment;
	private Button btnViewAlignment;
	private Button btnSaveAlignment;
	private Button btnAddMapping;
	private Button btnComputeAlignment;
	/**
	 * Folder the next file dialog opens in; null until a path has been recorded.
	 */
	private String lastFolder;
	
	private final String[] ecoreExts = new String[]{"*.ecore", "*.xmi", "*.*"};
	private final String[] modelExts = new String[]{"*.xmi", "*.uml", "*.*"};
	private final String[] alignmentExts = new String[]{"*.match", "*.*"};
	
	
	public MatchingModel getAlignment() {
		return alignment;
	}

	/**
	 * Every replacement of the alignment goes through here so the trees' mapped set is refreshed.
	 */
	public void setAlignment(MatchingModel alignment) {
		this.alignment = alignment;
		updateMapped();
	}

	public DoubleEcoreTree getDoubleEcoreTree() {
		return doubleEcoreTree;
	}

	/**
	 * Sets the shell title, then stacks the first toolbar, the trees and the second toolbar in one
	 * grid column; only the trees take extra vertical space.
	 */
	public EditorAlignmentUI(Composite parent, int style) {
		super(parent, style);
		this.getShell().setText("AlignmentUI");
		
		// Configure GridLayout for general composite
		GridLayout l = new GridLayout(1, true);
		setLayout(l);
		
		// Initialize toolbar 1
		Composite buttonBar1 = new Composite(this, SWT.NONE);
		buttonBar1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		RowLayout rl = new RowLayout();
		buttonBar1.setLayout(rl);
		
		btnLoadSource = new Button(buttonBar1, SWT.NONE);
		btnLoadSource.setText("Load left model");
		btnLoadSource.addSelectionListener(this);
		btnLoadTarget = new Button(buttonBar1, SWT.NONE);
		btnLoadTarget.setText("Load right model");
		btnLoadTarget.addSelectionListener(this);
		btnLoadAlignment = new Button(buttonBar1, SWT.NONE);
		btnLoadAlignment.setText("Load Alignment");
		btnLoadAlignment.addSelectionListener(this);
		btnViewAlignment = new Button(buttonBar1, SWT.NONE);
		btnViewAlignment.setText("View Alignment");
		btnViewAlignment.addSelectionListener(this);
		btnSaveAlignment = new Button(buttonBar1, SWT.NONE);
		btnSaveAlignment.setText("Save Alignment");
		btnSaveAlignment.addSelectionListener(this);
		
		// Initialize Ecore trees
		doubleEcoreTree = new DoubleEcoreTree(this, SWT.NONE);
		doubleEcoreTree.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Initialize toolbar 2
		Composite buttonBar2 = new Composite(this, SWT.NONE);
		buttonBar2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		buttonBar2.setLayout(new RowLayout());
		btnAddMapping = new Button(buttonBar2, SWT.NONE);
		btnAddMapping.setText("Add Mapping");
		btnAddMapping.addSelectionListener(this);
		btnComputeAlignment = new Button(buttonBar2, SWT.NONE);
		btnComputeAlignment.setText("Compute Alignment");
		btnComputeAlignment.addSelectionListener(this);
		
		alignment = MatchingFactory.eINSTANCE.createMatchingModel();
	}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Dispatches on the widget that fired, since all seven buttons share this one listener.
		if(e.getSource() == btnLoadSource)
			handleBtnLoadSourceClicked();
		else if(e.getSource() == btnLoadTarget)
			handleBtnLoadTargetClicked();
		else if(e.getSource() == btnLoadAlignment)
			handleBtnLoadAlignmentClicked();
		else if(e.getSource() == btnViewAlignment)
			handleBtnViewAlignmentClicked();
		else if(e.getSource() == btnSaveAlignment)
			handleBtnSaveAlignmentClicked();
		else if(e.getSource() == btnAddMapping)
			handleBtnAddMapping();
		else if(e.getSource() == btnComputeAlignment)
			handleBtnComputeAlignment();
	}
	
	/**
	 * Runs two stages: the current alignment is the input to anchor discovery with substring
	 * comparison, and the resulting anchors feed the anchor-prompt step. Its result replaces the
	 * alignment, and the mapped highlighting follows the new result.
	 */
	private void handleBtnComputeAlignment() {
		// recall old mappings
		AnchorGenerator anchorGen = new AnchorGenerator();
		anchorGen.matchingModelInput = alignment;
		anchorGen.comparematcher = new SubstringCompareMatcher();
		MatchingModel anchors = anchorGen.align();
		AlignmentMain anchorPromptGen = new AlignmentMain();
		anchorPromptGen.setInputModel(anchors);
		MatchingModel anchorPrompt = anchorPromptGen.computeAlignment();
		
		setAlignment(anchorPrompt);
	}
	
	private void updateMapped() {
		// Copied into a set so that an object taking part in several links appears only once.
		Set<EObject> mappedObjects = new HashSet<EObject>(alignment.getAllMatchedObjects());	
		doubleEcoreTree.updateMapped(mappedObjects);
	}

	/**
	 * Opens a modal child shell holding a table of the current alignment and runs a nested event
	 * loop, so this call returns only after that window is closed.
	 */
	private void handleBtnViewAlignmentClicked() {
		
		Display display = getDisplay();
		Shell shell = new Shell(this.getShell(), SWT.APPLICATION_MODAL | SWT.TITLE | SWT.RESIZE);
		shell.setLayout(new FillLayout());
		shell.setText("Current alignment:");
		AlignmentTable t = new AlignmentTable(shell, SWT.NONE);
		t.setAlignment(alignment);
		shell.pack();
		shell.open();

		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/**
	 * Needs an object marked in both trees; otherwise nothing happens. The left object becomes the
	 * link's source and the right one its target, after which both marks and both row selections
	 * are cleared for the next pair.
	 */
	private void handleBtnAddMapping() {
		EObject leftObject = doubleEcoreTree.getSourceTree().getSelectedObject();
		EObject rightObject = doubleEcoreTree.getTargetTree().getSelectedObject();
		
		if(leftObject != null && rightObject != null) {
			MatchingLink m = MatchingFactory.eINSTANCE.createMatchingLink();
			m.setSource(leftObject);
			m.setTarget(rightObject);
			alignment.getMatches().add(m);
			
			updateMapped();
			doubleEcoreTree.resetSelectedObjects();
			doubleEcoreTree.deselectAll();
		}
	}
		
	/**
	 * Asks first for the meta-model and then for the model; recording the folder in between makes
	 * the second dialog open where the first file was. The resource's first root becomes both the
	 * left tree's root and the alignment's source model, so the resource must hold at least one
	 * root.
	 */
	private void handleBtnLoadSourceClicked() {
		// Open the FileDialog for Meta Model
		FileDialog fdSourceMetaModel = prepareFileDialog(ecoreExts, "Load source meta-model:", SWT.OPEN);
		String fileMM = fdSourceMetaModel.open();
		if(fileMM != null)
			updateLastFolder(fileMM);
		
		// Open the FileDialog for Model
		FileDialog fdSourceModel = prepareFileDialog(modelExts, "Load source model:", SWT.OPEN);
		String fileM = fdSourceModel.open();
		if(fileM != null) {
			updateLastFolder(fileM);
			// loading resource
			Resource r = ModelLoader.getInstance().loadResource(fileM, fileMM);		
			doubleEcoreTree.getSourceTree().setRoot(r.getContents().get(0));
			alignment.setSourceModel(r.getContents().get(0));
		}
	}
	
	/**
	 * Works like the left side, but fills the right tree and the alignment's target model.
	 */
	private void handleBtnLoadTargetClicked() {
		// Open the FileDialog for Meta Model
		FileDialog fdTargetMetaModel = prepareFileDialog(ecoreExts, "Load source meta-model:", SWT.OPEN);
		String fileMM = fdTargetMetaModel.open();
		if(fileMM != null)
			updateLastFolder(fileMM);
		
		// Open the FileDialog for Model
		FileDialog fdTargetModel = prepareFileDialog(modelExts, "Load source model:", SWT.OPEN);
		String fileM = fdTargetModel.open();
		if(fileM != null) {
			updateLastFolder(fileM);
			// loading resource
			Resource r = ModelLoader.getInstance().loadResource(fileM, fileMM);		
			doubleEcoreTree.getTargetTree().setRoot(r.getContents().get(0));
			alignment.setTargetModel(r.getContents().get(0));
		}
	}

	/**
	 * Cancelling the dialog leaves the current alignment untouched.
	 */
	private void handleBtnLoadAlignmentClicked() {
		FileDialog fd = prepareFileDialog(alignmentExts, "Load alignment:", SWT.OPEN);
		String file = fd.open();
		if(file != null) {
			updateLastFolder(file);
			setFileAlignment(file);
		}
	}
	
	/**
	 * Remembering the path makes later saves go back to this file. Each tree root is replaced only
	 * when the file names that model, and the alignment is set last so the trees already have
	 * their roots when the mapped set is refreshed.
	 */
	public void setFileAlignment(String path) {
		MatchingModel alignment = ModelLoading.loadMatchingFile(path);
		alignmentFile = path;
		if(alignment.getSourceModel() != null) {
			System.out.println(alignment.getSourceModel());
			doubleEcoreTree.getSourceTree().setRoot(alignment.getSourceModel());
		}
		if(alignment.getTargetModel() != null)
			doubleEcoreTree.getTargetTree().setRoot(alignment.getTargetModel());
		setAlignment(alignment);
	}
	
	/**
	 * Asks for a path only when none is known; a cancelled dialog returns null, nothing is
	 * written, and the next Save asks again.
	 */
	private void handleBtnSaveAlignmentClicked() {
		if(alignmentFile == null || alignmentFile.equals("")) {
			FileDialog fd = prepareFileDialog(alignmentExts, "Save alignment:", SWT.SAVE);
			alignmentFile = fd.open();
		}
		if(alignmentFile != null) {
			updateLastFolder(alignmentFile);
			ModelLoading.saveMatchingFile(alignmentFile, alignment);			
		}
	}
	
	/**
	 * Shared setup for every dialog: the title, the filter list and the remembered start folder.
	 */
	private FileDialog prepareFileDialog(String[] exts, String title, int style) {
		FileDialog fd = new FileDialog(this.getShell(), style);
		fd.setText(title);
		fd.setFilterExtensions(exts);
		if(lastFolder != null)
			fd.setFilterPath(lastFolder);
		
		return fd;
	}
	
	/**
	 * An existing file records its parent folder and a directory records itself; any other path
	 * leaves lastFolder unchanged. E.g. an existing "/work/a.match" sets "/work".
	 */
	public void updateLastFolder(String file) {
		File f = new File(file);
		if(f.exists() && f.isFile())
			lastFolder = f.getParent();
		else if(f.isDirectory())
			lastFolder = f.getPath();
	}
		
	/**
	 * Runs the editor alone in its own shell, preloaded with an alignment file and a start folder.
	 */
	public static void main(String[] args) {
		Display display = new Display ();
		Shell shell = new Shell (display);
		shell.setLayout(new FillLayout());
		EditorAlignmentUI ea = new EditorAlignmentUI(shell, SWT.NONE);
		ea.setFileAlignment("../mtbe.metrics/exemples/uml-er2/uml-er2_anchors-expert.match");
		ea.updateLastFolder("/home/user/eclipse/workspace/mtbe.metrics/exemples/delegation1/");

		shell.pack();
		shell.setSize(800, 600);
		shell.open ();
		while (!shell.isDisposed ()) {
			if (!display.readAndDispatch ()) display.sleep ();
		}
		display.dispose ();
	}
}
