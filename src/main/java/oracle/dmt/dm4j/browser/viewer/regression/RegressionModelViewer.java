package oracle.dmt.dm4j.browser.viewer.regression;

import java.awt.EventQueue;

import javax.datamining.MiningAlgorithm;
import javax.datamining.algorithm.svm.KernelFunction;
import javax.datamining.algorithm.svm.regression.SVMRegressionSettings;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.regression.RegressionModel;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.BrowseResultsListPanel;
import oracle.dmt.dm4j.browser.viewer.LoadingStatusPanel;
import oracle.dmt.dm4j.browser.viewer.ModelGlobalDetailsPanel;
import oracle.dmt.dm4j.browser.viewer.ModelViewer;
import oracle.dmt.dm4j.browser.viewer.classification.GLMModelContentPanel;
import oracle.dmt.dm4j.browser.viewer.classification.GLMRowDiagnosticsPanel;
import oracle.dmt.dm4j.browser.viewer.results.build.BuildTaskPanel;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.algorithm.glm.OraGLMRegressionSettings;
import oracle.dmt.jdm.jdmresult.OraMiningBuildResult;
import oracle.dmt.jdm.supervised.regression.OraRegressionSettings;

/**
 * The object viewer for models generated via
 * regression model builds.
 *
 */
public class RegressionModelViewer extends ModelViewer {

	/** The index of the settings tab */
	static int SETTING_TAB = 0;
	
	/** the index of the content tab for non GLM models */
	static int CONTENT_TAB = 1;
	
	/** the index of the results tab */
	static int RESULT_TAB = 2;
	
	/** the index of the build task tab */
	static int TASK_TAB = 3;
	
	/** the index of the GLM row diagnostics tab */
	static int GLM_ROW_DIAGNOSTICS_TAB = 4;
	
	/** the index of the global details tab for GLM models */
	static int GLOBAL_DETAILS_TAB = 5;

	/** the index of the coeffecient tab for GLM models */
	static int GLM_CONTENT_TAB = 6;

	/** mapping of tab order to fixed list */
	int[] m_tabIndex;
	
	/** the settings panel */
	RegressionSettingsPanel m_regressionSettingsPanel;
	
	/** the content panel for non GLM models */
	SVMRegressionModelContentPanel m_SVMRegressionModelContentPanel;
	
	/** the results panel */
	BrowseResultsListPanel m_browseResultsListPanel;
	
	/** the build task panel */
	BuildTaskPanel m_buildTaskPanel;
	
	/** the build task */
	OraMiningBuildResult m_buldTask;
	
	/** the GLM row diagnostics tab */
	GLMRowDiagnosticsPanel m_rowDiagnosticsPanel;
	
	/** the GLM global details tab */
	ModelGlobalDetailsPanel m_globalDetailsPanel;

	/** the GLM coeffecient tab */
	GLMModelContentPanel m_GLMRegressionModelContentPanel;
	
	
	/**
	 * Create a new model viewer
	 * @param node the node representing the model
	 * @param tabIndex the starting tab to show
	 * @throws Exception on error
	 */
	public RegressionModelViewer(LeafNodeData node, Connection dmeConnection, int tabIndex) throws Exception {
		super(node, dmeConnection, tabIndex);

		// The minimum size is set after the super constructor, which is given the node, connection
		// and tab index.
		this.setMinimumSize(BrowserFrame.m_prefRightPaneSize);
	}

	@Override
	protected String getHelpId() {
		// This assumes every tab component is a GriddedPanel, the loading placeholder included.
		GriddedPanel panel = (GriddedPanel) getComponentAt(getSelectedIndex());
		return panel.getHelpId();
	}
	
