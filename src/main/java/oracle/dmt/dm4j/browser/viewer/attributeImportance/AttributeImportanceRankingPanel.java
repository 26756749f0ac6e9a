/*
 * Builds the attribute importance viewer: a vertical split with the fetch-size controls and
 * importance histogram in the upper pane and the ranking table in the lower pane, each with an
 * export button. The constructor takes the AttributeImportanceModel from the tree node, lays out
 * the components in jbInit, then runTimePanelLoad fills the target name and loads the table. That
 * order matters because loading uses the RankTable and Graph that jbInit creates. Refresh reloads
 * the table with the entered fetch size, handing it the same histogram each time.
 */
package oracle.dmt.dm4j.browser.viewer.attributeImportance;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.datamining.attributeimportance.AttributeImportanceModel;
import javax.datamining.attributeimportance.AttributeImportanceSettings;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dm4j.DM4JCommonUIUtils;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.export.ExportChartDialog;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dss.graph.Graph;
import oracle.dss.util.DefaultErrorHandler;

public class AttributeImportanceRankingPanel extends GriddedPanel {
    /**
     * Shows the build's target attribute name, left blank when is11Server() is true.
     */
    private JLabel m_targetAttribName = new JLabel();
    /**
     * Fetch size entry, set to unsigned integers and starting at m_defaultFectchSize.
     */
    NumberTextField m_tfSize = new NumberTextField();
    JLabel m_lblSize = new JLabel();
    JButton m_btnRefresh = new JButton();
    /**
     * Default number of ranks fetched, 100, used for the first load and as the field's starting
     * value.
     */
    Integer m_defaultFectchSize = new Integer(100);
    /**
     * Set in the constructor and again in runTimePanelLoad from the same node.
     */
    AttributeImportanceModel m_model = null;
    RankTable m_rankTable = null;
    JScrollPane m_rankScrollPane = new JScrollPane();
    /**
     * Created once in jbInit, hidden after creation, and passed to every rank table load.
     */
    Graph m_histogram = null;
    JButton m_exportButton = null;
    JButton m_exportChartButton = null;

    /**
     * Constructor
     *
     * @param lnd the LeafNodeData reference
     */
    public AttributeImportanceRankingPanel(LeafNodeData lnd) {
        // jbInit must run before runTimePanelLoad, which loads m_rankTable; any exception is only
        // printed, leaving the panel as far as it got built.
        m_model = (AttributeImportanceModel) lnd.getOdmObject();
        try {
            jbInit();
            runTimePanelLoad(lnd);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getHelpId(){
      // Fixed help topic key for this viewer.
      return "ATTRIBUTE_IMPORTANCE_MODEL";
    }

    private void jbInit() throws Exception {
        GriddedPanel  leftPanel = new GriddedPanel();
        GriddedPanel  rightPanel = new GriddedPanel();
        // VERTICAL_SPLIT places the first component on top, so leftPanel is the upper pane and
        // rightPanel the lower one.
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
            leftPanel, rightPanel);

        splitPane.setOneTouchExpandable(true);
        // The divider starts 350 pixels down; both panes keep a 100 by 50 minimum size, which
        // limits how far it can be dragged.
        splitPane.setDividerLocation(350);

        Dimension minSize = new Dimension(100 ,50);
        leftPanel.setMinimumSize(minSize);
        rightPanel.setMinimumSize(minSize);

        //fill right panel
        int row = 0;
        JLabel jlbRanks = new JLabel();
        jlbRanks.setText(DM4JResourceUtilities.getUIString("AI_SETTING_RANKS"));
        jlbRanks.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("AI_SETTING_RANKS"));

        //add the label
        rightPanel.addAnchoredComponent(jlbRanks, TOPLABELITEMINSETS, row, 0, 1, 1, GridBagConstraints.SOUTHWEST);
        //add export button
        JButton exportRanksButton = new JButton( IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));
        exportRanksButton.setToolTipText( DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
        // row++ moves the table added next to the following grid row, below the label and export
        // button.
        rightPanel.addAnchoredComponent( exportRanksButton, MIDLABELITEMINSETS, row++, 2, 1, 1, GridBagConstraints.SOUTHEAST);
        exportRanksButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    //get the string resource bundle
                    ResourceBundle res = BrowserUtils.getBundleInstance();
                    ExportDialog exportDialog =
                        new ExportDialog(BrowserFrame.getMainFrame(), res.getString("EXPORT_TITLE"));
                    // Export runs only when the dialog was not cancelled; errors are printed, not
                    // shown to the user.
                    if ( true != exportDialog.isCancelled()) {
                        exportDialog.export(m_rankTable );
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        });

