package oracle.dbtools.raptor.controls;

/**
 * Told of the progress of a long task by messages.
 */
public interface IProgressFeedback
{
  void feedback(String message);
}
