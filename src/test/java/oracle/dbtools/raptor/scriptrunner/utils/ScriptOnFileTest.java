/*
 * Starts the IDE host on the event thread with a temporary settings folder, then checks three
 * steps in order. The File menu must offer Open.... A connection added to the host's store must
 * render by its short name in the connection combo box. A prompt run through
 * ScriptUtils.runAsScript must reach the shared Script Output page, with that tab selected in a
 * log window the main window shows. Output arrives asynchronously, so the test polls before
 * asserting.
 */
package oracle.dbtools.raptor.scriptrunner.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.controls.DBConnectionComboBox;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ide.controller.MenuManager;
import oracle.ide.log.LogManager;
import oracle.ideimpl.host.IdeHost;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** In the host a script file is opened (File > Open...), its connection chosen by name, and its output shown. */
public class ScriptOnFileTest {
    @Rule
    public TemporaryFolder settings = new TemporaryFolder();

    @Test
    public void openChooseConnectionAndSeeScriptOutput() throws Exception {
        // This must be set before the host starts, so that its settings are read and written under
        // the temporary folder.
        System.setProperty("ide.user.dir", settings.getRoot().getPath());
        SwingUtilities.invokeAndWait(() -> IdeHost.start(IdeHost.class.getClassLoader().getResource(IdeHost.MANIFEST)));
        JMenu file = MenuManager.getJMenu("File");
        List<String> items = new ArrayList<String>();
        // getItem returns null for separators, which are skipped.
        for (int i = 0; i < file.getItemCount(); i++)
            if (file.getItem(i) != null)
                items.add(file.getItem(i).getText());
        assertTrue(items.toString(), items.contains("Open..."));

        Properties p = new Properties();
        p.setProperty("customUrl", "jdbc:oracle:thin:@mem:1521:FILERUN");
        p.setProperty("user", "FILEUSER");
        p.setProperty("password", "pw");
        DatabaseConnections.getInstance().addConnection("runhere", p);
        // The qualified name joins the store type and the connection name. The combo box and
        // runAsScript take this form, while the renderer should show only runhere.
        String name = Connections.ConnectionKey.createConnectionKey("IdeConnections", "runhere").getQualifiedName();
        JComboBox combo = new DBConnectionComboBox().getJComboBox();
        combo.setSelectedItem(name);
        // Asks the renderer for the component it would paint for the selected item, so the check
        // covers the displayed text, not the stored value.
        JLabel shown = (JLabel) combo.getRenderer().getListCellRendererComponent(new JList(), combo.getSelectedItem(), 0, false, false);
        assertEquals("runhere", shown.getText());

        ScriptUtils.runAsScript("prompt hello from the script\n", name);
        JTabbedPane tabs = (JTabbedPane) LogManager.getLogManager().getLogWindow().getGUI();
        // Waits up to about 5 seconds (50 tries of 100 ms) and stops early once hello appears. If
        // it never appears, the asserts below decide.
        for (int i = 0; i < 50 && !ScriptMessagePage.getScriptMessagePage().getText().contains("hello"); i++)
            Thread.sleep(100);
        // An empty task on the event thread returns only after every event queued before it has
        // run, so the view and tab selection have settled.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(Ide.getMainWindow().getViews().contains(LogManager.getLogManager().getLogWindow()));
        assertEquals("Script Output", tabs.getTitleAt(tabs.getSelectedIndex()));
        assertTrue(ScriptMessagePage.getScriptMessagePage().getText().contains("hello from the script"));
    }
}
