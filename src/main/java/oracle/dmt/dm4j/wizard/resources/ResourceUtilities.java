package oracle.dmt.dm4j.wizard.resources;

import java.awt.Dimension;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;

import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.wizard.validation.ValidationType;

public class ResourceUtilities {

    protected static ListResourceBundle s_addInStateBundle = null;
    protected static Locale s_locale = null;
    protected static DM4JListResourceBundle s_addInBundle = null;

    public ResourceUtilities() {
    }
	/**
	 * The state bundle is looked up once and cached in a static field, so a later change of the
	 * default locale does not switch it; a lookup failure is rethrown and leaves the cache null,
	 * so the next call retries.
	 */
	public static ListResourceBundle getStateResourceBundle() throws Exception {
		try {
			if ( s_addInStateBundle == null ) {
				s_addInStateBundle = (ListResourceBundle)ListResourceBundle.getBundle("oracle.dmt.dm4j.wizard.resources.StateBundle", Locale.getDefault());
			}
			return s_addInStateBundle;
		} catch (Exception ex) {
			throw ex;
		}
	}

    /**
     * Caches the default locale on first call; the value is shared statically by every instance
     * from then on.
     */
    public Locale getLocale() {
        if(s_locale == null) {
            s_locale = Locale.getDefault();
        }
        return s_locale;
    }

    /**
     * Gets the string from the state resource bundle and uses
     * MessageFormat to replace any arguments in the specified exception message
     * with the arguments passed by the calling code.
     * @param resourceKey
     * @param args
     * @return
     */
    public static String getstateExceptionMessage(String resourceKey, String[] args) {
        // The pattern comes from the single-argument overload, so a missing key is formatted as
        // the fallback text and the args are ignored.
        return MessageFormat.format(getstateExceptionMessage(resourceKey), (Object[]) args);
    }

    /**
     * Returns the string resource for the key passed by the calling code for
     * the state bundle.
     *
     * @param resourceKey
     * @return
     */
    public static String getstateExceptionMessage(String resourceKey) {
        // Never returns null and never throws: an unknown key or a failed bundle lookup both yield
        // the fallback text.
        String message = null;
        try {
            message = getStateResourceBundle().getString(resourceKey);
        } catch (Exception failure) {
            if(message == null) {
                message = "Missing message.";
            }
        } finally {
            if(message == null) {
                message = "Missing message.";
            }
        }
        return message;
    }

    /**
     * Unlike the other lookups this one rethrows a missing key or bundle failure; the fallback
     * text is only returned if the bundle hands back null.
     */
    public static String getDM4JValidationMessage(ValidationType type) throws Exception {
        String message = null;
        try {
            // The key is the type's string form, so renaming a ValidationType changes which
            // resource is looked up.
            String tt = type.toString();
            message = ResourceUtilities.getStateResourceBundle().getString(tt);
        } catch (Exception ex) {
            throw ex;
        } finally {
            if( message == null) {
                message =  "Missing message.";
            }
        }
        return message;
    }

	/**
	 * Same caching as the state bundle; the bundle found must be a DM4JListResourceBundle or the
	 * cast throws, which is rethrown to the caller.
	 */
	public static DM4JListResourceBundle getResourceBundle() throws Exception {
		try {
			if ( s_addInBundle == null ) {
				s_addInBundle = (DM4JListResourceBundle)ListResourceBundle.getBundle("oracle.dmt.dm4j.wizard.resources.UIBundle", Locale.getDefault());
			}
			return s_addInBundle;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Never returns null; the fallback here has no trailing period, unlike the state bundle
	 * fallback.
	 */
	public static String getUILabel(String resourceKey) {
        String message = null;
        try {
            //The getStringNoMnemonic returns a string with mnemonic characters
            //removed
            message = getResourceBundle().getStringNoMnemonic(resourceKey);
        } catch (Exception failure) {
            if(message == null) {
				message = "Missing message";
            }
        } finally {
            if(message == null) {
				message = "Missing message";
            }
        }
        return message;
    }

    //Retrieves the mnemonic character and returns a int value of that character
	public static int getUIMnemonicIntValue(String resourceKey) throws Exception {
		return getUIMnemonic(resourceKey);
	}

    /**
     * Returns -1 when the bundle or the mnemonic lookup fails, so callers must treat negative
     * values as no mnemonic.
     */
    public static int getUIMnemonic(String resourceKey) {
        try {
            return getResourceBundle().getMnemonic(resourceKey);
        } catch (Exception ex) {
            return -1;
        }
	}

    /**
     * All components share one Dimension instance.
     */
    public static void setMinimumSize(JComponent[] comps, int x, int y) {
        Dimension d = new Dimension(x, y);
        for( int i = 0; i < comps.length; i++ ){
            comps[i].setMinimumSize(d);
        }
    }

    public static void setTextBoxSize(JComponent[] comps, int x, int y) {
		Dimension d = new Dimension(x, y);
		for( int i = 0; i < comps.length; i++ ) {
            comps[i].setPreferredSize(d);
            comps[i].setMinimumSize(d);
		}
	}

	/**
	 * Under Motif the height is scaled and truncated, for example 20 becomes 30 and 21 becomes 31;
	 * the width is not changed.
	 */
	public static void setPreferredSize(JButton[] btns, int x, int y) {
		String laf = UIManager.getLookAndFeel().getID();
		int lafHeightAdjustment = 0;

		if(laf.equals("Motif")) {
			y = new Double(y*1.5).intValue();
		}

		Dimension d = new Dimension(x, y);
		Insets i = new Insets(2,4,2,4);

        for( int j = 0; j < btns.length; j++ ) {
            btns[j].setPreferredSize(d);
            btns[j].setMinimumSize(d);
            btns[j].setMargin(i);
        }
    }

    /**
     * Uses the MessageFormat mechanism to replace arguments in the pattern
     * string passed by the calling code with the arguments passed in as
     * an array of Strings.  If more that one argument is to be passed in,
     * there should be the equivalent number of string array objects in the
     * array passed in to the method.
     * @param resourceKey
     * @param args
     * @return
     * @throws Exception
     */
    public static String getUILabel(String resourceKey, String[] args) throws Exception {
		String message = null;
		try {
            // The key itself is used as the pattern here; nothing is read from the bundle.
            message = MessageFormat.format(resourceKey, (Object[])args);
        } catch(Exception failure) {
            throw failure;
        }
        return message;
    }

    /**
     * Same as getUILabel except this method will retrieve the actual string
     * from the UI resource bundle using a call to the getUILabel() method.
     * Inefficient if the caller also plans to retrieve the resource string for
     * the key, but simplifies the looks of the calling code.
     * @param resourceKey
     * @param args
     * @return
     * @throws Exception
     */
    public static String getUILabelFromResource(String resourceKey, String[] args) throws Exception {
		String message = "Failed retrieving resource";
		try {
            // A missing key formats the fallback text, so the args then have no effect.
            message = MessageFormat.format( getUILabel(resourceKey), (Object[])args );
        } catch(Exception failure) {
            throw failure;
        }
    return message;
    }
}
