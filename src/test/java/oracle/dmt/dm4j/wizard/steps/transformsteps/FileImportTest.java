/*
 * Drives the File Import wizard's steps and its table settings panel. Each test registers the
 * steps in the wizard's order: open file, settings, table settings and, when loading, destination.
 * The loading tests then call FileImportDirector.construct and run against a DatabaseServer on a
 * free port, using the sqlldr script under stubs as the loader. The other tests stop at the table
 * settings step or the open file panel and check the detected names, types and sizes or the chosen
 * file. Most tests point user.home at a new temporary directory and re-initialise UserPreferences,
 * so no preferences leak from one run to the next.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;

import javax.swing.Timer;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.wizard.director.transforms.FileImportDirector;
import oracle.dmt.dm4j.wizard.state.commonsteps.OpenFileState;
import oracle.dmt.dm4j.wizard.state.transforms.FileImportState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FileImportDestinationState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FileImportSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FileImportTableSettingsState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.OpenFilePanel;
import oracle.jdbc.standin.DatabaseServer;

import org.junit.Test;

/**
 * Data > Import... of a CSV file with numbers and text into a new table, as the File Import
 * wizard's pages fill its steps, logged in with a password typed at login (none saved). The
 * loader is the sqlldr stand-in, a separate process, so the database stand-in runs as a server
 * here, on a free port.
 */
public class FileImportTest {

    @Test(timeout = 120000)
    public void csvFileLoadsIntoANewTable() throws Exception {
        File home = Files.createTempDirectory("dm4j-import").toFile();
        System.setProperty("user.home", home.getPath());
        // Re-initialised after user.home is changed, so the preferences are kept in the temporary
        // home.
        UserPreferences.init();
        // An absolute path, because the loader runs as a separate process with its own working
        // directory.
        UserPreferences.getInstance().setSQLLoaderPath(new File("stubs/oracle/jdbc/standin/sqlldr").getAbsolutePath());
        File csv = new File(home, "people.csv");
        // A header row plus three rows: the IDs sum to 6, the scores to 12.5 + 7 - 3.25 = 16.25,
        // and the largest name is "Cid".
        Files.write(csv.toPath(), "ID,NAME,SCORE\n1,Ann,12.5\n2,Bob,7\n3,Cid,-3.25\n".getBytes("UTF-8"));
        String port;
        // Port 0 asks the system for a free port; the socket is closed again so the server can
        // bind to that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = String.valueOf(s.getLocalPort());
        }
        // The server keeps its files in the "db" directory inside the temporary home.
        DatabaseServer.main(new String[] { port, new File(home, "db").getPath() });
        // Only the password given here is used; none is saved.
        DM4JConnectionManager.initialize("localhost", port, "ORCL", false, "DMUSER", "typed".toCharArray(), Locale.US);

        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            FileImportState state = new FileImportState(new BrowserContext(null, LaunchPoint.MENU), conn);
            OpenFileState file = new OpenFileState(state, "OPEN_FILE_STEP_NAME", StepType.DATA_STEP);
            state.addStep(StepType.DATA_STEP, file);
            // The step is loaded before the file is set on it.
            file.load();
            file.setFile(csv);
            FileImportSettingsState settings = new FileImportSettingsState(state, "FILEIMPORT_SETTINGS_STEP_NAME", StepType.SETTING_STEP);
            state.addStep(StepType.SETTING_STEP, settings);
            settings.load();
            // Skipping one record drops the header row.
            settings.getFileImportAdvanceState().setSkipCount(1); // the header record
            FileImportTableSettingsState table = new FileImportTableSettingsState(state, "FILEIMPORT_TABLE_SETTINGS_STEP_NAME", StepType.SETTING_STEP_1);
            state.addStep(StepType.SETTING_STEP_1, table);
            table.load();
            FileImportTableSettingsPanel panel = new FileImportTableSettingsPanel(table);
            // Done before the destination step, since the panel writes the columns back into the
            // table settings state.
            panel.init(); // the page shows the state's columns
            panel.processUserInput(); // and hands them back on Next
            FileImportDestinationState destination = new FileImportDestinationState(state, "FILEIMPORT_DESTINATION_STEP_NAME", StepType.SETTING_STEP_2);
            state.addStep(StepType.SETTING_STEP_2, destination);
            destination.setUseNewTable(true);
            destination.setNewTableName("PEOPLE");

