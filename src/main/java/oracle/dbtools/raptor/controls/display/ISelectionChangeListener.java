package oracle.dbtools.raptor.controls.display;

/**
 * A child display told that the selection of its parent display changed.
 */
public interface ISelectionChangeListener
{
  /**
   * Called on each change of the parent display's selection.
   */
  void parentSelectionChanged();
}
