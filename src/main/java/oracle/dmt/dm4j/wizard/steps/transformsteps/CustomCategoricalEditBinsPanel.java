package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.datasources.CategoricDiscretizeDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CategoricBinBoundary;
import oracle.dmt.dm4j.wizard.state.transformsteps.CategoricBinBoundaryTableModel;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.transformsteps.DiscretizeSettingsStateError;

/**
 * 
 * 
 * A wizard step class that provides the widgets to configure the 
 * Custom Categorical transform requirement of the wizard 
 * discretization node. 
 *
 */
public class CustomCategoricalEditBinsPanel extends GriddedPanel {
  /**
   * Layout manager.
   */
  private GridBagLayout gridBagLayout = new GridBagLayout();
  
  /**
   * Label component for the step title.
   */
  private MultiLineLabel mlblStepDescription = new MultiLineLabel();
  
  /**
   * Associated label component for the text field control which 
   * accepts the value of the Custom Categorical Bin Category.
   */
  private JLabel m_lblBinCategory = new JLabel();
  
  /**
   * Accepts the value of the bin category for Custom Categorical 
   * Binning methods. 
   */
  private JTextField m_txtBinCategory = null;
  
  /**
   * Associated label component for the check box control that controls whether
   * the shuttle control will display unassigned distinct values to bin or all 
   * distinct values.
   */
  private JLabel m_lblShowUnassigned = new JLabel();
  
  /**
   * Component that controls whether the shuttle control will display 
   * unassigned distinct values to bin or all distinct values.
   */
  private JCheckBox m_chkShowUnassigned = new JCheckBox();
    
  /**
   * Swing ewt control that allows shuttling the items between 
   * "From" and "To" lists.
   */
  private Shuttle m_shuttle;
  
  /**
   * A reference to the custom discretization dialog so that the panel can access
   * its listener model and registers itself as an action listener  
   * to the dialog OK button.
   */
  private DM4JDialog m_parentDialog;

  /**
   * The current wizard state that's stored in the data model.
   */
  private WizardState m_state = null;
  
  /**
   * All the distinct values that can be assigned to bins.
   */
  protected Vector m_vAllDistinctValues;
  
  
  /**
   * The data model that stores all the Custom Categorical Bin categories. 
   */
  protected CategoricBinBoundaryTableModel m_tableModel;
  
  /**
   * The table that displays the Custom Categorical Bin categories.
   */
  protected JTable m_table;
  
  /**
   * The row selection of the table entry that the user has selected in order to 
   * edit its bin categories.  It is -1 if the dialog was invoked from 
   * Custom Categorical New bin category.  
   */
  protected int m_tableSelection;
  
  /**
   * Constructor for the editing the custom categorical binning method. 
   * 
   * @param parentDialog reference to the parent dialog
   * @param state reference to the wizard data state
   * @param table a reference to the categorical table editor
   * @param selection which row is selected by the user to be edited in the categorical bin table
   * @param allDistinctValues all the distinct values that can be assigned to bins
   * @param isANumeric if true the new bin category will contain a numerical field;
   * is not numeric the field will contain alphanumeric or string 
   * @throws Exception if an unrecoverable error occurs.
   */
  public CustomCategoricalEditBinsPanel(DM4JDialog parentDialog, 
          WizardState state,
          JTable table,
          int selection,
          Vector allDistinctValues,
          boolean isANumeric) throws Exception {
    super();
    try {
      m_parentDialog = parentDialog;
      m_state = state;
      m_table = table;
      // The table's model must be a CategoricBinBoundaryTableModel; any other model type makes
      // this cast throw a ClassCastException.
      m_tableModel = (CategoricBinBoundaryTableModel)m_table.getModel();
      m_vAllDistinctValues = allDistinctValues;
      // A value of -1 means a new bin category is being created. Any other value is the table row
      // being edited.
      m_tableSelection = selection;
      
      //create a typed field based on the type of the data
      if (isANumeric)
        m_txtBinCategory = new CustomNumberTextField();
      else 
        m_txtBinCategory = new CustomTextField();
      
      // build the user interface
      jbInit();
    } 
    catch (Exception exception) {
      // The exception is rethrown unchanged, so callers see the original failure from jbInit or
      // the casts above.
      throw exception;
    }
  }
  
