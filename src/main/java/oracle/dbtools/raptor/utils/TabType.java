package oracle.dbtools.raptor.utils;

/**
 * Enumeration of possible fashions of preserving tab indent formatting.
 * 
 */
public enum TabType {

	/**
	 * Indicates that the tab character will be populated with spaces according to the tab stop size setting.
	 */
	SPACE("Spaces Only"),
	
	/**
	 * Indicates that tab characters should be used for indenting.
	 */
	TAB("Tabs Only");

	private String m_label;


	/**
	 * Creates a TabType with the specified label.
	 *
	 * @param label the label of the TabType
	 */
	TabType(String label) {
		m_label = label;
	}

	/**
   * Returns the label of this TabType.
   *
   * @return the label of this TabType
   */
	@Override
	public String toString() {
		return m_label;
	}
}
