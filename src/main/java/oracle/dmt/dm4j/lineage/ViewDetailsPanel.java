package oracle.dmt.dm4j.lineage;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.sql.Connection;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;

/**
 * Panel that displays the name of a view or table and, for a view, its
 * definition
 */
public class ViewDetailsPanel extends GriddedPanel
{

    private JTextField m_lblViewName = new JTextField();
    private JTextArea m_taViewDefition = new JTextArea();
    private LineageTreeNode m_node = null;


    //
    // Construction
    //

    /**
     * Creates the view details panel
     */
    public ViewDetailsPanel(LineageTreeNode node)
    {
        // Construction errors are only printed, so a panel may be returned with only some of its
        // components.
        super();
        try
        {
            m_node = node;
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
    * Initializes this panel
    */
    private void jbInit()
        throws Exception
    {
        // Set a small preferred size
        Dimension minSize = new Dimension(50, 50);
        // A small preferred size lets the split pane divider move this panel down to 50 by 50
        // pixels.
        setPreferredSize(minSize);
        // Create the user interface components
        JLabel lblViewNameLABEL = new JLabel();
        String prompt = null;
        int gridyPos = 0;
        if ( m_node.isView() )
          prompt = DM4JResourceUtilities.getUIString("COMMON_VIEW_NAME");
        else
          prompt = DM4JResourceUtilities.getUIString("COMMON_TABLE_NAME");
        lblViewNameLABEL.setText(prompt);
        m_lblViewName.setEditable(false);
        m_lblViewName.setBorder(new EmptyBorder(0, 0, 0, 0));
        // The name is shown as schema.name in a borderless read-only field, so it looks like a
        // label but can still be selected and copied.
        m_lblViewName.setText(m_node.getSchemaName() + "." + m_node.getViewName());

        // Place the name components in the first row of the panel
        addFilledComponent(lblViewNameLABEL, TOPLABELITEMINSETS, gridyPos, 0, 1, 1, GridBagConstraints.NONE);
        // gridyPos++ moves on to row 1 after the name row, so the rows that follow stack below it.
        addFilledComponent(m_lblViewName, TOPVALUEITEMINSETS, gridyPos++, 1, 1, 1, GridBagConstraints.NONE);

        // Tables get only a filler component, spanning 2 columns and 4 rows, that takes the
        // leftover space; no definition is looked up.
        if ( !m_node.isView() )
        {
          // Add filler and bail
          addFilledComponent(new JLabel(""), TOPLABELITEMINSETS, gridyPos, 0, 2, 4, GridBagConstraints.BOTH);
          return;
        }

        // If this object is a view, we want to display its definition
        JLabel viewDefinitionLABEL = new JLabel();
        viewDefinitionLABEL.setText(DM4JResourceUtilities.getUIString("LINEAGE_VIEW_DEF"));
        int l = DM4JResourceUtilities.getUIMnemonic("LINEAGE_VIEW_DEF");
        viewDefinitionLABEL.setDisplayedMnemonic(l);

        // Place the view definition label below the name
        addFilledComponent(viewDefinitionLABEL, TOPLABELITEMINSETS, gridyPos++, 0, 2, 1, GridBagConstraints.HORIZONTAL);

        m_taViewDefition.setEditable(false);
        // Matching the panel background makes the read-only definition look like static text.
        m_taViewDefition.setBackground(this.getBackground());

        JScrollPane definitionPane = new JScrollPane();
        definitionPane.getViewport().add(m_taViewDefition);

        // Links the mnemonic to the text area, so the key moves focus to the definition.
        viewDefinitionLABEL.setLabelFor(m_taViewDefition);
        // Place the view definition text pane on the bottom left
        addFilledComponent(definitionPane, MIDLABELITEMINSETS, gridyPos++, 0, 2, 3, GridBagConstraints.BOTH);

        // Fill the text area with the text of the view definition
        Connection dbConn = null;
        try
        {
          // This query runs inside the constructor, which is why the panel is built on the worker
          // thread.
          dbConn = DM4JConnectionManager.getDbConnection();

          String viewDefinition =
                    DatabaseMetadata.getViewText(dbConn,
                                                  m_node.getSchemaName(),
                                                  m_node.getViewName());

          // Any failure in the lookup shows the "no definition" message instead of an error.
          m_taViewDefition.setText(viewDefinition);
        }
        catch(Exception e)
        {
          // Display the "no definition available" message
          m_taViewDefition.setText(DM4JResourceUtilities.getUIString("LINEAGE_ERROR_NODEF"));
        }
        finally
        {
          // Return the connection we used
          if ( dbConn != null )
          {
              // The connection is closed in every case, whether or not the lookup worked.
              try
              {
                dbConn.close();
              }
              catch (Exception e) { e.printStackTrace(); }
          }
        }
    }

    //
    // Public interface
    //

    /**
    * Returns the schema of the view or table for which detail information is
    * being displayed.
    * @return The schema name
    */
    public String getSchemaName()
    {
        // The node is set before jbInit runs, so these getters work even if building the layout
        // failed.
        return m_node.getSchemaName();
    }

    /**
    * Returns the name of the view or table for wich detail information is
    * being displayed.
    * @return The view or table name
    */
    public String getViewName()
    {
        return m_node.getViewName();
    }
}
