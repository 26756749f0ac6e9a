/*
 * Formats a value with the NumberFormat given at construction before the inherited truncating
 * painter draws it. getData looks up the raw value under the painter's data key, turns it into a
 * string with that format, and hands the string on for painting and truncation.
 */
package oracle.dmt.dm4j;

import java.text.NumberFormat;

import oracle.bali.ewt.painter.PaintContext;
import oracle.bali.ewt.painter.TruncatingTextPainter;

public class DM4JTruncatingNumberFormatPainter extends TruncatingTextPainter
{
  //--------------------------------------------------------------------------
  public DM4JTruncatingNumberFormatPainter(NumberFormat numFormatter)
  {
    _format = numFormatter;
  }
  
  //--------------------------------------------------------------------------
  public NumberFormat getFormat()
  {
    return _format;
  }
  
  //--------------------------------------------------------------------------
  protected Object getData(PaintContext context) 
  {
    Object text = context.getPaintData(getDataKey());
    // A null value skips formatting and is returned as null.
    if (text != null)
      text = getFormat().format(text);
    return text;
  }

  //--------------------------------------------------------------------------
  NumberFormat _format;
}
