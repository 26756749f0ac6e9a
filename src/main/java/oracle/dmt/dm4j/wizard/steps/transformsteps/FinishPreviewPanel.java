package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transforms.ODMrTextState;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.steps.StepType;

// this class is the panel that displays the preview and the generated SQL, package and procedure
public class FinishPreviewPanel extends GriddedPanel
{

   // The state object...
   TransformWizardState m_state   = null;
   /**
    * Read once in the constructor from the finish step; it decides both whether the package and
    * procedure tabs exist and whether setState fills their text areas.
    */
   boolean              m_showProcedure = false;

   // The parent dialog containing the panel
   DM4JDialog m_parentDialog = null;

   // Preview panel
   JPanel m_previewPanel = null;

   // Results panel
   JTabbedPane                               m_tabbedPane    = new JTabbedPane();
   GriddedPanel m_sqlPanel         = new GriddedPanel();
   GriddedPanel m_packagePanel     = new GriddedPanel();
   GriddedPanel m_procedurePanel   = new GriddedPanel();

   // Description
   MultiLineLabel mlblStepDescription = new MultiLineLabel();
   JTextArea      txtSQLGenerated = new JTextArea();
   JScrollPane    scrollSQLGenerated = new JScrollPane();
   JTextArea      txtPackageGenerated = new JTextArea();
   JScrollPane    scrollPackageGenerated = new JScrollPane();
   JTextArea      txtProcedureGenerated = new JTextArea();
   JScrollPane    scrollProcedureGenerated = new JScrollPane();

   // The buttons
   JButton butAdvancedSQL = new JButton();

   // the tab indexes
   static final int PREVIEW_TAB    = 0;
   /**
    * Index values match the order tabs are added in jbInit. When the preview tab is skipped for
    * text transforms, the SQL tab sits at 0 and the package and procedure tabs shift down by one;
    * getDisplayedTextArea adds that one back.
    */
   static final int SQL_TAB        = 1;
   static final int PACKAGE_TAB    = 2;
   static final int PROCEDURE_TAB  = 3;

   /**
    * The default constructor defines the Wizard and the
    * current wizard state. jbInit is called to build the
    * UI.
    */
    public FinishPreviewPanel(DM4JDialog parentDialog, WizardState state) throws Exception
    {
        try
        {
            m_parentDialog     = parentDialog;
            m_state = (TransformWizardState)state;
            // The finish step must already be registered under FINISH_STEP and be a FinishState,
            // or this cast fails before the UI is built.
            m_showProcedure = ((FinishState) m_state.getStep(StepType.FINISH_STEP)).isGenerateStoredProcedure();
            jbInit();
        }
        catch(Exception e)
        {
            throw e;
        }
    }

