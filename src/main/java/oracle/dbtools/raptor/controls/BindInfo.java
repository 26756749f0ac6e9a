/*
 * Panel for editing the values of a Query's bind variables: a list of binds, shown by prompt or by
 * name, beside fields for the name, a NULL checkbox and the value. Picking a list entry loads that
 * bind into the fields. Typing and ticking the box write into the same bind list and hand it back
 * to the query with setBinds after each change. The index sel ties the editors to the bind being
 * shown.
 */
package oracle.dbtools.raptor.controls;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Query;

public class BindInfo extends JPanel {
	private static final long serialVersionUID = 1L;
	JList list;
	DefaultListModel model;
	List<Bind> binds;
	/**
	 * Index into binds of the entry shown in the editors; the listener sets it to 0 when the
	 * constructor selects the first row.
	 */
	int sel;
	JLabel fName = new JLabel();
	JTextArea fDesc = new JTextArea();
	JTextField fType = new JTextField();
	JTextArea fValue = new JTextArea();

	JCheckBox fNull = new JCheckBox("NULL");

	Query query;

	public BindInfo(Query query) {
		this.query = query;
		this.binds = this.query.getBinds();
		this.setLayout(new GridBagLayout());

		this.model = new DefaultListModel();
		this.list = new JList(this.model);
		JScrollPane scroll = new JScrollPane(this.list);
		// With no binds the constructor stops here, so no components or listeners are added and
		// the panel stays empty.
		if (this.binds.isEmpty()) {
			return;
		}
		for (int i = 0; i < this.binds.size(); i++) {
			// A bind with a null or empty prompt gets its name as its prompt, so later displays
			// and the query see the name in both places.
			if (this.binds.get(i).getPrompt() != null && !this.binds.get(i).getPrompt().equals("")) {
				this.model.addElement(this.binds.get(i).getPrompt());
			} else {
				this.model.addElement(this.binds.get(i).getName());
				binds.get(i).setPrompt(this.binds.get(i).getName());
				this.query.setBinds(this.binds);
			}
		}
		this.fName.setBorder(BorderFactory.createLoweredBevelBorder());

		this.fDesc.setLineWrap(true);
		this.fDesc.setWrapStyleWord(true);
		this.fDesc.setBackground(getBackground());
		this.fValue.setToolTipText("Value");
		this.fValue.setColumns(20);
		this.fValue.setRows(1);
		this.fValue.setBorder(BorderFactory.createEtchedBorder());

		this.fValue.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				// A JTextArea would otherwise insert a tab character, so consuming the key and
				// moving focus makes Tab leave the field.
				if (e.getKeyChar() == '\t') {
					e.consume();
					BindInfo.this.fValue.transferFocus();
				}
			}

			public void keyReleased(KeyEvent e) {
				// Saves the text after each key release. If NULL was ticked, the tick is cleared
				// so the typed text is kept as the value.
				BindInfo.this.binds.get(BindInfo.this.sel).setValue(BindInfo.this.fValue.getText());
				BindInfo.this.query.setBinds(BindInfo.this.binds);
				if (BindInfo.this.fNull.isSelected()) {
					BindInfo.this.fNull.setSelected(false);
				}
			}
		});
		this.fNull.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (BindInfo.this.fNull.isSelected()) {
					// "NULL_VALUE" is the marker for a null bind; the selection listener treats it
					// and a null value the same way. Unticking stores an empty string, so an
					// unticked bind with no typed text holds "" rather than null.
					BindInfo.this.binds.get(BindInfo.this.sel).setValue("NULL_VALUE");
					BindInfo.this.fValue.setText("");
					BindInfo.this.query.setBinds(BindInfo.this.binds);
				} else {
					BindInfo.this.binds.get(BindInfo.this.sel).setValue("");
					BindInfo.this.query.setBinds(BindInfo.this.binds);
				}
			}
		});
		DefaultListSelectionModel selectionModel = new DefaultListSelectionModel();
		selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Only real selection changes fire events, not moves of the lead or anchor alone.
		selectionModel.setLeadAnchorNotificationEnabled(false);
		this.list.setSelectionModel(selectionModel);
		this.list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				JList list = (JList) e.getSource();
				// If the selection is cleared, the index is -1 and the last selected bind is kept.
				if (list.getSelectedIndex() < 0) {
					return;
				}
				BindInfo.this.sel = list.getSelectedIndex();

				// The prompt is shown if set; otherwise the name is shown.
				if (BindInfo.this.binds.get(BindInfo.this.sel) != null && BindInfo.this.binds.get(BindInfo.this.sel).getPrompt() != null) {
					BindInfo.this.fName.setText(BindInfo.this.binds.get(BindInfo.this.sel).getPrompt());
				} else {
					BindInfo.this.fName.setText(BindInfo.this.binds.get(BindInfo.this.sel).getName());
				}

				if (BindInfo.this.binds.get(BindInfo.this.sel) != null && BindInfo.this.binds.get(BindInfo.this.sel).getTooltip() != null) {

					BindInfo.this.fName.setToolTipText(BindInfo.this.binds.get(BindInfo.this.sel).getTooltip().trim());
					BindInfo.this.fValue.setToolTipText(BindInfo.this.binds.get(BindInfo.this.sel).getTooltip().trim());
				}

				// A null value and the marker both show an empty value field with NULL ticked, so
				// the two cases look the same to the user.
				if (BindInfo.this.binds.get(BindInfo.this.sel).getValue() == null || BindInfo.this.binds.get(BindInfo.this.sel).getValue().equals("NULL_VALUE")) {
					BindInfo.this.fValue.setText("");
					BindInfo.this.fNull.setSelected(true);
				} else {
					BindInfo.this.fValue.setText(BindInfo.this.binds.get(BindInfo.this.sel).getValue());
					BindInfo.this.fNull.setSelected(false);
				}
			}
		});
		// The list fills column 0 across five rows, the labels sit in column 1 and the editors in
		// column 2.
		add(scroll, new GridBagConstraints(0, 0, 1, 5, 2.0D, 2.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 5, 0, 0), 0, 0));
		add(new JLabel("Name: "), new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		add(this.fName, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 5, 0, 0), 0, 0));

		add(this.fNull, new GridBagConstraints(2, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		add(new JLabel("Value: "), new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));

		add(this.fValue, new GridBagConstraints(2, 2, 1, 3, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 5, 0, 0), 0, 0));

		// Runs after the listener is registered, so selecting row 0 fires it and fills the fields
		// for the first bind.
		this.list.setSelectedIndex(0);
	}

	/**
	 * Null or blank text removes the description area; any other text adds it at grid row 2,
	 * spanning columns 1 and 2.
	 */
	public void setDescr(String text) {
		if ((text != null) && (text.trim().length() != 0)) {
			add(this.fDesc, new GridBagConstraints(1, 2, 2, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 5, 0, 0), 0, 0));
		} else {
			remove(this.fDesc);
		}
	}
}
