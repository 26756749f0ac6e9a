/*
 * Shows a viewer window for one mining object referenced by a HyperlinkButtonMiningResult, whose
 * leaf node data supplies the window title, the publish options and the object to load. The
 * constructors set the fields and build the menus, a loading placeholder and key bindings, then
 * show the frame and start a LoadObjectDetailWorker with this frame as its listener. When
 * objectDetailLoaded fires, loadLeafViewer picks a viewer from the object's type, algorithm and
 * mining function, and the placeholder is replaced on the event queue. The Publish menu is built
 * only for node types in a static map, and decision tree models also get an export of leaf rules
 * to a file, which runs CreateRulesTable under a ProgressBar. F1 and the Help menu open a help
 * topic chosen from the viewer or tab that is showing.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.MiningObject;
import javax.datamining.association.AssociationModel;
import javax.datamining.base.Model;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.classification.ClassificationTestMetrics;
import javax.datamining.supervised.regression.RegressionTestMetrics;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.util.WindowUtils;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.browser.BrowserAboutBoxPanel;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.HyperlinkButtonMiningResult;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.disco.DGWDialog;
import oracle.dmt.dm4j.browser.disco.DGWPanel;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.RestoreFailedPanel;
import oracle.dmt.dm4j.browser.viewer.association.AssociationModelViewer;
import oracle.dmt.dm4j.browser.viewer.attributeImportance.AttributeImportanceViewer;
import oracle.dmt.dm4j.browser.viewer.classification.ClassificationModelViewer;
import oracle.dmt.dm4j.browser.viewer.classification.DTRulesExportTableModel;
import oracle.dmt.dm4j.browser.viewer.classification.DecisionTreeModelViewer;
import oracle.dmt.dm4j.browser.viewer.classification.DecisionTreeSplitterPanel;
import oracle.dmt.dm4j.browser.viewer.clustering.ClusteringModelViewer;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dmt.dm4j.browser.viewer.featureExtraction.FeatureExtractionModelViewer;
import oracle.dmt.dm4j.browser.viewer.regression.RegressionModelViewer;
import oracle.dmt.dm4j.browser.viewer.results.apply.ApplyResultViewer;
import oracle.dmt.dm4j.browser.viewer.results.apply.ExplainResultViewer;
import oracle.dmt.dm4j.browser.viewer.results.apply.PredictResultViewer;
import oracle.dmt.dm4j.browser.viewer.results.apply.ResidualPlotResultViewer;
import oracle.dmt.dm4j.browser.viewer.testMetrics.ClassificationTestMetricsViewer;
import oracle.dmt.dm4j.browser.viewer.testMetrics.RegressionTestMetricsViewer;
import oracle.dmt.dm4j.browser.worker.LoadObjectDetailWorker;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;
import oracle.dmt.dm4j.browser.worker.listener.ObjectDetailLoadedListener;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.attributeimportance.OraAttributeImportanceModel;
import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.clustering.OraClusteringModel;
import oracle.dmt.jdm.jdmresult.OraMiningApplyResult;
import oracle.dmt.jdm.jdmresult.OraMiningExplainResult;
import oracle.dmt.jdm.jdmresult.OraMiningPredictResult;
import oracle.dmt.jdm.resource.OraConnection;

public class MiningResultViewerFrame extends JFrame implements ObjectDetailLoadedListener {
  /**
   * Must be non-null: the constructor, the menu builder and getPublishReportType all dereference
   * it to reach the leaf node data.
   */
  HyperlinkButtonMiningResult m_hyperLink;
  /**
   * Placeholder shown while the worker loads; objectDetailLoaded removes this same instance before
   * adding the viewer.
   */
  private GriddedPanel m_loadingPanel = new GriddedPanel();
  /**
   * Stays null until objectDetailLoaded runs, so getHelpId returns an empty string before then.
   */
  private JComponent m_resultViewer = null;
  /**
   * Null when the one-argument constructor is used; it only changes the window title.
   */
  private AbstractActivity m_activity = null;
  /**
   * Maps a leaf node type string to the report type passed to the publish dialog; a node type with
   * no entry gives null, and then no Publish menu is built. Several keys share a value, as both
   * clustering types do and TABLE and VIEW do.
   */
  private static Map discoGWNodeObjMap = new HashMap();
  static
  {
    discoGWNodeObjMap.put( "ATTRIBUTE_IMPORTANCE_MODEL", new Integer( 1 ) );
    discoGWNodeObjMap.put( "ASSOCIATION_RULES_MODEL", new Integer( 2 ) );
    discoGWNodeObjMap.put( "CLUSTERING_KMEANS_MODEL", new Integer( 6 ) );
    discoGWNodeObjMap.put( "CLUSTERING_OCLUSTER_MODEL", new Integer( 6 ) );
    discoGWNodeObjMap.put( "DT_MODEL", new Integer( 7 ) );
    discoGWNodeObjMap.put( "APPLY_RESULT", new Integer( 5 ) );
    discoGWNodeObjMap.put( "TEST_METRIC_RESULT", new Integer( 3 ) );
    discoGWNodeObjMap.put( "TABLE", new Integer( 9 ) );
    discoGWNodeObjMap.put( "VIEW", new Integer( 9 ) );
  }

  /**
   * Window title starts with the activity name, then the viewer title and the leaf name.
   */
  public MiningResultViewerFrame(HyperlinkButtonMiningResult hyperLink, AbstractActivity activity) {
    m_activity = activity;
    m_hyperLink = hyperLink;

    commonConstructor();
  }

  /**
   * Window title has only the viewer title and the leaf name.
   */
  public MiningResultViewerFrame(HyperlinkButtonMiningResult hyperLink) {
    m_hyperLink = hyperLink;

    commonConstructor();
  }

  /**
   * Both constructors set m_hyperLink before calling this, and createMenuBar needs it. The frame
   * is shown before the worker starts, so the loading panel is visible while the object loads.
   */
  private void commonConstructor() {
    createMenuBar();
    Image iconImage = ((ImageIcon)IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/client.gif")).getImage();
    setIconImage(iconImage);

    getContentPane().setLayout(new BorderLayout());
    // Added with no constraint, so it fills the BorderLayout center; the viewer later goes into
    // the same region.
    getContentPane().add(createLoadingPanel());

    // For an activity named A and a leaf named M the title reads "<activity label> A: <viewer
    // label> M", and without an activity it reads "<viewer label> M".
    StringBuffer titleBuffer = new StringBuffer();
    if (m_activity != null) {
      titleBuffer.append(DM4JResourceUtilities.getActivityUIString("ACTIVITY_OUTPUT_DATA_TITLE_ACTIVITY")+ " " + m_activity.getName() + ": ");
      titleBuffer.append(DM4JResourceUtilities.getActivityUIString("ACTIVITY_MINING_RESULT_VIEWER_TITLE") + " " + m_hyperLink.getLeafNodeData().getName());
    } else
    titleBuffer.append(DM4JResourceUtilities.getActivityUIString("ACTIVITY_MINING_RESULT_VIEWER_TITLE") + " " + m_hyperLink.getLeafNodeData().getName());

    setTitle(titleBuffer.toString());

    // Hides and then disposes the window on close, so closing releases the frame instead of only
    // hiding it, which is JFrame's default.
    addWindowListener(
      new WindowAdapter() {
        public void windowClosing(WindowEvent event) {
          Window w = event.getWindow();
          w.setVisible(false);
          w.dispose();
        }
      }
    );

    // F1 fires on key release, and only while focus is inside the root pane, which is why the
    // loaded viewer later requests focus.
    KeyStroke hKey = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, true);
      getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(hKey, "HelpAction");
      getRootPane().getActionMap().put("HelpAction",
        new AbstractAction() {
          public void actionPerformed(ActionEvent event) {
            help_actionPerformed(event);
          }
        }
      );


    // allow ESC to close the dialog
    KeyStroke escStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);
    // Bound with WHEN_IN_FOCUSED_WINDOW and on key release, so Escape closes the frame from any
    // focused component in it.
    this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(escStroke, "EscAction");
    getRootPane().getActionMap().put("EscAction",
            new AbstractAction() {
              public void actionPerformed(ActionEvent ae) {
                esc_actionPerformed(ae);
              }
            });

    // Packs to the loading panel's 640x500 preferred size before centering, so the centering uses
    // the final size.
    pack();
    WindowUtils.centerWindow(this);
    setVisible(true);
    // The worker comes from the shared WorkerThreadManager and is given a new tree node that wraps
    // this link's leaf data, along with 0.
    LoadObjectDetailWorker worker = (LoadObjectDetailWorker)WorkerThreadManager.getInstance().getLoadObjectDetailWorker(new DefaultMutableTreeNode(m_hyperLink.getLeafNodeData()), 0);
    // Registered before start so the loaded event cannot fire before the frame is listening.
    worker.addObjectDetailLoadedListener(this);

    worker.start();
  }

  /**
   * Builds File, then Publish if the node type has a report type, then Help, in that order on the
   * bar.
   */
  private void createMenuBar() {

    DM4JListResourceBundle dm4jbundle = BrowserUtils.getBundleInstance();

    JMenuBar menuBar = new JMenuBar();
    JMenu menuFile = new JMenu();
    JMenuItem fileExitMenuItem = new JMenuItem();

    JMenu menuHelp = new JMenu();
    JMenuItem helpContentsItem = new JMenuItem();
    JMenuItem helpAboutItem = new JMenuItem();

    setJMenuBar(menuBar);

    menuFile.setText(DM4JResourceUtilities.getUIString("MENU_FILE"));
    menuFile.setMnemonic(DM4JResourceUtilities.getUIMnemonic(dm4jbundle,"MENU_FILE"));

    fileExitMenuItem.setText(DM4JResourceUtilities.getUIString("MENU_FILE_EXIT"));
    fileExitMenuItem.setMnemonic(DM4JResourceUtilities.getUIMnemonic(dm4jbundle,"MENU_FILE_EXIT"));
    // Alt+F4 goes through the same handler as Escape, which disposes the frame.
    fileExitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.ALT_MASK));
    fileExitMenuItem.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          esc_actionPerformed(event);
        }
      }
    );

    // publish menu for the Discoverer gateway
    JMenu toolsMenu = null;

    // A null result means the node type is not in discoGWNodeObjMap, and the Publish menu is
    // skipped.
    Integer reportType = getPublishReportType();
    if (reportType != null)
    {
      toolsMenu = new JMenu();
      toolsMenu.setText(DM4JResourceUtilities.getUIString("RESULTS_MENU_PUBLISH"));
      toolsMenu.setMnemonic(DM4JResourceUtilities.getUIMnemonic(dm4jbundle,"RESULTS_MENU_PUBLISH"));
      JMenuItem tools_DISCO = new JMenuItem();
      tools_DISCO.setText(DM4JResourceUtilities.getUIString("MENU_TOOLS_DISCO"));
      tools_DISCO.setMnemonic(DM4JResourceUtilities.getUIMnemonic(dm4jbundle,"MENU_TOOLS_DISCO"));
      // The object name and report type are captured when the menu is built, and the schema name
      // passed on is always null from here.
      tools_DISCO.addActionListener( new ActionListener() {
          String selectedObjectName = m_hyperLink.getLeafNodeData().getName();
          Integer selectedReportType = getPublishReportType();
          String selectedSchemaName = null;
          public void actionPerformed(ActionEvent event) {
            publish_ActionPerformed(event, selectedObjectName, selectedReportType, selectedSchemaName );
          }
        });
      toolsMenu.add(tools_DISCO);

      // decision tree models can also publish their leaf rules to a file
      if (reportType.intValue() == 7)
      {
        // Reached only for the value mapped from DT_MODEL.
        JMenuItem tools_leaf_rules_file = new JMenuItem();
        tools_leaf_rules_file.setText(DM4JResourceUtilities.getUIString("MENU_TOOLS_PUBLISH_FILE"));
        tools_leaf_rules_file.setMnemonic(DM4JResourceUtilities.getUIMnemonic(dm4jbundle,"MENU_TOOLS_PUBLISH_FILE"));
        tools_leaf_rules_file.addActionListener( new ActionListener() {
            String selectedObjectName = m_hyperLink.getLeafNodeData().getName();
            Integer selectedReportType = getPublishReportType();
            String selectedSchemaName = null;
            public void actionPerformed(ActionEvent event) {
              publish_leaf_rules_to_file_ActionPerformed(event, selectedObjectName, selectedReportType, selectedSchemaName );
            }
          });
        toolsMenu.add(tools_leaf_rules_file);
      }
    }


    menuHelp.setText(DM4JResourceUtilities.getUIString("COMMON_HELP"));
    menuHelp.setMnemonic(DM4JResourceUtilities.getUIMnemonic(dm4jbundle,"COMMON_HELP"));

    helpContentsItem.setText(DM4JResourceUtilities.getUIString("MENU_HELP_CONTENTS"));
    helpContentsItem.setMnemonic(DM4JResourceUtilities.getUIMnemonic(dm4jbundle,"MENU_HELP_CONTENTS"));
    helpContentsItem.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            help_actionPerformed(event);
          }
        });
    helpAboutItem.setText(DM4JResourceUtilities.getUIString("MENU_HELP_ABOUT"));
    helpAboutItem.setMnemonic(DM4JResourceUtilities.getUIMnemonic(dm4jbundle,"MENU_HELP_ABOUT"));
    helpAboutItem.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          helpAbout_ActionPerformed(event);
        }
      });

    menuFile.add(fileExitMenuItem);

    menuHelp.add(helpContentsItem);
    menuHelp.addSeparator();
    menuHelp.add(helpAboutItem);

    menuBar.add(menuFile);

    // Publish sits between File and Help only when it was built.
    if(toolsMenu != null)
      menuBar.add(toolsMenu);
    menuBar.add(menuHelp);
  }

  /**
   * Shows the browser about panel in a plain message dialog titled with the full browser name.
   */
  private void helpAbout_ActionPerformed(ActionEvent event) {
      BrowserAboutBoxPanel aboutPanel = new BrowserAboutBoxPanel();

      JOptionPane.showMessageDialog(this, aboutPanel,
              DM4JVersion.getFullBrowserName(),
              JOptionPane.PLAIN_MESSAGE);
  }

    /**
     * Disposes the frame directly. Escape, Alt+F4 and File > Exit all end here.
     */
    private void esc_actionPerformed(ActionEvent ae) {
        dispose();
    }

    /**
     * Called by the load worker with an ArrayList as the event source. Building the viewer runs on
     * the calling thread, while the content swap is deferred to the event queue so Swing
     * components change on the dispatch thread.
     */
    public void objectDetailLoaded(EventObject eventObject) {
      ArrayList objectList = (ArrayList) eventObject.getSource();

      int index = 0;
      // Reads the list by position: element 0 is the tree node holding the LeafNodeData, 1 is the
      // Integer tab index and 2 is the Connection.
      LeafNodeData leafNodeData = (LeafNodeData) ((DefaultMutableTreeNode)objectList.get(index++)).getUserObject();
      Integer selectedIndex = (Integer)objectList.get(index++);
      Component viewer = loadLeafViewer(leafNodeData, (Connection)objectList.get(index++), selectedIndex.intValue());
      // Once set, getHelpId can return a topic for the loaded viewer.
      m_resultViewer = (JComponent)viewer;

      // Same size as the loading panel, so the later pack keeps the window the same size.
      m_resultViewer.setPreferredSize(new Dimension(640, 500));

      // update the UI in the event queue
      EventQueue.invokeLater(
        new Runnable() {
          public void run() {
            // Removes the placeholder, adds the viewer to the center and re-packs. Requesting
            // focus puts focus inside the viewer, which makes the F1 binding active.
            getContentPane().remove(m_loadingPanel);
            getContentPane().add(viewer);
            pack();
            viewer.requestFocus();
          }
        });
    }

    /**
     * Any exception from the help manager, for example for an empty or unknown topic id, is shown
     * as a help error over this frame.
     */
    private void help_actionPerformed(ActionEvent event) {
      try
      {
          BrowserFrame.getCSHManager().showTopic( getHelpId() );
      }
      catch ( Exception csh )
      {
          BrowserFrame.showHelpError(this);
      }
  }
    // publish to the Discoverer gateway
    public void publish_ActionPerformed(ActionEvent event, String objectName, Integer reportType, String schemaName )
  {
    try
    {
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      // The panel is built first so that its preferred size can set the dialog size before
      // centering.
      DGWPanel dialogPanel = DGWDialog.getDGWPanel(objectName,reportType,schemaName);
      DGWDialog dialog = new DGWDialog(this, dialogPanel, DM4JResourceUtilities.getUIString("DISCOGW_DIALOG_TITLE"), "DISCOGW_DLG", reportType);
      dialog.setSize(dialogPanel.getPreferredSize());
      WindowUtils.centerWindow(dialog);
      dialog.setVisible(true);
      if(dialog.isOk())
      {
      }
    }
    catch(Exception sysException)
    {
      // Failures show a system error dialog over this frame and print the stack trace.
      displaySystemError(sysException);
    }
    finally
    {
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Asks for an export file and then builds and exports the decision tree leaf rules of the named
   * model. Only objectName is used here. The rules work is scheduled on the event queue and is not
   * run in this call.
   */
  public void publish_leaf_rules_to_file_ActionPerformed(ActionEvent ae, String objectName, Integer reportType, String schemaName )
  {
    try
    {
      // Final copies so that the anonymous Runnable can capture them.
      final String modelName = objectName;
      final ExportDialog exportDialog = new ExportDialog( BrowserFrame.getMainFrame()
                                                        , DM4JResourceUtilities.getUIString( "EXPORT_TITLE" )
                                                        , false );

      Runnable createRulesRunnable = new Runnable()    {
        public void run()  {
          CreateRulesTable createRules  = new CreateRulesTable(modelName, exportDialog);

          ProgressBar progressBar = new ProgressBar( BrowserFrame.getMainFrame()
                                                   , ResourceUtilities.getUILabel( "EXPORT_TREE_RULES_DIALOG_TITLE" )
                                                   , createRules
                                                   , true);
          // Must be set before start, because CreateRulesTable.run calls
          // getProgressBar().setDoneStatus() on every exit path.
          createRules.setProgressBar(progressBar);
          progressBar.start(  ResourceUtilities.getUILabel( "EXPORT_TREE_RULES_DIALOG_TITLE" )
                           , ResourceUtilities.getUILabel( "EXPORT_TREE_RULES_DIALOG_DESCRIPTION" ) );

          // Once start returns, an exception stored by CreateRulesTable.run is printed and shown
          // in a system error dialog over the main frame. A user cancel shows nothing.
          if (createRules.getException() != null)
          {
            createRules.getException().printStackTrace();
            DialogUtilities.createSystemErrorDialog( BrowserFrame.getMainFrame(),
                                                     createRules.getException() );
          }
          else if ( progressBar.hasUserCancelled() )
            { }

        }
      };

      // Short-circuits, so the file name and location are asked for only if the export dialog is
      // not cancelled. The work is queued only when a file was specified.
      if ( false == exportDialog.isCancelled() && exportDialog.specifyFileNameAndLocation())
        EventQueue.invokeLater( createRulesRunnable );
    } catch (Exception e1)
    {
      // Failures while setting up the export are only printed, with no dialog, unlike the publish
      // path.
      e1.printStackTrace();
    }

  }

  /**
   * Shows the error dialog first, then prints the trace.
   */
  private void displaySystemError(Exception sysException)
  {
    DialogUtilities.createSystemErrorDialog(this, sysException);
    sysException.printStackTrace();
  }

  /**
   * Returns the viewer component for a loaded mining object. Models are told apart by algorithm
   * and function, apply results by node type suffix, and predict, explain and test-metrics results
   * by class. Any other object type, and any exception raised while building a viewer, gives a
   * RestoreFailedPanel. selectedIndex is passed to several viewer constructors and is also applied
   * below to tabbed viewers.
   */
  private Component loadLeafViewer(LeafNodeData leafNodeData, Connection conn, int selectedIndex) {
      MiningObject mo = leafNodeData.getOdmObject();
      leafNodeData.getNodeType();
      JComponent viewer = null;

      try {
          if (mo instanceof OraModel) { // the node is OraModel
              MiningAlgorithm algorithm =((Model)mo).getMiningAlgorithm();
              MiningFunction function = ((Model)mo).getMiningFunction();
              // Some model types report no algorithm, so one is derived from the model class
              // before dispatching. If algorithm is still null for a model other than a clustering
              // model, the equals call below throws, which the catch turns into a RestoreFailedPanel.
              if (algorithm == null) {
                  if (mo instanceof OraAttributeImportanceModel) {
                      algorithm = OraMiningAlgorithm.minimumDescriptionLength;
                  }
                  else if (mo instanceof OraClusteringModel){
                      algorithm = ((OraClusteringModel)mo).getMiningAlgorithm();
                  }
                  else if (mo instanceof AssociationModel)
                      algorithm = OraMiningAlgorithm.aprioriAssociationRules;
              }

              // The checks run in order and the first match wins. Generalized linear models are
              // told apart by mining function as well, since the same algorithm serves
              // classification and regression. Clustering is matched by model type first when it
              // reports no algorithm, otherwise last, because its algorithm is not compared here.
              if (algorithm == null && mo instanceof ClusteringModel) {
                  viewer = new ClusteringModelViewer(this, leafNodeData, conn, selectedIndex);
              }
              else if (algorithm.equals(OraMiningAlgorithm.aprioriAssociationRules)) {
                  viewer = new AssociationModelViewer(leafNodeData, conn, selectedIndex);
              }
              else if (algorithm.equals(OraMiningAlgorithm.minimumDescriptionLength)) {
                  viewer = new AttributeImportanceViewer(leafNodeData, conn, selectedIndex);
              }
              else if (algorithm.equals(OraMiningAlgorithm.adaptiveBayesNetwork)) {
                  viewer = new ClassificationModelViewer(leafNodeData, conn, selectedIndex);
              }
              else if (algorithm.equals(MiningAlgorithm.naiveBayes)) {
                  viewer = new ClassificationModelViewer(leafNodeData, conn, selectedIndex);
              }
              else if (algorithm.equals(MiningAlgorithm.decisionTree)) {
                  viewer = new DecisionTreeModelViewer(leafNodeData, conn, selectedIndex);
              }
              else if (algorithm.equals(OraMiningAlgorithm.nonNegativeMatrixFactorization)) {
                  viewer = new FeatureExtractionModelViewer(leafNodeData, conn, selectedIndex);
              }
              else if (algorithm.equals(MiningAlgorithm.svmClassification)) {
                  viewer = new ClassificationModelViewer(leafNodeData, conn, selectedIndex);
              }
              else if (algorithm.equals(MiningAlgorithm.svmRegression)) {
                  viewer = new RegressionModelViewer(leafNodeData, conn, selectedIndex);
              }
              // handle oracle generalized linear model algorithm
              else if (function.equals(MiningFunction.classification) && algorithm.equals(OraMiningAlgorithm.generalizedLinearModel))  {
                 viewer = new ClassificationModelViewer(leafNodeData, conn, selectedIndex);
              }
              else if (function.equals(MiningFunction.regression) && algorithm.equals(OraMiningAlgorithm.generalizedLinearModel))  {
                 viewer = new RegressionModelViewer(leafNodeData, conn, selectedIndex);
              }
              else if (mo instanceof ClusteringModel) {
                  ClusteringModel cModel = (ClusteringModel) mo;
                  viewer = new ClusteringModelViewer(this, leafNodeData, conn, selectedIndex);
              }
          } else if (mo instanceof OraMiningApplyResult){
            // The node type suffix picks the viewer: a type ending in "RESIDUAL_PLOT_RESULT" gets
            // the residual plot viewer, and any other apply result gets the generic apply viewer.
            if (leafNodeData.getNodeType().endsWith("RESIDUAL_PLOT_RESULT"))
              viewer = new ResidualPlotResultViewer( leafNodeData );
            else
              viewer = new ApplyResultViewer( leafNodeData );
          } else if (mo instanceof OraMiningPredictResult ){
              viewer = new PredictResultViewer( leafNodeData );
          } else if (mo instanceof OraMiningExplainResult ){
              viewer = new ExplainResultViewer( leafNodeData );
          } else if (mo instanceof ClassificationTestMetrics) {
            viewer = new ClassificationTestMetricsViewer(leafNodeData, conn, selectedIndex);
          } else if (mo instanceof RegressionTestMetrics) {
            // Regression test metrics need the shift and scale of the tested model. The model name
            // is found from the "TEST" result name over the JDBC connection inside the
            // OraConnection. A connection of another class, or a null lookup result, throws and so
            // gives a RestoreFailedPanel. A missing SHIFT or SCALE key passes null on.
            DMEMetadata dmeMetadata = DMEMetadata.getInstance();
            String viewName = dmeMetadata.getModelNameForResult( ((OraConnection)conn).getDatabaseConnection(), "TEST", mo.getName() );
            Hashtable htLinearSVMScaling = dmeMetadata.getSVModelShiftScale( ((OraConnection)conn).getDatabaseConnection(), viewName );
            Double shift = (Double) htLinearSVMScaling.get( "SHIFT" );
            Double scale = (Double) htLinearSVMScaling.get( "SCALE" );
            viewer = new RegressionTestMetricsViewer(leafNodeData, shift, scale);
          } else
              viewer = new RestoreFailedPanel();

      } catch (Exception e) {
          viewer = new RestoreFailedPanel();
      }

      // A tabbed viewer opens on the tab index delivered with the loaded object.
      if (viewer instanceof JTabbedPane)
        ((JTabbedPane)viewer).setSelectedIndex(selectedIndex);

      return viewer;
  }
  /**
   * Returns null for a node type not in discoGWNodeObjMap; createMenuBar and the publish listeners
   * both call this.
   */
  private Integer getPublishReportType()
  {
    String nodeType = m_hyperLink.getLeafNodeData().getNodeType();
    return (Integer)discoGWNodeObjMap.get(nodeType);
  }

  /**
   * Chooses the help topic from what is showing. For a tabbed viewer, a GriddedPanel tab gives the
   * RegressionTestMetricsViewer's own id when the viewer is that type and the tab's id otherwise.
   * A DecisionTreeSplitterPanel tab gives its own id, and any other tab gives "". A non-tabbed
   * GriddedPanel viewer gives its id. Before loading the result is "".
   */
  protected String getHelpId() {
    String helpId = "";

    if (m_resultViewer != null)
    {
      if (m_resultViewer instanceof JTabbedPane) {
        // The selected tab decides the topic, so the help follows the user's current tab.
        int iTabIndx = ((JTabbedPane)m_resultViewer).getSelectedIndex();
        JComponent component = (JComponent)((JTabbedPane) m_resultViewer).getComponentAt(iTabIndx);

        if (component instanceof GriddedPanel) {
          GriddedPanel griddedPanel = ((GriddedPanel) component);
          if (m_resultViewer instanceof RegressionTestMetricsViewer)
            helpId = ((RegressionTestMetricsViewer) m_resultViewer).getHelpId();
          else
            helpId = griddedPanel.getHelpId();
        } else if (component instanceof DecisionTreeSplitterPanel)
          helpId = ((DecisionTreeSplitterPanel)component).getHelpId();
      } else if (m_resultViewer instanceof GriddedPanel)
        helpId = ((GriddedPanel) m_resultViewer).getHelpId();
    }
    return helpId;
  }

  /**
   * Create a Panel displaying a message to notify user that the viewer is loading
   * @return JPanel
   */
  public JPanel createLoadingPanel() {
    int y = 0;
    // The loading message is anchored at the top left, and the empty filler label, added with BOTH
    // fill, sits in the grid beside it.
    JLabel label = new JLabel(DM4JResourceUtilities.getActivityUIString("ERROR_DIALOG_LOADING"));
    m_loadingPanel.addAnchoredComponent(label, GriddedPanel.TOPLABELITEMINSETS, y, 0, 1, 1, GridBagConstraints.NORTHWEST);
    JLabel fillerLabel = new JLabel();
    m_loadingPanel.addComponent(fillerLabel, GriddedPanel.TOPLABELITEMINSETS,
                                y, 0, 2, 2, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH);
    // Same 640x500 as the viewer, so swapping the two does not resize the window.
    m_loadingPanel.setPreferredSize(new Dimension(640,500));

    return m_loadingPanel;
  }

  /**
   * Inner class of MiningResultViewerFrame. Create rule table in background in case
   * the table has too many entries.
   */
  class CreateRulesTable extends LongRunningProcess implements Cancelable {
    private String m_modelName;
    private ExportDialog m_exportDialog;
    /**
     * Set by cancel() and checked twice in run: after the rules load and after the table is built.
     * Loading and exporting themselves are not interrupted.
     */
    private boolean m_canceled = false;

    /** Constructor */
    public CreateRulesTable(String modelName, ExportDialog exportDialog) {
      m_modelName = modelName;
      m_exportDialog = exportDialog;
    }

    /**
     * Loads the decision tree rules of the model and exports them
     * using the file specification of the export dialog.
     */
    public void run() {
      // Every path out of this block calls setDoneStatus, so the progress bar is always marked
      // done.
      try {
          DTRulesExportTableModel dtRulesExportTableModel = new DTRulesExportTableModel(m_modelName);
          // load the rules
          dtRulesExportTableModel.load();

          // First cancellation checkpoint; skips building the table and exporting.
          if ( m_canceled ) {
            getProgressBar().setDoneStatus();
            return;
          }

          if (getException() != null) {
            getException().printStackTrace();
            getProgressBar().setDoneStatus();
          }

          // The rules model is wrapped in a JTable because the export call takes a table.
          JTable rulesTable = new JTable(dtRulesExportTableModel);

          // Second checkpoint, the last chance to skip writing the file.
          if ( m_canceled ) {
            getProgressBar().setDoneStatus();
            return;
          }

          // Writes to the file name and location chosen earlier through
          // specifyFileNameAndLocation.
          m_exportDialog.exportWithExistingNameSpecification(rulesTable);
          getProgressBar().setDoneStatus();
      } catch (Exception e) {
          e.printStackTrace();
          // Stored so the runnable in publish_leaf_rules_to_file_ActionPerformed can report it
          // after the progress bar finishes.
          setException(e);
          getProgressBar().setDoneStatus();
      }
    }

    /**
     * Only sets the flag; run acts on it at its next checkpoint.
     */
    public void cancel() {
      m_canceled = true;
    }

    public boolean isCancelled() {
      return m_canceled;
    }

  }

}
