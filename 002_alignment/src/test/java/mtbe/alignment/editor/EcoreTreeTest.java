/*
 * Drives an EcoreTree widget through the Gui helpers: each test opens a new shell with the BibTeX
 * example as the tree's root and disposes it afterwards. Search and selection are triggered by
 * synthetic SWT events, an Enter key press in the text box and double clicks on items, and checks
 * are made on the visible tree items.
 */
package mtbe.alignment.editor;

import static mtbe.alignment.editor.Gui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static utils.ModelLoadingTest.name;

import java.util.List;
import java.util.stream.Collectors;

import fr.prineno.eutils.ecore.ModelLoader;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EcoreTreeTest {

	private Shell shell;
	private EcoreTree tree;

	@Before
	public void openBibtex() {
		shell = newShell();
		tree = new EcoreTree(shell, SWT.NONE);
		tree.setRoot(ModelLoader.getInstance().loadResource("caseStudy/Bibtex2DocBook/bibtex.xmi",
				"caseStudy/Bibtex2DocBook/BibTeX.ecore").getContents().get(0));
	}

	@After
	public void close() {
		shell.dispose();
	}

	/**
	 * Types the pattern into the tree's first Text, sends an Enter key-down event to it, and
	 * returns the first word of each visible item.
	 */
	private List<String> search(String pattern) {
		Text txt = find(tree, Text.class).get(0);
		txt.setText(pattern);
		Event enter = new Event();
		enter.keyCode = SWT.CR;
		txt.notifyListeners(SWT.KeyDown, enter);
		// Items read as "Class : label", so the first space-separated word is the class name.
		return items(tree).stream().map(i -> i.getText().split(" ")[0]).collect(Collectors.toList());
	}

	@Test
	public void mainShowsTheBibtexModelAsAColouredTree() {
		runMain(() -> EcoreTree.main(new String[0]), window -> {
			List<TreeItem> items = items(find(window, EcoreTree.class).get(0));
			assertEquals(11, items.size());
			assertTrue(items.get(0).getText().startsWith("BibTeXFile"));
			assertTrue(items.get(1).getText().startsWith("Article : codd70"));
			// The first two rows, the file and an article, are expected to have different
			// backgrounds.
			assertNotEquals(items.get(0).getBackground(), items.get(1).getBackground());
		});
	}

	@Test
	public void searchKeepsTheLeavesWhoseTextOrClassHasTheWord() {
		// Matching ignores case, the BibTeXFile root stays shown above the matching leaves, and an
		// empty pattern brings back all eleven items.
		assertEquals(List.of("BibTeXFile", "Book", "Author"), search("gamma"));
		assertEquals(List.of("BibTeXFile", "Book", "Book"), search("BOOK"));
		assertEquals(11, search("").size());
	}

	@Test
	public void doubleClickSelectsThenUnselectsAnObject() {
		// The first double click selects the author and turns its row white; a second on the same
		// row clears the selection.
		doubleClick(tree, "Author : Richard Helm");
		assertEquals("Richard Helm", name(tree.getSelectedObject()));
		assertEquals(new RGB(255, 255, 255), item(tree, "Author : Richard Helm").getBackground().getRGB());

		doubleClick(tree, "Author : Richard Helm");
		assertNull(tree.getSelectedObject());
	}
}
