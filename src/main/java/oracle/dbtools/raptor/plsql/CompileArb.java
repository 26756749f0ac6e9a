package oracle.dbtools.raptor.plsql;

import java.awt.Image;

import javax.swing.Icon;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

/**
 * String and icon resources for the compile menu entries, reached by index constants.
 */
final public class CompileArb extends ArrayResourceBundle {
    /**
     * Single shared bundle loaded by class name through this class's loader; every static getter
     * delegates to it.
     */
    static final private oracle.ide.util.ArrayResourceBundle s_arb=(oracle.ide.util.ArrayResourceBundle)oracle.javatools.util.BundleLoader.getBundle(CompileArb.class.getName(), CompileArb.class.getClassLoader());


    /**
     * Key constants, indexes into the contents array.
     */
    
    public static final int COMPILE_DEBUG_MENU_LABEL=0;
    /**
     * The constant values are positions in s_contents, so adding or reordering entries must keep
     * both in step.
     */
    public static final int PROFILE_MENU_LABEL=1;
    public static final int COMPILE_DEBUG_ICON=2;


    /**
     * Static getInstance method, to enforce singleton pattern of
     * ArrayResourceBundle.
     *
     * @return the singleton instance.
     */
    public static final ArrayResourceBundle getInstance() {
        return s_arb;
    }


    /**
     * Static getString method, looks up a string in the ArrayResourceBundle
     * from a key constant.
     *
     * @param index the key for the string.
     *
     * @return the string for the key passed in.
     */
    public static String getString(final int index) {
        return s_arb.getStringImpl(index);
    }


    /**
     * Static getChar method, looks up a string in the ArrayResourceBundle
     * from a key constant and returns the character located at position 0.
     *
     * @param index the key for the string.
     *
     * @return the character located at position 0 for the key passed in.
     */
    public static char getChar(final int index) {
        return s_arb.getCharImpl(index);
    }


    /**
     * Static getInteger method, looks up a string in the ArrayResourceBundle
     * from a key constant and parses it as an Integer object.
     *
     * @param index the key for the string.
     *
     * @return the Integer that represents the string.
     */
    public static Integer getInteger(final int index) {
        return s_arb.getIntegerImpl(index);
    }


    /**
     * Makes the contents array visible to the ArrayResourceBundle to allow
     * resolution of non-string resources within the contents array. 
     */
    protected Object[] getContents() {
        return s_contents;
    }


    /**
     * Order must match the index constants; the ampersand marks the mnemonic character.
     */
    private static final Object[] s_contents = {
        /* COMPILE_DEBUG_MENU_LABEL */
        "Compile for &Debug"

        /* PROFILE_MENU_LABEL */
        , "&Profile"

        /* COMPILE_DEBUG_ICON */
        , "/oracle/dbtools/raptor/images/compile_debug.png"
    };


    /**
     * Looks up an icon in the ArrayResourceBundle from a key constant.
     *
     * @return the icon for the key passed in.
     * @param key the key for the icon.
     */
    public static Icon getIcon(final int key) {
        return s_arb.getIconImpl(key);
    }


    /**
     * Looks up an image in the ArrayResourceBundle from a key constant.
     *
     * @return the image for the key passed in.
     * @param key the key for the image.
     */
    public static Image getImage(final int key) {
        return s_arb.getImageImpl(key);
    }
}
