/*
 * Exception raised when a navigator tree lookup fails. It carries the name and type of the object
 * that was searched for, so a listener that receives it can report which object was missing. Only
 * the two public constructors set these fields; the private ones leave both null.
 */
package oracle.dmt.dm4j.browser.tree;

import oracle.dmt.dm4j.DM4JException;

public class FindTreeNodeException extends DM4JException {
  private String m_objectName = null;
  private String m_objectType = null;

  public FindTreeNodeException(String message, String objectName, String objectType) {
    super(message);
    m_objectName = objectName;
    m_objectType = objectType;
  }

  public FindTreeNodeException(String message, String objectName, String objectType, Throwable t) {
    super(message, t);
    m_objectName = objectName;
    m_objectType = objectType;
  }

  private FindTreeNodeException() {
    super();
  }

  private FindTreeNodeException(String message) {
    super(message);
  }

  private FindTreeNodeException(String message, Throwable t) {
    super(message, t);
  }

  private FindTreeNodeException(Throwable t) {
    super(t);
  }

  public String getObjectName() {  
    return m_objectName;
  }
  
  public String getObjectType() {  
    return m_objectType;
  }
}
