package mtbe.alignment.editor;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class MappingEditorTest {

	@Test
	public void theEditorPartOpensItsMatchFileUnderTheFileName() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		MappingEditor editor = MappingEditorHost.open(shell, "../mtbe.metrics/exemples/uml-er2/uml-er2_anchors-expert.match");
		assertEquals("uml-er2_anchors-expert.match", editor.getPartName());
		assertEquals(4, editor.align.getAlignment().getMatches().size());
		shell.dispose();
	}
}
