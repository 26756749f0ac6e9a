/*
 * Displays the SQL that the transform wizard state reports as visible, in a read-only,
 * word-wrapped text area. The user can copy all of it to the system clipboard or write it to a
 * chosen file. The text is built once by loadState, which is called at the end of jbInit, so the
 * panel shows the statements as they were when it was constructed. Both buttons read the text
 * area's contents rather than the state, so they always export exactly what is displayed.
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

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;

public class CreationSQLPanel extends GriddedPanel {

    DM4JDialog m_parentDialog;
    String m_previewSQL = null;
    String m_createSQL = null;
    String m_packageSQL = null;
    String m_packageBodySQL = null;

    TransformWizardState m_state = null;
    
    GridBagLayout gridBagLayout = new GridBagLayout();
    MultiLineLabel mlblStepDescription = new MultiLineLabel();
    MultiLineLabel mlblFormatHint = new MultiLineLabel();
    JLabel lblSQLGenerated = new JLabel();
    JTextArea txtSQLGenerated = new JTextArea();
    JScrollPane scrollSQLGenerated = new JScrollPane();
    JButton butCopyClipboard = new JButton();
    JButton butSaveToFile = new JButton();
    JLabel lblFiller = new JLabel();

    public CreationSQLPanel(DM4JDialog parentDialog, TransformWizardState state) throws Exception {
      try {
        m_parentDialog = parentDialog;
 	    m_state = state;  
        jbInit();
      }
      catch(Exception e) {
        throw e;
      }
    }

    private void jbInit() throws Exception {

  	 // The curent row index in the main panel
       int rowCounter = 0;
       
       // First add description
       mlblStepDescription.setText(ResourceUtilities.getUILabel("CREATION_SQL_DESCRIPTION"));
       mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
       mlblStepDescription.setPreferredRows(3);
       mlblStepDescription.setMinimumRows(3);
       addFilledComponent(mlblStepDescription, TOP_DESC, rowCounter++, 0, 3, 1, 1);

       //-----[SQL Generated]
       txtSQLGenerated.setLineWrap(true);
       txtSQLGenerated.setWrapStyleWord(true);
       // Read-only keeps the exported text identical to what the state produced, since copy and
       // save read the text area.
       txtSQLGenerated.setEditable(false);
               
       scrollSQLGenerated.getViewport().add(txtSQLGenerated, null);
       scrollSQLGenerated.setPreferredSize(new Dimension(250, 60));
       
       addFilledComponent(scrollSQLGenerated, COL_VALUE, rowCounter++, 0, 4, 2, 1);
       // The second increment skips row 2, so both buttons sit on row 3 below the SQL area.
       rowCounter++;
        
        //------[Save to File]
        butSaveToFile.setText(ResourceUtilities.getUILabel("SAVE_TO_FILE"));
        butSaveToFile.setMnemonic(ResourceUtilities.getUIMnemonic("SAVE_TO_FILE"));
        butSaveToFile.addActionListener(new ActionListener() {
  	      public void actionPerformed(ActionEvent e){
  	       butSaveToFile_actionPerformed(e);
  	      }
         });
        addComponent(butSaveToFile, COL1_CONTROL, rowCounter, 0);
	    
	    //------[Copy to Clipboard]
        butCopyClipboard.setText(ResourceUtilities.getUILabel("COPY_CLIPBOARD"));
        butCopyClipboard.setMnemonic(ResourceUtilities.getUIMnemonic("COPY_CLIPBOARD"));
        butCopyClipboard.addActionListener(new ActionListener() {
  	      public void actionPerformed(ActionEvent e){
  	       butCopyClipboard_actionPerformed(e);
  	      }
         });
        addComponent(butCopyClipboard, COL2_CONTROL, rowCounter, 1);
        
        setPreferredSize(new JButton[] {butCopyClipboard, butSaveToFile}, 190, 25);
         
        // Load state
        loadState();
    }
  
    protected void loadState() throws Exception {
    	StringBuffer[] arrayGeneratedSQL = m_state.getVisibleSQLStatements();
    	// A null array leaves the text area empty. Copying then puts an empty string on the
    	// clipboard, and saving writes an empty file.
    	if(arrayGeneratedSQL == null) return;
        StringBuffer tempBuffer = new StringBuffer(1000);
	    // Each statement is followed by four newlines, including the last one. For statements A
	    // and B, the text is A, four newlines, B, four newlines.
	    for(int i=0;i<arrayGeneratedSQL.length;i++) {
		  tempBuffer.append(arrayGeneratedSQL[i].toString());
           tempBuffer.append("\n\n\n\n");
        }
        txtSQLGenerated.setText(tempBuffer.toString());
        JScrollBar verticalScrollBar = scrollSQLGenerated.getVerticalScrollBar();
        // Resets the view to the first statement after the text is replaced.
        verticalScrollBar.setValue(verticalScrollBar.getMinimum());
    }
	
	private void butCopyClipboard_actionPerformed(ActionEvent e){
	  Toolkit toolkit = Toolkit.getDefaultToolkit();
	  Clipboard clipboard = toolkit.getSystemClipboard();
      String str = this.txtSQLGenerated.getText();
      StringSelection contents = new StringSelection(str);
      // A null owner means this panel is not told when another program takes over the clipboard.
      clipboard.setContents(contents, null);
    }
    
    private void butSaveToFile_actionPerformed(ActionEvent e){
      JFileChooser chooser = new JFileChooser();
      // Directories can be selected too; choosing one makes the FileWriter constructor throw, and
      // the catch below reports that error.
      chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      chooser.getUI();
       
      //Changes the dialog title to SAVE_TRANSFORM_DIALOG_TITLE
      String dialogTitle = ResourceUtilities.getUILabel("SAVE_TRANSFORM_DIALOG_TITLE");
      chooser.setDialogTitle(dialogTitle);

      // Only an approved choice writes a file; cancel or a dialog error returns without doing
      // anything.
      int saveBox = chooser.showSaveDialog(this);
      if (saveBox == JFileChooser.APPROVE_OPTION){
        /*
         * Saves the file defined by user
         */
      	File f = chooser.getSelectedFile();
  	    try{
            // FileWriter replaces any existing file content and encodes with the platform default
            // charset.
            FileWriter FW = new FileWriter(f);
            FW.write( txtSQLGenerated.getText() );
            FW.close();
  	    }
  	    catch(Exception ex)
        {
		  // Write errors are printed and shown to the user; if write throws, the writer
		  // is never closed.
		  ex.printStackTrace();
		  // The error dialog reuses the save dialog's title and shows the exception's text.
		  JOptionPane.showMessageDialog(this, ex.toString(), dialogTitle, JOptionPane.ERROR_MESSAGE);
  	    }
      }
  };
}
