/*
 * Collects an input file path and a charset into an OpenFileState, and also tracks a separate
 * loader file path. The file-browse handler and the charset combo push the text fields into the
 * state through processUserInput, which marks the step DIRTY each time. init and reinit copy the
 * state back into the fields. The state's File objects are rebuilt from the typed text on every
 * push, not kept from the chooser.
 */
package oracle.dmt.dm4j.wizard.steps.commonsteps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.commonsteps.OpenFileState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * Panel step to get the open file name, its charset and a separate sqlloader file name.
 *
 */
@SuppressWarnings("serial")
public class OpenFilePanel extends DM4JStep
{
  OpenFileState m_state;
  String m_panelDescriptionResourceKey;

  MultiLineLabel mlblStepDescription = new MultiLineLabel();

  JLabel lblOpenFileHeader = new JLabel();
  JLabel lblOpenFileName = new JLabel();
  JTextField txtOpenFileName = new JTextField();
  /**
   * The last File built from txtOpenFileName. processUserInput replaces it from the text on every
   * call.
   */
  File txtOpenFile;
  JButton butBrowse = new JButton();

  JComboBox comboFieldCharsets = new JComboBox();

  JLabel lblFieldCharsets = new JLabel();

  JLabel lblSqlLoaderName = new JLabel();
  JTextField txtSqlLoaderName = new JTextField();
  File txtSqlLoader;
  JButton butSqlLoaderBrowse = new JButton();

  JLabel lblFiller = new JLabel();

  public OpenFilePanel(OpenFileState state, String panelDescriptionResourceKey) throws Exception {

    super(state);
    try {
      m_state = state;
      m_panelDescriptionResourceKey = panelDescriptionResourceKey;
      jbInit();
    }
    catch(Exception e)
    {
      throw e;
    }
  }

  //select open-file location using file-chooser
  private void butBrowse_actionPerformed(ActionEvent e) {
    try
    {
      String workingDir = UserPreferences.getInstance().getWorkingDirectory();

      JFileChooser chooser = null;
      if (workingDir != null) {
        chooser = new JFileChooser(workingDir);
      }
      else {
        chooser = new JFileChooser();
      }
      int returnVal = chooser.showOpenDialog(this);

      if (returnVal == JFileChooser.APPROVE_OPTION) {
        txtOpenFileName.setText( chooser.getSelectedFile().getAbsolutePath());
        txtOpenFile = chooser.getSelectedFile();
        processUserInput();
      }
    }
    catch(Exception exc) {
      m_state.getparentWizardState().doAbortCancel(exc);
    }
  }

  //select location of optional sqlloader data file
  private void butSqlLoaderBrowse_actionPerformed(ActionEvent e) {
    try
    {
      JFileChooser chooser = new JFileChooser();
      int returnVal = chooser.showOpenDialog(this);

      if (returnVal == JFileChooser.APPROVE_OPTION) {
        txtSqlLoaderName.setText( chooser.getSelectedFile().getAbsolutePath());
        txtSqlLoader = chooser.getSelectedFile();
        processUserInput();
      }
    }
    catch(Exception exc) {
      m_state.getparentWizardState().doAbortCancel(exc);
    }
  }

  //action handler for field charset combo: set charset
  private void comboFieldCharsets_actionPerformed(ActionEvent e) {
    try
    {
      processUserInput();
    }
    catch(Exception exc)
    {
      getparentWizardState().doAbortCancel(exc);
    }
  }

