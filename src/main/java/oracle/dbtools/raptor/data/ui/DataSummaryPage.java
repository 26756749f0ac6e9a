/*
 * Runs the final import wizard step: it lets the user verify prerequisites, choose whether the
 * generated script goes to a worksheet, and then writes the import script. onEntry restores
 * SEND_TO_WORKSHEET and sets the wizard buttons from VALIDATED, keeping the context in m_ctx. The
 * Verify button then runs ImportPreRequisiteChecker on that context, reporting into the results
 * panel and switching the third button state by status. onExit stores the checkbox state and, only
 * when moving forward, writes the script to a temp file through ImportWriteStream and
 * ImportGenerator.
 */
package oracle.dbtools.raptor.data.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextPane;

import oracle.dbtools.raptor.connections.ConnectionDialog;
import oracle.dbtools.raptor.data.DataImportArb;
import oracle.dbtools.raptor.data.core.ImportPreRequisiteChecker;
import oracle.dbtools.raptor.data.writers.ImportGenerator;
import oracle.dbtools.raptor.data.writers.ImportWriteStream;
import oracle.ide.Ide;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.editor.BasicEditorPane;

public class DataSummaryPage extends DefaultTraversablePanel 
{
   
  
  private JLabel verfiyImportParametersLabel;
  private JButton verifyButton;
  private PreReqResultsPanel panel;
  private static final long serialVersionUID = -4806824652842858395L;
  private static final String HTMLCONTENT = "text/html";
  private JCheckBox sendToWorksheetCombo;
  
  /**
   * Set by onEntry; performTest reads it to build the checker and reach the wizard callbacks.
   */
  private TraversableContext m_ctx;
  
  /**
   * URL of the temp script file from createPrintStream; it is given to the generator only when the
   * script is sent to a worksheet.
   */
  private URL url;
 
  
  @Override
  public void onEntry(TraversableContext ctx) {
   
    m_ctx = ctx;
     // A missing SEND_TO_WORKSHEET leaves the box unticked.
     if (ctx.get("SEND_TO_WORKSHEET") != null) {
       sendToWorksheetCombo.setSelected((Boolean)ctx.get("SEND_TO_WORKSHEET"));
     } else {
       sendToWorksheetCombo.setSelected(Boolean.FALSE);
     }
     // The third button flag is false only when VALIDATED is present and false; a missing value is
     // treated like true.
     if (ctx.get("VALIDATED") != null) {
       if ((Boolean)ctx.get("VALIDATED")) {
         ctx.getWizardCallbacks().wizardEnableButtons(true, false, true);
       } else {
         ctx.getWizardCallbacks().wizardEnableButtons(true, false, false);
       }
     } else {
       ctx.getWizardCallbacks().wizardEnableButtons(true, false, true);
     }
    
   
  }
  @Override
  public  void onExit(TraversableContext context) throws TraversalException {
    // A Boolean is always stored, so the cast on SEND_TO_WORKSHEET a few lines below never sees
    // null.
    if(this.sendToWorksheetCombo.isSelected()){
      context.put("SEND_TO_WORKSHEET", Boolean.TRUE);
    }else{
      context.put("SEND_TO_WORKSHEET", Boolean.FALSE);
    }
    // generate the import script only when moving forward
    if (context.getDirection() == 1) { 
    
    // A failure creating the file or generating the script is logged at WARNING, with the top
    // stack frame as message, and does not stop the traversal.
    try {
       ImportWriteStream ps = createPrintStream();
       ImportGenerator imgen = new ImportGenerator(ps, context);
       if ((Boolean)context.get("SEND_TO_WORKSHEET")) {
         imgen.setUrl(url);
       }
       imgen.generate();
       
      }catch(Exception e1){
        Logger.getLogger(ConnectionDialog.class.getClass().getName()).log(Level.WARNING, e1.getStackTrace()[0].toString(),e1);
      }
    }

  }
  


