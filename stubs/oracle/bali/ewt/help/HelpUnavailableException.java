// Stand-in for the UI toolkit's oracle.bali.ewt.help.HelpUnavailableException.
package oracle.bali.ewt.help;

public class HelpUnavailableException extends Exception {
  public HelpUnavailableException() {}

  public HelpUnavailableException(String message) { super(message); }
}
