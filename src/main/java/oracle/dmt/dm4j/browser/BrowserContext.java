package oracle.dmt.dm4j.browser;

import java.util.Vector;

import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.steps.AbstractStepOptions;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.tree.node.NodeData;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;

/**
 * Provides context switching information from one Browser panel
 * to the next.
 *
 */
public class BrowserContext {
  /**
   * Carries state from one browser panel to the next. Fields left unset stay null, except the
   * validations vector, which starts empty.
   */
  private oracle.dmt.dm4j.browser.tree.node.NodeData m_selectedNodeData = null;
  private oracle.dmt.dm4j.browser.LaunchPoint m_launchPoint;
  private oracle.dmt.dm4j.activity.AbstractActivity m_activity;
  private String m_schemaName = null;
  private String m_dataSourceName = null;
  private ComplexDataStructure m_inputDataDescriptor = null;
  private ComplexDataStructure m_sampledInputDataDescriptor = null;
  private String m_activityName = null;
  private boolean m_isTransactional = false;
  private String m_sequenceID = null;
  private String m_sequenceAttrib = null;
  private String m_sequenceValue = null;
  private String m_miningObjectName = null;
  private oracle.dmt.dm4j.activity.steps.AbstractStepOptions m_options = null;
  private Vector m_validations = new Vector();

  /**
   * Build a context using selected object in tree panel as source of information.
   * @param selectedNodeData
   * @param launchPoint
   */
  public BrowserContext(NodeData selectedNodeData, LaunchPoint launchPoint) {
    m_selectedNodeData = selectedNodeData;
    m_launchPoint = launchPoint;

    // With no selection or a non-leaf node, only the launch point is kept and all names stay null.
    if (null != selectedNodeData) {
      if (selectedNodeData instanceof LeafNodeData) {
        m_schemaName = ((LeafNodeData)selectedNodeData).getSchemaName();

        LeafNodeData leafNode = (LeafNodeData)selectedNodeData;

        // A leaf fills exactly one of the data source, mining object or activity name, checked in
        // that order; the schema name is taken for every leaf.
        if (leafNode.isSchemaObject()) {
          m_dataSourceName = ((LeafNodeData)selectedNodeData).getName();
        }
        else if (leafNode.isMiningObject()) {
          m_miningObjectName = ((LeafNodeData)selectedNodeData).getName();
        }
        else if (leafNode.isActivityObject()) {
          m_activityName = ((LeafNodeData)selectedNodeData).getName();
        }
      }
    }
  }

  /**
   * Build a context from a launch point, an activity and its input data.
   * @param launchPoint
   * @param activity
   * @param inputDataDescriptor
   * @param sampledInputDataDescriptor
   * @param miningObjectName
   */
  public BrowserContext(LaunchPoint launchPoint, AbstractActivity activity, ComplexDataStructure inputDataDescriptor,
                        ComplexDataStructure sampledInputDataDescriptor, String miningObjectName) {
    // This form leaves the selected node, schema, data source and activity name null, so
    // getSelectedLeafNode returns null for contexts built here.
    m_launchPoint = launchPoint;
    m_activity = activity;
    m_inputDataDescriptor = inputDataDescriptor;
    m_sampledInputDataDescriptor = sampledInputDataDescriptor;
    m_miningObjectName = miningObjectName;
  }

  /**
   * Get the node which was selected.
   * @return node selected in tree panel
   */
  public NodeData getSelectedNode() {
    return m_selectedNodeData;
  }

  /**
   * Get the leaf node which was selected.
   * @return leaf node selected in tree panel
   */
  public LeafNodeData getSelectedLeafNode() {
    // Returns null both when nothing was selected and when the selection is not a leaf, so callers
    // cannot tell those two cases apart.
    if (m_selectedNodeData != null) {
      if (m_selectedNodeData instanceof LeafNodeData) {
        return (LeafNodeData)m_selectedNodeData;
      }
      else {
        return null;
      }
    }
    else {
      return null;
    }
  }

  /**
   * Get the schema name associated with this datasource
   * @return schema name
   */
  public String getSchemaName() {
    return m_schemaName;
  }

