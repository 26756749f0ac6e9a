/*
 * Starts a JPDA-listening remote debug session for the selected database connection. launch first
 * checks that the connection can be opened and registers a starter factory for DatabaseConnection
 * once per class load. It then builds a RemoteDebug.jpr project beside the default project and
 * stores remoteProtocol jpdaListen plus a Remote Debug run configuration tied to the connection
 * name in that project's properties. Finally it saves the project and starts a DebuggingProcess on
 * a context holding it.
 */
package oracle.dbtools.raptor.dialogs.actions;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.navigator.DatabaseConnection;
import oracle.dbtools.raptor.runner.DBStarterFactory;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Project;
import oracle.ide.runner.Runner;
import oracle.javatools.data.HashStructure;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdeveloper.runner.RunConfiguration;
import oracle.jdeveloper.runner.RunConfigurations;
import oracle.jdevimpl.runner.debug.DebugConfiguration;
import oracle.jdevimpl.runner.debug.DebuggingProcess;

public class RemoteDebug extends AbstractMenuAction {
    /**
     * Static, so the factory registration below happens at most once for all instances of this
     * class.
     */
    private static boolean init = false;

    public void launch() {
        // check if we can connect.
        try {
         // The returned connection is discarded; the call only tests that one can be had, and any
         // exception stops the action with an error dialog.
         getDBObject().getConnection();
        } catch (Exception e) {
            MessageDialog.error(Ide.getMainWindow(), "Could not connect", "Connection Error", null);
            return;
        }
        if (!init) {
        Runner.getRunner().registerStarterFactory(DatabaseConnection.class, new DBStarterFactory());
            init = true;
        }
        URL projectURL = null;
        try {
            String projDirectoryName = Ide.getDefaultProject().getURL().toString();
            // Example: file:/work/Default.jpr becomes file:/work/RemoteDebug.jpr, a sibling of the
            // default project file.
            projDirectoryName = projDirectoryName.substring(0,projDirectoryName.lastIndexOf("/"));
            projDirectoryName+="/RemoteDebug.jpr";
            projectURL = new URL(projDirectoryName);
        } catch (MalformedURLException e) {
            // On a malformed URL only a warning is logged, and projectURL stays null when setURL
            // receives it.
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        Project p = new Project();
        p.setURL(projectURL);
        // This structure, holding remoteProtocol and activeName, is attached under the
        // RunConfigurations key of the project's user properties and under the DebugConfiguration
        // and RunConfigurations keys of the run configurations.
        HashStructure hs = HashStructure.newInstance();
        hs.putString("remoteProtocol", "jpdaListen");
        Context c = Context.newIdeContext(p);
        c.setWorkspace(Ide.getActiveWorkspace());
        c.setProject(p);
        hs.putString("activeName", "Remote Debug");
        p.getUserPropertiesOnly().putHashStructure(RunConfigurations.class.getName(), hs);
        p.getSharedPropertiesOnly().putString("remoteProtocol", "jpdaListen");
        RunConfiguration debugConfiguration = new RunConfiguration();
        debugConfiguration.setName("Remote Debug");
        debugConfiguration.setRemoteDebuggingProfiling(true);
        debugConfiguration.setConnectionName(getDBObject().getConnectionName());
        debugConfiguration.setRunActiveFile(false);
        debugConfiguration.getProperties().putBoolean("remoteDebuggingProfiling", true);
        debugConfiguration.getProperties().putString("remoteProtocol", "jpdaListen");
        debugConfiguration.getProperties().putString("RUN_PROPS", "RUN_PROPS");
        debugConfiguration.getProperties().putHashStructure(oracle.jdevimpl.runner.debug.DebugConfiguration.class.getName(), hs);
        oracle.jdeveloper.runner.RunConfigurations rc = RunConfigurations.getInstance(p);
        // The project gets this configuration as its only one and makes it active before the
        // lookup by active name below.
        rc.setRunConfigurations(new RunConfiguration[] {debugConfiguration}, false);
        RunConfigurations.setActiveRunConfiguration(p, debugConfiguration);
        debugConfiguration.getProperties().putHashStructure(RunConfigurations.class.getName(), hs);
        RunConfigurations.getActiveRunConfiguration(p);
        // debug2 is the configuration found under the project's active name; it receives the same
        // debug properties as debugConfiguration.
        RunConfiguration debug2 = RunConfigurations.getRunConfigurationByName(p, RunConfigurations.getActiveName(p));
        debug2.getProperties().putHashStructure(oracle.jdevimpl.runner.debug.DebugConfiguration.class.getName(), hs);
        debug2.getProperties().putBoolean("remoteDebuggingProfiling", true);
        debug2.getProperties().putString("remoteProtocol", "jpdaListen");
        debug2.getProperties().putString("RUN_PROPS", "RUN_PROPS");
        try {
          // A failed save is ignored and the session still starts.
          p.save();
        } catch (IOException e) {
        }
        // The process is given the context built on the new project and the active workspace, not
        // the IDE's current context.
        DebuggingProcess dp = new oracle.jdevimpl.runner.debug.DebuggingProcess(c);
      
        dp.setLabelOverride("Remote Debug session");
        dp.setStopInChrome(false);
          dp.start();

    }

    public void setArgs(String args) {
        
    }


}
