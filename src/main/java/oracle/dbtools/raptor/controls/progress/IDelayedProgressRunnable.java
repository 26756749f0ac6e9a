package oracle.dbtools.raptor.controls.progress;

/**
 * Work run by a DelayedProgressRunnable: preWork and finish on the Swing event thread, doWork in
 * the background; cancel is called when the user cancels.
 */
public interface IDelayedProgressRunnable
{
  void preWork();

  Object doWork();

  /**
   * The result is null when doWork threw.
   */
  void finish(Object result);

  void cancel();
}
