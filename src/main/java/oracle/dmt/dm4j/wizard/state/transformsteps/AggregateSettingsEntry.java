/*
 * Simple holder that pairs an aggregate's name with its parameter expression. The value accessors
 * read and write that expression, and the no-argument constructor leaves both fields null.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

/**
 * AggregateSettingsEntry is a bean that contains parameter information for 
 * the aggregate transform.
 *
 */
public class AggregateSettingsEntry 
{
  String m_name=null;
  String m_expression=null;

  public AggregateSettingsEntry() {
    super();
  }

  public AggregateSettingsEntry(String functionName, String parameterExpresison) 
  {
    super();
    m_name = functionName;
    m_expression = parameterExpresison;
  }
  public void setName(String n) {
    m_name=n;
  }

  public String getName()
  {
    return m_name;
  }
  public void setValue(String v) {
    m_expression=v;
  }
  public String getValue() {
    return m_expression;
  }
}
