// Stand-in for the UI toolkit's oracle.bali.dbUI.db.DataDescriptorProvider: a model that describes
// its columns.
package oracle.bali.dbUI.db;

import java.beans.PropertyChangeListener;

public interface DataDescriptorProvider {
  int getDescriptorCount();

  DataDescriptor getDescriptor(int index);

  void addPropertyChangeListener(PropertyChangeListener l);

  void removePropertyChangeListener(PropertyChangeListener l);
}
