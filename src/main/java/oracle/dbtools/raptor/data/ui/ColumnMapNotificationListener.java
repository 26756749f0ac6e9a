package oracle.dbtools.raptor.data.ui;

import oracle.dbtools.raptor.data.core.Column;

/**
 * A panel taking part in the mapping of source columns to target columns: it gives its selected
 * column and is told when another panel's selection changed.
 */
public interface ColumnMapNotificationListener
{
  Column getCurrentSelection();

  /**
   * source is the panel whose selection changed; the mediator never passes a panel its own change.
   */
  void handleMapChange(ColumnMapNotificationListener source);
}
