/*
 * Builds the tabbed viewer for a classification model. loadViewer reads the model's mining
 * algorithm and build settings, inserts placeholder LoadingStatusPanel tabs, and records in
 * m_tabIndex which kind of content each tab position holds. showTab starts a LoadTab thread for
 * one position. That thread maps the position through m_tabIndex to a kind code, creates the
 * matching panel once and caches it in a field, and then queues the swap of the placeholder for
 * that panel on the event queue. Algorithm-specific tabs are inserted first and the results,
 * settings and task tabs are appended after them, so a kind's position depends on the algorithm
 * while its code stays fixed.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.awt.EventQueue;

import javax.datamining.MiningAlgorithm;
import javax.datamining.algorithm.naivebayes.NaiveBayesSettings;
import javax.datamining.algorithm.svm.KernelFunction;
import javax.datamining.algorithm.svm.classification.SVMClassificationSettings;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.SupervisedModel;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.datamining.supervised.classification.ClassificationSettings;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.BrowseResultsListPanel;
import oracle.dmt.dm4j.browser.viewer.LoadingStatusPanel;
import oracle.dmt.dm4j.browser.viewer.ModelGlobalDetailsPanel;
import oracle.dmt.dm4j.browser.viewer.ModelViewer;
import oracle.dmt.dm4j.browser.viewer.results.build.BuildTaskPanel;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.algorithm.abn.OraABNModelType;
import oracle.dmt.jdm.algorithm.abn.OraABNSettings;
import oracle.dmt.jdm.algorithm.glm.OraGLMClassificationSettings;
import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.jdmresult.OraMiningBuildResult;
import oracle.dmt.jdm.modeldetail.abn.OraABNModelDetail;
import oracle.dmt.jdm.supervised.classification.OraClassificationSettings;

/**
 *  The model view for a classification model
 *  The tab sheets are setup as follows (in order):
 *  <table><tr><td>Pair Probabilities Tab</td><td>Naive Bayes only</td></tr>
 *  <tr><td>Rule tab</td><td>ABN single feature only</td></tr>
 *  <tr><td>Coefficients Tab</td><td>SVM linear only</td></tr>
 *  <tr><td>Global Details, Coefficients and Row Diagnostics Tabs</td><td>GLM only, row diagnostics only with a diagnostics table</td></tr>
 *  <tr><td>Results Tab</td><td></td></tr>
 *  <tr><td>Settings Tab</td><td></td></tr>
 *  <tr><td>Task Info</td><td></td></tr>
 *  </table>
 */
public class ClassificationModelViewer extends ModelViewer {
    /**
     * Kind codes stored in m_tabIndex, not tab positions. A kind's real position depends on how
     * many algorithm-specific tabs loadViewer inserted before it, and LoadTab compares the codes
     * only with ==, so each value just has to differ from the others.
     */
    static int SETTING_TAB = 0;
    static int CONTENT_TAB = 2;
    static int RULE_TAB = 1;
    static int RESULT_TAB = 3;
    static int PAIR_PROBABILITIES_TAB = 4;
    static int TASK_TAB = 5;
    static int GLM_ROW_DIAGNOSTICS_TAB = 6;
    static int GLOBAL_DETAILS_TAB = 7;
    static int GLM_CONTENT_TAB = 8;
    
    int[] m_tabIndex; //maps each inserted tab position to the kind of tab it holds
    /**
     * The panel fields start null and are filled lazily by LoadTab the first time their tab is
     * loaded. Later loads of the same tab reuse that instance instead of building a new one.
     */
    ClassificationSettingsPanel m_classificationSettingsPanel;
    NBPairProbabilitiesPanel m_NBPairProbabilitiesPanel;
    ABNDetailRulesPanel m_ABNDetailRulesPanel;
    ABNRulesPanel m_ABNRulesPanel;
    SVMClassificationModelContentPanel m_SVMClassificationModelContentPanel;
    BrowseResultsListPanel m_browseResultsListPanel;
    BuildTaskPanel m_buildTaskPanel;
    OraMiningBuildResult m_buldTask;
    GLMRowDiagnosticsPanel m_rowDiagnosticsPanel;
    ModelGlobalDetailsPanel m_globalDetailsPanel;
    GLMModelContentPanel m_GLMClassificationModelContentPanel;
    
    /**
     * Constructor
     * @param tabIndex an index for the tab to load
     * @param leafNodeData the leaf node
     * @param connection the connection
     */
    
