// Stand-in for the IDE host's oracle.ideimpl.explorer.dnd.MultiTransferable: several dragged things
// as one Transferable: each flavor's data comes from the first one that has it.
package oracle.ideimpl.explorer.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MultiTransferable implements Transferable
{
  private final List<Transferable> _parts = new ArrayList<Transferable>();

  public MultiTransferable(List<Transferable> parts)
  {
    _parts.addAll(parts);
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    Set<DataFlavor> s = new LinkedHashSet<DataFlavor>();
    for (Transferable t : _parts)
      for (DataFlavor f : t.getTransferDataFlavors())
        s.add(f);
    return s.toArray(new DataFlavor[0]);
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    for (Transferable t : _parts)
      if (t.isDataFlavorSupported(flavor))
        return true;
    return false;
  }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
  {
    for (Transferable t : _parts)
      if (t.isDataFlavorSupported(flavor))
        return t.getTransferData(flavor);
    throw new UnsupportedFlavorException(flavor);
  }
}