    /**
     * builds the UI for the panel
     */
    private void jbInit() throws Exception
    {
        int row = 0;

        // description
        mlblStepDescription.setText(ResourceUtilities.getUILabel("FINISH_PREVIEW_DESCRIPTION"));
        mlblStepDescription.setPreferredRows(3);
        mlblStepDescription.setMinimumRows(3);
        mlblStepDescription.setTextWrapper( WordWrapper.getTextWrapper()  );
        addFilledComponent(mlblStepDescription, TOP_DESC, row++, 0, 2, 1, 1);

        // Text transforms get no preview tab, so the SQL tab becomes the first tab.
        if (!(m_state instanceof ODMrTextState))
        {
            // no preview for text transforms
            addPreviewPanel();
        }

        // finish panels tabs
        addSQLPanel();
        // Package and procedure tabs are added only together and only after the SQL tab;
        // getDisplayedTextArea relies on this order.
        if (m_showProcedure)
        {
            addPackagePanel();
            addProcedurePanel();
        }
        addFilledComponent(m_tabbedPane, COL1_CONTROL, row++, 0, 2, 2, 1);
        // Skips a row below the tabbed pane so the advanced SQL button lands one row further down.
        row++;

        // advanced sql button
        butAdvancedSQL.setText(ResourceUtilities.getUILabel("FINISH_STEP_ADVANCED_SQL"));
        butAdvancedSQL.setMnemonic(ResourceUtilities.getUIMnemonic("FINISH_STEP_ADVANCED_SQL"));
        butAdvancedSQL.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { butAdvancedSQL_actionPerformed(e); } });
        addAnchoredComponent(butAdvancedSQL, COL_VALUE, row, 1,  GridBagConstraints.EAST);

        // load the state
        setState();
    }

    /**
     * loads the state
     */
    private void setState() throws Exception
    {
        String str = m_state.getConstructResultsQueryOnly();
        txtSQLGenerated.setText(str);
        JScrollBar sb = scrollSQLGenerated.getVerticalScrollBar();
        // Scrolls back to the top after setText, so long generated text opens at its first line.
        sb.setValue(sb.getMinimum());

        // The package and procedure areas stay empty unless the procedure tabs were created.
        if (m_showProcedure){
            txtPackageGenerated.setText(m_state.getConstructPackage());
            sb = scrollPackageGenerated.getVerticalScrollBar();
            sb.setValue(sb.getMinimum());

            txtProcedureGenerated.setText(m_state.getConstructPackageBody());
            sb = scrollProcedureGenerated.getVerticalScrollBar();
            sb.setValue(sb.getMinimum());
        }
    }

    /**
     * constructs the preview panel
     */
    private void addPreviewPanel() throws Exception
    {
        // The preview is built from the same results query that fills the SQL tab.
        m_previewPanel = new PreviewPanel(m_parentDialog,m_state, true, m_state.getConstructResultsQueryOnly());
        m_tabbedPane.addTab(ResourceUtilities.getUILabel("FINISH_PREVIEW_PREVIEW_TAB"), m_previewPanel);
    }

    /**
     * constructs the SQL results panel
     */
    private void addSQLPanel()
    {
        int row = 0;

        // text area
        txtSQLGenerated.setLineWrap(true);
        txtSQLGenerated.setWrapStyleWord(true);
        txtSQLGenerated.setEditable(false);
        scrollSQLGenerated.getViewport().add(txtSQLGenerated, null);
        scrollSQLGenerated.setPreferredSize(new Dimension (250,60));
        m_sqlPanel.addFilledComponent(scrollSQLGenerated, COL_VALUE, row++, 0, 4, 2, 1);

        // SQL buttons
        addSQLButtons(row, m_sqlPanel);

        m_tabbedPane.addTab(ResourceUtilities.getUILabel("FINISH_PREVIEW_SQL_TAB"), m_sqlPanel);
    }

    /**
     * constructs the package results panel
     */
    private void addPackagePanel()
    {
        int row = 0;

        // text area
        txtPackageGenerated.setLineWrap(true);
        txtPackageGenerated.setWrapStyleWord(true);
        txtPackageGenerated.setEditable(false);
        scrollPackageGenerated.getViewport().add(txtPackageGenerated, null);
        scrollPackageGenerated.setPreferredSize(new Dimension (250,60));
        m_packagePanel.addFilledComponent(scrollPackageGenerated, COL_VALUE, row++, 0, 4, 2, 1);

        // SQL buttons
        addSQLButtons(row, m_packagePanel);

        m_tabbedPane.addTab(ResourceUtilities.getUILabel("FINISH_PREVIEW_PACKAGE_TAB"), m_packagePanel);
    }

    /**
     * constructs the procedure results panel
     */
    private void addProcedurePanel()
    {
        int row = 0;

        // text area
        txtProcedureGenerated.setLineWrap(true);
        txtProcedureGenerated.setWrapStyleWord(true);
        txtProcedureGenerated.setEditable(false);
        scrollProcedureGenerated.getViewport().add(txtProcedureGenerated, null);
        scrollProcedureGenerated.setPreferredSize(new Dimension (250,60));
        m_procedurePanel.addFilledComponent(scrollProcedureGenerated, COL_VALUE, row++, 0, 4, 2, 1);

        // SQL buttons
        addSQLButtons(row, m_procedurePanel);

        m_tabbedPane.addTab(ResourceUtilities.getUILabel("FINISH_PREVIEW_PROCEDURE_TAB"), m_procedurePanel);
    }

    /**
     * Buttons go one row below the given row. They act on whichever tab is selected, not on the
     * panel they sit in.
     */
    private void addSQLButtons(int row, GriddedPanel panel)
    {
        row++;

        //    save to file button
        JButton butSaveToFile = new JButton();
        butSaveToFile.setText(ResourceUtilities.getUILabel("SAVE_TO_FILE"));
        butSaveToFile.setMnemonic(ResourceUtilities.getUIMnemonic("SAVE_TO_FILE"));
        butSaveToFile.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { butSaveToFile_actionPerformed(e); } });
        panel.addAnchoredComponent(butSaveToFile, COL_VALUE, row, 1,  GridBagConstraints.WEST);

        // copy to clipboard button
        JButton butCopyClipboard = new JButton();
        butCopyClipboard.setText(ResourceUtilities.getUILabel("COPY_CLIPBOARD"));
        butCopyClipboard.setMnemonic(ResourceUtilities.getUIMnemonic("COPY_CLIPBOARD"));
        butCopyClipboard.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { butCopyClipboard_actionPerformed(e); } });
        panel.addAnchoredComponent(butCopyClipboard, COL_VALUE, row, 2,  GridBagConstraints.EAST);

        //sane defaults
        JButton[ ] defButtons = { butCopyClipboard, butSaveToFile } ;
        // Both buttons are sized to 150 by 25.
        setPreferredSize( defButtons, 150, 25 );

    }

    /**
     * shows the Advance SQL Dialog
     */
    private void butAdvancedSQL_actionPerformed(ActionEvent e)
    {
         try
         {
            // The dialog is created only for its side effects; the reference is not used
            // afterwards.
            CreationSQLDialog dlg = new CreationSQLDialog(m_state.getDialog(),m_state);
         }
         catch(Exception ex)
         {
            m_state.doAbortCancel(ex);
         }
    }

    /**
     * copies the contents of the panel to the systems clipboard
     */
    private void butCopyClipboard_actionPerformed(ActionEvent e) {
        Clipboard clipboard = Toolkit.getDefaultToolkit ().getSystemClipboard ();
        // Copies the full text of the selected tab's area, not the highlighted selection.
        Transferable selection = new StringSelection(getDisplayedTextArea().getText());
        clipboard.setContents (selection, null);
    }

    /**
     * displays a save as dialog to write the panels results to a file
     */
    private void butSaveToFile_actionPerformed(ActionEvent e)
    {
        JFileChooser fileChooser = new JFileChooser();
        // Directories can be chosen as well as files; if a directory is picked, opening the
        // FileWriter throws and the error is printed and shown in a message dialog.
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.getUI();
        fileChooser.setDialogTitle(ResourceUtilities.getUILabel("SAVE_TRANSFORM_DIALOG_TITLE"));

        int returnVal = fileChooser.showSaveDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION)
        {
            File saveFile = fileChooser.getSelectedFile();

            try
            {
                // FileWriter replaces any existing file and uses the platform default encoding. If
                // write throws, close is skipped.
                FileWriter fw = new FileWriter(saveFile);
                fw.write(getDisplayedTextArea().getText());
                fw.close();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this, ex.toString(),
                        ResourceUtilities.getUILabel("SAVE_TRANSFORM_DIALOG_TITLE"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * gets the text area currently displayed in the tabbed pane
     * @return : JTextArea
     */
    private JTextArea getDisplayedTextArea()
    {
        JTextArea textArea = null;
        // Maps the selected tab to its text area using the fixed index constants, shifting the
        // index by one when the preview tab was skipped for text transforms. The preview tab
        // also returns the SQL text, and an unknown index returns a new empty area so callers get
        // empty text instead of null.
        int index = m_tabbedPane.getSelectedIndex();
        if (index >= 0 && m_state instanceof ODMrTextState)
        {
            index++;
        }
        switch (index)
        {
            case PROCEDURE_TAB:
                textArea = txtProcedureGenerated;
                break;
            case PACKAGE_TAB:
                textArea = txtPackageGenerated;
                break;
            case PREVIEW_TAB:
            case SQL_TAB:
                textArea = txtSQLGenerated;
                break;
           default:
                textArea = new JTextArea();
                break;
        }
        return textArea;
    }

}
