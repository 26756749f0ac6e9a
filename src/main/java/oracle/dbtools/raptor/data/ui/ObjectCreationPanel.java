/*
 * A wizard page for naming a table and choosing the connection it belongs to. It shows HTML info
 * text, a combo that lists only Oracle connections, and a table-name field. The connection list is
 * read once in the constructor, so connections added later appear only in a newly built panel.
 */
package oracle.dbtools.raptor.data.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import oracle.dbtools.raptor.data.DataImportArb;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.panels.DefaultTraversablePanel;

public class ObjectCreationPanel extends DefaultTraversablePanel {
	private static final long serialVersionUID = 0L;
	private JTextField textField;
	private JComboBox comboBox;
	private static final String HTMLCONTENT = "text/html";

	public ObjectCreationPanel() {
		
		setLayout(new GridBagLayout());
		JTextPane textPane = new JTextPane();
		textPane.setContentType(HTMLCONTENT);
		textPane.setText(DataImportArb.getString(DataImportArb.DATA_TABLE_INFO));
		textPane.setEditable(false);
		textPane.setOpaque(false);
		textPane.setRequestFocusEnabled(false);
		textPane.setFocusable(false);
		// Spanning two columns lets the info text run across both the label column and the field
		// column.
		this.add(textPane, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		JLabel label = new JLabel();
		label.setText("Connection");

		this.add(label, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		// The combo receives the connection names filtered by getOrclCons.
		comboBox = new JComboBox(getOrclCons(Connections.getInstance().getConnNames()));

		this.add(comboBox, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		label = new JLabel();
		label.setText("Table Name");

		this.add(label, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		textField = new JTextField();
		// Weight 1 in both directions gives this last row all extra space, and the NORTHWEST
		// anchor keeps the field at the top of that space.
		this.add(textField, new GridBagConstraints(1, 2, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

	}

	/*
	 * Loops through an array of connections and returns an new array of just the oracle connections
	 */
	private String[] getOrclCons(String[] allConnections) {
		// Keeps the input order and includes a name only when Connections.isOracle reports true
		// for it. An empty input yields an empty array, which leaves the combo with no entries.
		ArrayList<String> oracleCons = new ArrayList<String>();
		Connections conns = Connections.getInstance();
		for (int i = 0; i < allConnections.length; i++) {
			if (conns.isOracle(allConnections[i])) {
				oracleCons.add(allConnections[i]);
			}
		}

		return oracleCons.toArray(new String[oracleCons.size()]);
	}

	public static void main(String[] args) {

	}

}
