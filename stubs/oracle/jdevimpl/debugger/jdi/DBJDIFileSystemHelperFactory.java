// Stand-in for the IDE host library type oracle.jdevimpl.debugger.jdi.DBJDIFileSystemHelperFactory:
// lets the debugger find database sources; this host has no Java debugger, so there is nothing to set up.
package oracle.jdevimpl.debugger.jdi;

public class DBJDIFileSystemHelperFactory {
    public static void initialize() {
    }
}
