// Stand-in for the IDE host's oracle.ide.panels.TraversalException: a page refuses to be left;
// its message is shown to the user and the page stays.
package oracle.ide.panels;

public class TraversalException extends Exception
{
  private final String _title;

  public TraversalException(String message)
  {
    this(message, null);
  }

  public TraversalException(String message, String title)
  {
    super(message);
    _title = title;
  }

  /** Shows the message to the user over the component. */
  public void showMessageDialog(java.awt.Component parent)
  {
    javax.swing.JOptionPane.showMessageDialog(parent, getMessage(), _title != null ? _title : "Error",
                                              javax.swing.JOptionPane.ERROR_MESSAGE);
  }

  public String getTitle()
  {
    return _title;
  }
}