    public ClassificationModelViewer( LeafNodeData leafNodeData, Connection connection, int tabIndex ) throws Exception {
        super(leafNodeData, connection, tabIndex);
        setMinimumSize( BrowserFrame.m_prefRightPaneSize );
    }
    
    /**
     * Gets the string that help can use to locate the needed documentation
     */
    protected String getHelpId() {
        // Relies on the selected tab holding a GriddedPanel, which every panel LoadTab installs
        // is. The help id therefore comes from whichever panel is currently shown.
        GriddedPanel panel = (GriddedPanel) getComponentAt(getSelectedIndex());
        return panel.getHelpId();
    }
    
    /**
     * Loads the tab sheet with the stub components and sets the default tab.
     */    
    protected void loadViewer(LeafNodeData leafNodeData, int tabIndex) throws Exception {
        // The node's object is cast to OraModel, so any other object type throws
        // ClassCastException here before any tab is added.
        OraModel oraModel = (OraModel)leafNodeData.getOdmObject();
        int tabCount = 0;
        m_tabIndex = new int[4]; //max tabs is 4
        
        // signals for specific tabs
        int ABNModelType = 0;
        int SVMModelType = 0;
        
        // Add the pair probabilities tab only for Naive Bayes models
        MiningAlgorithm miningAlgorithm = oraModel.getMiningAlgorithm();
        // Naive Bayes models get the pair probabilities tab whether or not their settings can be
        // read. A failed read is only printed and does not stop the tab being added.
        if(miningAlgorithm.equals( MiningAlgorithm.naiveBayes ) ){
            try{
                ClassificationSettings settings = (ClassificationSettings)oraModel.getBuildSettings();
                NaiveBayesSettings algSettings=(NaiveBayesSettings)settings.getAlgorithmSettings();
            } catch (Exception e){
                System.out.print("Failure retrieving model settings, probably due to missing priors, weights or cost matrix.");
                e.printStackTrace();
            } 
            addTab( DM4JResourceUtilities.getUIString("CLASS_PAIR_PROBABILITIES_TAB"), null, new LoadingStatusPanel(), DM4JResourceUtilities.getUIString("CLASS_PAIR_PROBABILITIES_TAB") );
            // The post-increment records the kind at the position the tab was just inserted at.
            // For Naive Bayes that gives pair probabilities at 0, then results at 1, settings at 2
            // and task at 3.
            m_tabIndex[tabCount++] = PAIR_PROBABILITIES_TAB;
        } else if( miningAlgorithm.equals( OraMiningAlgorithm.adaptiveBayesNetwork ) ){ 
            try{
                ClassificationSettings settings = (ClassificationSettings)oraModel.getBuildSettings();
                OraABNSettings algSettings=(OraABNSettings)settings.getAlgorithmSettings();
                if( algSettings.getModelType().equals(OraABNModelType.singleFeature) ) {
                    ABNModelType = 1;
                }
            } catch (Exception e){
                System.out.print("Failure retrieving model settings, probably due to missing priors, weights or cost matrix.");
                e.printStackTrace();
                // When the build settings cannot be read, the model name is checked through
                // DMEMetadata instead to decide whether the model is single-feature.
                if(DMEMetadata.isABNModelSingleFeature(oraModel.getName())){
                    ABNModelType = 1;
                }
            }
            if(ABNModelType == 1){
                OraABNModelDetail modelDetail = (OraABNModelDetail) oraModel.getModelDetail();
                addTab( DM4JResourceUtilities.getUIString("COMMON_RULES"), null, new LoadingStatusPanel(), DM4JResourceUtilities.getUIString("COMMON_RULES") );
                m_tabIndex[tabCount++] = RULE_TAB;
            }
        } else if( miningAlgorithm.equals( MiningAlgorithm.svmClassification ) ) {
            ClassificationModel classModel = (ClassificationModel)leafNodeData.getOdmObject();
            SVMClassificationSettings SVMAlgSettings = null;
            OraClassificationSettings settings = null;
            try{
                settings = (OraClassificationSettings) classModel.getBuildSettings();
                SVMAlgSettings= (SVMClassificationSettings) classModel.getBuildSettings().getAlgorithmSettings();
                // Only a linear kernel gets the coefficients tab, at position 0. Other kernels add
                // no tab here, which leaves results, settings and task at positions 0 to 2.
                if(SVMAlgSettings.getKernelFunction().equals(KernelFunction.kLinear)){
                    SVMModelType = 1;
                }
            } catch (Exception e){
                System.out.print("Failure retrieving model settings, probably due to missing priors, weights or cost matrix.");
                e.printStackTrace();
                // The same fallback as for ABN: the model name decides linearity when the settings
                // are unavailable.
                if(DMEMetadata.isSVMModelLinear(oraModel.getName())){
                    SVMModelType = 1;
                }
            }
            if(SVMModelType == 1){
                String contentTabName = DM4JResourceUtilities.getUIString("COMMON_COEFFICIENTS" );
                addTab( contentTabName, null, new LoadingStatusPanel(), contentTabName); 
                m_tabIndex[tabCount++] = CONTENT_TAB;
            } else {
                String contentTabName = DM4JResourceUtilities.getUIString("CLASS_SVM_GAUSSIAN_TAB" );                
            } 
        } else if(miningAlgorithm.equals(OraMiningAlgorithm.generalizedLinearModel)) {
            // A larger array is needed because GLM can insert up to three tabs before the three
            // common ones. With a diagnostics table the order is global details 0, coefficients 1,
            // row diagnostics 2, results 3, settings 4 and task 5.
            m_tabIndex = new int[6]; // number of glm specific entries
            ClassificationModel classModel = (ClassificationModel)leafNodeData.getOdmObject();
            String rowDiagnosticTab = DM4JResourceUtilities.getUIString("GLM_ROW_DIAG_TAB_NAME");
            String globalDetailsTab = DM4JResourceUtilities.getUIString("GLM_GLOBAL_STATISTICS");
            String coeffTab = DM4JResourceUtilities.getUIString("COMMON_COEFFICIENTS");
            try{
                OraClassificationSettings settings = (OraClassificationSettings) classModel.getBuildSettings();
                OraGLMClassificationSettings algSettings= (OraGLMClassificationSettings) classModel.getBuildSettings().getAlgorithmSettings();
                
                // These additions sit inside the try, so if the settings or their cast fail, no
                // GLM tab is added and only the three common tabs remain.
                addTab( globalDetailsTab, null, new LoadingStatusPanel(), globalDetailsTab );
                m_tabIndex[tabCount++] = GLOBAL_DETAILS_TAB;
                addTab( coeffTab, null, new LoadingStatusPanel(), coeffTab );
                m_tabIndex[tabCount++] = GLM_CONTENT_TAB;
                // The row diagnostics tab appears only when the diagnostics table name is neither
                // null nor empty. The null test comes first so that length is never called on
                // null.
                if(algSettings.getDiagnosticsTableName() != null){
                    if(algSettings.getDiagnosticsTableName().length() != 0){
                        addTab(rowDiagnosticTab, null, new LoadingStatusPanel(), rowDiagnosticTab );
                        m_tabIndex[tabCount++] = GLM_ROW_DIAGNOSTICS_TAB;
                    }
                }
            } catch (Exception e){
                System.out.print("Failure retrieving model settings, probably due to missing priors, weights or cost matrix.");
                e.printStackTrace();
            }
        }
        // Appended for every algorithm after any specific tabs, so their positions shift. They sit
        // at 0 to 2 when no extra tab was added and at 3 to 5 for GLM with diagnostics.
        addTab( DM4JResourceUtilities.getUIString("COMMON_RESULTS" ), null, new LoadingStatusPanel(), DM4JResourceUtilities.getUIString("COMMON_RESULTS" ) ); // resultsTabIndex
        m_tabIndex[tabCount++] = RESULT_TAB;
        addTab( DM4JResourceUtilities.getUIString("COMMON_SETTINGS" ), null, new LoadingStatusPanel(), DM4JResourceUtilities.getUIString("COMMON_SETTINGS" ) ); // settingsTabIndex
        m_tabIndex[tabCount++] = SETTING_TAB;
        addTab( DM4JResourceUtilities.getUIString("RESULT_TASK_TAB" ), null, new LoadingStatusPanel(), DM4JResourceUtilities.getUIString("RESULT_TASK_TAB") ); // taskTabIndex
        m_tabIndex[tabCount++] = TASK_TAB;
        
        // tabIndex is a position, not a kind code. The panel loads on a background thread while
        // the selection switches at once, so the placeholder stays visible until the queued swap
        // runs.
        showTab( tabIndex );
        setSelectedIndex( tabIndex );
    }
    