  /**
   * Set the schema name associated with this datasource
   * @param schemaName schema name
   */
  public void setSchemaName(String schemaName) {
    m_schemaName = schemaName;
  }

  /**
   * Indicate that datasource should allow transactional mode for import wizard
   */
  public void setDataSourceTransaction(boolean isTransactional) {
    m_isTransactional = isTransactional;
  }

  /**
   * Determine if current datasource should allow transactional mode for import wizard
   */
  public boolean isDataSourceTransaction() {
    return m_isTransactional;
  }

  /**
   * Return datasource name associated with schema
   * @return datasource name
   */
  public String getDataSourceName() {
    return m_dataSourceName;
  }

  /**
   * Get the input data descriptor of this context.
   * @return ComplexDataStructure
   */
  public ComplexDataStructure getInputDataDescriptor() {
    return m_inputDataDescriptor;
  }

  /**
   * Set the input data descriptor of this context.
   * @param schema ComplexDataStructure
   */
  public void setInputDataDescriptor(ComplexDataStructure schema) {
    m_inputDataDescriptor = schema;
  }

  /**
   * Return activity name selected
   * @return activity
   */
  public String getActivityName() {
    return this.m_activityName;
  }

  /**
   * Set datasource name
   * @param dsName datasource/table name
   */
  public void setDataSourceName(String dsName) {
    m_dataSourceName = dsName;
  }

  /**
   * Return mining object associated with this context. A mining object is
   * a mining model or mining task.
   * @return mining object
   */
  public String getMiningObjectName() {
    return this.m_miningObjectName;
  }

  /**
   * Associate mining object with this context.
   * @param miningObject mining object
   */
  public void setMiningObjectName(String miningObject) {
    m_miningObjectName = miningObject;
  }

  /**
   * Return the Launch point
   * @return launch point
   */
  public oracle.dmt.dm4j.browser.LaunchPoint getLaunchPoint() {
    return m_launchPoint;
  }

  /**
   * Return the selected mining activity
   * @return mining activity
   */
  public oracle.dmt.dm4j.activity.AbstractActivity getActivity() {
    return m_activity;
  }

  /**
   * Set active sequence ID
   * @param sequenceID ID
   */
  public void setSequenceID(String sequenceID) {
    m_sequenceID = sequenceID;
  }

  /**
   * Get active sequence ID
   * @return sequenceID ID
   */
  public String getSequenceID() {
    return m_sequenceID;
  }

  /**
   * Set active sequence attribute
   * @param sequenceAttribute attribute
   */
  public void setSequenceAttribute(String sequenceAttribute) {
    m_sequenceAttrib = sequenceAttribute;
  }

  /**
   * Get active sequence attribute
   * @return sequenceAttribute attribute
   */
  public String getSequenceAttribute() {
    return m_sequenceAttrib;
  }

  /**
   * Set active sequence value for attribute
   * @param value value for attribute
   */
  public void setSequenceValue(String value) {
    m_sequenceValue = value;
  }

  /**
   * Get active sequence value for attribute
   * @return value for attribute
   */
  public String getSequenceValue() {
    return m_sequenceValue;
  }

  /**
   * Set step options for this context
   * @param options
   */
  public void setStepOptions(AbstractStepOptions options) {
    // Stored under a different name than its getter, getOptions.
    m_options = options;
  }

  /**
   * Get step options for this context
   * @return options
   */
  public AbstractStepOptions getOptions() {
    return m_options;
  }

  /**
   * Return validations
   * @return validations
   */
  public Vector getValidations() {
    // Returns the held vector itself, so additions by the caller change this context's
    // validations.
    return m_validations;
  }

  /**
   * Set validations for this context
   * @param validations validations
   */
  public void setValidations(Vector validations) {
    // Replaces the vector outright; passing null makes getValidations return null.
    m_validations = validations;
  }

  /**
   * return the instance of the sampled input data
   *
   * @return sampled input data
   */
  public ComplexDataStructure getSampledInputDataDescriptor() {
    return m_sampledInputDataDescriptor;
  }

  /**
   * Set the instance of the sampled input data
   * @param descriptor
   */
  public void setSampledInputDataDescriptor(ComplexDataStructure descriptor) {
    m_sampledInputDataDescriptor = descriptor;
  }
}
