package oracle.dbtools.raptor.phighlight;

/**
 * A source of the tooltip text of a code editor at an offset (null when it has none there).
 */
public interface TooltipMessage
{
  String getToolTipText(int offset);
}
