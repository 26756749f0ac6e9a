// Stand-in for the IDE host library type oracle.javatools.editor.language.NumberRange: a range of offsets.
package oracle.javatools.editor.language;

public class NumberRange {
    public int start;
    public int end;

    public NumberRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
