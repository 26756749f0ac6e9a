// Stand-in for the IDE host's oracle.ide.util.ArrayResourceBundle: a resource bundle whose entries
// are found by index in the Object[] that getContents returns: strings, mnemonics ("&" marks the
// letter), numbers and image paths (next to the bundle's class, or absolute).
package oracle.ide.util;

import java.awt.Image;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public abstract class ArrayResourceBundle extends ResourceBundle
{
  protected abstract Object[] getContents();

  private Object entry(int key)
  {
    Object[] c = getContents();
    return key >= 0 && key < c.length ? c[key] : null;
  }

  public String getStringImpl(int key)
  {
    Object o = entry(key);
    return o == null ? null : o.toString();
  }

  public Integer getIntegerImpl(int key)
  {
    Object o = entry(key);
    if (o instanceof Integer)
      return (Integer) o;
    if (o == null)
      return null;
    String s = o.toString().trim();
    try
    {
      return Integer.valueOf(s);
    }
    catch (NumberFormatException e)
    {
      return s.length() == 1 ? Integer.valueOf(Character.toUpperCase(s.charAt(0))) : null;
    }
  }

  public char getCharImpl(int key)
  {
    String s = getStringImpl(key);
    return s == null || s.isEmpty() ? '\0' : s.charAt(0);
  }

  /** The letter after '&' in the entry (upper case); 0 when there is none. */
  public char getMnemonicImpl(int key)
  {
    String s = getStringImpl(key);
    int amp = s == null ? -1 : s.indexOf('&');
    return amp < 0 || amp + 1 >= s.length() ? '\0' : Character.toUpperCase(s.charAt(amp + 1));
  }

  private URL imageURL(int key)
  {
    String path = getStringImpl(key);
    return path == null || path.isEmpty() ? null : getClass().getResource(path);
  }

  /** The image the entry names; null when it is not there. */
  public Icon getIconImpl(int key)
  {
    Object o = entry(key);
    if (o instanceof Icon)
      return (Icon) o;
    URL url = imageURL(key);
    return url == null ? null : new ImageIcon(url);
  }

  public Image getImageImpl(int key)
  {
    Icon icon = getIconImpl(key);
    return icon instanceof ImageIcon ? ((ImageIcon) icon).getImage() : null;
  }

  public String formatImpl(int key, Object... args)
  {
    String s = getStringImpl(key);
    return s == null ? null : MessageFormat.format(s, args);
  }

  public String formatImpl(int key, Object arg)
  {
    return formatImpl(key, new Object[] { arg });
  }

  public String formatImpl(int key, Object arg1, Object arg2)
  {
    return formatImpl(key, new Object[] { arg1, arg2 });
  }

  public String formatImpl(int key, Object arg1, Object arg2, Object arg3)
  {
    return formatImpl(key, new Object[] { arg1, arg2, arg3 });
  }

  // ----- as a ResourceBundle: the keys are the indexes as strings

  protected Object handleGetObject(String key)
  {
    try
    {
      return entry(Integer.parseInt(key));
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

  public Enumeration<String> getKeys()
  {
    java.util.List<String> keys = new java.util.ArrayList<String>();
    for (int i = 0; i < getContents().length; i++)
      keys.add(String.valueOf(i));
    return Collections.enumeration(keys);
  }
}
