package oracle.dmt.dm4j.activity;

import java.io.Serializable;
import java.util.ResourceBundle;

import oracle.dmt.dm4j.browser.BrowserUtils;

/**
 * Enumeration to manage input data format which can be single record or multi
 * record case.
 */
public class InputDataFormat implements Serializable 
{
    /**
     * Variable for data format name
     */
    private String _format;
    
    /**
     * static variable for single record format
     */
    public static final InputDataFormat SINGLE_RECORD = 
      new InputDataFormat("SINGLE");
    
    /**
     * static variable for multi record format
     */
    public static final InputDataFormat MULTI_RECORD =
      new InputDataFormat("MULTI");
    
    /**
     * This no-arg constructor leaves _format null, so getDisplayName would throw
     * NullPointerException until setFormat is called.
     */
    public InputDataFormat() 
    {
      _format = null;
    }

    /**
     * Constructor.
     *
     * @param format The format string
     */
    private InputDataFormat(String format) 
    {
      _format = format;
    }

    /**
     * Get the input data format
     * @return String input data format
     */
    public String getFormat() 
    {
      return _format;
    }

    /**
     * Set the input data format
     *
     * @param format format string
     */
    public void setFormat(String format) 
    {
      _format = format;
    }

    /**
     * Get instance of the corresponding input data format
     * @param format format string
     * @return instance of format
     */
    public static InputDataFormat getInstance(String format) throws Exception
    {
      // Throws NullPointerException on a null format. Returns the shared instances, so callers can
      // compare them with ==; any other string throws.
      if (format.equals(MULTI_RECORD.getFormat())) 
          return MULTI_RECORD;
      else if (format.equals(SINGLE_RECORD.getFormat())) 
          return SINGLE_RECORD;
      else 
          throw new Exception("Unknown input data format");
    }
    
    
    /**
     * Get Display name for input data format
     * @return display name
     */
    public String getDisplayName() {
    	ResourceBundle activityBundle = 
    		oracle.dmt.dm4j.browser.BrowserUtils.getActivityBundleInstance();
    	// Compares by the format string, so an instance built with the public constructor and
    	// setFormat still maps to the same display name.
    	if (this.getFormat().equals(SINGLE_RECORD.getFormat())) {
    		return activityBundle.getString("DATA_SINGLE_RECORD");
    	} else if (this.getFormat().equals(MULTI_RECORD.getFormat())) {
    		return activityBundle.getString("DATA_MULTI_RECORD");
    	} else {
    		// A format that is neither SINGLE nor MULTI gets the unknown label here, where
    		// getInstance would throw.
    		return activityBundle.getString("DATA_UNKNOWN_FORMAT");
    	}
    }
}
