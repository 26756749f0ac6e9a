/*
 * Shows one database table's structure: a read-only name field and wrapped comment area above a
 * grid with one row per column giving key marker, name, type, size, scale and whether nulls are
 * allowed. The constructor runs preInit, which builds the widgets and the TableColumnTableModel,
 * then jbInit, which lays them out and calls open, then postInit. open asks createInfoPanel for
 * the rows, which it reads through a JdbcDatabase on the connection for the table named by the
 * node's schema and name, and hands them to the model. Yes/no cells are JLabels with icons, drawn
 * by LabelTableCellRenderer.
 */
package oracle.dmt.dm4j.browser.viewer.table;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.accessibility.AccessibleContext;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.table.db.Column;
import oracle.dmt.dm4j.browser.viewer.table.db.Constraint;
import oracle.dmt.dm4j.browser.viewer.table.db.JdbcDatabase;
import oracle.dmt.dm4j.browser.viewer.table.db.Table;
import oracle.dmt.dm4j.browser.viewer.table.db.UniqueConstraint;

/**
 * This panel displays the selected table's structure summary
 * as a table.
 */
public class StructurePanel extends JPanel {

    private BorderLayout m_borderLayout1 = new BorderLayout();
    private javax.swing.JLabel m_lblName = new javax.swing.JLabel();
    private javax.swing.JTextField m_txtName = new javax.swing.JTextField();

    private javax.swing.JLabel m_lblComment = new javax.swing.JLabel();
    private javax.swing.JTextArea m_taComment = new javax.swing.JTextArea(2, 1);
    private javax.swing.JScrollPane m_spCommentsPane = new javax.swing.JScrollPane();
    /**
     * Built in preInit; jbInit and postInit use it, so preInit must run first.
     */
    private javax.swing.JTable m_tblStructure = null;
    private LeafNodeData m_nodeData = null;
    protected TableColumnTableModel m_model = null;
    private GriddedPanel m_pnlComments = new GriddedPanel();

    private JScrollPane m_scrollPane = null;
    
    private Connection m_conn = null;
    
    // table icons for the structure view
	private static String _yes =
		DM4JResourceUtilities.getUIString("COMMON_YES");
	/**
	 * Read once when the class loads; used as the accessible name and description of the yes/no
	 * icon labels.
	 */
	private static String _no =
		DM4JResourceUtilities.getUIString("COMMON_NO");

    /**
     * Icons are created once and shared by every label that getLabel makes.
     */
    private static final Icon YES_ICON =
		IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/yes.gif");
	private static final Icon NO_ICON =
		IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/no.gif");

