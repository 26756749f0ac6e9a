/*
 * Holds one categorical bin: a category name and a vector of member values. getObject and
 * setObject give it a two-column table-row view, where column 0 is the category and column 1 is
 * the member values.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.Vector;

public class CategoricBinBoundary
{
  private String m_binCategory = null;
  private Vector m_binValues   = null;
  
  public CategoricBinBoundary()
  {
	  
  }
  
  public CategoricBinBoundary(String binCategory,Vector binValues )
  {
      m_binCategory = binCategory;
      m_binValues   = binValues;
  }
  
  public String getBinCategory()
  {
    return m_binCategory;
  }

  public void setBinCategory(String binCategory)
  {
    m_binCategory = binCategory;
  }
  
  public Vector getBinVectorValues()
  {
    return m_binValues;
  }
  
  public String getBinStringValues()
  {
	// A null or empty vector gives "".
	if(m_binValues == null || m_binValues.size()==0)
		return "";
	
    StringBuffer buf = new StringBuffer();
    for(int i=0; i<m_binValues.size(); i++)
    {
      // Elements must be Strings; for example ["a","b","c"] joins to "a;b;c".
      buf.append((String)m_binValues.elementAt(i));
      if(i < (m_binValues.size() - 1))
    	buf.append(";");
    }
    return buf.toString();
  }

  public void setBinValues(Vector binValues)
  {
    m_binValues = binValues;
  }
  
  public String getObject(int columnIndex)
  {
    if (columnIndex == 0)
      return getBinCategory();
    else if (columnIndex == 1)
      return getBinStringValues();
    
    // Any index other than 0 or 1 gives null.
    return null;
  }
  
  public void setObject(Object value,int columnIndex)
  {
    if (columnIndex == 0)
      setBinCategory((String)value);
    
    // Column 1 expects a Vector, not the joined string that getObject returns.
    if (columnIndex == 1)
      setBinValues((Vector)value);
  }
}
