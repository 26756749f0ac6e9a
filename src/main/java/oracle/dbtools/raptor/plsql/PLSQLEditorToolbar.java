/*
 * Builds the toolbar of a PL/SQL code editor when the plugin is installed. A node with a database
 * URL gets compile buttons, plus run and debug buttons for most object types. A file-based
 * PlSqlNode gets compile buttons and a connection selector that is kept in step with the node in
 * both directions: picking an entry writes the node's connection name, and any update from the
 * node writes it back to the selector. Every button is a local action on a command ID that
 * PLSQLController registers for. deinstall and propertyChange do nothing.
 */
package oracle.dbtools.raptor.plsql;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;

import javax.swing.Box;
import javax.swing.Icon;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.DBConnectionComboBox;
import oracle.dbtools.raptor.controls.RaptorDnD;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToggleAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;
import oracle.ide.view.View;
import oracle.javatools.db.DBException;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.javatools.ui.search.SearchField;
import oracle.jdeveloper.compiler.CompArb;
import oracle.jdeveloper.compiler.JCompiler;
import oracle.jdevimpl.runner.debug.DbgArb;
import oracle.jdevimpl.runner.run.RunArb;

public class PLSQLEditorToolbar implements EditorPlugin
{

  /**
   * Adds the run, debug and compile actions and the connection selector to the editor toolbar.
   */
  public void install( BasicEditorPane pane )
  {
    final CodeEditor ceditor = CodeEditor.getCodeEditor( pane );
    final Toolbar toolbar = ceditor.getToolbar();

    new RaptorDnD( pane );

    ceditor.getContext().getNode();
    // The node's URL decides between the database-object layout and the file layout.
    if( DBURLFormatHelper.isDBURL( ceditor.getContext().getNode().getURL() ) )
    {
      final DBObject dbo = new DBObject( ceditor.getContext().getNode() );
      String type = dbo.getObjectType();
      // A null type or an XML schema gets no buttons at all.
      if( type != null && !"XML SCHEMA".equals( type ) )
      {
        //We have a SQL file that needs running...
        if( !"TRIGGER".equals( type ) && !type.startsWith( "TYPE" ) && !"PACKAGE BODY".equals( type ) )
          addRunActions( ceditor, toolbar, dbo );
        addCompileActions( ceditor, toolbar );
      }
    }
    else if( ceditor.getContext().getNode() instanceof PlSqlNode )
    {
      {
        addCompileActions( ceditor, toolbar );
        final DBConnectionComboBox dbSelector = new DBConnectionComboBox();
        // The selector starts on the globally active connection if there is one.
        final String connName = Connections.getActiveConnectionName();
        if( connName != null )
        {
          dbSelector.setCurrentConnection( connName );
        }
        // When the first toolbar component is a search field, its minimum and preferred widths are
        // fixed at 150 while its height is kept.
        Object searchObj = toolbar.getComponent( 0 );
        if( searchObj instanceof SearchField )
        {
          SearchField sf = (SearchField)searchObj;
          ((Component)sf).setMinimumSize( new Dimension( 150, ((Component)sf).getHeight() ) );
          ((Component)sf).setPreferredSize( new Dimension( 150, ((Component)sf).getHeight() ) );
        }
        // The glue pushes the connection combo box to the right end of the toolbar.
        toolbar.add( Box.createHorizontalGlue() );
        toolbar.add( dbSelector.getJComboBox() );

        final PlSqlNode node = (PlSqlNode)ceditor.getContext().getNode();
        ItemListener compSelectionListener = new ItemListener()
        {
          // Holds the last deselected connection that was still open, so that a failed selection
          // can be rolled back to it.
          private String lastConn;
          public void itemStateChanged( ItemEvent e )
          {
            if( e.getStateChange() == ItemEvent.SELECTED )
            {
              try
              {
                // The result is discarded; the call makes a failed connection throw before the
                // node's connection name is changed.
                dbSelector.getCurrentDatabase();

                node.setConnectionName( dbSelector.getCurrentConnectionName() );
              }
              catch( DBException ex )
              {
                // The cause is reported when it is an Exception, so that the handler shows the
                // underlying error.
                Exception aex = ex.getCause() instanceof Exception ? (Exception)ex.getCause() : ex;
                ExceptionHandler.handleException( aex );
                //restore last good value
                if( lastConn != null )
                  dbSelector.setCurrentConnection( lastConn );
                else
                  dbSelector.getJComboBox().setSelectedIndex( -1 );
              }
              // The toolbar is refreshed after every selection attempt, whether it succeeded or
              // was rolled back.
              View.updateToolbarActions( toolbar );
            }
            else
            {
              if( e.getStateChange() == ItemEvent.DESELECTED )
              {
                String item = (String)e.getItem();
                // Only open connections are remembered, so a deselection caused by closing a
                // connection does not become the rollback target.
                if( Connections.getInstance().isConnectionOpen( item ) )
                {
                  // might have been a close operation
                  lastConn = item;
                }
              }
            }
          }
        };

        dbSelector.getJComboBox().addItemListener( compSelectionListener );

        // Any update message from the node, including the one sent after a script run, resets the
        // selector to the node's connection name.
        node.attach( new Observer()
                      {
                        public void update( Object observed, UpdateMessage message )
                        {
                          dbSelector.setCurrentConnection( node.getConnectionName() );
                        }
                      } );
      }
    }
    // Runs for every node kind so that the new buttons take their initial enabled state from the
    // controllers.
    View.updateToolbarActions( toolbar );

  }

  public void deinstall( BasicEditorPane pane )
  {
  }

  public void propertyChange( PropertyChangeEvent evt )
  {

  }

  private void addCompileActions( CodeEditor ceditor, Toolbar toolbar )
  {
    // Compile buttons are always created enabled, which matches the controller's update.
    toolbar.add((ToggleAction)createLocalAction( ceditor, CompArb.getIcon( 47 ), Translate.translate( "Compile" ), JCompiler.MAKE_SELECTED_CMD_ID, true ));
    toolbar.add((ToggleAction)createLocalAction( ceditor, CompileArb.getIcon( CompileArb.COMPILE_DEBUG_ICON ), StringUtils.stripMnemonic( CompileArb.getString( CompileArb.COMPILE_DEBUG_MENU_LABEL ) ), PLSQLController.COMPILE_DEBUG_COMMAND,
                                                 true ));
  }

  private void addRunActions( CodeEditor ceditor, Toolbar toolbar, DBObject dbo )
  {
    // Run and debug start enabled only when a schema object is found; the controller's update can
    // later disable them for an invalid node.
    boolean enable = dbo.getSchemaObject() != null;
    toolbar.add((ToggleAction)createLocalAction( ceditor, RunArb.getIcon( 17 ), Translate.translate( "Run" ), Ide.findOrCreateCmdID( "RunSelectionCommand" ), enable ));
    toolbar.add((ToggleAction)createLocalAction( ceditor, DbgArb.getIcon( 465 ), Translate.translate( "Debug" ), Ide.findOrCreateCmdID( "DebugSelectionCommand" ), enable ));
    toolbar.addSeparator();
  }

  private IdeAction createLocalAction( View view, Icon icon, String toolTipText, int commandID, boolean enabled )
  {
    // The actions are local to this view, which the controller's update requires before it claims
    // run and debug.
    IdeAction action = IdeAction.newLocalAction( commandID, view );
    // These are the standard Swing Action keys for the small icon and the tooltip text.
    action.putValue( "SmallIcon", icon );
    action.putValue( "ShortDescription", toolTipText );
    action.setEnabled( enabled );
    return action;
  }
}
