// Stand-in for the UI toolkit's oracle.bali.ewt.header.HeaderDataToolTipManager: the tooltip of a
// header item is its text unless getItemToolTipValue says otherwise.
package oracle.bali.ewt.header;

public class HeaderDataToolTipManager {
  public HeaderDataToolTipManager() {}

  public String getItemToolTipValue(Header header, int item) {
    Object o = header.getModel() == null || item < 0 ? null : header.getModel().getData(item);
    return o == null ? null : o.toString();
  }
}
