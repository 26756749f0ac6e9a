// Stand-in for the IDE host's oracle.ide.controls.NonNullableComboBoxModel: a combo box model that
// neither holds nor selects null.
package oracle.ide.controls;

import javax.swing.DefaultComboBoxModel;

public class NonNullableComboBoxModel extends DefaultComboBoxModel
{
  public void addElement(Object o)
  {
    if (o != null)
      super.addElement(o);
  }

  public void insertElementAt(Object o, int index)
  {
    if (o != null)
      super.insertElementAt(o, index);
  }

  public void setSelectedItem(Object o)
  {
    if (o != null)
      super.setSelectedItem(o);
  }
}
