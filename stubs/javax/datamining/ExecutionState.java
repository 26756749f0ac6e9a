/* Stand-in for javax.datamining.ExecutionState (mining API), written from its callers: named
 * constants. */
package javax.datamining;

public class ExecutionState extends javax.datamining.Enum {
    public static final ExecutionState submitted = new ExecutionState("submitted");
    public static final ExecutionState executing = new ExecutionState("executing");
    public static final ExecutionState success = new ExecutionState("success");
    public static final ExecutionState error = new ExecutionState("error");
    public static final ExecutionState terminated = new ExecutionState("terminated");

    protected ExecutionState(String name) {
        super(name);
    }
}
