/*
 * Hosts the alignment editor in a workbench editor part for a file opened in the workbench.
 * setInput keeps URI-based inputs and names the tab after them, and createPartControl then loads
 * the alignment from that file's path. The part reports no unsaved changes; the embedded editor's
 * own Save button writes the file.
 */
package mtbe.alignment.editor;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

public class MappingEditor extends EditorPart implements IEditorActionBarContributor {
	EditorAlignmentUI align;
	Shell shell;
	IURIEditorInput input;
	
	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}
	
	@Override
	public void setInput(IEditorInput input) {
		super.setInput(input);
		// Other input kinds are still passed to the superclass but leave the input field null.
		if (input instanceof IURIEditorInput) {		
			this.input = (IURIEditorInput) input;
			this.setPartName(input.getName());
		}
	}

	public String getInputName() {
		return "douili";
	}
	
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// The input is stored before the site.
		setInput(input);
		setSite(site);
	}

	@Override
	public boolean isDirty() {
		// Always false, so the workbench never prompts to save when the editor closes.
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void createPartControl(Composite parent) {
		// Relies on an IURIEditorInput having been given, because input is only set for that kind.
		// Recording the file's path as the last folder makes the first file dialog open in that
		// file's folder.
		align = new EditorAlignmentUI(parent, SWT.NONE);
		align.setFileAlignment(new File(input.getURI()).getPath());
		align.updateLastFolder(new File(input.getURI()).getPath());
	}

	@Override
	public void setFocus() {
	}

	@Override
	public void init(IActionBars bars, IWorkbenchPage page) {
		
	}

	@Override
	public void setActiveEditor(IEditorPart targetEditor) {
		
	}
}
