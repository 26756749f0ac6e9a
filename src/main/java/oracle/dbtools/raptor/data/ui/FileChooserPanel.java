/*
 * A wizard page that collects two file paths: the data file to import and a file for rejected
 * records. Each path sits in a text field with its own Browse button, which opens the IDE's URL
 * chooser through getFileName and writes the chosen path into that field. onEntry fills the fields
 * from the traversal context's "FILENAME" and "REJECTED_RECORD_FILENAME" entries. onExit writes
 * the current text back under the same keys, so the context carries both values between pages.
 */
package oracle.dbtools.raptor.data.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import oracle.dbtools.raptor.data.DataImportArb;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class FileChooserPanel extends DefaultTraversablePanel {
	private static final String HTMLCONTENT = "text/html";
	private JTextField rejectFieldTextField;
	private JTextField importFileTextField;
	private static final long serialVersionUID = 1800183196612921308L;

	public FileChooserPanel() {
		GridBagLayout layout = new GridBagLayout();
		// Sets minimum heights of 7 pixels for the grid rows, with row 2 (the import field) given
		// none. The browse-button column is at least 7 pixels wide.
		layout.rowHeights = new int[] { 7, 7, 0, 7, 7, 7, 7 };
		layout.columnWidths = new int[] { 0, 7 };
		this.setLayout(layout);
		JTextPane textPane = new JTextPane();
		// The content type is set before setText so that the resource string is parsed as HTML
		// rather than shown as raw markup.
		textPane.setContentType(HTMLCONTENT);
		textPane.setText(DataImportArb.getString(DataImportArb.DATA_FILE_INFO));
		textPane.setEditable(false);
		// Making the pane transparent and unfocusable lets it read like a label and keeps keyboard
		// traversal from stopping on it.
		textPane.setOpaque(false);
		textPane.setRequestFocusEnabled(false);
		textPane.setFocusable(false);
		GridBagConstraints cons = new GridBagConstraints();
		cons.insets = new Insets(5, 5, 5, 5);
		cons.fill = GridBagConstraints.HORIZONTAL;
		// Spanning both columns lets the info text run across the width of the text field and the
		// button.
		cons.gridwidth = 2;
		cons.gridx = 0;
		cons.gridy = 0;
		this.add(textPane, cons);

		JLabel titleLabel = new JLabel();
		titleLabel.setText(DataImportArb.getString(DataImportArb.DATA_FILE_IMPORT_LABEL));
		GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
		gridBagConstraints_1.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints_1.anchor = GridBagConstraints.WEST;
		gridBagConstraints_1.gridy = 1;
		gridBagConstraints_1.gridx = 0;
		this.add(titleLabel, gridBagConstraints_1);

		importFileTextField = new JTextField();
		cons = new GridBagConstraints();
		cons.insets = new Insets(5, 5, 5, 5);
		cons.fill = GridBagConstraints.BOTH;
		// Because this field has weight 1.0, column 0 takes all extra width and the browse buttons
		// keep their preferred size.
		cons.weightx = 1.0;
		cons.gridy = 2;
		cons.gridx = 0;
		this.add(importFileTextField, cons);

		JButton browse = new JButton();
		browse.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {

				// A cancelled dialog yields an empty string, which replaces whatever was already
				// in the field.
				importFileTextField.setText(getFileName());
			}

		});
		browse.setText(DataImportArb.getString(DataImportArb.DATA_FILE_BROWSE));
		cons = new GridBagConstraints();
		cons.insets = new Insets(5, 5, 5, 5);
		cons.gridy = 2;
		cons.gridx = 1;
		this.add(browse, cons);

		titleLabel = new JLabel();
		titleLabel.setText(DataImportArb.getString(DataImportArb.DATA_FILE_REJECT_LABEL));
		GridBagConstraints gridBagConstraint1 = new GridBagConstraints();
		gridBagConstraint1.fill = GridBagConstraints.VERTICAL;
		gridBagConstraint1.insets = new Insets(5, 5, 5, 5);
		gridBagConstraint1.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraint1.gridy = 3;
		gridBagConstraint1.gridx = 0;
		this.add(titleLabel, gridBagConstraint1);

		rejectFieldTextField = new JTextField();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.ipady = 5;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		// With weight 1.0, row 4 absorbs all extra height, so the NORTHWEST anchor keeps the rows
		// packed at the top of the page.
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridx = 0;
		this.add(rejectFieldTextField, gridBagConstraints);

		final JButton browse1 = new JButton();
		browse1.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				rejectFieldTextField.setText(getFileName());

			}

		});
		browse1.setText(DataImportArb.getString(DataImportArb.DATA_FILE_BROWSE));
		cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.NORTHWEST;

		cons.insets = new Insets(5, 5, 5, 5);
		cons.gridy = 4;
		cons.gridx = 1;
		this.add(browse1, cons);

	}

	/**
	 * Shows the IDE's open dialog over the main window and returns the path part of the selected
	 * URL only when the user approves. Any other return value gives an empty string.
	 */
	private String getFileName() {
		URLChooser fileChooser = DialogUtil.newURLChooser();
		int returnVal = fileChooser.showOpenDialog(Ide.getMainWindow());
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			return fileChooser.getSelectedURL().getPath();
		}
		return "";
	}

	/**
	 * Shows the panel alone in a plain dialog with no wizard around it, so onEntry and onExit are
	 * never called and both fields start empty.
	 */
	public static void main(String[] args) {
		JDialog dialog = new JDialog();
		dialog.add(new FileChooserPanel());
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);

	}

	/**
	 * A key that is absent or holds null leaves its field unchanged. Values are cast to String, so
	 * any other type under either key throws ClassCastException.
	 */
	@Override
	public void onEntry(TraversableContext context) {
		if (context.get("FILENAME") != null) {
			importFileTextField.setText((String) context.get("FILENAME"));
		}
		if (context.get("REJECTED_RECORD_FILENAME") != null) {
			rejectFieldTextField.setText((String) context.get("REJECTED_RECORD_FILENAME"));
		}
	}

	/**
	 * Both keys are always written, including empty strings for blank fields, so a later onEntry
	 * restores exactly what was shown.
	 */
	@Override
	public void onExit(TraversableContext context) throws TraversalException {
		context.put("FILENAME", importFileTextField.getText());
		context.put("REJECTED_RECORD_FILENAME", rejectFieldTextField.getText());
	}

}