	@Override
	protected void loadViewer(LeafNodeData node, int tabIndex) throws Exception {
		RegressionModel model = (RegressionModel) node.getOdmObject();
		MiningAlgorithm alg = model.getMiningAlgorithm();

		// create the tabs 
		int selectedIndex = 0;
		
		// Non-GLM models have at most four tabs: coefficients for a linear-kernel SVM, then
		// results, settings and task. An SVM with another kernel or any other algorithm gets
		// three.
		m_tabIndex = new int[5];
		if (alg.equals(MiningAlgorithm.svmRegression)) {
			SVMRegressionSettings as = (SVMRegressionSettings) (((RegressionModel) node.getOdmObject()).getBuildSettings()).getAlgorithmSettings();

			if (as.getKernelFunction().equals(KernelFunction.kLinear)) {
				addTab(DM4JResourceUtilities.getUIString("COMMON_COEFFICIENTS"), null, new LoadingStatusPanel(), DM4JResourceUtilities.getUIString("COMMON_COEFFICIENTS"));
				m_tabIndex[selectedIndex++] = CONTENT_TAB;
			}
		} 
		else if (alg.equals( OraMiningAlgorithm.generalizedLinearModel )){
            String rowDiagnostics = DM4JResourceUtilities.getUIString("GLM_ROW_DIAG_TAB_NAME");
            String globalDetails = DM4JResourceUtilities.getUIString("GLM_GLOBAL_STATISTICS");
            String glmContent = DM4JResourceUtilities.getUIString("COMMON_COEFFICIENTS"); 

            // The array is replaced with a six-slot one before any tab is recorded. GLM can add
            // global details, coefficients and row diagnostics ahead of the three common tabs.
            m_tabIndex = new int[6];	// GLM models have up to six tabs
			// If reading the settings fails, the GLM-specific tabs recorded so far stay in place.
			// The common tabs are still added, so the viewer opens with fewer tabs.
			try {
				OraRegressionSettings orasettings = (OraRegressionSettings) model.getBuildSettings();
				
				OraGLMRegressionSettings settings = (OraGLMRegressionSettings) model.getBuildSettings().getAlgorithmSettings();
				
				addTab(globalDetails, null, new LoadingStatusPanel(), globalDetails);
				m_tabIndex[selectedIndex++] = GLOBAL_DETAILS_TAB;

				addTab(glmContent, null, new LoadingStatusPanel(), glmContent);
				m_tabIndex[selectedIndex++] = GLM_CONTENT_TAB;

				// The row diagnostics tab is added only when a diagnostics table name is set and
				// not empty. Otherwise the later tabs move up one position.
				if (settings.getDiagnosticsTableName() != null ) {
					if (settings.getDiagnosticsTableName().length() != 0) {
						addTab(rowDiagnostics, null, new LoadingStatusPanel(), rowDiagnostics);
						m_tabIndex[selectedIndex++] = GLM_ROW_DIAGNOSTICS_TAB;
					}
				}
			} catch (Exception exception) {
				//if we can't retrieved the settings then so be it
				//but kill the exception here so the UI operates correctly
				System.out.print("Failure retrieving model settings, probably due to missing priors, weights or cost matrix.");
				exception.printStackTrace();
			}
        }
		
		// The results, settings and task tabs always come last, after any algorithm-specific tabs,
		// so their positions depend on how many were added above.
		addTab(DM4JResourceUtilities.getUIString("COMMON_RESULTS"), null, new LoadingStatusPanel(), DM4JResourceUtilities.getUIString("COMMON_RESULTS"));
		m_tabIndex[selectedIndex++] = RESULT_TAB;

        addTab(DM4JResourceUtilities.getUIString("COMMON_SETTINGS"), null, new LoadingStatusPanel(), DM4JResourceUtilities.getUIString("COMMON_SETTINGS"));		
        m_tabIndex[selectedIndex++] = SETTING_TAB;
		
		addTab( DM4JResourceUtilities.getUIString("RESULT_TASK_TAB"), null, new LoadingStatusPanel(), DM4JResourceUtilities.getUIString("RESULT_TASK_TAB") );
		m_tabIndex[selectedIndex++] = TASK_TAB;
		
		// The tab contents are loaded before the tab is selected. The caller's tabIndex is a
		// position, so it must be less than the number of tabs added for this model.
		showTab(tabIndex);
		this.setSelectedIndex(tabIndex);
	}
	
	@Override
	protected void showTab(int index) {
		// Each request starts a new thread so that building a panel, which may query the model,
		// does not block the UI. The tab shows its loading panel until the swap.
		Thread loadTab = new Thread(new LoadTab(index));
		loadTab.setPriority( Thread.NORM_PRIORITY );
		loadTab.start();
	}
	
	class LoadTab implements Runnable {
		int tabIndex;
		GriddedPanel panel;
		
		public LoadTab(int index) {
			tabIndex = index;
		}
		
		public void run() {
			try {
				RegressionModel model = (RegressionModel) m_node.getOdmObject();
				// panel stays null if the position maps to no known tab, and that null is then set
				// as the tab's component.
				panel = null;
				// m_tabIndex maps a visible tab position to one of the fixed tab constants, so the
				// same panel is chosen whatever order the tabs were added in.
				if (m_tabIndex[tabIndex] == SETTING_TAB) {
					// Panels are created once on first display and then reused when the tab is
					// selected again.
					if (m_regressionSettingsPanel == null) {
						m_regressionSettingsPanel = new RegressionSettingsPanel( model );
					}
					panel = m_regressionSettingsPanel;
				} else if (m_tabIndex[tabIndex] == CONTENT_TAB) {
					if (m_SVMRegressionModelContentPanel == null) {
						m_SVMRegressionModelContentPanel = new SVMRegressionModelContentPanel(m_node);
					}
					panel = m_SVMRegressionModelContentPanel;
				}else if (m_tabIndex[tabIndex] == RESULT_TAB) {
					if (m_browseResultsListPanel == null) {
						m_browseResultsListPanel = new BrowseResultsListPanel(m_node);
					}
					panel = m_browseResultsListPanel;
				} else if (m_tabIndex[tabIndex] == TASK_TAB) {
					if (m_buildTaskPanel == null) {
					    m_buildTaskPanel = new BuildTaskPanel( model.getName() );
					}
					panel = m_buildTaskPanel;
				} else if (m_tabIndex[tabIndex] == GLOBAL_DETAILS_TAB) {
					if (m_globalDetailsPanel == null) {
					    m_globalDetailsPanel = new ModelGlobalDetailsPanel(m_node);
					}
					// The global details panel is resized every time it is shown, not only when it
					// is first created.
					m_globalDetailsPanel.resize();
					panel = m_globalDetailsPanel;
				} else if (m_tabIndex[tabIndex] == GLM_CONTENT_TAB) {
					if (m_GLMRegressionModelContentPanel == null) {
						m_GLMRegressionModelContentPanel = new GLMModelContentPanel(m_node);
					}
					panel = m_GLMRegressionModelContentPanel;
				} else if (m_tabIndex[tabIndex] == GLM_ROW_DIAGNOSTICS_TAB) {
					if (m_rowDiagnosticsPanel == null) {
					    m_rowDiagnosticsPanel = new GLMRowDiagnosticsPanel( m_node );
					}
					panel = m_rowDiagnosticsPanel;
				}
				
				// The panel is built off the event thread, but the tab component is swapped in on
				// the Swing event queue because Swing components must be changed there.
				EventQueue.invokeLater( new Runnable() {
					public void run() {
						setComponentAt(tabIndex, panel);
					}
				});
				
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}
}
