package oracle.dbtools.raptor.data.ui;

/**
 * Told of the prerequisite checks of a data import as they start and end.
 */
public interface PreReqListener
{
  void testStarted(String test, String description);

  void testCompleted(String test, boolean passed, String message);

  /** Forgets the results of earlier checks. */
  void reset();
}
