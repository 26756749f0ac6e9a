// Stand-in for the IDE host's oracle.ide.util.dnd.TransferablesList: drags several things at once
// (a list of what each dragged thing holds).
package oracle.ide.util.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;

public class TransferablesList extends ArrayList<Object> implements Transferable
{
  public static final DataFlavor TRANSFERABLE_LIST_FLAVOR = new DataFlavor(TransferablesList.class, "Transferables");

  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] { TRANSFERABLE_LIST_FLAVOR };
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return TRANSFERABLE_LIST_FLAVOR.equals(flavor);
  }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
  {
    if (!isDataFlavorSupported(flavor))
      throw new UnsupportedFlavorException(flavor);
    return this;
  }
}
