/*
 * Stand-in for the Eclipse workbench, the host program that loads MappingEditor as an editor part and does
 * not run here. It plays the workbench's part and no more: a Shell, an IEditorSite and an IURIEditorInput
 * for the .match file named by its argument (answering only what MappingEditor calls), init then
 * createPartControl, the part name shown as the window's title, and the event loop.
 */
package mtbe.alignment.editor;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.PartInitException;

public class MappingEditorHost {

	public static MappingEditor open(Shell shell, String file) throws PartInitException {
		IURIEditorInput input = proxy(IURIEditorInput.class, (p, m, a) -> {
			if("getURI".equals(m.getName()))
				return new File(file).toURI();
			return "getName".equals(m.getName()) ? new File(file).getName() : null;
		});
		MappingEditor editor = new MappingEditor();
		// Every call on this site returns null, unlike a workbench editor site, which supplies its
		// shell and page.
		editor.init(proxy(IEditorSite.class, (p, m, a) -> null), input);
		editor.createPartControl(shell);
		shell.setText(editor.getPartName());
		return editor;
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
	}

	public static void main(String[] args) throws PartInitException {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		open(shell, args[0]);

		shell.setSize(800, 600);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
		display.dispose();
	}
}
