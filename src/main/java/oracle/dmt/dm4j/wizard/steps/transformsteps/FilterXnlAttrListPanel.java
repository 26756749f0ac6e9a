package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.FilterXnlAttrListState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

/*  The class defines the design-time behavior of the attribute list filter panel
 *  for the XNL Wizard.
 * 
 *  The user selects the attributes to filter on from a list.
 * 
 */

public class FilterXnlAttrListPanel extends DM4JStep
{
  FilterXnlAttrListState m_state;
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JList m_lstAttrs = new JList();
  
  public FilterXnlAttrListPanel(FilterXnlAttrListState state) throws Exception
  {
      super(state);
    try
    {
        // The state is assigned before init() so loadValues() sees it; init() runs before
        // jbInit(), so the list is filled before it is placed in the layout.
        m_state = state;
        init();
        jbInit();
    }
    catch (Exception e)
    {
      throw e;
    }
  }
  /** Initializs design time UI, static and dynamic.
   * @throws Exception 
   */
  private void jbInit()  throws Exception
  {
    int y = 0;
    mlblStepDescription.setText(ResourceUtilities.getUILabel("FILTER_XNL_ATTRLIST_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(mlblStepDescription, TOP_DESC, y++, 0, 2, 1, 1);
    m_lstAttrs.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    addFilledComponent(new JScrollPane(m_lstAttrs), COL1_LABEL, y++, 0, 4, 2, 1);
  }
  
  /**
   * Sets the initial focus on appropriate component in the step page.
   * 
   * @param validationExs The validation exceptions for fields, if thrown
   */

  public void focusOnErrorField(Vector validationExs)
  {
  }
  
  /**
   * This method loads the values from the state to the data step panel.
   */
  public void init()
  {
    loadValues();
  }
  
  /**
   * This method reloads the values from the wizard state to the data step panel.
   */
  public void reinit()
  {
    init();
  }
    
  protected void loadValues()
  {
    // With no state or no attribute list the list keeps whatever it showed before, so clear() and
    // reinit() do not empty it in that case.
    if (m_state==null || m_state.getAttributeList() == null) return;
    // setListData replaces the whole list model, which also drops any earlier selection.
    m_lstAttrs.setListData(m_state.getAttributeList().toArray());
    
  }
  
  /* 
   * Reloads the panel components from the state
   */
  public void clear()
  {
    loadValues();
  }
  
  /**
   * Read data from swing controls, updates state accordingly.
   * 
   */
  protected void processUserInput()
  {
    try
    {
      if (m_state != null)
      {
        // Only the highlighted items are passed on; an empty selection gives an empty array, not
        // null.
        Object[] attrFilterList = m_lstAttrs.getSelectedValues();
        m_state.setSelectedAttributes(attrFilterList);
      }

    }
    catch (Exception e)
    {
      // Any failure while storing the selection aborts the wizard rather than leaving the state
      // half updated.
      this.getparentWizardState().doAbortCancel(e);
    }
  }

}
