package oracle.dbtools.raptor.controls.diff;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

/**
 * Message bundle for the schema diff screens. Each key constant is the index of its value in
 * contents.
 */
public final class DiffArb extends ArrayResourceBundle
{
	/**
	 * The static getters read from this loaded bundle, not directly from contents.
	 */
	private static final ArrayResourceBundle resources = 
		(ArrayResourceBundle)
		BundleLoader.getBundle(DiffArb.class.getName(), DiffArb.class.getClassLoader());

	// Message keys should go here...
	public static final int OPER_CANCEL = 0;
	/**
	 * A new key takes the next index, and its value must be appended at the same position in
	 * contents. Reordering either list shifts every message.
	 */
	public static final int WORK_TITLE = 1;
	public static final int WORK_MESSAGE = 2;
	public static final int MENU_TEXT = 3;
	public static final int SAVE_BTN = 4;
	public static final int OPEN_BTN = 5;
	public static final int CON_LABEL = 6;
	public static final int OBJ_LABEL = 7;
	public static final int SCH_LABEL = 8;
	
	
	
	/**
	 * Getter for the default, singleton instance of this class.
	 * 
	 * @return the default instance.
	 */
	public static final ArrayResourceBundle getInstance() 
	{
		return resources;
	}
	/**
	 * Gets a string from the resources whose key is the specified value.
	 * 
	 * @param key key whose associated String is to be retrieved.
	 * @return the string.
	 */
	public static String getString(int key)
	{
		return resources.getStringImpl(key);
	}
	
	/**
	 * Gets a character from the resources whose key is the specified value.
	 * 
	 * @param key key whose associated character is to be retrieved.
	 * @return a character.
	 */
	public static char getChar(int key) 
	{
		return resources.getCharImpl(key);
	}
	/**
	 * Gets an integer from the resources whose key is the specified value.
	 * 
	 * @param key key whose associated integer is to be retrieved.
	 * @return an integer
	 */
	public static Integer getInteger(int key) 
	{
		return resources.getIntegerImpl(key);
	}
	
	/* (non-Javadoc)
	 * @see oracle.ide.util.ArrayResourceBundle#getContents()
	 */
	protected Object[] getContents()
	{
		return contents;	
	}
	/**
	 * Resource values, indexed by the key constants above.
	 */
	private static final Object[] contents =
	{
		  "Operation Canceled",    //OPER_CANCEL
		  "Performing Diff",  //WORK_TITLE
		  "Performing diff operation please be patient.",	//WORK_MESSAGE
		  "Schema Diff",		//MENU_TEXT
		  "Save As",		//SAVE_BTN
		  "Open Editor",		//OPEN_BTN
		  "Connection:",	//CON_LABEL
		  "Objects:",   //OBJ_LABEL
		  "Schemas:" //SCH_LABEL
	};
}