  //Component initialization
  private void jbInit() throws Exception  {

    int row = 0;

    //set step description
    mlblStepDescription.setText( ResourceUtilities.getUILabel( "OPEN_FILE_STEP_DESCRIPTION" ));
    mlblStepDescription.setPreferredRows(1);
    mlblStepDescription.setMinimumRows(1);
    mlblStepDescription.setTextWrapper( WordWrapper.getTextWrapper() );
    addFilledComponent(mlblStepDescription,
                    TOP_DESC,row++,0,2,1,1);

    lblOpenFileName.setText(ResourceUtilities.getUILabel( "OPEN_FILE_FILENAME" ) );
    lblOpenFileName.setDisplayedMnemonic( ResourceUtilities.getUIMnemonic( "OPEN_FILE_FILENAME" ) );
    lblOpenFileName.setLabelFor(txtOpenFileName);
    addComponent(lblOpenFileName, COL1_INDENTED1_LABEL, row,0);
    addFilledComponent(txtOpenFileName, COL_VALUE, row,1);
    butBrowse.setText( ResourceUtilities.getUILabel( "OPEN_FILE_BROWSE" ) );
    butBrowse.setMnemonic( ResourceUtilities.getUIMnemonic( "OPEN_FILE_BROWSE" ) );
    butBrowse.addActionListener( new ActionListener() {
               public void actionPerformed( ActionEvent e ) {
                 butBrowse_actionPerformed(e);
               }
             }
           );
    addFilledComponent(butBrowse, COL_VALUE, row++,2);

    // Replaces the field's initial combo with one built from the state's charsets. The listener
    // and label are attached to this new instance.
    comboFieldCharsets = new JComboBox(m_state.getAllCharsets());
    comboFieldCharsets.addActionListener( new ActionListener() {
               public void actionPerformed( ActionEvent e ) {
                 comboFieldCharsets_actionPerformed(e);
               }
             }
           );
    lblFieldCharsets.setText(ResourceUtilities.getUILabel( "FILEIMPORT_SETTINGS_FIELD_CHARSETS" ) );
    lblFieldCharsets.setDisplayedMnemonic( ResourceUtilities.getUIMnemonic( "FILEIMPORT_SETTINGS_FIELD_CHARSETS" ) );
    lblFieldCharsets.setLabelFor(comboFieldCharsets);
    addComponent(lblFieldCharsets, COL1_INDENTED1_LABEL,row,0);
    addFilledComponent(comboFieldCharsets, COL_VALUE, row++,1);

    addFilledComponent(lblFiller, COL1_LABEL, row++, 0, 2, 2, 1);


    setPreferredSize( new JComponent[] {
                      txtOpenFileName,
                      }, 260, 20 );

  }

  //initialize ui
  public void init() throws Exception {
    loadDefaultValues();
  }

  //reinitialize ui
  public void reinit() throws Exception {
    init();
  }

  //load current values from state
  protected void loadDefaultValues() throws Exception {
    if (m_state != null) {
      txtSqlLoader = m_state.getSqlLoader();
      if (txtSqlLoader != null) {
        txtSqlLoaderName.setText(txtSqlLoader.getAbsolutePath());
      }
      // The open file, the SQL loader file and the charset are loaded back before the combo
      // selection fires processUserInput.
      txtOpenFile = m_state.getFile();
      if (txtOpenFile != null) {
        txtOpenFileName.setText(txtOpenFile.getPath());
      }
      comboFieldCharsets.setSelectedItem(m_state.getCharset());

    }
  }

  //copy ui inputs to state object
  protected void processUserInput() {
    if (m_state != null) {
      txtOpenFile = new File(txtOpenFileName.getText());
      String fileName = txtOpenFile.getName();
      if (fileName.length()!=0) {
        //append '.' if the file name has no suffix
        if (!ValidationUtil.isFileNameWithSuffix(fileName)) {
          fileName = txtOpenFileName.getText()+".";
          txtOpenFile = new File(fileName);
        }
      }

        // An empty loader field still yields a non-null File with an empty path, never null.
        txtSqlLoader = new File(txtSqlLoaderName.getText());
        m_state.setFile(txtOpenFile);
        m_state.setSqlLoader(txtSqlLoader);
        m_state.setCharset((String)comboFieldCharsets.getSelectedItem());
        // DIRTY is set on every call, even when no value changed.
        m_state.setState(StepStateType.DIRTY);

    }
  }

}
