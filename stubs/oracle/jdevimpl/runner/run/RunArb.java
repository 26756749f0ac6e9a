// Stand-in for the IDE host library type oracle.jdevimpl.runner.run.RunArb: the runner's icons (blank).
package oracle.jdevimpl.runner.run;

import javax.swing.Icon;

import oracle.javatools.icons.OracleIcons;

public class RunArb {
    public static Icon getIcon(int index) {
        return OracleIcons.getIcon("run.png");
    }
}
