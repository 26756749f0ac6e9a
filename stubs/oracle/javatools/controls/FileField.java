// Stand-in for the IDE host library type oracle.javatools.controls.FileField: a text field for a file path.
package oracle.javatools.controls;

import javax.swing.JTextField;

public class FileField extends JTextField {
}