            FileImportDirector director = new FileImportDirector(state);
            // construct builds the control data and loader command that run then executes.
            director.construct();
            director.run();

            // The generated command must not contain the password typed at login.
            assertFalse(director.getConstructExecFileImport().contains("typed")); // the loader's command line
            try (ResultSet rs = st.executeQuery("SELECT SUM(ID), SUM(SCORE), MAX(NAME) FROM PEOPLE")) {
                rs.next();
                assertEquals(6, rs.getInt(1));
                assertEquals(16.25, rs.getDouble(2), 1e-9);
                assertEquals("Cid", rs.getString(3));
            }
        }
    }

    @Test(timeout = 120000)
    public void openFilePageKeepsTheChosenFile() throws Exception {
        File home = Files.createTempDirectory("dm4j-import").toFile();
        System.setProperty("user.home", home.getPath());
        UserPreferences.init();
        // A null connection is enough, because no data is loaded in this test.
        FileImportState state = new FileImportState(new BrowserContext(null, LaunchPoint.MENU), null);
        OpenFileState file = new OpenFileState(state, "OPEN_FILE_STEP_NAME", StepType.DATA_STEP);
        state.addStep(StepType.DATA_STEP, file);
        state.addStep(StepType.SETTING_STEP_1, new FileImportTableSettingsState(state, "FILEIMPORT_TABLE_SETTINGS_STEP_NAME", StepType.SETTING_STEP_1));
        file.load();
        File csv = new File(home, "people.csv");
        file.setFile(csv);
        // A new panel over the same step, as when the user goes back to this page; its init must
        // not clear the file.
        new OpenFilePanel(file, "OPEN_FILE_STEP_DESCRIPTION").init(); // back to the first page
        assertEquals(csv, file.getFile());
    }

    @Test(timeout = 120000)
    public void typedSingleQuoteEnclosureIsStripped() throws Exception {
        File home = Files.createTempDirectory("dm4j-import").toFile();
        System.setProperty("user.home", home.getPath());
        UserPreferences.init();
        UserPreferences.getInstance().setSQLLoaderPath(new File("stubs/oracle/jdbc/standin/sqlldr").getAbsolutePath());
        File csv = new File(home, "names.csv");
        Files.write(csv.toPath(), "ID,NAME\n1,'Ann'\n2,'Bob'\n".getBytes("UTF-8"));
        String port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = String.valueOf(s.getLocalPort());
        }
        DatabaseServer.main(new String[] { port, new File(home, "db").getPath() });
        DM4JConnectionManager.initialize("localhost", port, "ORCL", false, "DMUSER", "typed".toCharArray(), Locale.US);

        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            FileImportState state = new FileImportState(new BrowserContext(null, LaunchPoint.MENU), conn);
            OpenFileState file = new OpenFileState(state, "OPEN_FILE_STEP_NAME", StepType.DATA_STEP);
            state.addStep(StepType.DATA_STEP, file);
            file.load();
            file.setFile(csv);
            FileImportSettingsState settings = new FileImportSettingsState(state, "FILEIMPORT_SETTINGS_STEP_NAME", StepType.SETTING_STEP);
            state.addStep(StepType.SETTING_STEP, settings);
            settings.load();
            // A newly built String rather than the literal, the way text read from an editable
            // combo box arrives.
            settings.setEnclosure(new StringBuilder("'").toString()); // as typed into the editable box
            settings.getFileImportAdvanceState().setSkipCount(1); // the header record
            FileImportTableSettingsState table = new FileImportTableSettingsState(state, "FILEIMPORT_TABLE_SETTINGS_STEP_NAME", StepType.SETTING_STEP_1);
            state.addStep(StepType.SETTING_STEP_1, table);
            table.load();
            FileImportTableSettingsPanel panel = new FileImportTableSettingsPanel(table);
            panel.init();
            panel.processUserInput();
            FileImportDestinationState destination = new FileImportDestinationState(state, "FILEIMPORT_DESTINATION_STEP_NAME", StepType.SETTING_STEP_2);
            state.addStep(StepType.SETTING_STEP_2, destination);
            destination.setUseNewTable(true);
            destination.setNewTableName("NAMES");

            FileImportDirector director = new FileImportDirector(state);
            director.construct();
            director.run();

            try (ResultSet rs = st.executeQuery("SELECT SUM(ID), MAX(NAME) FROM NAMES")) {
                rs.next();
                // IDs 1 + 2 = 3. The largest name must be "Bob" without the quote marks, which
                // shows the enclosure was removed.
                assertEquals(3, rs.getInt(1));
                assertEquals("Bob", rs.getString(2));
            }
        }
    }

    @Test(timeout = 60000)
    public void enclosedValueWithTheDelimiterStaysOneColumn() throws Exception {
        File home = Files.createTempDirectory("dm4j-import").toFile();
        System.setProperty("user.home", home.getPath());
        UserPreferences.init();
        File csv = new File(home, "people.csv");
        // The header holds an enclosed name containing the delimiter, and the data row holds an
        // enclosed value containing it too.
        Files.write(csv.toPath(), "ID,\"LAST, FIRST\",AGE\n1,\"Doe, Ann\",30\n".getBytes("UTF-8"));
        FileImportState state = new FileImportState(new BrowserContext(null, LaunchPoint.MENU), null);
        OpenFileState file = new OpenFileState(state, "OPEN_FILE_STEP_NAME", StepType.DATA_STEP);
        state.addStep(StepType.DATA_STEP, file);
        file.load();
        file.setFile(csv);
        FileImportSettingsState settings = new FileImportSettingsState(state, "FILEIMPORT_SETTINGS_STEP_NAME", StepType.SETTING_STEP);
        state.addStep(StepType.SETTING_STEP, settings);
        settings.load();
        settings.setEnclosure("\"");
        FileImportTableSettingsState table = new FileImportTableSettingsState(state, "FILEIMPORT_TABLE_SETTINGS_STEP_NAME", StepType.SETTING_STEP_1);
        state.addStep(StepType.SETTING_STEP_1, table);
        table.load();
        // Three names, so the enclosed comma did not split a column; the names keep their double
        // quotes.
        assertArrayEquals(new String[] { "\"ID\"", "\"LAST, FIRST\"", "\"AGE\"" }, table.getFieldNames());
        // Columns 1 and 3 are detected as numbers and the enclosed text as VARCHAR2 with a size
        // placeholder.
        assertArrayEquals(new String[] { "NUMBER", "VARCHAR2(SIZE)", "NUMBER" }, table.getFieldDataTypes());
    }

    @Test(timeout = 60000)
    public void textTypedAsAnNcharSizeIsResetKeepingTheOtherColumns() throws Exception {
        // A temporary file in the default temp directory; this test does not change user.home.
        File csv = File.createTempFile("people", ".csv");
        Files.write(csv.toPath(), "ID,NAME\n1,Ann\n".getBytes("UTF-8"));
        FileImportState state = new FileImportState(new BrowserContext(null, LaunchPoint.MENU), null);
        OpenFileState file = new OpenFileState(state, "OPEN_FILE_STEP_NAME", StepType.DATA_STEP);
        state.addStep(StepType.DATA_STEP, file);
        file.load();
        file.setFile(csv);
        FileImportSettingsState settings = new FileImportSettingsState(state, "FILEIMPORT_SETTINGS_STEP_NAME", StepType.SETTING_STEP);
        state.addStep(StepType.SETTING_STEP, settings);
        settings.load();
        FileImportTableSettingsState table = new FileImportTableSettingsState(state, "FILEIMPORT_TABLE_SETTINGS_STEP_NAME", StepType.SETTING_STEP_1);
        state.addStep(StepType.SETTING_STEP_1, table);
        table.load();
        FileImportTableSettingsPanel panel = new FileImportTableSettingsPanel(table);
        panel.init();
        // Every 100 ms, any open window is hidden, so message dialogs raised by the edits below do
        // not block the test.
        Timer okOnMessages = new Timer(100, e -> { for (Window w : Window.getWindows()) w.setVisible(false); });
        okOnMessages.start();
        // Sets the NCHAR type in row 0, column 1, then types the non-numeric size "x" in column 2.
        // The asserts expect field 0's size back at "1" and field 1's type still VARCHAR2(SIZE).
        panel.table.getModel().setValueAt("NCHAR(SIZE)", 0, 1);
        panel.table.getModel().setValueAt("x", 0, 2);
        // Stopped right after the edits so the timer does not hide windows in later tests.
        okOnMessages.stop();
        assertEquals("1", table.getFieldSizes()[0]);
        assertEquals("VARCHAR2(SIZE)", table.getFieldDataTypes()[1]);
    }
}
