/*
 * Swing panel that lets the user choose CSV or delimited-text output and a delimiter, then writes
 * table contents to a file picked in a save dialog. The radio buttons and the delimiter combo
 * update m_format and m_delimiter, which the export methods read when they run. A caller can ask
 * for the file at export time, or call specifyFileNameAndLocation first to store m_file and then
 * exportWithExistingNameSpecification. Each writing path hands a JTable to ExportTextAdapter. The
 * Dm4jSpreadTable path first copies the grid into a plain JTable, flattening hierarchical cells
 * and adding parent and level columns for tree and cluster models.
 */
package oracle.dmt.dm4j.browser.viewer.export;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.datamining.clustering.Cluster;
import javax.datamining.modeldetail.tree.TreeNode;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;

import oracle.bali.ewt.grid.hGrid.HArrayTwoDModel;
import oracle.bali.ewt.grid.hGrid.HDataObject;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.model.TwoDModel;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;
import oracle.dmt.dm4j.browser.viewer.classification.DetailRulesTableModel;
import oracle.dmt.dm4j.browser.viewer.classification.SVMCoefficientTableModel;
import oracle.dmt.dm4j.browser.viewer.classification.TreeNodeTableModel;
import oracle.dmt.dm4j.browser.viewer.clustering.ClustersTableModel;
import oracle.dmt.dm4j.browser.viewer.clustering.ODMrCluster;
import oracle.dmt.dm4j.browser.viewer.featureExtraction.NMFFeaturesTableModel;
import oracle.dmt.dm4j.browser.viewer.regression.SVMRegCoefficientTableModel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class ExportPanel extends GriddedPanel
{
  /**
   * Action events from this dialog reach m_parentDialog_actionPerformed through the listener that
   * addOKHelpCancelListeners registers.
   */
  ExportDialog m_parentDialog;

  /**
   * Values taken by m_format; CSV is the default, matching csvFormat being preselected in jbInit.
   */
  static final int CSV_FORMAT = 0;
  static final int TEXT_FORMAT = 1;
  int m_format = CSV_FORMAT;
  File m_file = null;

  /**
   * Each localized label is compared with the combo selection in
   * comboFieldDelimiter_actionPerformed and mapped to the literal *_VALUE string that follows it.
   */
  String COMMA = DM4JResourceUtilities.getUIString("EXPORT_COMMA");
  String COMMA_VALUE = ",";
  String VERTICAL_BAR = DM4JResourceUtilities.getUIString("EXPORT_VERTICAL_BAR");
  String VERTICAL_BAR_VALUE = "|";
  String HYPHEN = DM4JResourceUtilities.getUIString("EXPORT_HYPHEN");
  String HYPHEN_VALUE = "-";
  String PERIOD = DM4JResourceUtilities.getUIString("EXPORT_PERIOD");
  String PERIOD_VALUE = ".";
  String SPACE = DM4JResourceUtilities.getUIString("EXPORT_SPACE");
  String SPACE_VALUE = " ";
  String TAB = DM4JResourceUtilities.getUIString("EXPORT_TAB");
  String TAB_VALUE = "\t";

  JLabel lblFieldDelimiter = new JLabel();
  JComboBox comboFieldDelimiter = new JComboBox();

  /**
   * Used by text exports; each CSV export resets it to a comma, so a later text export also uses a
   * comma until the combo fires again.
   */
  String m_delimiter = COMMA_VALUE;

  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JRadioButton csvFormat = new JRadioButton();
  JRadioButton textFormat = new JRadioButton();
  ButtonGroup exportFormat = new ButtonGroup();

  JLabel lblFiller = new JLabel(" ");

  /**
   * The parent is stored before jbInit because jbInit, through addOKHelpCancelListeners, registers
   * a listener on it; any failure while building the layout is rethrown to the caller.
   */
  public ExportPanel( ExportDialog parentDialog ) throws Exception
  {
    try
    {
      m_parentDialog = parentDialog;
      jbInit();
    } catch( Exception e )
    {
      throw e;
    }
  }

  /**
   * Shows the same save dialog as the other export methods and turns the chosen path into a File
   * with the extension of the current format; returns at once when the dialog is cancelled.
   */
  public void export( Object flatFile ) throws Exception
  {
    File exportFile = null;
    String defaultDirectory = UserPreferences.getInstance().getWorkingDirectory();
    JFileChooser fileChooser;
    if (defaultDirectory != null)
      fileChooser = new JFileChooser(defaultDirectory);
    else
      fileChooser = new JFileChooser();
    // Directories can be picked as well; the selected entry's absolute path is kept and only the
    // extension is appended.
    fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    fileChooser.getUI();
    fileChooser.setDialogTitle(DM4JResourceUtilities.getUIString("EXPORT_TITLE"));
    ExampleFileFilter filter = new ExampleFileFilter();
    // The filter's extension and description follow m_format as it stands when the dialog opens.
    if (m_format == CSV_FORMAT)
    {
      filter.addExtension("csv");
      filter.setDescription("CSV");
    }
    else
    {
      filter.addExtension("txt");
      filter.setDescription("TXT");
    }
    fileChooser.setFileFilter(filter);
    if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
    {

      String fileFullPathName = fileChooser.getSelectedFile().getAbsolutePath();
      // The extension is added only when the picked name does not already end with it.
      if (m_format == CSV_FORMAT)
        exportFile = new File(withExtension(fileFullPathName, ".csv"));
      else
        exportFile = new File(withExtension(fileFullPathName, ".txt"));
    }

    if(exportFile == null)
      return;

    }

  /**
   * Compares in lower case, so the extension argument must be lower case: "Report.CSV" is returned
   * unchanged, "report" becomes "report.csv", and "report.txt" with ".csv" becomes
   * "report.txt.csv".
   */
  private static String withExtension( String path, String extension )
  {
    if (path.toLowerCase().endsWith(extension))
      return path;
    return path + extension;
  }

  /**
   * First step of a two-step export: clears m_file and shows the save dialog. On approval it
   * stores the path with the format's extension in m_file and returns true; on cancel it returns
   * false and m_file stays null.
   */
  public boolean specifyFileNameAndLocation()
  {
    m_file = null;
    String defaultDirectory = UserPreferences.getInstance().getWorkingDirectory();
    JFileChooser fileChooser;
    if (defaultDirectory != null)
      fileChooser = new JFileChooser(defaultDirectory);
    else
      fileChooser = new JFileChooser();
    fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    fileChooser.getUI();
    fileChooser.setDialogTitle(DM4JResourceUtilities.getUIString("EXPORT_TITLE"));
    ExampleFileFilter filter = new ExampleFileFilter();
    if (m_format == CSV_FORMAT)
    {
      filter.addExtension("csv");
      filter.setDescription("CSV");
    }
    else
    {
      filter.addExtension("txt");
      filter.setDescription("TXT");
    }
    fileChooser.setFileFilter(filter);
    if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
    {

      String fileFullPathName = fileChooser.getSelectedFile().getAbsolutePath();
      if (m_format == CSV_FORMAT)
        m_file = new File(withExtension(fileFullPathName, ".csv"));
      else
        m_file = new File(withExtension(fileFullPathName, ".txt"));

      return true;
    }
    return false;
  }
  
  /**
   * Second step, to be called after specifyFileNameAndLocation: writes the table to m_file. The
   * extension was fixed from the format at naming time, while the content follows m_format at this
   * call.
   */
  public void exportWithExistingNameSpecification( JTable table )throws Exception
  {
    // The adapter also selects all rows and columns itself before reading the selection.
    table.selectAll();

    if( m_format == CSV_FORMAT )
    {
      // CSV always uses a comma, whatever the combo shows; true marks the call as CSV for the
      // adapter.
      m_delimiter = COMMA_VALUE;
      ExportTextAdapter exportAdapter = new ExportTextAdapter( table );
      exportAdapter.executeExport( m_file, m_delimiter, true );
    }
    else if( m_format == TEXT_FORMAT )
    {
      ExportTextAdapter exportAdapter = new ExportTextAdapter( table );
      exportAdapter.executeExport( m_file, m_delimiter, false );
    }
  }
  
  /**
   * Asks for a file and writes the table's cell values unchanged; returns without writing if the
   * dialog is cancelled.
   */
  public void export( JTable table )throws Exception
  {
    File exportFile = null;
    String defaultDirectory = UserPreferences.getInstance().getWorkingDirectory();
    JFileChooser fileChooser;
    if (defaultDirectory != null)
      fileChooser = new JFileChooser(defaultDirectory);
    else
      fileChooser = new JFileChooser();
    fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    fileChooser.getUI();
    fileChooser.setDialogTitle(DM4JResourceUtilities.getUIString("EXPORT_TITLE"));
    ExampleFileFilter filter = new ExampleFileFilter();
    if (m_format == CSV_FORMAT)
    {
      filter.addExtension("csv");
      filter.setDescription("CSV");
    }
    else
    {
      filter.addExtension("txt");
      filter.setDescription("TXT");
    }
    fileChooser.setFileFilter(filter);
    if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
    {

      String fileFullPathName = fileChooser.getSelectedFile().getAbsolutePath();
      if (m_format == CSV_FORMAT)
        exportFile = new File(withExtension(fileFullPathName, ".csv"));
      else
        exportFile = new File(withExtension(fileFullPathName, ".txt"));
    }
    if(exportFile == null)
      return;
    table.selectAll();
    if( m_format == CSV_FORMAT )
    {
      m_delimiter = COMMA_VALUE;
      ExportTextAdapter exportAdapter = new ExportTextAdapter(table);
      exportAdapter.executeExport( exportFile, m_delimiter, true );
    }
    else if( m_format == TEXT_FORMAT )
    {
      ExportTextAdapter exportAdapter = new ExportTextAdapter(table);
      exportAdapter.executeExport( exportFile, m_delimiter, false);
    }

}

  /**
   * Copies the spread table into a plain JTable before export, because the grid may have a
   * separate row header and hierarchical cell objects. Column names come from the table's column
   * model. A leading Row column is added when a row header exists, and tree and cluster models get
   * two extra columns after the first header.
   */
  public void export( Dm4jSpreadTable table ) throws Exception{

    File exportFile = null;
    String defaultDirectory = UserPreferences.getInstance().getWorkingDirectory();
    JFileChooser fileChooser;
    if (defaultDirectory != null)
      fileChooser = new JFileChooser(defaultDirectory);
    else
      fileChooser = new JFileChooser();
    fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    fileChooser.getUI();
    fileChooser.setDialogTitle(DM4JResourceUtilities.getUIString("EXPORT_TITLE"));
    ExampleFileFilter filter = new ExampleFileFilter();
    if (m_format == CSV_FORMAT)
    {
        filter.addExtension("csv");
        filter.setDescription("CSV");
    }
    else
    {
        filter.addExtension("txt");
        filter.setDescription("TXT");
    }
    fileChooser.setFileFilter(filter);
    if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
    {
        String fileFullPathName = fileChooser.getSelectedFile().getAbsolutePath();
        if (m_format == CSV_FORMAT)
            exportFile = new File(withExtension(fileFullPathName, ".csv"));
        else
            exportFile = new File(withExtension(fileFullPathName, ".txt"));
    }
    if(exportFile == null)
        return;

    /** Get necessary objects from the table */
    int m_flag = 0;
    // m_flag becomes 1 when a row header exists; it is also the index of the first grid cell in
    // each output row, because column 0 then holds the row header value.
    Header rowheaderpanel = table.getRowHeader();
    if (rowheaderpanel != null)
        m_flag = 1;

    TwoDModel model = table.getGrid().getModel();
    int flagTree = 0;
    int flagCluster = 0;
    int offset = 0;
    ArrayList nodes = null;

    //for tree viewer
    if (model instanceof TreeNodeTableModel)
    {
        // offset counts the two added columns, parent ID and level; nodes is the model's node
        // list, searched later to find each row's parent.
        flagTree = 1;
        offset = 2;
        nodes = ((TreeNodeTableModel) model).getNodes();
    }
    //for cluster viewer
    else if(model instanceof ClustersTableModel)
    {
        flagCluster = 1;
        offset = 2;
        nodes = ((ClustersTableModel) model).getClusters();
    }

    ArrayOneDModel headers = table.getColModel();
    int j = headers.getItemCount();
    // Width = grid columns + row header flag + offset; for example, 4 grid columns with a row
    // header in a tree model give 4 + 1 + 2 = 7 names: Row, header 0, Parent Node ID, Node Level,
    // then headers 1 to 3.
    Object[] a = new Object[j + m_flag + offset];
    if (m_flag > 0)
        a[0] = DM4JResourceUtilities.getUIString("EXPORT_ROW");
    int t = m_flag;
    // Header 0 is placed before the added parent and level names, so those two columns sit right
    // after it.
    a[t++] = headers.getData(0);
	if (flagTree == 1)
	{
		a[t++] = DM4JResourceUtilities.getUIString("EXPORT_PARENT_NODE_ID");
		a[t++] = DM4JResourceUtilities.getUIString("EXPORT_NODE_LEVEL");
	}
	else if (flagCluster == 1)
	{
		a[t++] = DM4JResourceUtilities.getUIString("EXPORT_PARENT_CLUSTER_ID");
		a[t++] = DM4JResourceUtilities.getUIString("EXPORT_CLUSTER_LEVEL");
	}
    for (int k = 1; k < j; k++)
    {
        a[t++] = headers.getData(k);
    }
    int rows = model.getRowCount();
    int columns = model.getColumnCount();
    // Each row gets t cells, t now being the number of names in a, so rows line up with the
    // header; cells that are never set stay null.
    Object[][] o = new Object[rows][t];

    /** Get data from the grid table, and fill them into n*m array */
    for (int i = 0; i < rows; i++)
    {
        if (m_flag > 0)
            o[i][0] = rowheaderpanel.getModel().getData(i);
        int q = m_flag;
        for (int k = 0; k < columns; k++)
        {
            int depth = 0;
            String value = "";
            // A null cell leaves value as "", which fails the class-name test below, so the raw
            // null is copied into the row.
            if( model.getData( k, i ) != null)
            {
                value = model.getData( k, i ).toString();
            }
            //for hgrid, only get the value of one leaf of the model
            if (value.startsWith("oracle.bali.ewt.grid.hGrid.HArrayTwoDModel"))
            {
                Object column = null;
                String colume = "";
                // A cell whose string form starts with the HArrayTwoDModel class name is read as
                // an HDataObject, so the model must be an HArrayTwoDModel for this cast to
                // succeed.
                HDataObject obj = (HDataObject) ((HArrayTwoDModel) model).getData(k, i);
                Object node = null;
                node = obj.getData();

                // depth ends equal to obj.getDepth() when node is non-null and 0 otherwise; for
                // example, a node at depth 3 gives 3.
                for (int h = 0; h < obj.getDepth(); h++)
                {
                    if ( node != null)
                        depth++;
                }

                if (node != null)
                {
                    // For these five model types the node becomes the exported value; for any
                    // other model, column stays null and colume stays "".
                    if (model instanceof DetailRulesTableModel)
                        column = node;
					else if (model instanceof ClustersTableModel)
						column = node;
                    else if (model instanceof NMFFeaturesTableModel)
                        column = node;
					else if (model instanceof SVMCoefficientTableModel)
						column = node;
					else if (model instanceof SVMRegCoefficientTableModel)
						column = node;
                }
                if (column != null)
                    colume = (column instanceof String) ? (String) column : (column instanceof Integer)
                               ? ((Integer) column)
                                 .toString() : column.toString();

				if (flagTree == 1)
				{
					// Node ID, parent ID and level are written only for the grid column whose
					// index equals m_flag; other hierarchical columns of a tree row add no cell.
					if (k == m_flag)
					{
						TreeNode parentNode = null;

						// stops at the matching node; otherwise ends on the last one
						for (int i2 = 0; i2 < nodes.size(); i2++)
						{
							// The cell's data must be an Integer node ID, which is matched against
							// each TreeNode's identifier.
							int nodeId = ((Integer) node).intValue();
							TreeNode node2 = (TreeNode) nodes.get(i2);
							parentNode = node2;
							if (nodeId == node2.getIdentifier())
							{
								break;
							}
						}

						// A node without a parent gets an empty parent-ID cell.
						TreeNode parent = parentNode.getParent();
						o[i][q++] = node;
						o[i][q++] = (parent == null) ? new String("") : String.valueOf(parent.getIdentifier());
						// Level cell is the depth followed by the converted cell text.
						o[i][q++] = String.valueOf(depth) + colume;
					}
				}
				else if (flagCluster ==1)
				{
					// As in the tree case, the three cells are written only for the column whose
					// index equals m_flag.
					if (k == m_flag)
					{
						ODMrCluster parentNode = null;

						// stops at the matching cluster; otherwise ends on the last one
						for (int i2 = 0; i2 < nodes.size(); i2++)
						{
							int clusterId = ((Integer) node).intValue();
							ODMrCluster node2 = (ODMrCluster)nodes.get(i2);
							parentNode = node2;
							// Matching uses the JDM cluster's ID against the Integer held in the
							// cell.
							if (clusterId == node2.getJDmCluster().getClusterId())
							{
								break;
							}
						}
						Cluster parentCluster = parentNode.getJDmCluster().getParent();
						o[i][q++] = node;
						o[i][q++] = (parentCluster == null) ? new String("") : String.valueOf(parentCluster.getClusterId());
						// Unlike the tree case, only the depth is written, without the cell text.
						o[i][q++] = String.valueOf(depth);
					}
				}
				else
				{
					// Other hierarchical models write the converted text, one cell per column.
					o[i][q++] = colume;
				}
            }
            //for other viewers, copy the cell value as it is
            else
            {
                // q is advanced here and in the hierarchical branches above, one cell per
                // column for models other than tree and cluster.
                o[i][q++] = model.getData(k, i);
            }

        }
    }
    // The built header array becomes the column names that the adapter writes as the first line.
    JTable newTable = new JTable(o, a);

    /** Using ExportTextAdapter to write into a file */
    newTable.selectAll();
    if( m_format == CSV_FORMAT )
    {
        m_delimiter = COMMA_VALUE;
        ExportTextAdapter exportAdapter = new ExportTextAdapter(newTable);
        exportAdapter.executeExport( exportFile, m_delimiter, true );
    }
    else if( m_format == TEXT_FORMAT )
    {
        ExportTextAdapter exportAdapter = new ExportTextAdapter(newTable);
        exportAdapter.executeExport( exportFile, m_delimiter, false);
    }

  }

  /**
   * Shared by both radio buttons; the delimiter combo is enabled only for text, since CSV always
   * writes commas.
   */
  private void exportFormat_actionPerformed( ActionEvent e )
  {
    if( csvFormat.isSelected() )
    {
      m_format = CSV_FORMAT;
      comboFieldDelimiter.setEnabled( false );
    }
    else if( textFormat.isSelected() )
    {
      m_format = TEXT_FORMAT;
      comboFieldDelimiter.setEnabled( true );
    }
  }

  /**
   * Matches the selection against the localized labels ignoring case and stores the literal
   * character. Because the combo is editable, any other typed text, such as ";" or "::", is used
   * verbatim as the delimiter.
   */
  private void comboFieldDelimiter_actionPerformed( ActionEvent e )
  {
    if( comboFieldDelimiter.getSelectedItem() != "" )
    {
      String delimiter = (String )comboFieldDelimiter.getSelectedItem();
      if( delimiter.equalsIgnoreCase( COMMA ) )
        m_delimiter = COMMA_VALUE;
      else if( delimiter.equalsIgnoreCase( VERTICAL_BAR ) )
        m_delimiter = VERTICAL_BAR_VALUE;
      else if( delimiter.equalsIgnoreCase( HYPHEN ) )
        m_delimiter = HYPHEN_VALUE;
      else if( delimiter.equalsIgnoreCase( PERIOD ) )
        m_delimiter = PERIOD_VALUE;
      else if( delimiter.equalsIgnoreCase( SPACE ) )
        m_delimiter = SPACE_VALUE;
      else if( delimiter.equalsIgnoreCase( TAB ) )
        m_delimiter = TAB_VALUE;
      else
        m_delimiter = delimiter;
    }
  }

  /**
   * Lays out the description, the two format buttons and the delimiter row from top to bottom,
   * raising gridy once per row; the label and combo share one row.
   */
  private void jbInit() throws Exception
  {
    int gridy = 0;

    String description = DM4JResourceUtilities.getUIString( "EXPORT_DESCRIPTION" );
    String fieldMarkersLabel =
    ResourceUtilities.getUILabel("FILEIMPORT_SETTINGS_FIELD_DELIMITER");
    int labelMnemonic = ResourceUtilities.getUIMnemonic("FILEIMPORT_SETTINGS_FIELD_DELIMITER");

    mlblStepDescription.setText(description);
    mlblStepDescription.setPreferredRows(1);
    mlblStepDescription.setMinimumRows(1);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(mlblStepDescription, TOP_DESC, gridy++, 0, 2, 1, 1);

    // Preselected to match the initial m_format of CSV_FORMAT.
    csvFormat.setSelected( true );
    csvFormat.setText(DM4JResourceUtilities.getUIString("EXPORT_CSV_FORMAT"));
    exportFormat.add( csvFormat );
    csvFormat.setMnemonic(DM4JResourceUtilities.getUIMnemonic("EXPORT_CSV_FORMAT"));
    csvFormat.addActionListener( new java.awt.event.ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        exportFormat_actionPerformed( e );
      }
    });
    addComponent(csvFormat, COL1_INDENTED1_CONTROL, gridy++, 0, 2, 1);

    textFormat.setText(DM4JResourceUtilities.getUIString("EXPORT_TEXT_FORMAT"));
    exportFormat.add( textFormat );
    textFormat.setMnemonic(DM4JResourceUtilities.getUIMnemonic("EXPORT_TEXT_FORMAT"));
    textFormat.addActionListener( new java.awt.event.ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        exportFormat_actionPerformed( e );
      }
    });
    addComponent(textFormat, COL1_INDENTED1_CONTROL, gridy++, 0, 2, 1);

    String fieldMarkers[] = {COMMA, VERTICAL_BAR, HYPHEN, PERIOD, SPACE, TAB};

    // Replaces the combo created with the field, so the listener and label binding below apply to
    // this new instance.
    comboFieldDelimiter = new JComboBox( fieldMarkers );
    comboFieldDelimiter.setEditable( true );
    comboFieldDelimiter.addActionListener( new java.awt.event.ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        comboFieldDelimiter_actionPerformed( e );
      }
    });
    // Disabled because CSV is the starting format.
    comboFieldDelimiter.setEnabled( false );

    lblFieldDelimiter.setText(fieldMarkersLabel);
    lblFieldDelimiter.setDisplayedMnemonic(labelMnemonic);
    lblFieldDelimiter.setLabelFor(comboFieldDelimiter);
    addComponent(lblFieldDelimiter, COL1_INDENTED2_CONTROL, gridy, 0);
    addFilledComponent(comboFieldDelimiter, COL_VALUE, gridy++, 1);


    // Empty row stretches or shrinks - respect minimum, preferred or
    // maximum sizes.
    addFilledComponent(lblFiller, COL1_LABEL, gridy, 0, 4, 2, 1);

    // Requires m_parentDialog, which the constructor sets before calling jbInit.
    addOKHelpCancelListeners();
    loadDefaultValues();
  }

  /**
   * Empty here; jbInit calls it after the layout is built, and a subclass can override it.
   */
  protected void loadDefaultValues() throws Exception
  {
  }

  /**
   * Empty here; it runs when the dialog fires the OK command, before validation messages are
   * shown.
   */
  protected void processUserInput()
  {
  }

  protected void addOKHelpCancelListeners()
  {
      m_parentDialog.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e)
          {
              m_parentDialog_actionPerformed(e);
          }
      });
  }

  /**
   * For the OK command, runs processUserInput and then passes the error vector, which nothing in
   * this class fills, to DialogUtilities together with the event cast to DM4JEvent; any exception
   * is discarded.
   */
  protected void m_parentDialog_actionPerformed(ActionEvent e)
  { if ("ok" == e.getActionCommand() )
    {
      Vector errors = new Vector();
      try
      {
        processUserInput();
              DialogUtilities.displayValidations(errors,(DM4JEvent)e, m_parentDialog);
      }
      catch (Exception ex)
      {
      }
    }
  }

}
