package oracle.dbtools.raptor.editors;

/**
 * An editor that gives the text the status bar shows while it is active.
 */
public interface IStatusMessageProvider
{
  String getStatusMessage();
}
