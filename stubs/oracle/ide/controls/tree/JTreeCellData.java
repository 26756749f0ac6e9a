// Stand-in for the IDE host's oracle.ide.controls.tree.JTreeCellData: what a cell of a check box
// tree shows: its text, whether it has a (enabled) check box and the box's state.
package oracle.ide.controls.tree;

import oracle.ide.util.TriStateBoolean;

public class JTreeCellData
{
  private final String _text;
  private Object _userObject;
  private boolean _hasCheckBox;
  private boolean _checkBoxEnabled = true;
  private boolean _textEnabled = true;
  private TriStateBoolean _state = TriStateBoolean.FALSE;

  public JTreeCellData(String text)
  {
    _text = text;
  }

  public JTreeCellData(String text, Object userObject)
  {
    _text = text;
    _userObject = userObject;
  }

  public String getText()
  {
    return _text;
  }

  public Object getUserObject()
  {
    return _userObject;
  }

  public boolean hasCheckBox()
  {
    return _hasCheckBox;
  }

  public void setHasCheckBox(boolean b)
  {
    _hasCheckBox = b;
  }

  public boolean isCheckBoxEnabled()
  {
    return _checkBoxEnabled;
  }

  public void setCheckBoxEnabled(boolean b)
  {
    _checkBoxEnabled = b;
  }

  public boolean isTextEnabled()
  {
    return _textEnabled;
  }

  public void setTextEnabled(boolean b)
  {
    _textEnabled = b;
  }

  public TriStateBoolean getCheckBoxState()
  {
    return _state;
  }

  public void setCheckBoxState(TriStateBoolean state)
  {
    _state = state;
  }

  public String toString()
  {
    return _text;
  }
}
