// Stand-in for the IDE host library type oracle.jdeveloper.compiler.CompArb: the compiler's resources.
// The host's texts and images are not in this tree: the bundle is empty and icons are blank.
package oracle.jdeveloper.compiler;

import java.util.ListResourceBundle;

import javax.swing.Icon;

import oracle.javatools.icons.OracleIcons;

public class CompArb extends ListResourceBundle {
    private static final CompArb s_instance = new CompArb();

    public static CompArb getInstance() {
        return s_instance;
    }

    /**
     * Every index gives this one icon here, unlike the host, which picks the icon by index.
     */
    public static Icon getIcon(int index) {
        return OracleIcons.getIcon("compile.png");
    }

    protected Object[][] getContents() {
        return new Object[0][];
    }
}
