/*
 * Starts the IDE host with a schema holding EMP, selects EMP in the navigator and clicks the
 * second item of a submenu of the navigator's context menu. It then checks the editor that became
 * current. That editor must be a database editor on EMP's connection whose text holds EMP's CREATE
 * TABLE and whose file ends in .sql. Its own context menu must also list Query Builder.
 */
package oracle.dbtools.raptor.ddl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorResources;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.TextNode;
import oracle.ideimpl.host.HostTestSupport;

import org.junit.Test;

/**
 * Export DDL > Save to Worksheet on a table opens the table's DDL in a new SQL file's
 * editor on the table's connection, whose context menu then offers the Query Builder.
 */
public class SaveToWorksheetTest
{
  @Test
  public void saveToWorksheetOpensTheDdlOnTheTablesConnection() throws Exception
  {
    JTree tree = HostTestSupport.start("DDLSHEET", "create table EMP (ID number, NAME varchar2(20))");
    // The path runs from the Connections root through the connection labelled conn and the Tables
    // folder down to EMP.
    HostTestSupport.select(tree, "Connections", "conn", "Tables", "EMP");
    Context context = DatabaseNavigatorManager.getInstance().getNavigatorWindow().getContext();
    // The menu is built and clicked on the event thread; the submenu is the one whose label
    // matches the navigator resource string, and item index 1 is clicked.
    SwingUtilities.invokeAndWait(() -> {
      ContextMenu menu = DatabaseNavigatorManager.getInstance().getContextMenu();
      menu.prepareShow(context);
      for (Component c : menu.getGUI(true).getComponents())
        if (c instanceof JMenu && DatabaseNavigatorResources.getString(13).equals(((JMenu) c).getText()))
          ((JMenu) c).getItem(1).doClick();
    });
    // This empty task runs only after tasks the click queued, so the editor opened by the action
    // is current when read.
    SwingUtilities.invokeAndWait(() -> { });
    Editor editor = EditorManager.getEditorManager().getCurrentEditor();
    assertTrue(String.valueOf(editor), editor instanceof IDBEditor);
    // The expected connection name is taken from the selected node through DBObject, so both sides
    // name the connection the same way.
    assertEquals(new DBObject(context.getSelection()[0]).getConnectionName(), ((IDBEditor) editor).getConnectionName());
    String text = ((TextNode) editor.getContext().getNode()).getText();
    assertTrue(text, text.contains("CREATE TABLE") && text.contains("\"NAME\" VARCHAR2(20 BYTE)"));
    assertTrue(editor.getContext().getNode().getURL().getPath().endsWith(".sql"));

    // The editor's own context menu is prepared with the editor's context to list the actions it
    // offers there.
    List<String> items = new ArrayList<String>();
    SwingUtilities.invokeAndWait(() -> {
      ContextMenu menu = EditorManager.getEditorManager().getContextMenu();
      menu.prepareShow(editor.getContext());
      for (Component c : menu.getGUI(true).getComponents())
        if (c instanceof JMenuItem)
          items.add(((JMenuItem) c).getText());
    });
    assertTrue(items.toString(), items.contains("Query Builder"));
  }
}
