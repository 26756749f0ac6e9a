package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.JTextFieldLimit;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.datasources.CodeGenDBDescriptor;
import oracle.dmt.dm4j.datasources.CodeGenDataSource;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.CodeGenState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CodeGenProcNameTableSorter;
import oracle.dmt.dm4j.wizard.state.transformsteps.CodeGenTargetState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.commonsteps.TableSorter;

/**
 * @class CodeGenTargetPanel
 * @brief This class implements the processing for the target panel on the CodeGen wizard.
 *        It enables the user to specify additional information where and how the
 *        generated PL/SQL package is to execute.
 */
public class CodeGenTargetPanel extends DM4JStep {

  private MultiLineLabel mlblStepDescription = new MultiLineLabel();
  private JLabel m_lblSchemaName;
  private JComboBox m_cmbSchemaName;
  private DefaultComboBoxModel m_connectionsModel;
  private JLabel m_lblPackageName = new JLabel();
  private JTextField m_edPackageName = new JTextField(30);
  private JLabel m_lblPackageComment = new JLabel();
  private JTextArea m_edPackageComment = new JTextArea(3, 40);
  private CodeGenProcNameTable m_table = null;
  private JScrollPane m_tableScroller = new JScrollPane();
  private JLabel m_lblPackageExecution = new JLabel();
  private JRadioButton m_definerBtn = new JRadioButton();
  private JRadioButton m_invokerBtn = new JRadioButton();
  private JCheckBox m_chkboxDropExistingObjects = new JCheckBox();
  private JCheckBox m_chkboxWorkflowAPI = new JCheckBox();
  private JButton m_edit;
  private boolean    m_bSchemaRequired;   // whether the Schema name is required or not.
  private CodeGenDataSource m_dataSource;  // the codegen data source.

    /**
     * default constructor for CodeGenTargetPanel.
     * @param wizardstep the active step, or the current step to be displayed.
     * @throws Exception exception object to propagate errors to caller.
     */
  public CodeGenTargetPanel(CodeGenTargetState wizardstep) throws Exception{
    // The constructor swallows any exception from state lookup or layout, so a failed build leaves
    // a partly populated panel rather than aborting the wizard.
    super(wizardstep);
    try {
      // retrieve the current state.
      CodeGenState state = (CodeGenState)getparentWizardState();
      // is this wizard started offline or not?
      m_bSchemaRequired = state.isJDevOffline();
      // retrieve the datasource from the current codegen state.
      m_dataSource = state.getDataSource();
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Layout uses a running row counter: the description takes row 0, the optional schema row takes
   * the next, the package panel spans three rows, the table nineteen, then the execution and
   * checkbox rows follow.
   */
  private void jbInit() throws Exception  {
    int start = 0;
    // The sorter is shared with the state, so sort order and edits made through the dialog survive
    // leaving and revisiting this step.
    TableSorter tableSorter = ((CodeGenTargetState)m_state).getTableModel();
    m_table = new CodeGenProcNameTable(this,tableSorter);
    // The sorter needs the table header to react to header clicks for sorting.
    tableSorter.setTableHeader(m_table.getTableHeader());

    mlblStepDescription.setText(m_bSchemaRequired ? ResourceUtilities.getUILabel("CG_CHOOSE_TARGET_PLSQL_PACKAGE_SCHEMA_NAME") : ResourceUtilities.getUILabel("CG_CHOOSE_TARGET_PLSQL_PACKAGE_NAME"));
    addFilledComponent(mlblStepDescription, new Insets(1,1,19,1), start++, 0,2,1,1);

    GriddedPanel panel = null;

    // The schema chooser is created only when the wizard runs offline; every other use of
    // m_cmbSchemaName and m_connectionsModel is guarded by m_bSchemaRequired for that reason.
    if (m_bSchemaRequired) {
      // only available in offline mode.
      m_connectionsModel = new DefaultComboBoxModel();
      m_cmbSchemaName = new JComboBox(m_connectionsModel);
      // Editable so a schema name not present in the descriptor can still be typed in.
      m_cmbSchemaName.setEditable(true);
      m_lblSchemaName = new JLabel();
      m_lblSchemaName.setText(ResourceUtilities.getUILabel("CG_TARGET_SCHEMA_NAME"));
      m_lblSchemaName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("CG_TARGET_SCHEMA_NAME"));
      m_lblSchemaName.setLabelFor(m_cmbSchemaName);
      panel = new GriddedPanel();
      panel.addComponent(m_lblSchemaName, new Insets(1,1,5,15), 0,0,1,1,12,2);
      panel.addComponent(m_cmbSchemaName, new Insets(1,10,5,1), 0,1,2,1,12,2);
      addFilledComponent(panel, new Insets(1,1,5,1), start++, 1, 2, 1,2);
    }

    m_lblPackageName.setText(ResourceUtilities.getUILabel("CG_TARGET_PACKAGE_NAME"));
    m_lblPackageName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("CG_TARGET_PACKAGE_NAME"));
    m_lblPackageName.setLabelFor(m_edPackageName);
    // The package name document caps input at 30 characters.
    m_edPackageName.setDocument(new JTextFieldLimit(30));
    panel = new GriddedPanel();
    panel.addComponent(m_lblPackageName, new Insets(1,1,5,15), 0,0,1,1,12,2);
    panel.addComponent(m_edPackageName, new Insets(1,10,5,1), 0,1,2,1,12,2);
    m_lblPackageComment.setText(ResourceUtilities.getUILabel("CG_TARGET_PACKAGE_COMMENT"));
    m_lblPackageComment.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("CG_TARGET_PACKAGE_COMMENT"));
    m_lblPackageComment.setLabelFor(m_edPackageComment);
    // The comment is capped at 1000 characters by the same document type used for the name field.
    m_edPackageComment.setDocument(new JTextFieldLimit(1000));
    JScrollPane scroller = new JScrollPane();
    scroller.getViewport().add(m_edPackageComment);
    m_edPackageComment.setWrapStyleWord(true);
    panel.addComponent(m_lblPackageComment, new Insets(1,1,5,15), 1,0,1,1,12,2);
    panel.addComponent(scroller, new Insets(1,10,5,1), 1,1,2,3,12,1);
    // start is advanced by 3 afterwards because the package panel spans three grid rows.
    addComponent(panel, new Insets(1,1,5,1), start, 1, 2,3,12,1);
    start+=3;