    public StructurePanel(LeafNodeData node, Connection conn) {
        m_conn = conn;
        m_nodeData = node;
        try {
            // The order matters: preInit creates the table and scroll pane that jbInit adds and
            // fills, and postInit reads the table's selection model. Any exception is printed and
            // leaves the panel partly built.
            preInit();
            jbInit();
            postInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private void preInit() {
        // The bundle is used only to look up the label mnemonics.
        DM4JListResourceBundle exportBundle = BrowserUtils.getBundleInstance();
        
        m_lblName.setText( DM4JResourceUtilities.getUIString("COMMON_NAME") ); 
        m_lblName.setLabelFor(m_txtName);
        // The name is shown as plain text: not editable, and drawn without a border.
        m_txtName.setEditable(false);

        // set the border to empty
        m_txtName.setBorder( new EmptyBorder(0, 0, 0, 0) );
        m_pnlComments.addFilledComponent(m_lblName, GriddedPanel.TOPLABELITEMINSETS, 0, 0, 1, 1, GridBagConstraints.NONE);
        m_pnlComments.addFilledComponent(m_txtName, GriddedPanel.TOPVALUEITEMINSETS, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL);
        
        m_taComment.setEditable(false);
        m_taComment.setLineWrap(true);
        m_taComment.setWrapStyleWord(true);
        // The comment area takes the panel's background so it reads as text rather than an input
        // field.
        m_taComment.setBackground( getBackground() );
        m_lblComment.setText( DM4JResourceUtilities.getUIString("TVIEW_COMMENT")  ); 
        m_lblComment.setDisplayedMnemonic( DM4JResourceUtilities.getUIMnemonic(exportBundle,"TVIEW_COMMENT") ); 

        // specify that this label labels the comment area
        m_lblComment.setLabelFor(m_taComment);
        // add the panel with constraints
        m_pnlComments.addFilledComponent(m_lblComment, 
                                         GriddedPanel.TOPLABELITEMINSETS,
                                         2, 
                                         0, 
                                         1, 1, GridBagConstraints.NONE);
        // The two-row comment area is placed in the scroll pane's viewport.
        m_spCommentsPane.getViewport().add( m_taComment );
        
        m_pnlComments.addFilledComponent(m_spCommentsPane, 
                                         GriddedPanel.MIDLABELITEMINSETS,
                                         3,
                                         0,     
                                         2, 1, GridBagConstraints.HORIZONTAL );

        // attributes label
        javax.swing.JLabel lblStructure = new javax.swing.JLabel();
        lblStructure.setText( DM4JResourceUtilities.getUIString("COMMON_ATTRIBUTES")  ); 
        lblStructure.setDisplayedMnemonic( DM4JResourceUtilities.getUIMnemonic(exportBundle,"COMMON_ATTRIBUTES") ); 
        m_pnlComments.addFilledComponent(lblStructure, 
                                         GriddedPanel.TOPLABELITEMINSETS,
                                         4, 
                                         0, 
                                         3, 1, GridBagConstraints.HORIZONTAL );
        // attribute view
        m_model = new TableColumnTableModel();    
        m_tblStructure = new JTable(m_model);
        // TableColumnTableModel reports JLabel as the class of columns 0 and 5, so those cells go
        // to this renderer instead of showing the label's toString.
        m_tblStructure.setDefaultRenderer(JLabel.class, new LabelTableCellRenderer() );
        m_tblStructure.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        m_tblStructure.getTableHeader().resizeAndRepaint();
        m_tblStructure.setBackground(SystemColor.control);
        m_tblStructure.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        
        // wrap the table in a scroll pane
        this.m_scrollPane = new JScrollPane(m_tblStructure);

        lblStructure.setLabelFor(m_tblStructure);
    }

    private void postInit() {
        ListSelectionModel rowSM = m_tblStructure.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
            }
        });
    }
    
    private void jbInit() throws Exception {
        setLayout(m_borderLayout1);
        
        add(m_pnlComments,  BorderLayout.NORTH);
        add(m_scrollPane, BorderLayout.CENTER);

        // populate the panel
        open();        
    }

    protected java.util.List createInfoPanel() {
        java.util.List rows = new ArrayList();

        try 
        {
            // A new JdbcDatabase is made on every call, so each open reads the current table
            // definition.
            JdbcDatabase database = new JdbcDatabase(m_conn);
    
            // If the lookup fails or returns null, the exception is printed and the rows gathered
            // so far are returned.
            Table atable = database.getTable(m_nodeData.getSchemaName(), m_nodeData.getName() );
            m_txtName.setText( atable.getName() );

            m_taComment.setText( atable.getComment() );
            
            
            // Names of columns in type 0 or type 2 constraints, each kept once even if several
            // constraints share the column.
            List pkColumns = new ArrayList();
      	
            
            List constraints = atable.getConstraints();
            Iterator icon = constraints.iterator();
            Constraint aconstraint = null;
            while ( icon.hasNext() )
            {                
                aconstraint = (Constraint) icon.next();
                
                int type = aconstraint.getConstraintType();
                
                // collect the columns of key constraints
                if ( type == 0 || type == 2 )
                {
                    // Constraints of types 0 and 2 are cast to UniqueConstraint to read their
                    // column names.
                    List keyColumns = ((UniqueConstraint) aconstraint).getColumns();
                
                    for ( Iterator iterator = keyColumns.iterator(); iterator.hasNext(); )
                    {
                        String theName = (String) iterator.next();
                        if ( ! pkColumns.contains( theName ) )
                        {
                            pkColumns.add( theName );
                        }
                    }
                }
            }
            

            String precString = null;
            String scaleString = null;
            
            List row = null;
            Iterator it = atable.getColumns().iterator();
            Column acolumn = null;
            while ( it.hasNext() )
            {
                row = new ArrayList();
                acolumn = (Column) it.next();
                String acolumnName = acolumn.getName(); 
                // Row cells must follow the header order in TableColumnTableModel: key marker,
                // name, type, size, scale, allow nulls.
                row.add( getLabel( pkColumns.contains(  acolumnName  )) );

                row.add( acolumnName );
                
                
                row.add( acolumn.getDataTypeString() );
                
                Long precLong = acolumn.getPrecision();
                // A missing precision is shown as "0", while a missing scale below is shown as an
                // empty cell.
                precString = ( precLong != null ) ? precLong.toString() : "0";
                row.add( precString );
                
                scaleString = "";
                Long scalelong = acolumn.getScale();
                if ( scalelong != null )
                {
                    scaleString = scalelong.toString();
                }
                row.add( scaleString );
                
                // Negated because the grid column asks whether nulls are allowed, the opposite of
                // isNotNull.
                row.add( getLabel( ! acolumn.isNotNull() ) );
              
                rows.add( row );
            }

        } 
        catch (Exception x) 
        {
            // Rows added before the failure are kept and returned.
            x.printStackTrace();
        }
       
        return rows;
    }

    public void open() {
        // populate the model
        java.util.List list = createInfoPanel();
        // The model keeps this list itself, not a copy.
        m_model.setData( list );
        
        m_tblStructure.addMouseListener(
        new MouseAdapter()  {

            public void mousePressed(MouseEvent e) {
                // do nothing
            }
            
            public void mouseReleased(MouseEvent e)       
            {
            }
        }
        );
    }

    public void close()
    {
    }
   
    /**
     * The same resource text serves as the tab label and, below, as its description.
     */
    public String getTabLabel() {
        return DM4JResourceUtilities.getUIString("TBLVIEW_STRUCTURE");
    }
    
    public Icon getTabIcon() {
        // No tab icon is supplied.
        return null;
    }
    
    public String getTabDescription() {
        return getTabLabel();
    }
   
    public Component getGUI() {
        return this;
    }
    
    private static JLabel getLabel( boolean useYes )
	{
		// Each call makes a new label; the accessible name and description give screen readers the
		// yes/no text the icon alone lacks.
		JLabel theLabel = new JLabel( useYes ? YES_ICON : NO_ICON );
		AccessibleContext ctx = theLabel.getAccessibleContext() ;
		if ( ctx != null )
		{
			ctx.setAccessibleName( useYes ? _yes : _no );
			ctx.setAccessibleDescription( useYes ? _yes : _no );
		}
		return theLabel;
    }
}