    /**
     * Swaps a stub component for the fully loaded component.
     * @param tabIndex the tab index
     */
    protected void showTab( int tabIndex ) {
        // Each call starts a new thread, so building a panel never blocks the caller, including
        // the event dispatch thread.
        Thread loadTab = new Thread( new LoadTab( tabIndex ) );
        loadTab.setPriority( Thread.NORM_PRIORITY );
        loadTab.start();
    }
    
    /**
     * Loads the panel in a thread
     */
    class LoadTab implements Runnable {
        /**
         * Position of the tab to fill; run translates it to a kind code through m_tabIndex.
         */
        int tabIndex;
        /**
         * The chosen panel, set in run and read later by the runnable queued on the event queue.
         */
        GriddedPanel panel;
        
        /**
         * Holds any exception thrown while building the panel and stays null on success;
         * getException returns it.
         */
        Exception exception = null;
        public LoadTab( int tabIndex ) {
            this.tabIndex = tabIndex;
        }
        
        public Exception getException() {
            return exception;
        }
        
        public void run() {
            try{
                // The node object is read as a SupervisedModel, which the settings panel needs and
                // which supplies the model name for the task panel.
                SupervisedModel classModel = (SupervisedModel)m_node.getOdmObject();
                panel = null;
                // Each branch builds its panel only while the cached field is null, so
                // construction happens at most once per viewer for each kind.
                if( m_tabIndex[tabIndex] == SETTING_TAB ) {
                    if( m_classificationSettingsPanel == null ) {
                        m_classificationSettingsPanel = new ClassificationSettingsPanel( classModel, getNode() );
                    }
                    panel = m_classificationSettingsPanel;
                }
                else if( m_tabIndex[tabIndex] == PAIR_PROBABILITIES_TAB ) {
                    if( m_NBPairProbabilitiesPanel == null ) {
                        m_NBPairProbabilitiesPanel = new NBPairProbabilitiesPanel( m_node );
                    }
                    panel = m_NBPairProbabilitiesPanel;
                }
                else if( m_tabIndex[tabIndex] == RULE_TAB) {
                    if( m_ABNRulesPanel == null ) {
                        m_ABNRulesPanel = new ABNRulesPanel( m_node );
                    }
                    panel = m_ABNRulesPanel;
                }
                else if( m_tabIndex[tabIndex] == CONTENT_TAB ) { // SVMC (linear) only
                    if( m_SVMClassificationModelContentPanel == null ) {
                        m_SVMClassificationModelContentPanel = new SVMClassificationModelContentPanel (m_node);
                    }
                    panel = m_SVMClassificationModelContentPanel;
                
                } else if(  m_tabIndex[tabIndex] == GLM_CONTENT_TAB) {
                    if(m_GLMClassificationModelContentPanel == null ) {
                        m_GLMClassificationModelContentPanel = new GLMModelContentPanel( m_node );
                    }
                    panel = m_GLMClassificationModelContentPanel;
                } else if(  m_tabIndex[tabIndex] == RESULT_TAB ) {
                    if( m_browseResultsListPanel == null ) {
                        m_browseResultsListPanel = new BrowseResultsListPanel( m_node );
                    }
                    panel = m_browseResultsListPanel;
                } else if(  m_tabIndex[tabIndex] == GLM_ROW_DIAGNOSTICS_TAB ) {
                    if(m_rowDiagnosticsPanel == null ) {
                        m_rowDiagnosticsPanel = new GLMRowDiagnosticsPanel( m_node );
                    }
                    panel = m_rowDiagnosticsPanel;
                } else if(  m_tabIndex[tabIndex] == GLOBAL_DETAILS_TAB ) {
                    if(m_globalDetailsPanel == null ) {
                        m_globalDetailsPanel = new ModelGlobalDetailsPanel( m_node );
                    }
                    // resize is called on every load of this tab, including when the cached panel
                    // is reused.
                    m_globalDetailsPanel.resize();
                    panel = m_globalDetailsPanel;
                } else if(  m_tabIndex[tabIndex] == TASK_TAB ) {
                    if( m_buildTaskPanel == null ) {
                        // The task panel is built from the model's name alone.
                        m_buildTaskPanel = new BuildTaskPanel( classModel.getName() );
                    }
                    panel = m_buildTaskPanel;
                }
                
                // The swap is queued on the event dispatch thread because Swing components are
                // meant to be changed only there; this worker thread only builds the panel.
                EventQueue.invokeLater( 
                        new Runnable() {
                            public void run(){
                                setComponentAt( tabIndex, panel );
                            }
                        } );
            } catch(Exception e) {
                // On failure nothing is queued, so the placeholder stays in the tab. The exception
                // is printed and kept for getException.
                exception = e;
                e.printStackTrace();
            }
        }
    }
}
