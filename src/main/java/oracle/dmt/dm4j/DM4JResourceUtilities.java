package oracle.dmt.dm4j;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

import oracle.dmt.dm4j.browser.BrowserUtils;

/**
 *  Helpers for resource strings, mnemonics and component sizes that are
 *  reused across the DM4J classes.
 */
public class DM4JResourceUtilities {
  private DM4JResourceUtilities() {
  }
  
  // Set the same minimum size on all components
  public static void setMinimumSize(JComponent[] comp, int width, int height){
    Dimension d = new Dimension(width, height);  
    for(int i = 0; i < comp.length; i++){
      comp[i].setMinimumSize(d);
    }
  }
  
  // Widen text input fields
  public static void setTextBoxSize(JComponent[] comp, int width, int height){
    Dimension d = new Dimension(width, height);  
    for(int i = 0; i < comp.length; i++){
      comp[i].setPreferredSize(d);
      comp[i].setMinimumSize(d);
    }
  }
 
  /**
   * Gives every button the same fixed size and tight margins so button rows line up.
   */
  public static void setPreferredSize(JButton[] btn){
    int width = 100;
    int height = 25;

    Dimension d;

    // Motif buttons need more height
    String lookAndFeelId = UIManager.getLookAndFeel().getID();
    if (lookAndFeelId.equals("Motif"))
    {
      // Under the Motif look and feel the height becomes 25 * 1.5 = 37.5, which is truncated to
      // 37.
      Double temp = new Double(height * 1.5);
      d = new Dimension(width, temp.intValue());
    }
    else 
    {
      d = new Dimension(width, height);  
    }

    Insets insets = new Insets(2, 4, 2, 4);

    for(int i = 0; i < btn.length; i++){
      btn[i].setPreferredSize(d);
      btn[i].setMinimumSize(d);
      btn[i].setMargin(insets);
    }
  }

    /**
   * Return parameterized formatted string.
   * @param key pattern to pass to message format
   * @param parms array of strings for parameters to pass to message format
   */
  public static String getUILabel(String key, String[] parms)
    throws Exception
  {
    String exceptionMessage = "Failed retrieving resource";
    String result = null;

    try
    {
      result = MessageFormat.format(key, (Object[])parms);
    }
    catch (Exception ex)
    {
      throw ex;
    }

    return result;
  }


  /**
   * Return a UI string given a resource bundle and resource key.
   * A mnemonic is stripped from the string (if it exists.)
   */
  public static String getUIString(DM4JListResourceBundle bundle, String key)
  {
    return bundle.getStringNoMnemonic(key);
  }


  /**
   * Returns a string given a key into the browser resource bundle
   * without a mnemonic.
   */
  public static String getUIString(String key)
  {
    return getUIString(BrowserUtils.getBundleInstance(), key);
  }

  /**
   * Returns a string given a key into the browser resource bundle
   * without a mnemonic with parameters listed in the array of string
   * @param String key
   * @param String[] String array of parms
   */
  public static String getUIString(String key, String[] parms)
  {
    
    // A null parms skips MessageFormat, so a string containing braces or apostrophes is returned
    // as it is. A non-null array runs it through MessageFormat.
    if (parms == null)
      return getUIString(key);
    else{
      String result = getUIString(key);
      return MessageFormat.format(result, (Object[])parms);
      }
  }

  /**
   * Returns a activity string given a key into the bundle
   * without a mnemonic.
   */
  public static String getActivityUIString(String key)
  {
    return getUIString(BrowserUtils.getActivityBundleInstance(), key);
  }

  /**
   * Configures a label with text and mnemonic information
   */
  public static void configureUILabel(JLabel label, String key,
                                      Component forComponent,
                                      DM4JListResourceBundle bundle)
  {
    
    label.setText(bundle.getStringNoMnemonic(key));
    label.setDisplayedMnemonic(bundle.getMnemonic(key));
    if (forComponent != null)
      label.setLabelFor(forComponent);

  }

  /**
   * Returns mnemonic in given bundle
   */
  public static int getUIMnemonic(DM4JListResourceBundle bundle, String key)
  {
    return bundle.getMnemonic(key);
  }


  /**
   * Returns mnemonic from the Browser resource bundle
   */
  public static int getUIMnemonic(String key)
  {
    return getUIMnemonic(BrowserUtils.getBundleInstance(), key);
  }

  /**
   * Simple method to wrap a string inside the standard JLabel HTML wrapper
   *
   * @param label   the label to wrap
   * @return  the wrapped label
   */ 
  public static String wrapInHTML(String label)
  {
    // Swing renders a label as HTML only when its text starts with "<html>". The label text is not
    // escaped.
    return "<html>" + label + "</html>";
  }


}