        // The table is created here with the model but holds no ranks until runTimePanelLoad or a
        // refresh calls load.
        m_rankTable = new RankTable(m_model);
        m_rankScrollPane.getViewport().add(m_rankTable);
        jlbRanks.setLabelFor( m_rankTable );
        m_rankScrollPane.setPreferredSize( null );
        // Spanning three columns and rows with BOTH fill lets the table take the rest of the lower
        // pane.
        rightPanel.addFilledComponent(m_rankScrollPane, MIDLABELITEMINSETS, row, 0, 3, 3, GridBagConstraints.BOTH);

        //-----------------------------------------
        //fill left panel
        JPanel pnlData = new JPanel();
        // Integer, unsigned entry; refresh rejects the field when getNumber returns null.
        m_tfSize.setDataType( java.lang.Integer.TYPE );
        m_tfSize.setNumber( m_defaultFectchSize);
        m_tfSize.setSigned(false);
        //set column 5
        m_tfSize.setColumns(5);
        m_tfSize.setToolTipText( DM4JResourceUtilities.getUIString("COMMON_TIP_POSITIVE_INTEGER"));

        m_lblSize.setText( DM4JResourceUtilities.getUIString("TBLVIEW_DATA_FETCHSIZE"));
        m_lblSize.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("TBLVIEW_DATA_FETCHSIZE"));
        m_lblSize.setLabelFor( m_tfSize );

        m_btnRefresh.setText( DM4JResourceUtilities.getUIString("TBLVIEW_DATA_REFRESH"));
        m_btnRefresh.setMnemonic(DM4JResourceUtilities.getUIMnemonic("TBLVIEW_DATA_REFRESH"));
        m_btnRefresh.setEnabled(true);

        m_btnRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_btnRefresh_actionPerformed(e);
            }
        });


        JLabel dummyLabel = new JLabel();
        // When is11Server() is true the target label is blank, matching the blank target name set
        // in runTimePanelLoad.
        if (BrowserFrame.is11Server()){
           dummyLabel.setText("");
        } else{
            dummyLabel.setText(DM4JResourceUtilities.getUIString("COMMON_TARGET"));
        }
        leftPanel.addComponent(dummyLabel, TOPLABELITEMINSETS, row, 0);
        leftPanel.addComponent(m_targetAttribName, TOPVALUEITEMINSETS, row++, 1);

        JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        panel1.add(m_lblSize);
        panel1.add(m_tfSize);
        panel1.add(m_btnRefresh);
        // Label, field and refresh button sit in one left-aligned row spanning three grid columns.
        leftPanel.addFilledComponent(panel1, TOPLABELITEMINSETS, row++, 0, 3, 1, GridBagConstraints.HORIZONTAL);

        JLabel histogram_lbl = new JLabel();
        histogram_lbl.setText(DM4JResourceUtilities.getUIString("AI_HIST"));
        histogram_lbl.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("AI_HIST"));

        //add the label
        leftPanel.addAnchoredComponent( histogram_lbl, TOPLABELITEMINSETS, row, 0, 1, 1, GridBagConstraints.SOUTHWEST);
        //add export button
        JButton exportHistButton = new JButton( IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));
        exportHistButton.setToolTipText( DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
        leftPanel.addAnchoredComponent( exportHistButton, MIDLABELITEMINSETS, row++, 2, 1, 1, GridBagConstraints.SOUTHEAST);
        exportHistButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    //get the string resource bundle
                    ResourceBundle res = BrowserUtils.getBundleInstance();
                    ExportChartDialog exportChartDialog =
                        new ExportChartDialog( BrowserFrame.getMainFrame(), res.getString("EXPORT_TITLE"));
                    if ( true != exportChartDialog.isCancelled()) {
                        exportChartDialog.export(m_histogram);
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        });


        //--------------------------------
        //prepare the chart graph object
        //
        if ( null == m_histogram) {

            // m_histogram is null on the only call, from the constructor, so the graph is built
            // here once, with its error handler's debug mode set to 0.
            DefaultErrorHandler errorHandler = new DefaultErrorHandler();
            errorHandler.setDebugMode(0);
            m_histogram = new Graph(errorHandler);
	    m_histogram.setLocale(Locale.getDefault());
            //graph type
	    m_histogram.setGraphType(24);
            //auto layout
            m_histogram.setAutoLayout(2);

            //hide the legend
	    m_histogram.getLegendArea().setVisible(false);
            m_histogram.setScrollbarPresenceGroups(2);
            //set image size
            Dimension imageSize = m_histogram.getImageSize();
            m_histogram.setImageSize( imageSize);
            m_histogram.setVisible( false);
        }

        //wrap the graph with panel
        JPanel histPanel = new JPanel( new GridBagLayout());
        // With weights of 1 and BOTH fill, the graph stretches to fill this white panel.
        histPanel.setBackground( Color.WHITE);

        GridBagConstraints histGrid = new GridBagConstraints();
        histGrid.anchor = GridBagConstraints.NORTHWEST;
        histGrid.fill = GridBagConstraints.BOTH;
        histGrid.weightx = 1;
        histGrid.weighty = 1;

        histPanel.setBackground( Color.WHITE);
        histPanel.add( m_histogram, histGrid);
        leftPanel.addFilledComponent(histPanel, MIDLABELITEMINSETS, row, 0, 3, 3, GridBagConstraints.BOTH);

        //top management panel
        this.addFilledComponent(splitPane, TOPLABELITEMINSETS, 0, 0, 5, 5, GridBagConstraints.BOTH);
    }

    /**
     * Reloads the rank table with the entered fetch size under a wait cursor; entering 250 passes
     * 250 to load. An empty field shows an error and returns early, resetting the cursor itself.
     * Load exceptions are printed and the cursor is reset afterwards.
     */
    private void m_btnRefresh_actionPerformed(ActionEvent e) {
        Cursor theCursor = new Cursor( Cursor.WAIT_CURSOR);
        this.setCursor( theCursor );
        try {
            Number tempNum = m_tfSize.getNumber();

            if( tempNum == null) {
                DM4JCommonUIUtils.showErrorMessage( this,  "Please enter a fetch size." );
                theCursor = new Cursor( Cursor.DEFAULT_CURSOR);
                this.setCursor( theCursor );
                return;
            }
            int temp = tempNum.intValue();
            //refresh the result
            m_rankTable.load( m_histogram, temp);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        theCursor = new Cursor( Cursor.DEFAULT_CURSOR);
        this.setCursor( theCursor );
    }

    private void runTimePanelLoad(LeafNodeData lnd) throws Exception {
        m_model = (AttributeImportanceModel) lnd.getOdmObject();
        // The build settings must be AttributeImportanceSettings; the target name is read from
        // them only when is11Server() is false.
        AttributeImportanceSettings settings =
                (AttributeImportanceSettings) m_model.getBuildSettings();
        if (BrowserFrame.is11Server()) {
            m_targetAttribName.setText("");
        } else {
            m_targetAttribName.setText(settings.getTargetAttributeName());
        }

        //populate rank table
        m_rankTable.load(m_histogram, m_defaultFectchSize.intValue());

        // The selection manager is installed on the table's grid after the first load.
        m_rankTable.getGrid().setGridSelectionManager(new GeneralGridSelectionManager(0, 2, 0));

        //dm4j - adding excel style copy and paste
        Dm4jSpreadTableExcelAdapter adapter = new Dm4jSpreadTableExcelAdapter(m_rankTable);
    }
}
