package oracle.dmt.dm4j.browser.tree.node;

import java.util.Date;

import javax.swing.Icon;

import oracle.dmt.dm4j.browser.tree.TreeIconManager;

/**
 * Names and types are never null after construction, but setName can later replace the name with
 * any value, null included.
 */
public abstract class NodeData {

  private String m_name;
  private String m_nodeType;

  private Date m_timestamp;

  private long m_id;

  /**
   * Shared by every subclass and never reset, so ids keep rising for the life of the JVM; the
   * increment is not synchronized, so nodes built on different threads could get the same id.
   */
  private static long m_nextNodeId = 0;

  protected Icon m_icon = null;
  protected Icon m_expandedIcon = null;

  private String m_schemaName = null;

  /**
   * NodeData constructor.
   *
   * @exception java.lang.Exception if the name or the type is null.
   */
  public NodeData(String name, String nodeType) throws Exception {
    // Both arguments are checked together, so a null in either one fails the whole construction
    // before any id is taken.
    if (null != name && null != nodeType) {
      m_name = name;
      m_nodeType = nodeType;

      m_id = getNewNodeId();
    } else
      throw new Exception("Node name and type cannot be null");
  }

  /*
   *  Get a new node id.  Each node gets a unique id which can be used to
   *  associate an instance of tree node with another object.
   *    @return new node id.
   */
  protected long getNewNodeId() {
    // Post-increment hands out the current value, so the first node gets 0, the second 1, and so
    // on.
    return m_nextNodeId++;
  }

  /*
   *  Get the node's id.  The id is a unique id among all nodes, independent
   *  of the name and type of the node.
   */
  public long getNodeId() {
    return m_id;
  }

  /**
   *  Get the timestamp for this node.
   */

  public Date getTimestamp() {
    return m_timestamp;
  }

  /**
   *  Set the timestamp of this node to the current time.
   */
  public void updateTimestamp() {
    m_timestamp = new Date();
  }

  /**
   * getId
   *
   * @return long
   */
  public long getId() {
    // Returns the same field as getNodeId; after setId the id may no longer be unique.
    return m_id;
  }

  /**
   * setId
   *
   * @param id_ long
   */
  public void setId(long id_) {
    m_id = id_;
  }

  /**
   * getNodeType
   *
   * @return String
   */
  public String getNodeType() {
    return m_nodeType;
  }

  /**
   * getName
   *
   * @return String
   */
  public String getName() {
    return m_name;
  }

  /**
   * setName
   *
   * @param name_ java.lang.String
   */
  public void setName(String name_) {
    m_name = name_;
  }

  /**
   * toString
   *
   * @return the name of the node.
   */
  public String toString() {
    // Returns the raw name, so the tree shows whatever setName last stored, including null.
    return m_name;
  }

  /**
   * getIcon
   *
   * @return icon used to represent the node.
   */
  public Icon getIcon() {
    return m_icon;
  }

  /**
   * getExpandedIcon
   *
   * @return icon used to represent the expanded node.
   */
  public Icon getExpandedIcon() {
    return m_expandedIcon;
  }

  /**
   * getIconResource
   *
   * @param name java.lang.String
   * @return the icon registered under the given name.
   */
  protected Icon getIconResource(String name) {
    // Looks the icon up by name in the shared TreeIconManager instance.
    return TreeIconManager.getInstance().getIcon(name);
  }

  public void setSchemaName(String schemaName) {
    m_schemaName = schemaName;
  }

  public String getSchemaName() {
    return m_schemaName;
  }
}
