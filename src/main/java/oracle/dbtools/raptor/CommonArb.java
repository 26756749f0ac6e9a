/*
 * Holds a small table of shared UI strings and image paths and serves them by integer key through
 * static getters. Each key constant is a position in contents. Every getter forwards to the bundle
 * instance that BundleLoader loads for this class name, so the constant values and the array order
 * must stay in step.
 */
package oracle.dbtools.raptor;

import java.awt.Image;

import javax.swing.Icon;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

public final class CommonArb extends ArrayResourceBundle
{
	/**
	 * Loaded once when the class initialises; every static getter reads through this instance
	 * rather than reading contents directly.
	 */
	private static final ArrayResourceBundle resources = (ArrayResourceBundle) BundleLoader.getBundle( CommonArb.class.getName(), CommonArb.class.getClassLoader() );

	public static final int SQLWORKSHEET_ICON = 0;
	public static final int UNIQUE_LIST_AVAILABLE = 1;
	public static final int UNIQUE_LIST_SELECTED= 2;
	public static final int CONN_NAVIGATOR_TOOLBAR = 3;
	public static final int CONN_NAVIGATOR_TOOLBAR_MNEMONIC = 4;
    public static final int NAVIGATOR_TOOLBAR_ICON = 5;
    public static final int EXCEL_EXTENSION_ERROR = 6;
    public static final int EXCEL_EXTENSION_TITLE = 7;
    public static final int AUTOTRACE_ICON = 8;
    public static final int QB_CANVAS_TIP = 9;
    public static final int ERROR_CONNECTING = 10;

	/**
	 * Returns the same bundle object that the static getters use.
	 */
	public static final ArrayResourceBundle getInstance()
	{
		return resources;
	}

	public static String getString( int key )
	{
		return resources.getStringImpl( key );
	}

	public static char getChar( int key )
	{
		return resources.getCharImpl( key );
	}

	public static Integer getInteger( int key )
	{
		return resources.getIntegerImpl( key );
	}

	protected Object[] getContents()
	{
		return contents;
	}

	/**
	 * Entries are positional: index 9 holds the QB_CANVAS_TIP text, so inserting an entry here
	 * shifts every later key by one.
	 */
	private static final Object[] contents = new Object[] { "images/sqlworksheet.png", 
	/* UNIQUE_LIST_AVAILABLE */                       "A&vailable Columns", 
	/* UNIQUE_LIST_SELECTED */                        "&Selected Columns",
    /* CONN_NAVIGATOR_TOOLBAR */                      "Connection Navigator", 
    /* CONN_NAVIGATOR_TOOLBAR_MNEMONIC */             "C",
    /* NAVIGATOR_TOOLBAR_ICON */                      "",
    /* EXCEL_EXTENSION_ERROR */                       "Choose a file with an xls or a csv extension",
    /* EXCEL_EXTENSION_TITLE */                       "Excel Extension Error",
    /* AUTOTRACE_ICON */                              "/oracle/dbtools/raptor/images/autotrace.png",
    /* QB_CANVAS_TIP */                               "Drag tables to the canvas to begin.",
    /* ERROR_CONNECTING */                            "Error Connecting"
	};

	/**
	 * Suited to the path entries, such as SQLWORKSHEET_ICON (0) or AUTOTRACE_ICON (8).
	 */
	public static Icon getIcon( int key )
	{
		return resources.getIconImpl( key );
	}

	public static Image getImage( int key )
	{
		return resources.getImageImpl( key );
	}

	public static char getMnemonic( int key )
	{
		return resources.getMnemonicImpl( key );
	}
}
