package oracle.dbtools.raptor.controls.display;

import java.util.HashMap;

/**
 * The settings page of a display style: it shows and gives the style's settings (the extra values
 * its display reads, e.g. TYPE).
 */
public interface IDisplayDetail
{
  /**
   * Keys are the setting names the display reads, e.g. TYPE.
   */
  HashMap<String, String> getValues();

  void setValues(HashMap<String, String> values);
}
