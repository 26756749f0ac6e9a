// Stand-in for the IDE host library type oracle.javatools.ui.search.SearchField: a text field to type a
// search into.
package oracle.javatools.ui.search;

import javax.swing.JTextField;

public class SearchField extends JTextField {
}
