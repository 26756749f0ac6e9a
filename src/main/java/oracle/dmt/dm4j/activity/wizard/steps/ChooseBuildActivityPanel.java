/*
 * Wizard step where the user picks the source of a model, either a build activity or a model not
 * made by one, using two radio buttons that swap between two trees placed at the same grid
 * position. Radio toggles and selection events from either tree all go through
 * updateSelectionState, which writes the chosen name and an is-activity flag into the shared
 * ChooseBuildActivityState, or clears it. init and reinit rebuild the activity tree and preselect
 * the state's default leaf. The two validation methods let the state collect messages and show a
 * dialog only when there are any.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.wizard.state.ChooseBuildActivityState;
import oracle.dmt.dm4j.activity.wizard.state.TestActivityWizardState;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.tree.node.NodeData;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

/**
 * Choose Build Activity Panel
 */
public class ChooseBuildActivityPanel extends DM4JStep implements TreeSelectionListener
{
  /**
   * Same state object handed to the superclass; this panel writes the chosen source into it and
   * reads the default leaf from it.
   */
  private ChooseBuildActivityState m_state;

  /**
   * Resource key resolved through getActivityUIString for the description text at the top of the
   * step.
   */
  private String m_panelDescriptionResourceKey;
 
  /**
   * Text label for the Panel Description.
   */
  private MultiLineLabel mlblStepDescription = new MultiLineLabel();
  
  /**
   * Exactly one of these two trees is visible at a time; the radio buttons flip their visibility.
   */
  private ChooseBuildActivityTree _buildActivitySelectionTree;
  private ChooseModelTree _modelSelectionTree;
  private JRadioButton _btnSourceActivity;
  private JRadioButton _btnSourceModel;
  private JLabel _lblFiller;
  
