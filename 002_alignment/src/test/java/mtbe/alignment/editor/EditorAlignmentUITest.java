/*
 * Tests the alignment editor: each test copies the example's files to a temporary folder, opens
 * the copied anchors file in a new shell, and disposes the shell afterwards. Adding, saving,
 * viewing and computing are driven by clicking the editor's buttons by their text, and results are
 * read from the source and target trees of its double tree and from its current alignment.
 */
package mtbe.alignment.editor;

import static mtbe.alignment.editor.Gui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static utils.ModelLoadingTest.ANCHORS;
import static utils.ModelLoadingTest.name;

import java.io.File;
import java.nio.file.Files;

import mtbe.matching.MatchingModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import utils.ModelLoading;

public class EditorAlignmentUITest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Shell shell;
	private EditorAlignmentUI ui;
	private String copy;

	@Before
	public void openACopyOfTheExample() throws Exception {
		// Every file beside the anchors is copied because the aligned models live in their own
		// files next to the match file; subfolders are skipped.
		for(File f : new File(ANCHORS).getParentFile().listFiles())
			if(f.isFile())
				Files.copy(f.toPath(), new File(folder.getRoot(), f.getName()).toPath());
		// The editor works on the copy, so Save Alignment never writes over the example.
		copy = new File(folder.getRoot(), new File(ANCHORS).getName()).getPath();
		shell = newShell();
		ui = new EditorAlignmentUI(shell, SWT.NONE);
		ui.setFileAlignment(copy);
	}

	@After
	public void close() {
		shell.dispose();
	}

	private EcoreTree left() {
		return ui.getDoubleEcoreTree().getSourceTree();
	}

	private EcoreTree right() {
		return ui.getDoubleEcoreTree().getTargetTree();
	}

	@Test
	public void mainOpensTheExampleWithItsAnchorsMapped() {
		runMain(() -> EditorAlignmentUI.main(new String[0]), window -> {
			EditorAlignmentUI e = find(window, EditorAlignmentUI.class).get(0);
			EcoreTree source = e.getDoubleEcoreTree().getSourceTree();
			EcoreTree target = e.getDoubleEcoreTree().getTargetTree();
			assertTrue(items(source).get(0).getText().startsWith("Model : Garage"));
			assertTrue(items(target).get(0).getText().startsWith("Schema : Garage"));
			assertEquals(4, e.getAlignment().getMatches().size());
			// Objects named in the anchors are shown as mapped, while owner on either side is not
			// yet.
			assertTrue(mapped(item(source, "Property : plate")));
			assertFalse(mapped(item(source, "Property : owner")));
			assertFalse(mapped(item(target, "Relationship : owner")));
			assertTrue(find(window, Button.class).stream().anyMatch(b -> b.getText().equals("Load Alignment")));
		});
	}

	@Test
	public void addMappingLinksTheObjectsDoubleClickedOnBothSidesOnlyAndSaveWritesThem() {
		// With an object selected on one side only, Add Mapping adds nothing; once both sides have
		// a selection a link is added, both items show as mapped and both selections are cleared.
		doubleClick(left(), "Property : owner");
		click(ui, "Add Mapping");
		assertEquals(4, ui.getAlignment().getMatches().size());

		doubleClick(right(), "Relationship : owner");
		click(ui, "Add Mapping");
		assertEquals(5, ui.getAlignment().getMatches().size());
		assertTrue(mapped(item(left(), "Property : owner")));
		assertTrue(mapped(item(right(), "Relationship : owner")));
		assertNull(left().getSelectedObject());
		assertNull(right().getSelectedObject());

		// Saving writes to the copied file, and the new link comes last in the saved list.
		click(ui, "Save Alignment");
		MatchingModel saved = ModelLoading.loadMatchingFile(copy);
		assertEquals(5, saved.getMatches().size());
		assertEquals("Relationship", saved.getMatches().get(4).getTarget().eClass().getName());
	}

	@Test
	public void viewAlignmentShowsOneRowPerMatch() {
		// One-element arrays let the queued code hand its results back out; it is queued before
		// the click so that it runs while the alignment window is open, reads the table, then
		// closes the window so the click can return.
		int[] rows = new int[1];
		String[] firstRow = new String[2];
		shell.getDisplay().asyncExec(() -> {
			for(Shell s : shell.getShells())
				if(s.getText().equals("Current alignment:")) {
					Table t = find(s, Table.class).get(0);
					rows[0] = t.getItemCount();
					firstRow[0] = t.getItem(0).getText(0);
					firstRow[1] = t.getItem(0).getText(2);
					s.close();
				}
		});
		click(ui, "View Alignment");
		assertEquals(4, rows[0]);
		assertTrue(firstRow[0].startsWith("Class : Person"));
		// The third column holds the weight, 0.0 for these anchors.
		assertEquals("0.0", firstRow[1]);
	}

	@Test
	public void computeAlignmentMapsTheAnchorPromptResult() {
		// Computing replaces the editor's alignment with the anchor-prompt result, five matches
		// including owner to owner, and marks both owner items as mapped.
		click(ui, "Compute Alignment");
		MatchingModel computed = ui.getAlignment();
		assertEquals(5, computed.getMatches().size());
		assertTrue(computed.getMatches().stream().anyMatch(
				m -> "owner".equals(name(m.getSource())) && "owner".equals(name(m.getTarget()))));
		assertTrue(mapped(item(left(), "Property : owner")));
		assertTrue(mapped(item(right(), "Relationship : owner")));
	}
}
