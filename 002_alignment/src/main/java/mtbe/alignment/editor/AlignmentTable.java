/*
 * Lists an alignment's matches in a bordered, scrollable three-column table that fills this
 * composite; setAlignment rebuilds all rows from a model, labelling each end by its class name and
 * EcoreTree.guessName.
 */
package mtbe.alignment.editor;

import mtbe.matching.MatchingLink;
import mtbe.matching.MatchingModel;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * A table of the matches of an alignment: one row per match, with its source, its target and its weight.
 */
public class AlignmentTable extends Composite {

	private Table table;

	public AlignmentTable(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		table = new Table(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		for (String title : new String[] { "Source", "Target", "Weight" }) {
			new TableColumn(table, SWT.NONE).setText(title);
		}
	}

	public void setAlignment(MatchingModel alignment) {
		// Dropping the old rows first makes each call replace the table rather than append to it.
		table.removeAll();
		for (MatchingLink m : alignment.getMatches()) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(new String[] { describe(m.getSource()), describe(m.getTarget()), Double.toString(m.getWeight()) });
		}
		// Packing after every row exists sizes each column to its widest entry.
		for (TableColumn c : table.getColumns()) {
			c.pack();
		}
	}

	private String describe(EObject o) {
		return o.eClass().getName() + " : " + EcoreTree.guessName(o);
	}
}
