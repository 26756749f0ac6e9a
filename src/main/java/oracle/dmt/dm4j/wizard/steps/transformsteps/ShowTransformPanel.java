/*
 * Panel that shows one of four pre-generated SQL texts in a read-only, word-wrapped text area,
 * chosen with radio buttons, and can copy the shown text to the system clipboard or save it to a
 * file. The constructor only stores the dialog, the state and the strings, then calls jbInit.
 * jbInit lays out the grid and ends with loadState, which selects the preview option and shows its
 * text. Each radio calls optSQL_actionPerformed, which swaps the text area's content. Copying and
 * saving both act on whatever the text area shows at that moment.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;

/*
 Panel for displaying generated SQL statements.
 */
public class ShowTransformPanel extends GriddedPanel
{
	private static int WIDTH 	= 450;
	private static int HEIGHT 	= 400;

	DM4JDialog m_parentDialog;
	/**
	 * Text for each radio option; a null string leaves the text area empty when that option is
	 * chosen.
	 */
	String m_previewSQL = null;
	String m_createSQL = null;
	String m_packageSQL = null;
	String m_packageBodySQL = null;
	WizardState m_state = null;

	GridBagLayout gridBagLayout = new GridBagLayout();

	MultiLineLabel mlblStepDescription    = new MultiLineLabel();
	MultiLineLabel     mlblFormatHint     = new MultiLineLabel();

	JRadioButton       optSQLCreate       = new JRadioButton();
	JRadioButton       optSQLPreview      = new JRadioButton();
	JRadioButton       optSQLPackage      = new JRadioButton();
	JRadioButton       optSQLPackageBody  = new JRadioButton();
	ButtonGroup        groupSQL           = new ButtonGroup();
	JLabel             lblSQLGenerated    = new JLabel();
	JTextArea          txtSQLGenerated    = new JTextArea();
	JScrollPane        scrollSQLGenerated = new JScrollPane();

	JButton butCopyClipboard = new JButton();
	JButton butSaveToFile = new JButton();
	JButton butExecute = new JButton();

	JLabel lblFiller = new JLabel();


	public ShowTransformPanel(DM4JDialog parentDialog, WizardState state, String previewSQL, String createSQL, String packageSQL, String packageBodySQL) throws Exception
	{
		try{
			m_parentDialog = parentDialog;
			m_state = state;
			m_previewSQL = previewSQL;
			m_createSQL = createSQL;
			m_packageSQL = packageSQL;
			m_packageBodySQL = packageBodySQL;

			jbInit();
		} catch(Exception e) {
			throw e;
		}
	}

