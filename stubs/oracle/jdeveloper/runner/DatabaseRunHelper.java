// Stand-in for the IDE host library type oracle.jdeveloper.runner.DatabaseRunHelper: statements a run
// needs in the database session before the target runs (e.g. to attach a debugger).
package oracle.jdeveloper.runner;

public interface DatabaseRunHelper {
    /** Per program, the statements to run first; null for none. */
    String[][] getDatabaseCommands(Object database);
    void handleDatabaseError(String[][] commands, int program, int statement, int errorCode);
    /** Whether the run may go on (waits for what the statements started). */
    boolean waitForDatabase();
}
