/*
 * Builds the right-click popup menu for a navigator tree node or for rows picked in a folder
 * viewer, choosing the items by the node's type. Apart from code generation, each item's listener
 * wraps the node data in a BrowserContext with the CONTEXT_MENU launch point and hands it to the
 * matching action method of the main BrowserFrame, so the menu itself only routes clicks. Tables
 * and views get a transformation submenu and data actions, activity nodes get apply and test, and
 * publishable types get Publish. A selection made only of activities gets code generation, and a
 * delete or drop item comes last. A menu left with no items is returned as null.
 */
package oracle.dmt.dm4j.browser.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.ListFolderViewer;
import oracle.dmt.dm4j.datasources.CodeGenODMRDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.CodeGenState;
import oracle.dmt.dm4j.wizard.transforms.CodeGenWizard;

/**
 * Holds only static state and methods. The two static tables below must name the same node types,
 * so that every type offered Publish also has a code to pass on.
 */
public class ContextMenuHelper {

  /**
   * Node types that get the Publish item. They are matched with List.contains against
   * getNodeType(), so only the exact string counts. Each entry also needs a key in
   * discoGWNodeObjMap, because the publish listener looks its code up there.
   */
  private static List publishMenuItemParentList =
    Arrays.asList(new String[] { "ATTRIBUTE_IMPORTANCE_MODEL",
                                 "ASSOCIATION_RULES_MODEL",
                                 "CLUSTERING_KMEANS_MODEL",
                                 "CLUSTERING_OCLUSTER_MODEL",
                                 "DT_MODEL",
                                 "APPLY_RESULT",
                                 "TEST_METRIC_RESULT",
                                 "TABLE",
                                 "VIEW" });
  /**
   * Filled once by the static block and not changed anywhere else in this class. Several types
   * share a code: both clustering models get 6, and TABLE and VIEW both get 9. A code alone
   * therefore does not tell you the type.
   */
  private static Map discoGWNodeObjMap = new HashMap();

  //Map publishable node types to the object type codes passed to publish
  static {
    discoGWNodeObjMap.put("ATTRIBUTE_IMPORTANCE_MODEL",
                          new Integer(1));
    discoGWNodeObjMap.put("ASSOCIATION_RULES_MODEL",
                          new Integer(2));
    discoGWNodeObjMap.put("CLUSTERING_KMEANS_MODEL",
                          new Integer(6));
    discoGWNodeObjMap.put("CLUSTERING_OCLUSTER_MODEL",
                          new Integer(6));
    discoGWNodeObjMap.put("DT_MODEL",
                          new Integer(7));
    discoGWNodeObjMap.put("APPLY_RESULT",
                          new Integer(5));
    discoGWNodeObjMap.put("TEST_METRIC_RESULT",
                          new Integer(3));
    discoGWNodeObjMap.put("TABLE",
                          new Integer(9));
    discoGWNodeObjMap.put("VIEW",
                          new Integer(9));
  }


  /**
   * Form with no folder viewer. The code generator then reads the navigator tree selection, and
   * Delete is given a null viewer.
   */
  public static JPopupMenu createContextMenu(DefaultMutableTreeNode dmtNode) {
    return createContextMenu(dmtNode, null);
  }


