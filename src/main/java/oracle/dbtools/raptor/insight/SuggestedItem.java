/*
 * Holds one completion entry (type, owner, name) and defines its icon and its ordering. Items sort
 * first by a fixed priority for each type, then with names starting with "..." after the rest,
 * then by ListDataItem's own comparison. equals is defined through compareTo, so a TreeSet of
 * these treats two items as duplicates exactly when compareTo returns 0.
 */
package oracle.dbtools.raptor.insight;

import javax.swing.Icon;

import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.javatools.editor.insight.ListDataItem;
import oracle.javatools.icons.OracleIcons;

public class SuggestedItem extends ListDataItem implements Comparable {
	private String _owner;
	private String _name;
	private String _type;
	
	boolean isKeyword()
	{
		return "KEYWORD".equals(_type);
	}

	public String getType()
	{
		return _type;
	}
	
	/**
	 * Copies the item with the name uppercased or lowercased unless it begins with a double quote,
	 * which keeps quoted identifiers as written. The name must be non-empty or charAt(0) throws.
	 */
	SuggestedItem(SuggestedItem si, boolean uppercase)
	{
		if (si._name.charAt(0) != '"') {
			_name = uppercase ? si._name.toUpperCase() : si._name.toLowerCase();
		} else {
			_name = si._name;
		}
		_type = si._type;
		_owner = si._owner;
	}
	
	SuggestedItem(String type, String owner, String name) {
		_name = name;
		_type = type;
		_owner = owner;
	}

	/**
	 * Types not listed, including ARGUMENT and KEYWORD, return null.
	 */
	public Icon getIcon()
	{
		if ("FUNCTION".equalsIgnoreCase(_type))
		{
			return OracleIcons.getIcon("function.png");
		}
		else if ("PROCEDURE".equalsIgnoreCase(_type))
		{
			return OracleIcons.getIcon("plsql_proc.png");
		}
		else if ("COLUMN".equalsIgnoreCase(_type))
		{
			return RaptorImagesArb.getIcon(RaptorImagesArb.COLUMN);
		}
		else if ("TABLE".equalsIgnoreCase(_type))
		{
			return OracleIcons.getIcon("table.png");
		}
		else if ("VIEW".equalsIgnoreCase(_type))
		{
			return OracleIcons.getIcon("view.png");
		}
		else if ("CHAR".equalsIgnoreCase(_type) || "VARCHAR2".equalsIgnoreCase(_type))
		{
			return RaptorImagesArb.getIcon(RaptorImagesArb.STRING);
		}
		else if ("INTEGER".equalsIgnoreCase(_type) || "NUMBER".equalsIgnoreCase(_type))
		{
			return OracleIcons.getIcon("field.png");
		}
		else if ("DATE".equalsIgnoreCase(_type) || "TIMESTAMP".equalsIgnoreCase(_type))
		{
			return RaptorImagesArb.getIcon(RaptorImagesArb.DATE);
		}
		else if ("SCHEMA".equalsIgnoreCase(_type))
		{
			return OracleIcons.getIcon("user.png");
		}
		else if ("PACKAGE".equalsIgnoreCase(_type))
		{
			return OracleIcons.getIcon("package.png");
		}
		else if ("SNIPPET".equalsIgnoreCase(_type))
		{
			return RaptorImagesArb.getIcon(RaptorImagesArb.SNIPPET);
		}
		else
		{
			return null;
		}
	}
	
	/*
	 * Lower number is higher priority.
	 */
	private int priority()
	{
		// ARGUMENT (0) sorts before COLUMN (1) and TABLE (2), and any type not listed gets 9999
		// and sorts last. CHAR through TIMESTAMP all share 5 and FUNCTION and PROCEDURE share 10,
		// so within those groups the order falls through to the name checks in compareTo.
		if ("ARGUMENT".equalsIgnoreCase(_type))
		{
			return 0;
		}
		else if ("COLUMN".equalsIgnoreCase(_type))
		{
			return 1;
		}
		else if ("TABLE".equalsIgnoreCase(_type))
		{
			return 2;
		}
		else if ("VIEW".equalsIgnoreCase(_type))
		{
			return 3;
		}
		else if ("KEYWORD".equalsIgnoreCase(_type))
		{
			return 4;
		}
		else if ("CHAR".equals(_type) || "VARCHAR2".equals(_type))
		{
			return 5;
		}
		else if ("INTEGER".equals(_type) || "NUMBER".equals(_type))
		{
			return 5;
		}
		else if ("DATE".equals(_type) || "TIMESTAMP".equals(_type))
		{
			return 5;
		}
		else if ("SCHEMA".equals(_type))
		{
			return 7;
		}
        else if ("PACKAGE".equalsIgnoreCase(_type))
        {
            return 8;
        }
		else if ("FUNCTION".equalsIgnoreCase(_type))
		{
			return 10;
		}
		else if ("PROCEDURE".equalsIgnoreCase(_type))
		{
			return 10;
		}
		else if ("SNIPPET".equalsIgnoreCase(_type))
		{
			return 11;
		}
		else {
			return 9999;
		}
	}

	@Override
	public String getDisplayText() {
		return _name;
	}

	public String getName() {
		return _name;
	}
	@Override
	public String toString() {
		return _name;
	}
	@Override
	public boolean equals(Object that) {
		if (!(that instanceof SuggestedItem))
			return false;
		return this.compareTo(that) == 0;
	}
	
	/**
	 * A non-SuggestedItem argument throws ClassCastException; equals checks the type first. COLUMN
	 * against TABLE returns 1 - 2 = -1, which puts columns first. Within a priority, a "..." name
	 * sorts after any other name.
	 */
	@Override
	public int compareTo(Object that) {
		SuggestedItem item = (SuggestedItem)that;
		if (priority() != item.priority()) {
			return priority() - item.priority();
		} else {
			if (_name.startsWith("...") && !item._name.startsWith("...")) {
				return 1;
			} else if (!_name.startsWith("...") && item._name.startsWith("...")) {
				return -1;
			} else {
				return super.compareTo(that);
			}
		}
	}
}