  public ChooseBuildActivityPanel(ChooseBuildActivityState state,
                                  String panelDescriptionResourceKey) throws Exception
  {
    super(state);
    m_state = state;
    m_panelDescriptionResourceKey = panelDescriptionResourceKey;
    _btnSourceActivity = new JRadioButton();
    _btnSourceModel = new JRadioButton();
    _lblFiller = new JLabel();
    
    // Exceptions from jbInit reach the caller unchanged, so a failed layout aborts construction.
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
   * Constructs the GUI layout for this ChooseBuildActivityPanel.
   */
  private void jbInit() throws Exception
  {
    // Incremented after each component is added, so each component gets its own position; both
    // trees are added with the same final value so they overlap.
    int i = 0;
    
    // Step Description
    mlblStepDescription.setText(DM4JResourceUtilities.getActivityUIString(m_panelDescriptionResourceKey));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    this.addFilledComponent(mlblStepDescription,
                            TOP_DESC,
                            i,
                            0,
                            2,
                            1,
                            GridBagConstraints.BOTH);
    i++;
    
    // Model source choice
    _btnSourceActivity.setText("Build Activity");
    _btnSourceModel.setText("Model Not Created Through a Build Activity");
    
    ButtonGroup grpModelSource = new ButtonGroup();
    grpModelSource.add(_btnSourceActivity);
    grpModelSource.add(_btnSourceModel);
    // Selected by default to match the initial visibility set below, where the activity tree shows
    // and the model tree is hidden.
    _btnSourceActivity.setSelected(true);
    
    this.addFilledComponent(_btnSourceActivity,
                            MIDEDITLABELITEMINSETS,
                            i,
                            0,
                            3,
                            1,
                            GridBagConstraints.HORIZONTAL);
    i++;
    
    this.addFilledComponent(_btnSourceModel,
                            MIDEDITLABELITEMINSETS,
                            i,
                            0,
                            3,
                            1,
                            GridBagConstraints.HORIZONTAL);
    i++;
    
    this.addFilledComponent(_lblFiller,
                            MIDEDITLABELITEMINSETS,
                            i,
                            0,
                            3,
                            1,
                            GridBagConstraints.HORIZONTAL);
    i++;
    
    // When this panel sits in the test activity wizard, the trees are built in test mode; the
    // activity tree then offers only classification and regression folders.
    if(getparentWizardState() instanceof TestActivityWizardState)
    {
      _buildActivitySelectionTree = new ChooseBuildActivityTree(true);
      _modelSelectionTree = new ChooseModelTree(true);
    }
    else
    {
      _buildActivitySelectionTree = new ChooseBuildActivityTree(false);
      _modelSelectionTree = new ChooseModelTree(false);
    }
    
    _modelSelectionTree.setVisible(false);
    
    // Both trees are added with identical position and size; only visibility decides which one is
    // seen.
    this.addFilledComponent(_buildActivitySelectionTree,
                            MIDEDITLABELITEMINSETS,
                            i,
                            0,
                            3,
                            5,
                            GridBagConstraints.BOTH);

    this.addFilledComponent(_modelSelectionTree,
                            MIDEDITLABELITEMINSETS,
                            i,
                            0,
                            3,
                            5,
                            GridBagConstraints.BOTH);
    
    // Captured so the anonymous listeners can call doLayout on the panel, since 'this' inside them
    // refers to the listener.
    final ChooseBuildActivityPanel thisPanel = this;
    
    _btnSourceActivity.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        _modelSelectionTree.setVisible(false);
        _buildActivitySelectionTree.setVisible(true);
        // Lays the panel out again so the now-visible tree takes the shared space.
        thisPanel.doLayout();
        
        // Re-reads the newly shown tree's own selection so the state follows the visible tree; a
        // null path clears the source.
        TreePath selectionPath = _buildActivitySelectionTree.getTreeComponent().getSelectionPath();
        updateSelectionState(selectionPath);
      }
    });

    _btnSourceModel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        _modelSelectionTree.setVisible(true);
        _buildActivitySelectionTree.setVisible(false);
        thisPanel.doLayout();
        
        TreePath selectionPath = _modelSelectionTree.getTreeComponent().getSelectionPath();
        updateSelectionState(selectionPath);
      }
    });
    
    _buildActivitySelectionTree.getTreeComponent().addTreeSelectionListener(this);
    _modelSelectionTree.getTreeComponent().addTreeSelectionListener(this);
  }
 
  public void valueChanged(TreeSelectionEvent e)
  {
    // Lead path of the new selection; it is null when the selection is cleared, which clears the
    // source.
    TreePath selectionPath = e.getNewLeadSelectionPath();
    updateSelectionState(selectionPath);
  }

  /**
   * Maps a tree path to the state: null or a folder or placeholder clears the source, an
   * ActivityNode stores its name with true, a ModelNode stores its name with false. Example:
   * selecting an activity node named A calls setSourceName("A", true).
   */
  private void updateSelectionState(TreePath selectionPath)
  {
    if(selectionPath == null)
    {
      m_state.clearSourceName();
      return;
    }
    
    DefaultMutableTreeNode selectedTreeNode = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
    Object oUserData = selectedTreeNode.getUserObject();
    
    if(oUserData instanceof ChooseBuildActivityTree.ActivityNode)
    {
      NodeData selectedData = (NodeData) oUserData;
      
      m_state.setSourceName(selectedData.getName(), true);
    }
    else if(oUserData instanceof ChooseModelTree.ModelNode)
    {
      NodeData selectedData = (NodeData)  oUserData;

      m_state.setSourceName(selectedData.getName(), false);
    }
    else
    {
      m_state.clearSourceName();
    }
  }
  
  /**
   * Called by the wizard to fill the step from the state's default values.
   */
  public void init() throws Exception
  {
    loadDefaultValues();
  }

  public void reinit() throws Exception
  {
    init();
  }

  /**
   * Returns true when validate adds no messages; otherwise the result of displayValidations
   * decides whether the step may proceed.
   */
  public boolean forceValidation() throws Exception
  {
    Vector messages = new Vector();
    boolean result = true;
    m_state.validate(messages);
    if (!messages.isEmpty())
    {
      result = displayValidations(messages, null, m_state);
    }
    return result;
  }
  
  /**
   * Same pattern as forceValidation, but with the state's postValidate messages.
   */
  public boolean forcePostValidation() throws Exception
  {
    Vector messages = new Vector();
    boolean result = true;
    m_state.postValidate(messages);
    if (!messages.isEmpty())
    {
      result = displayValidations(messages, null, m_state);
    }
    return result;
  }

  /**
   * Rebuilds the activity tree, which drops any loaded children, then selects the state's default
   * leaf only when the source is an activity and a default exists. Any failure is printed and
   * swallowed, so the step still opens. The model tree is not reloaded here.
   */
  private void loadDefaultValues()
  {
    try
    {
      _buildActivitySelectionTree.init();
      // Set the default view of the tree to the appropriate leaf node
      if (m_state.getSourceIsActivity()
        && (m_state.getDefaultLeafNodeData() != null))
      {
        // Select the default leaf node
        LeafNodeData leafNodeData = m_state.getDefaultLeafNodeData();
        // Loads the leaf's folder synchronously if needed; the selection fires valueChanged, which
        // stores the name in the state.
        _buildActivitySelectionTree.selectActivityLeafNode(leafNodeData.getName(), leafNodeData.getNodeType());
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
