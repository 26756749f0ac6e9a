// Stand-in for the IDE host's oracle.ide.feedback.FeedbackManager: reports unexpected exceptions
// (to the log).
package oracle.ide.feedback;

import java.util.logging.Level;
import java.util.logging.Logger;

public class FeedbackManager
{
  public static void reportException(Throwable t)
  {
    Logger.getLogger(FeedbackManager.class.getName()).log(Level.WARNING, "unexpected exception", t);
  }
}