  /**
   *  constructor 
   */
  public DataSummaryPage(){
    super();
    // Rows used: 0 for the verify label and button, 1 for the results panel, 3 for vertical glue,
    // 4 for the worksheet checkbox.
    setLayout(new GridBagLayout());
    add(getVerfiyImportParametersLabel(),  
    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
                           GridBagConstraints.EAST, GridBagConstraints.NONE, 
                           new Insets(5, 5, 5, 5),0, 0));
    add(getVerifyButton(), 
    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
                           GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                           new Insets(5,5, 5, 5), 0, 0));
 
    add(getPanel().getPanel(),
    new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, 
                           GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                           new Insets(0, 0, 0, 0),  0, 0));
    /**
     * vertical Glue to allow the 
     * buttons to stick to the top
     * and the text pane to fill
     * out the space
     */
      
    add(Box.createVerticalGlue(),
              new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, 
                                     GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
                                     new Insets(5, 5, 5, 5), 0, 0));
    /**
     *send to worksheet
     */
    add(createSendtoWorksheet(),
  new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
                         GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
                         new Insets(5, 5,5, 5), 0, 0));
   
   
  
  
  }
  
  private Component createCodePanel() {
    BasicEditorPane codePane = new BasicEditorPane();
    codePane.setText(getSummary());
    return codePane;
  }
  
  private String getSummary(){
    
    return null;
  }
  
  
   
private JCheckBox createSendtoWorksheet() {
   sendToWorksheetCombo = new JCheckBox();
   sendToWorksheetCombo.setText(DataImportArb.getString(DataImportArb.SUMMARY_SEND_TO_WORKSHEET));
   
   return sendToWorksheetCombo;
}

  
  /**
   * Builds a read-only, non-focusable HTML pane showing SUMMARY_INFO.
   */
  private JTextPane createInstructions() {
  JTextPane instructions = new JTextPane();
  instructions.setContentType(HTMLCONTENT);
  instructions.setText(DataImportArb.getString(DataImportArb.SUMMARY_INFO));
  instructions.setEditable(false);
  instructions.setOpaque(false);
  instructions.setRequestFocusEnabled(false);
  instructions.setFocusable(false);
 
  return instructions;
}

  /**
   * Shows the page alone in a dialog.
   */
  public static  void main(String[] args) { 
      JDialog jd =  new JDialog();
      jd.add(new DataSummaryPage() );
      jd.pack();
      jd.setLocationRelativeTo(null);
      jd.setVisible(Boolean.TRUE);
    }

 
  protected PreReqResultsPanel getPanel(){
    // Created lazily; the constructor calls this, so the panel field is set before performTest
    // registers it as a listener.
    if (panel == null)
      panel = new PreReqResultsPanel();
    return panel;
}

 protected JButton getVerifyButton() {
  // Created once; each click runs performTest.
  if (verifyButton == null) {
    verifyButton = new JButton();
    verifyButton.setText(DataImportArb.getString(DataImportArb.PREREQ_VERIFY_BUTTON));
    verifyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent){
        performTest();
        }
      });
    
      }
  return verifyButton;
  }
  protected JLabel getVerfiyImportParametersLabel() {
  if (verfiyImportParametersLabel == null) {
      verfiyImportParametersLabel = new JLabel();
      verfiyImportParametersLabel.setText(DataImportArb.getString(DataImportArb.PREREQ_VERIFY_INFO));
    
    
    return verfiyImportParametersLabel;
  }
  return verfiyImportParametersLabel;
  }

/**
 * The suffix is used as given, so the file name ends in "sql" without a dot, for example
 * "import-123sql". The file is removed on JVM exit. With no IDE encoding set, the PrintStream uses
 * the platform default charset.
 */
private ImportWriteStream createPrintStream() throws IOException, UnsupportedEncodingException { 
  File f = File.createTempFile("import-","sql");
  f.deleteOnExit();
  
  url = f.toURL();
 PrintStream stream = null; 
 String resencoding = Ide.getEnvironOptions().getEncoding();
 if (resencoding == null) {
   stream =    new PrintStream(f);
    
 }
 else {
   stream =new PrintStream(f, resencoding);
    
 }
  ImportWriteStream imwriter = new ImportWriteStream(stream);
  imwriter.seturl(url);
  return imwriter;
}

 
/**
 * FAIL clears the third button flag, while ALL_OK and WARN set it; any other status leaves the
 * buttons as they were.
 */
private void performTest(){
  ImportPreRequisiteChecker checker = new ImportPreRequisiteChecker(m_ctx);
  checker.addListener(this.panel);
  int status = checker.runTests();
  switch (status) {
  case ImportPreRequisiteChecker.FAIL: m_ctx.getWizardCallbacks().wizardEnableButtons(true, false, false); break;
  case ImportPreRequisiteChecker.ALL_OK: m_ctx.getWizardCallbacks().wizardEnableButtons(true, false, true); break;
  case ImportPreRequisiteChecker.WARN: m_ctx.getWizardCallbacks().wizardEnableButtons(true, false, true); break;
  }
  
  
}

}