  /**
   * dmtNode may be null. In that case only the code generator and delete items can appear, and the
   * delete target comes from app.getSelectedLeafNode(). Callers must accept a null return when no
   * item applies.
   */
  public static JPopupMenu createContextMenu(DefaultMutableTreeNode dmtNode,
                                             final ListFolderViewer folderViewer) {

    // Captured by the listeners below, which call its action methods only when an item is clicked,
    // not while the menu is being built.
    final BrowserFrame app = BrowserFrame.getMainFrame();
    JMenu menu;

    JPopupMenu popupMenu = new JPopupMenu();

    //get the leaf node data of the given node
    if (dmtNode != null) {
      // The node's user object must be a LeafNodeData, and its node type must be non-null because
      // the next test calls equals on it. Only the exact types VIEW and TABLE get the
      // transformation submenu, predict, explain and the two summary items.
      final LeafNodeData lnd = (LeafNodeData)dmtNode.getUserObject();

      // --- table/view only ---
      if ((lnd.getNodeType()).equals("VIEW") || (lnd.getNodeType()).equals("TABLE")) {

        // ---------------------------
        // Data transformation submenu
        // ---------------------------

        //Transform --> Aggregate
        JMenuItem guiTransAgg =
        new JMenuItem(DM4JResourceUtilities.getUIString("MENU_DATA_XFORM_AGGREGATE"));
        guiTransAgg.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    // The context is created at click time, but from the lnd captured when the
                    // menu was built, not from whatever is selected when the item is clicked.
                    // Every listener below follows this same pattern.
                    BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                    app.transformAggregate_ActionPerformed(ct2);
                }
        });

