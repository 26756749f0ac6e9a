// Stand-in for the IDE host's oracle.ide.runner.RunProcess: a run of a node, and the text styles of
// its standard output and error in the log.
package oracle.ide.runner;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import oracle.ide.Context;
import oracle.ide.model.Node;

public class RunProcess
{
  private static final SimpleAttributeSet s_out = new SimpleAttributeSet();
  private static final SimpleAttributeSet s_err = new SimpleAttributeSet();

  static
  {
    StyleConstants.setForeground(s_err, Color.RED);
  }

  private String _labelOverride;

  public RunProcess()
  {
  }

  /** The node a run in the context is for: the context's node. */
  public static Node getContextNodeForRun(Context context)
  {
    return context == null ? null : context.getNode();
  }

  public static AttributeSet getSystemOutAttributeSet()
  {
    return s_out;
  }

  public static AttributeSet getSystemErrAttributeSet()
  {
    return s_err;
  }

  /** Whether a run of the kind can go ahead on the value (a database, ...) for the node (problems go to messages); this host refuses none. */
  public boolean canRun(String kind, Object value, Node node, java.util.List messages)
  {
    return true;
  }

  public void setLabelOverride(String label)
  {
    _labelOverride = label;
  }

  public String getLabelOverride()
  {
    return _labelOverride;
  }
}
