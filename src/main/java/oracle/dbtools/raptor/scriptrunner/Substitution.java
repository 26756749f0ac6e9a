/*
 * Replaces substitution-variable references in a command's SQL with values, prompting the user for
 * any that are not yet defined. replaceSubstitution scans the text one character at a time using
 * two states: DEFAULT copies text, and ACCEPTINGSUBSTITUTION collects a reference that starts with
 * the context's substitution character. Each collected reference goes to getSubString, which looks
 * the name up in the context map and, when it is absent, calls getOneField to show a Swing input
 * dialog. The rewritten text is stored back with command.setSql, and the method returns null.
 */
package oracle.dbtools.raptor.scriptrunner;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Substitution{

  /**
   * Scanner state: copying ordinary text, outside any reference.
   */
  static final int DEFAULT = 0;
  /**
   * Scanner state: collecting a reference that began with the substitution character.
   */
  static final int ACCEPTINGSUBSTITUTION = 1;

  /**
   * Written inside the anonymous Runnable in getOneField, which cannot assign a local variable,
   * then read back once the dialog closes.
   */
  private String substitutionString = "";
  private String variableName = "";
  private ScriptRunnerContext scriptRunnerContext = null;

  public Substitution(ScriptRunnerContext scriptRunnerContext) {
    this.scriptRunnerContext = scriptRunnerContext;
  }

  /**
   * Replaces the variables in the command with values or if none exist prompts for a value then replaces the variable.
   */
  public String replaceSubstitution(SQLCommand command) {

    // Leaves the command untouched when substitution or scanning is off, or when the statement id
    // test matches "22".
    if (!scriptRunnerContext.getSubstitutionOn() || !scriptRunnerContext.getScanOn() || command.getStmtId() == "22")
      return null;

    // Any of these characters ends a variable name. The context's terminate character is checked
    // before this set, so it is consumed rather than pushed back.
    final String SUBTERMINATE = "@\"'. =*-;,/~\n\r|%^()\t!<>+:&";
    final String LINETERMINATE = "\n\r";
    String sql = command.getSql();
    StringBuffer sb = new StringBuffer();
    StringBuffer subStringsb = new StringBuffer();
    int state = DEFAULT;
    int escaped = 0;
    String substitute = new Character(scriptRunnerContext.getSubstitutionChar())
        .toString();
    int substitutepos = 0;
    int length = sql.length();
    boolean isEscape = false;
    boolean isComment = false;

    // A statement that is one block comment from start to end is left as is.
    if (sql.trim().startsWith("/*") && sql.trim().endsWith("*/"))
      return null;

    for (int i = 0; i < length; i++) {
      char curChar = sql.charAt(i);

      // test if we are on a comment line
      if (isComment && LINETERMINATE.indexOf(curChar) != -1) {
        isComment = false;
      }

      if (i < length - 1 && curChar == '-' && sql.charAt(i + 1) == '-') {
        isComment = true;
      }

      switch (state) {
      case DEFAULT:
        // The substitution character itself is kept in the buffer so getSubString can tell "&"
        // from "&&" (taking '&' as the substitution character).
        if (curChar == scriptRunnerContext.getSubstitutionChar() &&
            escaped == 0 && !isComment) {
          state = ACCEPTINGSUBSTITUTION;

          subStringsb = new StringBuffer();
          subStringsb.append(curChar);
        } else if (scriptRunnerContext.getEscape() &&
                   curChar == scriptRunnerContext.getEscapeChar() &&
                   escaped == 0) {
          // turn on escaping
          escaped = 1;

        } else {
          if (escaped != 0) {
            escaped = 0;
          }
          sb.append(curChar);
        }
        break;
      case ACCEPTINGSUBSTITUTION:
        // turn off substitution when terminaton character reached

        if (curChar == scriptRunnerContext.getTerminateChar()) {
          // The buffer always holds at least the opening substitution character, because it is
          // seeded when collection starts.
          if (subStringsb.toString().equals("")) {
            return ScriptRunnerDbArb.format(16,
                                            new Integer(command.startLine + 1),
                                            command.getSQLOrig(),
                                            ScriptRunnerDbArb.getString(14));
          }
          // The terminate character closes the name and is dropped. For example, if it is '.',
          // then "&v.x" becomes the value of V followed by "x".
          sb.append(getSubString(subStringsb.toString()));
          state = DEFAULT;
        } else if (SUBTERMINATE.indexOf(curChar) != -1
                       &&
                       (curChar != scriptRunnerContext.getSubstitutionChar() ||
                        !subStringsb.toString().equals(substitute))) {
          // Whitespace right after the leading substitution character(s) is skipped without ending
          // collection, so "& name" resolves like "&name".
          if (Character.isWhitespace(curChar) &&
              subStringsb.toString().endsWith(substitute))
            break;
          sb.append(getSubString(subStringsb.toString()));
          // Stepping back lets DEFAULT reprocess the terminator. It is then copied, or it starts
          // the next reference, as in "&a&b".
          i--; // push back when a terminating character is found
          state = DEFAULT;
        } else {
          subStringsb.append(curChar);
        }
        break;


      default:
        break;

      }

    }
    // A reference that runs to the end of the text is resolved here.
    if (state == ACCEPTINGSUBSTITUTION) {
      if (subStringsb.toString().equals("")) {
        return ScriptRunnerDbArb.format(16,
                                        new Integer(command.startLine + 1),
                                        command.getSQLOrig(),
                                        ScriptRunnerDbArb.getString(14));
      }
      sb.append(getSubString(subStringsb.toString()));
    }

    command.setSql(sb.toString());
    return null;
  }

  private String getSubString(String substring) {
    // Names are upper-cased before the map lookup, so "&dept" and "&DEPT" share one entry.
    String name = substring.toUpperCase();
    // check for double substitution

    boolean doubleSub = false;
    String subString = "";
    String substitutionStr =
        Character.toString(scriptRunnerContext.getSubstitutionChar());

    // A bare "&" or "&&" is returned unchanged, in its original text.
    if (name.equals(substitutionStr + substitutionStr) ||
        name.equals(substitutionStr)) { // nothing to substitute
      return substring;
    }

    // With "&&", the value the user enters is stored in the map. For example, "&&dept" prompts
    // once for DEPT, and a later "&dept" then finds DEPT in the map without prompting.
    if (name.startsWith(substitutionStr + substitutionStr)) {
      doubleSub = true;
      name = name.substring(2);
    } else if (name.startsWith(substitutionStr)) {
      name = name.substring(1);
    }

    Map map = scriptRunnerContext.getMap();
    subString = (String)map.get(name);

    if (subString == null) {
      // prompt the user for input since we could have a substitution variable
      // and they could have forgotten to pass it in.
      subString = getOneField(name);

      if (doubleSub == true) {
        map.put(name, subString);
      }
    }

    return subString;
  }

  /**
   * Shows the input dialog on the event dispatch thread. If the caller is on that thread it shows
   * it directly; otherwise invokeAndWait blocks until the user answers.
   */
  private String getOneField(String string) {

    String subString = "";
    // Stored in a field so the anonymous Runnable can read the name.
    this.variableName = string;
    if (SwingUtilities.isEventDispatchThread()) {
      substitutionString =
          (String)JOptionPane.showInputDialog(null, variableName + ":", ScriptRunnerDbArb.getString(9),
                                              JOptionPane.PLAIN_MESSAGE, null, null, "");
    } else {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
              substitutionString =
                  (String)JOptionPane.showInputDialog(null, variableName + ":", ScriptRunnerDbArb.getString(9),
                                                      JOptionPane.PLAIN_MESSAGE, null, null, "");
            }
          });
      } catch (InterruptedException e) {
        // Interruption or an exception inside the dialog gives an empty value instead of
        // propagating.
        return "";
      } catch (InvocationTargetException e) {
        return "";
      }
    }

    // A cancelled dialog returns null, which becomes an empty string.
    if (substitutionString == null)
      substitutionString = "";
    return substitutionString;

  }

}