	private void jbInit() throws Exception
	{
		// Grid rows: row 0 holds the description, row 1 the label, row 2 the four radios in
		// columns 0 to 3, and row 3 the text area across four columns. One row is then skipped, so
		// the buttons land on row 5.
		int nRow = 0;

		mlblStepDescription.setText(ResourceUtilities.getUILabel("SHOW_TRANSFORM_DESCRIPTION"));
    	mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    	mlblStepDescription.setPreferredRows(2);
    	mlblStepDescription.setMinimumRows(2);
    	addFilledComponent(mlblStepDescription, TOP_DESC,  nRow++, 0, 3, 1, 1);

		lblSQLGenerated.setText(ResourceUtilities.getUILabel("SHOW_TRANSFORM_SQL"));
    	addComponent(lblSQLGenerated, COL1_LABEL, nRow++, 0);

    	optSQLPreview.setText(ResourceUtilities.getUILabel("SHOW_TRANSFORM_PREVIEW_SQL_OPTION"));
		// All four options join groupSQL, so at most one is selected when optSQL_actionPerformed
		// checks them.
		groupSQL.add(optSQLPreview);
		optSQLPreview.setMnemonic(ResourceUtilities.getUIMnemonic("SHOW_TRANSFORM_PREVIEW_SQL_OPTION"));
		optSQLPreview.addActionListener(new ActionListener()
		  {
			public void actionPerformed(ActionEvent e)
			{
				optSQL_actionPerformed(e);
			}
		  });
		addComponent(optSQLPreview, COL1_INDENTED1_CONTROL, nRow, 0);

    	optSQLPackage.setText(ResourceUtilities.getUILabel("SHOW_TRANSFORM_SHOW_PACKAGE_OPTION"));
		groupSQL.add(optSQLPackage);
		optSQLPackage.setMnemonic(ResourceUtilities.getUIMnemonic("SHOW_TRANSFORM_SHOW_PACKAGE_OPTION"));
		optSQLPackage.addActionListener(new ActionListener()
		  {
			public void actionPerformed(ActionEvent e)
			{
				optSQL_actionPerformed(e);
			}
		  });
		addComponent(optSQLPackage, COL1_INDENTED1_CONTROL, nRow, 1);

    	optSQLPackageBody.setText(ResourceUtilities.getUILabel("SHOW_TRANSFORM_SHOW_PACKAGE_BODY_OPTION"));
		groupSQL.add(optSQLPackageBody);
		optSQLPackageBody.setMnemonic(ResourceUtilities.getUIMnemonic("SHOW_TRANSFORM_SHOW_PACKAGE_BODY_OPTION"));
		optSQLPackageBody.addActionListener(new ActionListener()
		  {
			public void actionPerformed(ActionEvent e)
			{
				optSQL_actionPerformed(e);
			}
		  });
		addComponent(optSQLPackageBody, COL1_INDENTED1_CONTROL, nRow, 2);

    	optSQLCreate.setText(ResourceUtilities.getUILabel("SHOW_TRANSFORM_CREATE_SQL_OPTION"));
		groupSQL.add(optSQLCreate);
		optSQLCreate.setMnemonic(ResourceUtilities.getUIMnemonic("SHOW_TRANSFORM_CREATE_SQL_OPTION"));
		optSQLCreate.addActionListener(new ActionListener()
		  {
			public void actionPerformed(ActionEvent e)
			{
				optSQL_actionPerformed(e);
			}
		  });
		addComponent(optSQLCreate, COL_VALUE, nRow++, 3);

		txtSQLGenerated.setLineWrap(true);
		txtSQLGenerated.setWrapStyleWord(true);
		// Read-only, so the copy and save actions always output the generated text exactly as it
		// was supplied.
		txtSQLGenerated.setEditable(false);

		// Places the text area in the scroll pane's viewport so that long SQL can scroll.
		scrollSQLGenerated.getViewport().add(txtSQLGenerated, null);
		scrollSQLGenerated.setPreferredSize(new Dimension(250, 60));

		addFilledComponent(scrollSQLGenerated, COL_VALUE,  nRow++, 0, 4, 2, 1);

		nRow++;

		butSaveToFile.setText(ResourceUtilities.getUILabel("SAVE_TO_FILE"));
		butSaveToFile.setMnemonic(ResourceUtilities.getUIMnemonic("SAVE_TO_FILE"));
		butSaveToFile.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						butSaveToFile_actionPerformed(e);
					}
				});
		addComponent(butSaveToFile, COL1_CONTROL, nRow, 0);

		butCopyClipboard.setText(ResourceUtilities.getUILabel("COPY_CLIPBOARD"));
		butCopyClipboard.setMnemonic(ResourceUtilities.getUIMnemonic("COPY_CLIPBOARD"));
		butCopyClipboard.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						butCopyClipboard_actionPerformed(e);
					}
				});
		addComponent(butCopyClipboard, COL2_CONTROL, nRow, 1);

		// buttons have the same size
		setPreferredSize(new JButton[] {butCopyClipboard, butSaveToFile, butExecute}, 150, 25);

		// Load model state
		loadState();
	}

	/**
	 * setSelected fires no action event, so the preview text must be set here directly instead of
	 * through optSQL_actionPerformed. The vertical scroll bar is then reset to the top.
	 */
	protected void loadState()
	{
		optSQLPreview.setSelected(true);
		txtSQLGenerated.setText(m_previewSQL);
		JScrollBar scrollbar = scrollSQLGenerated.getVerticalScrollBar();
		scrollbar.setValue(scrollbar.getMinimum());
	}

	/**
	 * Options are checked in the order create, preview, package, package body. Because they share
	 * one group, at most one branch applies.
	 */
	private void optSQL_actionPerformed(ActionEvent e)
	{
		if(optSQLCreate.isSelected())
			txtSQLGenerated.setText(m_createSQL);
		else if(optSQLPreview.isSelected())
			txtSQLGenerated.setText(m_previewSQL);
		else if(optSQLPackage.isSelected())
			txtSQLGenerated.setText(m_packageSQL);
		else if(optSQLPackageBody.isSelected())
			txtSQLGenerated.setText(m_packageBodySQL);
	}

	private void butCopyClipboard_actionPerformed(ActionEvent e)
	{
		// Copies the whole text area, not just a highlighted part. A null owner means no callback
		// when the clipboard content is later replaced.
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		String text = txtSQLGenerated.getText();
		StringSelection selection = new StringSelection(text);
		clipboard.setContents(selection, null);
	}

	private void butExecute_actionPerformed(ActionEvent e) {
	}

	/**
	 * Writes the text area's current content to the chosen target using the platform default
	 * encoding. FileWriter replaces the contents of an existing file.
	 */
	private void butSaveToFile_actionPerformed(ActionEvent e)
	{
		JFileChooser chooser = new JFileChooser();

		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

		chooser.getUI();

		chooser.setDialogTitle(ResourceUtilities.getUILabel("SAVE_TRANSFORM_DIALOG_TITLE"));
		// Cancelling or closing the chooser writes nothing.
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			File file = chooser.getSelectedFile();
			try
			{
				FileWriter writer = new FileWriter(file);
				writer.write(txtSQLGenerated.getText());
				writer.close();
			}
			catch(Exception ex)
			{
				// Any failure while opening or writing the file is printed and then shown in an
				// error dialog titled like the chooser.
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, ex.toString(),
						ResourceUtilities.getUILabel("SAVE_TRANSFORM_DIALOG_TITLE"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

}