  /**
   * Builds the values of the From list from the distinct values that are
   * not in the given assigned values.
   * 
   * @param assignedValues the values already assigned to the bin
   * @return the values for the From list
   */
  private Vector buildTheFromList(Vector assignedValues)
  {
    //start looking for unassigned distinct values
    Vector vFrom = new Vector();
    // Keeps each distinct value that matches no assigned value exactly (case-sensitive compareTo).
    // For example, all values [a, b, c] with assigned [b] give [a, c]. Every element of both
    // vectors must be a String, or the casts throw.
    String temp;
    for (int distinctValuesCounter = 0; distinctValuesCounter < m_vAllDistinctValues.size(); distinctValuesCounter++)
    {
      temp = (String)m_vAllDistinctValues.elementAt(distinctValuesCounter);
      //see if it is existent in the assigned list
      boolean isUnassigned = true;
      for (int z = 0; z < assignedValues.size(); z++)
      {
        if (0 == temp.compareTo((String)assignedValues.elementAt(z)))
        {
          isUnassigned = false;
          break;
        }
      }
      if (isUnassigned)
      {
        vFrom.add(temp);
      }
    }
    
    // With the check box ticked, the list is narrowed further by the table model, to the values it
    // reports as unassigned.
    if (this.m_chkShowUnassigned.isSelected())
    {
      vFrom = m_tableModel.getUnAssignedDistictValues(vFrom);
    }
    
    return vFrom;
  }
  
  /**
   * Method for initializing the data entry page with default values using 
   * the bound wizard state.
   * 
   */
  public void init() {
    loadDefaultValues();
  }
  
  /**
   * Method for loading the default values from the wizard state model.
   * 
   */
  protected void loadDefaultValues()
  {
    // Nothing is loaded from the state; this method has no effect even when a state is present.
    if (null != m_state)
    {
    }
    
  }
  
  /**
   * Refresh the panel with the latest values from the state model.
   */
  public void reinit() {
    init();
  }
  
