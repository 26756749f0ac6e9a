package oracle.dmt.dm4j.browser;

import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;

/**
 * Associates tree node data with a button so that it is displayed as a
 * hyperlink in the gui
 */
public class HyperlinkButtonMiningResult extends HyperlinkButton
{
  // Start : Associate LeafNodeData with this HyperlinkButton
  private LeafNodeData m_leafNodeData = null;
  
  /**
   * The leaf data may be null. Callers of getLeafNodeData must handle that case.
   */
  public HyperlinkButtonMiningResult(LeafNodeData leafNodeData)
  { 
    super();
    
    m_leafNodeData = leafNodeData;
  }
  
  /**
   * No leaf data is attached until setLeafNodeData is called.
   */
  public HyperlinkButtonMiningResult()
  { 
    super();
    
    m_leafNodeData = null;
  }
  
  public void setLeafNodeData(LeafNodeData leafNodeData)
  {
    m_leafNodeData = leafNodeData;
  }
  
  public LeafNodeData getLeafNodeData()
  {
    return m_leafNodeData;
  }
  // End   : Associate LeafNodeData with this HyperlinkButton
}
