/*
 * The final wizard page previews the copy and then carries it out. On entry it reads the
 * connections and copy mode that CopyWizDBSelector stored in the context, builds a CopyAPI from
 * them and fills a Step/Action table from its summary map. On exit it runs the copy only when the
 * context direction is 1. copyApi is shared between the two methods, so onEntry must run before
 * onExit.
 */
package oracle.dbtools.raptor.schemacopy.wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.raptor.schemacopy.CopyAPI;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class CopyWizSummary extends DefaultTraversablePanel {
	private static final long serialVersionUID = 1L;

	private Connection sConn = null;

	private Connection dConn = null;

	private String type = null;

	private JTable summary = null;

	private DefaultTableModel model = null;

	private CopyAPI copyApi = null;

	public CopyWizSummary() {
		String[] names = { "Step", "Action" };
		this.model = new DefaultTableModel();
		this.model.setColumnIdentifiers(names);
		this.summary = new JTable(this.model);

		setLayout(new GridBagLayout());

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(this.summary);

		// Anchor 18 is NORTHWEST and fill 1 is BOTH; with both weights at 1.0 the table takes all
		// spare space.
		add(scrollPane, new GridBagConstraints(0, 0, 5, 5, 1.0D, 1.0D, 18, 1,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	@Override
	public void onEntry(TraversableContext context) {
		// Emptying the model first stops re-entry of this page from appending a second copy of the
		// rows.
		this.model.setNumRows(0);
		this.sConn = ((Connection) context.get("SOURCE_CONNECTION"));
		this.dConn = ((Connection) context.get("DEST_CONNECTION"));
		this.type = ((String) context.get("COPY_ACTION"));

		// A new CopyAPI is built on every entry, so changed selections on the previous page take
		// effect.
		this.copyApi = new CopyAPI(this.sConn, this.dConn, this.type);

		LinkedHashMap map = this.copyApi.getSummary();
		Set names = map.keySet();
		// LinkedHashMap iterates keys in insertion order, so rows appear in the order getSummary
		// added them.
		for (Iterator it = names.iterator(); it.hasNext();) {
			String key = (String) it.next();
			String action = (String) map.get(key);
			this.model.addRow(new String[] { key, action });
		}
		// AUTO_RESIZE_OFF keeps the preferred widths below.
		this.summary.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		this.summary.getColumnModel().getColumn(0).setPreferredWidth(100);
		this.summary.getColumnModel().getColumn(1).setPreferredWidth(350);
	}

	@Override
	public void onExit(TraversableContext context) throws TraversalException {
		if (context.getDirection() == 1)
			this.copyApi.copyWithDialog();
	}
}