  /**
   * Method for building the page components and the main layout.
   * @throws Exception if an unrecoverable error occurs.
   */
  private void jbInit() throws Exception  {
    int row    = 0;
    java.awt.Insets startColore = COL1_CONTROL;
    java.awt.Insets startColCont = COL1_INDENTED1_LABEL;

    //add the text
    mlblStepDescription.setText(ResourceUtilities.
                         getUILabel("CUSTOM_EDIT_BINNING_STRATEGY"));
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    mlblStepDescription.setPreferredRows(1);
    mlblStepDescription.setMinimumRows(1);
    this.addFilledComponent(mlblStepDescription, TOP_DESC, row++, 0, 6, 1, 1);

    // New categories start with an empty name. Edited ones show the name stored in the selected
    // row.
    String binCategory = "";
    if (-1 != this.m_tableSelection)
    {
      CategoricBinBoundary categoryEntry = this.m_tableModel.getFieldEntry(m_tableSelection);
      binCategory = categoryEntry.getBinCategory();
    }
    
    // add the Bin Category field
    m_lblBinCategory.setText(ResourceUtilities.
                              getUILabel("CUSTOM_BINNING_BIN_NUMBER"));
    m_lblBinCategory.setDisplayedMnemonic(ResourceUtilities.                                  getUIMnemonic("CUSTOM_BINNING_BIN_NUMBER"));
    m_lblBinCategory.setLabelFor(m_txtBinCategory);
    m_txtBinCategory.setText(binCategory);
    // request focus on the top-level component so it is visible and
    // enabled when the dialog is made visible
    m_parentDialog.setInitialFocus(m_txtBinCategory);
    
    this.addComponent(m_lblBinCategory, startColCont, row, 0, 1, 1, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH);
    this.addComponent(m_txtBinCategory, startColore, row, 1, 2, 1, 
          GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH);
    // An empty label fills columns 3 and 4 of this row, so the text field does not stretch across
    // them.
    this.addComponent(new JLabel(), startColore, row++, 3, 2, 1, 
          GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH);
    
    //Add the Show Unassigned label & check box
    m_lblShowUnassigned.setText(ResourceUtilities.getUILabel("CUSTOM_SHOW_UNASSIGNED"));
    m_lblShowUnassigned.setDisplayedMnemonic(ResourceUtilities.                                  getUIMnemonic("CUSTOM_SHOW_UNASSIGNED"));
    m_lblShowUnassigned.setLabelFor(m_chkShowUnassigned);
    this.addComponent(m_lblShowUnassigned, startColCont, row, 0, 1, 1, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH);
    this.addComponent(m_chkShowUnassigned, startColore, row++, 1, 1, 1, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH);
    
    // This listener reads m_shuttle, which is only created further down. That works because the
    // listener runs on a user click, after jbInit has finished.
    m_chkShowUnassigned.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        //get the picker
        ListPicker listPicker = m_shuttle.getFromPicker();
        if (null != listPicker)
        {
          JList jList = listPicker.getList();
          
          
          boolean isSelected = m_chkShowUnassigned.isSelected();
          
          //now get the vector values currently in the To list
          // Uses the values currently shown in the To list, so values moved there are not
          // shown in the From list as well.
          Vector binValues = new Vector(Arrays.asList(((DefaultListModel)m_shuttle.getToPicker().getList().getModel()).toArray()));
          
          Vector fromVector = buildTheFromList(binValues);
          
          //populate the new picker
          DefaultListModel dlm = new DefaultListModel(); 
          for (int y = 0; y < fromVector.size(); y++)
          {
            dlm.addElement(fromVector.elementAt(y));
          }
          
          //add it to the list
          jList.setModel(dlm);
          
          // Finds the header button by the "FromHeader" constraint that buildShuttleFromList
          // added.
          JButton button = (JButton)m_shuttle.getComponent("FromHeader");
          if (null != button)
          {
            // The header names which set of values the From list now shows.
            button.setText(m_chkShowUnassigned.isSelected() ? 
                    ResourceUtilities.getUILabel("CUSTOM_UNASSIGNED_ONLY_DISTINCT_VALUES") : 
                            ResourceUtilities.getUILabel("CUSTOM_ALL_DISTINCT_VALUES" ));
          }
        }
      }
    });
    
    // Add the transfer control for the distinct values of the bin
    m_shuttle = new Shuttle();
    m_shuttle.setBorder(new EmptyBorder(0, 5, 0, 5));
    int [] shuttleMnemonics = new int[10];
    shuttleMnemonics[0] = KeyEvent.VK_A;
    shuttleMnemonics[1] = KeyEvent.VK_R;
    shuttleMnemonics[2] = KeyEvent.VK_L;
    shuttleMnemonics[3] = KeyEvent.VK_V;
    shuttleMnemonics[4] = KeyEvent.VK_C;
    shuttleMnemonics[5] = KeyEvent.VK_Y;
    shuttleMnemonics[6] = KeyEvent.VK_UP;
    shuttleMnemonics[7] = KeyEvent.VK_DOWN;
    shuttleMnemonics[8] = KeyEvent.VK_P;
    shuttleMnemonics[9] = KeyEvent.VK_B;    
    m_shuttle.setButtonMnemonics(shuttleMnemonics);
    // Stacks the From and To lists vertically.
    m_shuttle.setHorizontalLayout(false);
        
    this.buildShuttleFromList(m_shuttle);
    this.buildShuttleToList(m_shuttle);
     
    this.addComponent(m_shuttle, 
                      startColCont, row, 0, 6, 6, 
          GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH);
         
    // Registers for dialog actions only after the shuttle exists, because the OK handler reads its
    // To list.
    addOKHelpCancelListeners();
  }
  
  /**
   * Builds the from picker from the original union data set that was used
   * to populate the Custom discretization table.
   * @param shuttleControl the shuttle that receives the From list control
   */
  private void buildShuttleFromList(Shuttle shuttleControl)
  {
    //add initially add all the possible totally unassigned distinct values    
    Vector fromVector = null;
    
    if (-1 != this.m_tableSelection)
    {      
      // Reads the row from the table's current selection rather than from m_tableSelection.
      CategoricBinBoundary categoryEntry = this.m_tableModel.getFieldEntry(this.m_table.getSelectedRow());
      fromVector = buildTheFromList(categoryEntry.getBinVectorValues());
    }
    else
    {
      fromVector = buildTheFromList(new Vector());
    }    
    
    // The String[] target requires every element to be a String; anything else throws
    // ArrayStoreException.
    String [] sElements = (String[])fromVector.toArray(new String[fromVector.size()]);
    JList jList = new JList(sElements);
    jList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);     
    
    //add it to the control
    ListPicker listPicker = new ListPicker(jList);
    listPicker.setItemsSorted(true);
    shuttleControl.setFromPicker(listPicker);
    JButton fromHeader = new JButton(ResourceUtilities.getUILabel("CUSTOM_ALL_DISTINCT_VALUES"));    
    //populate the header    
    shuttleControl.add(fromHeader, "FromHeader");    
  }
  
  /**
   * Replaces the From list model with the distinct values not in allAssignedValues. The shuttle
   * and its From picker must already be built.
   */
  private void updateShuttleFromList(Vector allAssignedValues)
  {
    //add initially add all the possible totally unassigned distinct values
    Vector fromVector = buildTheFromList(allAssignedValues);
    
    DefaultListModel dlm = new DefaultListModel(); 
    for (int p = 0; p < fromVector.size(); p++)
    {      
      dlm.addElement(fromVector.elementAt(p));
    }    
    ListPicker listPicker = this.m_shuttle.getFromPicker();
    JList jList = listPicker.getList();
    jList.setModel(dlm);        
    
    
  }
  
  /**
   * Seeds the To list with the values of the row being edited, or with nothing for a new category.
   */
  private void buildShuttleToList(Shuttle shuttleControl)
  {
    //add the picker
    Vector toVector = null;
    if (-1 != this.m_tableSelection)
    {
      CategoricBinBoundary categoryEntry = this.m_tableModel.getFieldEntry(this.m_tableSelection);
      toVector = categoryEntry.getBinVectorValues();
    }
    else
      toVector = new Vector();
        
    DefaultListModel dlm = new DefaultListModel(); 
    for (int y = 0; y < toVector.size(); y++)
    {
      dlm.addElement(toVector.elementAt(y));
    }
    // The To list must keep a DefaultListModel. The OK handler and processUserInput cast its model
    // to that type.
    JList jList = new JList(dlm);
    jList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);     
    
    //add it to the control
    ListPicker listPicker = new ListPicker(jList);
    listPicker.setItemsSorted(true);
    shuttleControl.setToPicker(listPicker);
    JButton toHeader = new JButton(ResourceUtilities.getUILabel("CUSTOM_SELECTED_BIN_VALUES"));    
    //populate the header    
    shuttleControl.add(toHeader, "ToHeader");    
  }
  
  /**
   * Replaces the To list model with the given values. It keeps a DefaultListModel, which the OK
   * handling relies on.
   */
  private void updateShuttleToList(Vector allAssignedValues)
  {
    //add the picker
    Vector toVector = allAssignedValues;
     
    DefaultListModel dlm = new DefaultListModel(); 
    for (int y = 0; y < toVector.size(); y++)
    {
      dlm.addElement(toVector.elementAt(y));
    }
    ListPicker listPicker = this.m_shuttle.getToPicker();
    JList jList = listPicker.getList();
    jList.setModel(dlm);
  }
  
  /**
   * Method for registering the listeners to the Custom 
   * Discretization dialog OK help and Cancel buttons.
   */
  protected void addOKHelpCancelListeners() {
    // add the OK handler
    this.m_parentDialog.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // Every dialog action arrives here; m_parentDialog_actionPerformed acts only on the OK
        // command.
        m_parentDialog_actionPerformed(e);
      }
    });
  }

  /**
   * Method that handles the OK button in order to perform the following:
   * a)  Validate the user actions
   * b)  Update the underlying table model
   * c)  Close the dialog
   * 
   * @param e ActionEvent event object
   */
  protected void m_parentDialog_actionPerformed(ActionEvent e) {
    
    // Help and cancel commands fall through with no action here.
    if ("ok" == e.getActionCommand()) {
      Vector errors = new Vector();

      try
      {
          //Validate that the bin name is valid.
          String binName = m_txtBinCategory.getText();
          
          // An empty or missing bin name is rejected before any other check.
          if ((null == binName) || (0 == binName.length()))
          {
            errors.add(new StateValidation(DiscretizeSettingsStateError.DISCRETIZE_INVALID_BIN_CATEGORY));
          }
          //validate if the bin category is the duplicate of another exisiting category.
          else if ((-1 == m_tableSelection) && //This is a new category
                   (-1 != this.m_tableModel.getBinCategoryPosition(binName)))
            errors.add(new StateValidation(DiscretizeSettingsStateError.DISCRETIZATION_CATEGORICAL_EXISTING_CATEGORY));            
          else
          {
            //Verify the to list is not empty
           Object[] binItems = ((DefaultListModel)this.m_shuttle.getToPicker().getList().getModel()).toArray();
           // A bin must contain at least one value.
           if ((null == binItems) || (0 == binItems.length))
           {
             errors.add(new StateValidation(DiscretizeSettingsStateError.DISCRETIZE_EMPTY_BIN_VALUE));
           }          
          }
                   
          //display validation errors (if any) and
          // don't continue if any are found
          DialogUtilities.displayValidations(errors, (DM4JEvent) e, m_parentDialog);
          
          if (errors.isEmpty()) {
            //update the table model
            processUserInput();
          }
      } catch (Exception exception) {
        // Exceptions from validation or the update are swallowed here. A stack trace is printed
        // only when debug output is on.
        if (CategoricDiscretizeDataSource.isDebug()) {
          exception.printStackTrace();
        }
      }
    }
  }
  
  protected void processUserInput()
  {
    // Every value in the To list is first removed from whatever entry holds it, so that it is not
    // left in another bin. This must happen before the new entry is added, or that entry would
    // lose the same values.
    Object[] toListValues = ((DefaultListModel)this.m_shuttle.getToPicker().getList().getModel()).toArray();
    String newBinName = this.m_txtBinCategory.getText();
    
    for (int p = 0; p < toListValues.length; p++)
    {
      this.m_tableModel.removeValueFromEntry(toListValues[p].toString());
    }
    
    Vector values = new Vector();
    for (int p = 0; p < toListValues.length; p++)
      values.add(toListValues[p].toString());
    
    // The new entry takes the typed name and the To list values, converted to strings.
    CategoricBinBoundary newEntry = 
      new CategoricBinBoundary(newBinName, values);
    this.m_tableModel.addEntry(newEntry);
  }
  
  /**
   * Inner class to set textfield to always be set to locale of user machine,
   * regardless of the current locale.
   */
  protected class CustomNumberTextField extends NumberTextField {

    CustomNumberTextField() {
      super();
      // Number entry uses the machine's default locale, whatever locale the component would
      // otherwise inherit.
      setLocale(Locale.getDefault());
    }
  }

  protected class CustomTextField extends JTextField {
    
    CustomTextField()
    { super();}
  }
}