    m_tableScroller.getViewport().add(m_table);
    m_table.addMouseListener(  new MouseListener() {
        public void mouseClicked(MouseEvent e) {
          // A double click opens the same edit dialog as the Edit button, passing a null event.
          if (e.getClickCount() == 2)
            butEdit_actionPerformed(null);
        }
        public void 	mouseEntered(MouseEvent e) {}
        public void 	mouseExited(MouseEvent e) {}
        public void 	mousePressed(MouseEvent e) {}
        public void 	mouseReleased(MouseEvent e) {}
      } );

    addFilledComponent(m_tableScroller,new Insets(1,1,1,1),start,1,2,19,1);
    // reserve 19 rows for the scroller.
    int nextRow = start + 19;

    m_edit = new JButton();
    // Disabled until valueChanged reports a selected row, so the dialog is not opened with row -1
    // from the button.
    m_edit.setEnabled(false);
    m_edit.setText(ResourceUtilities.getUILabel("EDIT_BUTTON"));
    m_edit.setMnemonic(ResourceUtilities.getUIMnemonic("EDIT_BUTTON"));
    m_edit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {butEdit_actionPerformed(e);}});
    // the edit button sits beside the top of the table.
    addComponent(m_edit, COL1_CONTROL, start,3,1,1,11,0);

    m_definerBtn.setText(ResourceUtilities.getUILabel("CG_CHOOSE_TARGET_DEFINER"));
    // Definer rights are the default; the button group keeps the two choices mutually exclusive.
    m_definerBtn.setSelected(true);
    m_invokerBtn.setText(ResourceUtilities.getUILabel("CG_CHOOSE_TARGET_INVOKER"));
    ButtonGroup group = new ButtonGroup();
    group.add(m_definerBtn);
    group.add(m_invokerBtn);
    GriddedPanel btnPanel = new GriddedPanel();
    btnPanel.addComponent(m_definerBtn, new Insets(1,1,5,15), 0,0,1,1,12,2);
    btnPanel.addComponent(m_invokerBtn, new Insets(1,10,5,1), 0,1,2,1,12,2);
    m_lblPackageExecution.setText(ResourceUtilities.getUILabel("CG_TARGET_PACKAGE_EXECUTION"));
    m_lblPackageExecution.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("CG_TARGET_PACKAGE_EXECUTION"));
    addComponent(m_lblPackageExecution, new Insets(1,1,5,1), nextRow, 1, 1,1,12,1);
    // nextRow is incremented here so the checkboxes land on the row below the execution choice.
    addComponent(btnPanel, new Insets(1,1,5,1), nextRow++, 2, 1,1,12,1);

    m_chkboxDropExistingObjects.setText(ResourceUtilities.getUILabel("CG_CHOOSE_TARGET_DROP_EXISTING"));
    addComponent(m_chkboxDropExistingObjects, new Insets(1,1,5,1), nextRow, 1, 1,1,12,1);
    m_chkboxWorkflowAPI.setText(ResourceUtilities.getUILabel("CG_SUPPORT_WORKFLOW_API"));
    addComponent(m_chkboxWorkflowAPI, new Insets(1,1,5,1), nextRow, 2, 1,1,12,1);

    // set buttons (make a common size.
    DM4JResourceUtilities.setPreferredSize(new JButton[] {m_edit});
  }

    /**
     * this method is inherited to override the parent processing behaviour.
     * it is the place where the initial values are set so that they are
     * displayed to the end user properly.
     * @throws Exception
     */
    public void init() throws Exception {
      // init fills the controls from the descriptor on first display; reinit restores the values
      // saved in the state instead.
      m_edPackageName.requestFocusInWindow();

      // get the descriptor from the current state.
      CodeGenDBDescriptor descriptor = ((CodeGenState)getparentWizardState()).getDBDescriptor();

      if (m_bSchemaRequired) {
        // retrieve presently defined table schema names;
        if (descriptor != null && !descriptor.isEmpty()) {
          for (Enumeration enumeration = descriptor.getSchemaNames(); enumeration.hasMoreElements(); ) {
            m_connectionsModel.addElement(enumeration.nextElement());
          }
        }
        if (m_cmbSchemaName.getItemCount() > 0)
          m_cmbSchemaName.setSelectedIndex(0);
      }
      // descriptor is dereferenced here with the same null check used above.
      if (descriptor != null)
        m_edPackageName.setText(descriptor.getNewPackageName());
    }

    /**
     * this method is inherited to override the parent processing behaviour.
     * applies for the case when the end user goes back and forth in displayed
     * pages. as soon as the end user revisited a step that was left earlier
     * the reinit method becomes effective.
     * @throws Exception
     */
    public void reinit() throws Exception {
      m_edPackageName.requestFocusInWindow();
      if (m_bSchemaRequired)
        m_cmbSchemaName.setSelectedItem(((CodeGenTargetState)m_state).getTargetSchemaName());
      m_edPackageName.setText(((CodeGenTargetState)m_state).getTargetPackageName());
    }


    protected void butEdit_actionPerformed(ActionEvent e) {
      // Row is -1 when nothing is selected, which reaches the dialog unchanged on a double click
      // over no row.
      int row = m_table.getSelectedRow();
      TableSorter sorter = ((CodeGenTargetState)m_state).getTableModel();
      try {
          new CodeGenEditProcNameDialog(getparentWizardState().getDialog(),(CodeGenTargetState)m_state,(CodeGenProcNameTableSorter)sorter,row);
      } catch (Exception exception) {
        // abort and cancel the whole wizard session.
        m_state.getparentWizardState().doAbortCancel(exception);
        if(DiscretizeDataSource.isDebug())
          exception.printStackTrace();
      }
    }

    public void valueChanged(ListSelectionEvent listSelectionEvent) {
            // Keeps the Edit button enabled only while a row is selected.
            m_edit.setEnabled(m_table.getSelectedRow() != -1);
    }

  /**
   * this method is inherited from the DM4JStep, and this method is good to be overridden.
   * the method is called after the end user clicked either Next or Back button to
   * transition between displayed wizard steps. it is ultimately used here to retrieve
   * the input entered by the end user and apply them to the wizardstate sub-class of an
   * actual step.
   */
  protected void processUserInput() {
    CodeGenTargetState state = (CodeGenTargetState)m_state;
    if (m_bSchemaRequired)
      state.setTargetSchemaName((String)m_cmbSchemaName.getSelectedItem());
    // The state may shorten the name, so it is read back into the field so the user sees the
    // stored value.
    state.setTargetPackageName(m_edPackageName.getText());
    // alter value if it had to be limited.
    m_edPackageName.setText(state.getTargetPackageName());
    state.setDefiner(m_definerBtn.isSelected());
    state.setDropExistingObjects((m_chkboxDropExistingObjects.isSelected()));
    state.setSupportWorkflowAPI((m_chkboxWorkflowAPI.isSelected()));
    state.setPackageComment(m_edPackageComment.getText());
  }
}
