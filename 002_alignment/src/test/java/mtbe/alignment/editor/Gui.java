/*
 * Walks a control tree depth-first, parent before children, to find widgets and tree items, so
 * prefix lookups return the first match in that order. Clicks reach listeners as bare synthetic
 * events, and runMain hands the check to main's own Display from a watcher thread.
 */
package mtbe.alignment.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/** Test helper: finds and clicks the widgets of a window; runs a main until its window is checked. */
public class Gui {

	public static <T> List<T> find(Control c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if(type.isInstance(c))
			found.add(type.cast(c));
		if(c instanceof Composite)
			for(Control child : ((Composite) c).getChildren())
				found.addAll(find(child, type));
		return found;
	}

	public static void click(Control c, String buttonText) {
		// Every button whose text is exactly equal fires Selection; if none matches, nothing
		// happens.
		for(Button b : find(c, Button.class))
			if(b.getText().equals(buttonText))
				b.notifyListeners(SWT.Selection, new Event());
	}

	public static List<TreeItem> items(EcoreTree t) {
		List<TreeItem> items = new ArrayList<TreeItem>();
		// Uses the first Tree under the EcoreTree; get(0) throws if there is none.
		for(TreeItem i : find(t, Tree.class).get(0).getItems())
			addAll(i, items);
		return items;
	}

	private static void addAll(TreeItem i, List<TreeItem> items) {
		items.add(i);
		for(TreeItem s : i.getItems())
			addAll(s, items);
	}

	public static TreeItem item(EcoreTree t, String textStart) {
		// With the prefix "Car", an item "Cargo" that comes earlier in pre-order would be returned
		// instead of "Car".
		for(TreeItem i : items(t))
			if(i.getText().startsWith(textStart))
				return i;
		throw new AssertionError("no item " + textStart);
	}

	public static boolean mapped(TreeItem i) {
		return i.getBackground().getRGB().equals(new RGB(100, 100, 100));
	}

	public static void doubleClick(EcoreTree t, String textStart) {
		Tree tree = find(t, Tree.class).get(0);
		tree.setSelection(item(t, textStart));
		// The bare Event names no item, so listeners have to read the selection set just above.
		tree.notifyListeners(SWT.MouseDoubleClick, new Event());
	}

	public static Shell newShell() {
		return new Shell(Display.getDefault());
	}

	/** Runs main, which opens its own Display, checks its first window once it is open, then closes it. */
	public static void runMain(Runnable main, Consumer<Shell> check) {
		Thread mainThread = Thread.currentThread();
		// Disposes a Display left on this thread, for example one made by newShell, so the watcher
		// cannot pick it up instead of the one main creates.
		if(Display.findDisplay(mainThread) != null)
			Display.findDisplay(mainThread).dispose();
		new Thread(() -> {
			while(true) {
				try {
					Display d = Display.findDisplay(mainThread);
					d.asyncExec(() -> {
						check.accept(d.getShells()[0]);
						d.getShells()[0].close();
					});
					return;
				} catch(RuntimeException notYet) {
					Thread.onSpinWait();
				}
			}
		}).start();
		main.run();
	}
}