        //Transform --> Bin
        JMenuItem guiTransBin =
        new JMenuItem(DM4JResourceUtilities.getUIString("MENU_DATA_XFORM_BIN"));
        guiTransBin.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                    app.transformDiscretize_ActionPerformed(ct2);
                }
        });

        //Transform --> Filter, S
        JMenuItem guiTransFilter =
        new JMenuItem(DM4JResourceUtilities.getUIString("MENU_DATA_XFORM_FILTER_S"));
        guiTransFilter.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                    app.transformFilter2d_ActionPerformed(ct2);
                }
        });

        //Transform --> Filter, M
        JMenuItem guiTransFilterM =
        new JMenuItem(DM4JResourceUtilities.getUIString("MENU_DATA_XFORM_FILTER_M"));
        guiTransFilterM.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                    app.transformFilterTxn_ActionPerformed(ct2);
                }
        });

        //Transform --> Missing Values
        JMenuItem guiTransMissVals =
        new JMenuItem(DM4JResourceUtilities.getUIString("MENU_DATA_XFORM_MISSING"));
        guiTransMissVals.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                    app.transformMissingValues_ActionPerformed(ct2);
                }
        });

        //Transform --> Compute Field
        JMenuItem transformCompute =
        new JMenuItem(DM4JResourceUtilities.getUIString("MENU_DATA_XFORM_COMPUTE"));
        transformCompute.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                    app.transformComputeField_ActionPerformed(ct2);
                }
        });

        //Transform --> Normalize
        JMenuItem guiTransNorm =
        new JMenuItem(DM4JResourceUtilities.getUIString("MENU_DATA_XFORM_NORMALIZE"));
        guiTransNorm.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                    app.transformNormalize_ActionPerformed(ct2);
                }
        });

        //Transform --> Numeric
        JMenuItem guiTransNumIFY =
        new JMenuItem(DM4JResourceUtilities.getUIString("MENU_DATA_XFORM_NUMERIC"));
        guiTransNumIFY.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                    app.transformNumeric_ActionPerformed(ct2);
                }
        });

        //Transform --> Outlier
        JMenuItem guiOutlier =
        new JMenuItem(DM4JResourceUtilities.getUIString("MENU_DATA_XFORM_OUTLIER"));
        guiOutlier.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                    app.outlierTreatment_ActionPerformed(ct2);
                }
        });

        //Transform --> Recode
        JMenuItem guiRecode =
        new JMenuItem(DM4JResourceUtilities.getUIString("MENU_DATA_XFORM_RECODE"));
        guiRecode.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                    app.transformRecode_ActionPerformed(ct2);
                }
        });

        //Transform --> Sampling
        JMenuItem guiTransSample =
        new JMenuItem(DM4JResourceUtilities.getUIString("MENU_DATA_XFORM_SAMPLE"));
        guiTransSample.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                    app.transformSample_ActionPerformed(ct2);
                }
        });

        //Transform --> Stratified Sampling
        JMenuItem guiTransSampleS =
        new JMenuItem(DM4JResourceUtilities.getUIString("MENU_DATA_XFORM_STRSAMPLE"));
        guiTransSampleS.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                    app.transformStratified_ActionPerformed(ct2);
                }
        });

        //Transform --> Split
        JMenuItem guiTransSplit =
        new JMenuItem(DM4JResourceUtilities.getUIString("MENU_DATA_XFORM_SPLIT"));
        guiTransSplit.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                    app.transformSplit_ActionPerformed(ct2);
                }
        });

        //Transform --> Stratified Split
        JMenuItem guiTransStratSplit =
        new JMenuItem(DM4JResourceUtilities.getUIString("MENU_DATA_XFORM_STRSPLIT"));
        guiTransStratSplit.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                    app.transformStratifiedSplit_ActionPerformed(ct2);
                }
        });

        //Transform --> Text
        JMenuItem guiTransText =
        new JMenuItem(DM4JResourceUtilities.getUIString("MENU_DATA_XFORM_TEXT"));
        guiTransText.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                    app.transformText_ActionPerformed(ct2);
                }
        });


        // Items go into the submenu in this order, not the order they were built above. Compute
        // comes second, and the multi-record filter and text items come last.
        menu = new JMenu(DM4JResourceUtilities.getUIString("MENU_DATA_XFORM"));
        menu.add(guiTransAgg);
        menu.add(transformCompute);
        menu.add(guiTransBin);
        menu.add(guiTransFilter);
        menu.add(guiTransMissVals);
        menu.add(guiTransNorm);
        menu.add(guiTransNumIFY);
        menu.add(guiOutlier);
        menu.add(guiRecode);
        menu.add(guiTransSample);
        menu.add(guiTransSampleS);
        menu.add(guiTransSplit);
        menu.add(guiTransStratSplit);
        menu.add(guiTransFilterM);
        menu.add(guiTransText);
        // The submenu is placed first in the popup, ahead of the predict, explain and summary
        // items.
        popupMenu.add(menu);

        // ---------------------------
        // Data Predict
        // ---------------------------
        JMenuItem predict =
        new JMenuItem(DM4JResourceUtilities.getUIString("MENU_DATA_PREDICT"));
        predict.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                    app.dataPredict_ActionPerformed(ct2);
                }
        });
        popupMenu.add(predict);

        // ---------------------------
        // Data Explain
        // ---------------------------
        JMenuItem explain =
            new JMenuItem(DM4JResourceUtilities.getUIString("MENU_DATA_EXPLAIN"));
        explain.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                    app.dataExplain_ActionPerformed(ct2);
                }
        });
        popupMenu.add(explain);

        // ---------------------------
        // Data Summary for Singleton Record
        // ---------------------------
        JMenuItem dataSummaryS =
        new JMenuItem(DM4JResourceUtilities.getUIString("MENU_DATA_SUMMARY_S"));
        dataSummaryS.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                    app.dataSummary2D_ActionPerformed(ct2);
                }
        });
        popupMenu.add(dataSummaryS);

        // ---------------------------
        // Data Summary for Transactional Records
        // ---------------------------
        JMenuItem dataSummaryM =
        new JMenuItem(DM4JResourceUtilities.getUIString("MENU_DATA_SUMMARY_M"));
        dataSummaryM.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                    app.dataSummaryTxn_ActionPerformed(ct2);
                }
        });
        popupMenu.add(dataSummaryM);

      }

      // ------------------------
      // View --> Create Table
      // ------------------------
      if (lnd.isObjectType("VIEW")) {
        // Views, tested with isObjectType rather than the node-type string, also get create table,
        // generate SQL and lineage, placed after the shared table/view items.
        JMenuItem dataCreateTable =
            new JMenuItem(DM4JResourceUtilities.getUIString("MENU_DATA_CREATE_T"));
        dataCreateTable.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                    app.dataCreateTable_ActionPerformed(ct2);
                }
        });
        popupMenu.add(dataCreateTable);

        // ------------------------
        // View --> Generate SQL
        // ------------------------
        JMenuItem dataGenSQL =
        new JMenuItem(DM4JResourceUtilities.getUIString("MENU_DATA_GEN_SQL"));
        dataGenSQL.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                    app.dataGenSQL_ActionPerformed(ct2);
                }
        });
        popupMenu.add(dataGenSQL);

        // ------------------------
        // View --> List Lineage
        // ------------------------
        JMenuItem dataListLineage =
        new JMenuItem(DM4JResourceUtilities.getUIString("MENU_DATA_LINEAGE"));
        dataListLineage.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                    app.dataLineage_ActionPerformed(ct2);
                }
        });
        popupMenu.add(dataListLineage);
      }

      // Only tables get Copy Table. It follows the shared items, ahead of the activity, publish
      // and delete sections.
      if (lnd.isObjectType("TABLE")) {
          // ------------------------
          // Table --> Copy Table
          // ------------------------
          JMenuItem dataCopyTable =
                  new JMenuItem(DM4JResourceUtilities.getUIString("MENU_DATA_COPY_T"));
          dataCopyTable.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent ae) {
                  BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                  app.dataCopyTable_ActionPerformed(ct2);
              }
          });
          popupMenu.add(dataCopyTable);
      }


      // Both activity items are always constructed, but each is added to the popup only when the
      // node is one of its listed activity types.
      JMenuItem newTestActivity;

      // ----------------------
      // Activity: Apply
      // ----------------------
      JMenuItem newApplyActivity =
      new JMenuItem(DM4JResourceUtilities.getUIString("MENU_NEW_APPLY_ACTIVITY"));
      // Apply is offered for five activity kinds, while Test below covers only classification and
      // regression. For example, a clustering activity gets Apply but not Test.
      if (lnd.isObjectType("CLASSIFICATION_ACTIVITY") ||
          lnd.isObjectType("CLUSTERING_ACTIVITY") ||
          lnd.isObjectType("REGRESSION_ACTIVITY") ||
          lnd.isObjectType("ANOMALY_DETECTION_ACTIVITY") ||
          lnd.isObjectType("FEATURE_EXTRACTION_ACTIVITY")) {

          newApplyActivity.addActionListener(new ActionListener() {

                  public void actionPerformed(ActionEvent ae) {
                      BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                      // Any exception from the action is printed and then swallowed, so no error
                      // dialog is raised from this listener.
                      try {
                        app.activityApply_actionPerformed(ct2);
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                  }
          });
          popupMenu.add(newApplyActivity);
      }
      // ----------------------
      // Activity: Test
      // ----------------------
      newTestActivity =
      new JMenuItem(DM4JResourceUtilities.getUIString("MENU_NEW_TEST_ACTIVITY"));
      if (lnd.isObjectType("CLASSIFICATION_ACTIVITY") ||
          lnd.isObjectType("REGRESSION_ACTIVITY")) {
          newTestActivity.addActionListener(new ActionListener() {

                  public void actionPerformed(ActionEvent ae) {
                      BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                      try {
                        app.activityTest_actionPerformed(ct2);
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                  }
          });
          popupMenu.add(newTestActivity);
      }

      // ----------------------
      // Publish Object
      // ----------------------
      JMenuItem publishObject =
      new JMenuItem(DM4JResourceUtilities.getUIString("MENU_PUBLISH"));
      //only publishable node types get the Publish menu
      if (publishMenuItemParentList.contains(lnd.getNodeType())) {

          // The code is looked up at click time from the node type. The guard above, together with
          // the shared key set of the two tables, means a code is found for every type that
          // reaches this item.
          publishObject.addActionListener(new ActionListener() {

                  public void actionPerformed(ActionEvent ae) {
                      BrowserContext ct2 = new BrowserContext(lnd, LaunchPoint.CONTEXT_MENU);
                      try {
                          Integer modelObjType = (Integer)discoGWNodeObjMap.get(lnd.getNodeType());
                          //call publish method
                          app.publish_ActionPerformed(ct2, modelObjType);
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                  }
          });
          // Publish is set apart by a separator and placed after any activity or table/view items
          // added above.
          popupMenu.addSeparator();
          popupMenu.add(publishObject);

      }
    }
    // ----------------------
    // Code Generator
    // ----------------------
    TreePath []tpa = app.getNavigatorTree().getSelectionPaths();
    // The code generator item depends on the selection, not on dmtNode. It needs at least one
    // selected navigator tree path. When a folder viewer is given, the viewer's selected rows are
    // examined instead of the tree paths.
    Vector vMultiSelected = new Vector();
    if (tpa != null && 0 != tpa.length) {
        Vector v = new Vector();
        if (folderViewer != null) {
            int []rows = folderViewer.getSelectedRows();
            for (int i = 0; i < rows.length; i++) {
                LeafNodeData lnode = (LeafNodeData)folderViewer.getNode(rows[i]);
                // Each row must map to a LeafNodeData. Any row that is not an activity empties the
                // list and stops the scan, so a mixed selection gets no code generator item. For
                // example, two activities plus one model gives nothing.
                if (!lnode.isActivityObject()) {
                    v.clear();
                    break;
                }
                v.add(lnode);
            }

        } else {
            for (int i = 0; i < tpa.length; i++) {
                TreePath  tp = tpa[i];
                DefaultMutableTreeNode selectedNode =
                   (DefaultMutableTreeNode)tp.getLastPathComponent();

                Object uo = selectedNode.getUserObject();
                // Tree nodes whose user object is null or not a LeafNodeData are skipped rather
                // than ending the scan. For example, two activities plus one such node still give
                // a two-entry list.
                if (uo == null || !(uo instanceof LeafNodeData)) {
                    continue;
                }
                LeafNodeData lnode = (LeafNodeData)uo;
                if (!lnode.isActivityObject()) {
                    v.clear();
                    break;
                }
                v.add(lnode);
            }
        }
        // The item appears only when at least one activity is left after the scan.
        if (null != v && !v.isEmpty()) {
            // ----------------------
            // Code generation for the selected activities
            // ----------------------
            JMenuItem codeGen =
            new JMenuItem(DM4JResourceUtilities.getUIString("MENU_TOOLS_CODEGEN"));
            // Keeps the activity list given to its constructor, which is the same Vector the scan
            // above filled.
            class CodeGenActionListener implements ActionListener {
                Vector lnodes;
                CodeGenActionListener(Vector lnodeList) {
                    super();
                    this.lnodes = lnodeList;
                }
                public void actionPerformed(ActionEvent ae) {
                    // The launch context is built from the first activity only. The whole list
                    // reaches the wizard through the data source.
                    BrowserContext ct2 = new BrowserContext((LeafNodeData)lnodes.elementAt(0), LaunchPoint.CONTEXT_MENU);
                    Connection conn = null;
                    try {
                        // Get Database Connection
                        conn = DM4JConnectionManager.getDbConnection();
                        // map object names to their nodes

                        Hashtable models = new Hashtable(lnodes.size());
                        for (int i = 0; i < lnodes.size(); i++) {
                            LeafNodeData lnode = (LeafNodeData)lnodes.elementAt(i);
                            // Hashtable.put keys each activity by its name. Two activities with
                            // the same name leave only the later one. A null name throws
                            // NullPointerException, which the catch below turns into an error
                            // dialog.
                            models.put(lnode.getName(), lnode);
                        }

                        CodeGenODMRDataSource ds = new CodeGenODMRDataSource(
                            DM4JConnectionManager.getUser(), models);

                        // The state receives the context, the data source, the fixed value 3 and
                        // the open connection. The wizard is then constructed from that state,
                        // with the main frame as its owner.
                        CodeGenState codeiter =
                            new CodeGenState(ct2,
                                             ds,
                                             3, conn);

                        // conn is closed by the finally block as soon as this constructor returns
                        // or throws.
                        CodeGenWizard wiz =
                            new CodeGenWizard(codeiter, BrowserFrame.getMainFrame());
                    } catch (Exception e1) {
                        // Any failure here, including failing to get the connection, shows a
                        // system error dialog over the main frame and is also printed.
                        DialogUtilities.createSystemErrorDialog(app, e1);
                        e1.printStackTrace();
                    } finally {
                        // conn is still null if getDbConnection failed, so only a connection that
                        // was opened gets closed. A failure while closing is printed and ignored.
                        try {
                            if (conn != null)
                                conn.close();
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }

                }

            }

            // Each menu build makes its own list, and this listener stays bound to that one.
            codeGen.addActionListener(new CodeGenActionListener(v));


            popupMenu.add(codeGen);
        }
    }

    // -----------------------
    // File --> Delete
    // -----------------------
    LeafNodeData lndRef = null;
    // The delete target is the menu's own node when there is one. Otherwise it is the leaf node
    // the main frame reports as selected. lndRef must end up non-null, since isObjectType is
    // called on it below.
    if (dmtNode == null) {
        lndRef = app.getSelectedLeafNode();
    } else {
        lndRef = (LeafNodeData)dmtNode.getUserObject();
    }

    // Copied into a final local because lndRef is assigned twice and an anonymous class can only
    // capture a final variable.
    final LeafNodeData lndRef2 = lndRef;
    JMenuItem deleteObject =
        new JMenuItem(DM4JResourceUtilities.getUIString("MENU_FILE_DELETE"));

    // Delete also passes on the folder viewer, which is null when the menu was built through the
    // one-argument form.
    deleteObject.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                BrowserContext ct2 = new BrowserContext(lndRef2, LaunchPoint.CONTEXT_MENU);
                app.fileDelete_ActionPerformed(ct2, folderViewer);
            }
    });

    // Objects other than tables and views get Delete unless design features are disabled. Tables
    // and views instead need isDeleteAllowed, and their item is relabelled Drop. In both branches
    // the item is enabled only while the UI state is IDLE, so it may appear greyed out.
    if (!lndRef.isObjectType("VIEW") &&
        !lndRef.isObjectType("TABLE")) {
        if (!BrowserFrame.isDisableDesignFeatures()) {
            // When dmtNode is null, a code generator item may already be present, yet no separator
            // is added before Delete.
            if (dmtNode != null && popupMenu.getComponentCount() > 0) {
                popupMenu.addSeparator(); //only add separator if a node is selected, and it has a context menu.
            }

            popupMenu.add(deleteObject);
            deleteObject.setEnabled(app.checkUIState(BrowserFrame.BrowserState.IDLE));
        }
    } else if (BrowserFrame.getMainFrame().isDeleteAllowed(lndRef)) {
        if (dmtNode != null && popupMenu.getComponentCount() > 0) {
            popupMenu.addSeparator(); //only add separator if a node is selected, and it has a context menu.
        }

        popupMenu.add(deleteObject);

        // Same item and same listener as Delete. Only the label changes, and the click still calls
        // fileDelete_ActionPerformed.
        deleteObject.setText(DM4JResourceUtilities.getUIString("MENU_FILE_DROP"));

        deleteObject.setEnabled(app.checkUIState(BrowserFrame.BrowserState.IDLE));
    }
    // Returns null instead of an empty popup. For example, a non-activity model node such as a
    // regression model, with design features disabled and no activity in the tree selection,
    // yields null.
    return popupMenu.getComponentCount() == 0? null: popupMenu;
  }


}
