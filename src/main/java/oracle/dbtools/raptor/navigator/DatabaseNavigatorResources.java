/*
 * Resource bundle of navigator strings and one icon path, addressed by integer keys that index the
 * contents array. The shared bundle is loaded once through BundleLoader under this class's name
 * and class loader. Static helpers forward to it for strings, chars, integers, formatted messages,
 * icons and images.
 */
package oracle.dbtools.raptor.navigator;

import java.awt.Image;

import javax.swing.Icon;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

public final class DatabaseNavigatorResources extends ArrayResourceBundle
{
    /**
     * Loaded when the class initializes; all static helpers read from this one bundle.
     */
    private static final ArrayResourceBundle resources =
      (ArrayResourceBundle)BundleLoader.getBundle( DatabaseNavigatorResources.class.getName(),
                                                    DatabaseNavigatorResources.class.getClassLoader() );

    /**
     * Each key is the position of its entry in contents, e.g. OPEN_OBJECT_MENU = 19 is the
     * twentieth entry, "&Open"; a new string needs a constant equal to its position.
     */
    public static final int ICON_FILTER_BUTTON = 0;
    public static final int FILTER_SCHEMAS = 1;
    public static final int CONNECTIONS_NEW_DB = 2;
    public static final int CONNECTIONS_CBR_CONNECT = 3;
    public static final int CONNECTIONS_CBR_DISCONNECT = 4;
    public static final int MGR_CONFIRM_DEL = 5;
    public static final int MGR_CONFIRM_TITLE = 6;
    public static final int NEW_TABLE_MENU = 7;
    public static final int EDIT_TABLE_MENU = 8;
    public static final int STANDALONE_NAVIGATOR_LABEL = 9;
    public static final int PACKAGED_NAVIGATOR_LABEL = 10;
    public static final int LOADING_OBJECT_TYPE = 11;
    public static final int LOADING_OBJECTS = 12;
    public static final int EXPORT_DDL = 13;
    public static final int EXPORT_DDL_TO_FILE = 14;
    public static final int EXPORT_DDL_TO_WORKSHEET = 15;
    public static final int EXPORT_DDL_TO_CLIPBOARD = 16;
    public static final int STANDALONE_TAB_NAME = 17;
    public static final int PACKAGED_TAB_NAME = 18;
    public static final int OPEN_OBJECT_MENU = 19;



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

    /**
     * Supplies the table the bundle's lookups index by key.
     */
    protected Object[] getContents()
    {
        return contents;
    }

    /**
     * Entry order must match the key constants. Entry 0 is an icon resource path used by getIcon
     * and getImage, "&" marks a mnemonic letter, and "{0}" is filled by the format methods. The
     * trailing comma adds no entry.
     */
    private static final Object[] contents =
    {
        "/oracle/ide/icons/images/db/filter.png",
        "&Apply Filter...",
        "New &Database Connection...",
        "&Connect",
        "D&isconnect",
        "Are you sure you want to delete connection \"{0}\"?",
        "Delete Confirmation",
        "New &Table...",
        "&Edit...",
        "&Connections",
        "&Database Navigator",
        "Loading {0}",
        "Loading...",
        "Export DDL",
        "Save to File",
        "Save to Worksheet",
        "Save to Clipboard",
        "Connections",
        "Databases",
        "&Open",

    };
    /**
     * The overloads pass zero to three or an array of arguments for the key's placeholders.
     */
    public static String format( int key, Object[] arguments )
    {
        return resources.formatImpl(key, arguments);
    }
    public static String format( int key, Object argument0 )
    {
        return resources.formatImpl(key, argument0);
    }
    public static String format( int key, Object argument0, Object argument1 )
    {
        return resources.formatImpl(key, argument0,argument1);
    }
    public static String format( int key, Object argument0, Object argument1, Object argument2 )
    {
        return resources.formatImpl(key, argument0,argument1,argument2);
    }


    /**
     * Only keys whose entry is an image path, such as ICON_FILTER_BUTTON, are meant for getIcon
     * and getImage.
     */
    public static Icon getIcon( int key )
    {
        return resources.getIconImpl( key );
    }

    public static Image getImage(int key)
    {
        return resources.getImageImpl(key);
    }
  }
