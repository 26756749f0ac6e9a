/*
 * Holds one computed field as a name paired with an expression, which getValue and setValue read
 * and write.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

/**
 * Class to represent one computation expression entry.
 *
 */
public class ComputeFieldEntry
{
	String m_name = null;
	String m_expression = null;

	/**
	 * Leaves both fields null until setName and setValue are called.
	 */
	public ComputeFieldEntry()
	{
	}
	
	public ComputeFieldEntry(String name, String value)
	{
		m_name = name;
		m_expression = value;
	}
	
	public void setName(String name)
	{
		m_name = name;
	}

	public String getName()
	{
		return m_name;
	}

	public void setValue(String expression)
	{
		m_expression = expression;
	}

	public String getValue()
	{
		return m_expression;
	}
}
