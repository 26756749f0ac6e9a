// Stand-in for the IDE host library type oracle.javatools.editor.insight.ListDataItem: one choice of a
// list insight, ordered by its text.
package oracle.javatools.editor.insight;

import javax.swing.Icon;

public abstract class ListDataItem implements Comparable {
    public abstract String getDisplayText();

    public Icon getIcon() {
        return null;
    }

    public int compareTo(Object o) {
        return getDisplayText().compareToIgnoreCase(((ListDataItem) o).getDisplayText());
    }
}
