package oracle.dmt.dm4j.wizard.steps.commonsteps;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import oracle.dmt.dm4j.datasources.DiscretizationLDSDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dss.graph.Graph;

/**
 * Histogram panel bound to a single attribute. Its combo box only ever offers that attribute's
 * name.
 */
public class StratifyHistogramPanel extends LDSHistogramPanel
{

  /**
   * Create new panel for the given single attribute
   */
  public StratifyHistogramPanel(DM4JDialog dialog, 
                                WizardState wizardState, DiscretizationLDSDataSource dataSourceModel, Graph graph, String name)
                                throws Exception
  {
    super(dialog, wizardState, dataSourceModel, graph);
    
    // The attribute name is stored before jbInit() runs.
    m_attributeName = name;
    jbInit();

  }
 
  /**
   * Retrieve objects from the wizardState necessary in this step
   */
  protected void loadState()
  {
    if (m_dataSourcemodel == null)
    {
      return;
    }
    // loadState does not check for -1 as reloadState does, so the attribute name must exist in the
    // data source.
    m_selectedRow = m_dataSourcemodel.getAttributeRow(m_attributeName);
    
    // Non-numeric attributes get top-N binning and numeric ones get quantile binning. This runs
    // before getBinType, so m_BinningType reflects the binning just applied.
    if (false == m_dataSourcemodel.isNumeric(m_selectedRow))
    {
      // Non-Numeric
      doTopNBinning();
    }
    else
    {
      doQtileBinning();
    }
    
    m_BinningType = m_dataSourcemodel.getBinType(m_selectedRow);
    
    // Reload the initial panel GUI
	    runTimePanelLoad();
    // Load the combo box
    loadCombo();
  }
 
  /**
   * Fill the combo box with the single attribute of this panel.
   */
  protected void loadCombo() 
  {
    Vector comboEntry = new Vector();    
    
    comboEntry.add(m_attributeName);
    
    // A one-entry model. The selection is set on both the model and the combo so they agree.
    m_attributeNames = new DefaultComboBoxModel(comboEntry);
    m_attributeNames.setSelectedItem(m_attributeName);
    comboAttributeName.setModel(m_attributeNames);
    comboAttributeName.setSelectedItem(m_attributeName);

  }
 
  /**
   * Reload relevant data from the Dialog
   */
  protected void reloadState()
  {
    if (m_dataSourcemodel == null)
    {
      return;
    }
    
    // The name is read back from the single-entry combo, so it normally stays this panel's
    // attribute.
    m_attributeName = (String) comboAttributeName.getSelectedItem();

    m_selectedRow = m_dataSourcemodel.getAttributeRow(m_attributeName);
    
    // An unknown attribute leaves the GUI untouched.
    if (m_selectedRow == -1)
    {
      return;
    }
    
    if (false == m_dataSourcemodel.isNumeric(m_selectedRow))
    {
      // Non-Numeric
      doTopNBinning();
    }
    else
    {
      doQtileBinning();
    }
    
    m_BinningType = m_dataSourcemodel.getBinType(m_selectedRow);
    
    // Reload the initial panel GUI
	    runTimePanelLoad();
    
    // Update the GUI
    updateUIStats();
  }
 
}
