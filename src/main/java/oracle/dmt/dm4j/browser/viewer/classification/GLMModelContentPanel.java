/*
 * Builds a Swing panel that shows the coefficient table of a GLM classification or regression
 * model and lets the user reload, filter, sort, export and toggle an intercept row. The
 * constructor works out the mining function and whether the model reports a valid covariance
 * matrix. Then jbInit lays out the controls and creates the table, and runTimePanelLoad fills it;
 * that order matters because loading needs the table that jbInit creates. Every reload passes the
 * shared m_condition map and the non-reference target category to GLMCoefficientTable.load, so
 * refresh and filter keep each other's settings. Changes in row selection enable or disable the
 * sort, export and filter controls.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.sql.Connection;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.datamining.MiningFunction;
import javax.datamining.base.Model;
import javax.datamining.data.CategorySet;
import javax.datamining.supervised.SupervisedModel;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.painter.FormatPainter;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dm4j.DM4JCommonUIUtils;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.FilterAttributesDialog;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dmt.dm4j.browser.viewer.regression.RegressionModelViewer;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.jdm.algorithm.glm.OraGLMClassificationSettings;
import oracle.dmt.jdm.modeldetail.glm.OraGLMModelDetail;

/**
 * The panel implements model viewing for GLM models and displays the
 * model coefficients.
 */
public class GLMModelContentPanel extends GriddedPanel implements
		VetoableChangeListener {
	/**
	 * Model being viewed; set in the constructor and set again from the same node in
	 * runTimePanelLoad.
	 */
	Model m_model = null;

	private JLabel m_targetAttribName = new JLabel();

	JLabel lblTarget = new JLabel();

	JLabel lblTargetValue = new JLabel();

	/**
	 * For classification, the first target category that differs from the reference category. It
	 * stays null for regression and is the target passed to every table load.
	 */
	Object nonRefCategory = null;

	HashMap m_targetMap = new HashMap();


    /**
     * Both flags are assigned in the constructor before jbInit runs, because jbInit and
     * formatAndSizeColumns read them to choose rows and column painters.
     */
    boolean _isClassification = true;
    boolean _isCovarianceMatrix = true;

	JButton m_filter = new JButton();

	boolean m_isScaled = false;

	JButton m_exportButton = new JButton();

	JCheckBox m_sortAbsoluteCoefficientValue = new JCheckBox();

	NumberTextField m_tfSize = new NumberTextField();

	JLabel m_lblSize = new JLabel();

	JButton m_btnRefresh = new JButton();

	/**
	 * Initial fetch size shown in the editor and seeded into m_condition by runTimePanelLoad.
	 */
	Integer m_defaultFectchSize = new Integer(100);

	/**
	 * Sort defaults are localized UI strings, so the condition map carries display text rather
	 * than fixed codes.
	 */
	String m_defaultSortBy = null;

	String m_defaultSortOrder = null;

	/**
	 * Filled by runTimePanelLoad; stays null when the lookup fails.
	 */
	Hashtable m_xformTables = null;

	JCheckBox m_showIntercept = new JCheckBox();
    
	public GLMModelContentPanel(
			LeafNodeData currentNode) {

		super();

		m_model =  (Model) currentNode.getOdmObject();
        
        // Any mining function other than classification is treated as regression throughout the
        // panel.
        _isClassification = MiningFunction.classification.equals(m_model.getMiningFunction());

        // The global detail is read as a Number. A missing entry or the value 1 means the
        // covariance-based columns are present; any other value means they are not.
        Number validCovMatrix = (Number)((OraGLMModelDetail)m_model.getModelDetail()).getGlobalDetails().get("VALID_COVARIANCE_MATRIX");
        _isCovarianceMatrix = (validCovMatrix == null || 1 == validCovMatrix.intValue());       
        
		// jbInit must precede runTimePanelLoad because it creates m_coefficientTable. Exceptions
		// from either are only printed, which leaves a partly built panel.
		try {
			jbInit();
			runTimePanelLoad(currentNode);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Return the internal name used to lookup the online UI help for this Viewer.
	 * @return helpId
	 */
	public String getHelpId () { 

		// The help topic follows the hosting viewer, so it only resolves once the panel has a
		// parent; before that, or under any other parent, the id is empty.
		Container parent = this.getParent();

		if (parent instanceof RegressionModelViewer)	
			return "GLM_REGRESSION_MODEL";

		else if (parent instanceof ClassificationModelViewer)
			return "GLM_MODEL";

		else
			return "";

	}

	private void jbInit() throws Exception {

		BrowserUtils.getBundleInstance();

		// Row counter for the GriddedPanel layout. Each addComponent call that ends a row
		// post-increments it, so rows stack in the order they are added.
		int iRow = 0;

		// Target Attribute Name
		JLabel targetAttribLabel = new JLabel();
		targetAttribLabel.setText(DM4JResourceUtilities
				.getUIString("COMMON_TARGET"));

		addComponent(targetAttribLabel, TOPLABELITEMINSETS, iRow, 0);
		addComponent(m_targetAttribName, TOPVALUEITEMINSETS, iRow++, 1);
		
		// Target CLASS
		if (_isClassification) {

			lblTarget.setText(DM4JResourceUtilities
					.getUIString("CLASS_TARGET_CLASS")
					+ ":");
			lblTarget.setDisplayedMnemonic(DM4JResourceUtilities
					.getUIMnemonic("CLASS_TARGET_CLASS"));
			lblTarget.setLabelFor(lblTargetValue);

			CategorySet targetCategorySet = ((ClassificationModel) m_model)
					.getTargetCategorySet();

			Object refCategory = ((OraGLMClassificationSettings) m_model
					.getBuildSettings().getAlgorithmSettings())
					.getReferenceCategory();

			// Picks the first category unequal to the reference; for categories 0 and 1 with
			// reference 0 this yields 1. If every category equals the reference, nonRefCategory
			// stays null and the label stays empty.
			for (int j = 0; j < targetCategorySet.getSize(); j++) {
				if (!refCategory.equals(targetCategorySet.getValue(j))) {
					nonRefCategory = targetCategorySet.getValue(j);
					lblTargetValue.setText(nonRefCategory.toString());
					break;
				}
			}

			addComponent(lblTarget, TOPLABELITEMINSETS, iRow, 0);
			addComponent(lblTargetValue, TOPLABELITEMINSETS, iRow++, 1);
		}

		// Created here rather than at the field declaration because the two flags above shape it.
		// The listeners below and runTimePanelLoad all use this instance.
		m_coefficientTable = new GLMCoefficientTable(m_model, _isClassification, _isCovarianceMatrix);

		// coefficients
		JLabel lblCoefficients = new JLabel();
		lblCoefficients.setText(DM4JResourceUtilities.getUIString("COMMON_COEFFICIENTS"));

		// Absolute value of coefficients
		m_sortAbsoluteCoefficientValue
				.setText(DM4JResourceUtilities
						.getUIString("CLASS_SVM_SORT_ABSOLUTE_COEFFICIENT"));
		m_sortAbsoluteCoefficientValue.setMnemonic(DM4JResourceUtilities
				.getUIMnemonic("CLASS_SVM_SORT_ABSOLUTE_COEFFICIENT"));
		m_sortAbsoluteCoefficientValue.setSelected(false);
		

        m_showIntercept.setText(DM4JResourceUtilities.getUIString("GLM_SHOW_INTERCEPT"));
        m_showIntercept.setMnemonic(DM4JResourceUtilities.getUIMnemonic("GLM_SHOW_INTERCEPT"));
        m_showIntercept.setSelected(false);
        // Checking adds the intercept row to the table and unchecking removes it. Failures are
        // printed, and the checkbox keeps its new state.
        m_showIntercept.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
				    if ( m_showIntercept.isSelected() )
				    {
				        m_coefficientTable.addInterceptRow();
				    }
				    else
				    {
					    m_coefficientTable.removeInterceptRow();
				    }
				}
				catch(Exception e1)
				{
					e1.printStackTrace();
				}
			}
		});
		
		addComponent(m_showIntercept, TOPLABELITEMINSETS, iRow++, 0);

		m_exportButton = new JButton(
				IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));
		m_exportButton.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));

		m_exportButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {

					BrowserUtils.getBundleInstance();
					// Ask for the export options and export the coefficient table.
					ExportDialog exportDialog = new ExportDialog(
							BrowserFrame.getMainFrame(), DM4JResourceUtilities
									.getUIString("EXPORT_TITLE"));

					// The dialog gathers options when it is constructed; the export runs only when
					// the user did not cancel.
					if (false == exportDialog.isCancelled())
						exportDialog.export(m_coefficientTable);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		m_filter.setText(DM4JResourceUtilities.getUIString("COMMON_FILTER"));
		m_filter.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_FILTER"));

		// Resizing stays off except while formatAndSizeColumns sets the column widths.
		m_coefficientTable.setResize(false);

		m_coefficientScrollPane.getViewport().add(m_coefficientTable);

        m_defaultSortBy = DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_COEFFICIENT");
		m_defaultSortOrder = DM4JResourceUtilities.getUIString("SORT_DIALOG_SORT_RULES_DESC");

		// Set up fetch size editor. It resides on the top button pane.
		JPanel sz_fetchSize = new JPanel();

		// Unsigned int field, so a negative fetch size cannot be typed, but the field can be left
		// empty, which the refresh and filter handlers check.
		m_tfSize.setDataType(int.class);
		m_tfSize.setNumber(m_defaultFectchSize);
		m_tfSize.setSigned(false);
		m_tfSize.setColumns(5);
		m_tfSize.setToolTipText(DM4JResourceUtilities
				.getUIString("COMMON_TIP_POSITIVE_INTEGER"));

		m_lblSize.setText(DM4JResourceUtilities
				.getUIString("TBLVIEW_DATA_FETCHSIZE"));
		m_lblSize.setDisplayedMnemonic(DM4JResourceUtilities
				.getUIMnemonic("TBLVIEW_DATA_FETCHSIZE"));
		m_lblSize.setLabelFor(m_tfSize);

		// Set up refresh button. It resides on the top button pane.
		m_btnRefresh.setText(DM4JResourceUtilities
				.getUIString("TBLVIEW_DATA_REFRESH"));
		m_btnRefresh.setMnemonic(DM4JResourceUtilities
				.getUIMnemonic("TBLVIEW_DATA_REFRESH"));
		m_btnRefresh.setEnabled(true);
		m_btnRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				m_btnRefresh_actionPerformed(event);
			}
		});

		// The panel created for the fetch size is reused to hold the coefficients label; the
		// fetch-size controls themselves go on the top button pane.
		JPanel coefficientLabelPane = sz_fetchSize;

		coefficientLabelPane.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		// Add the coefficients label to the left

		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = 0;

		coefficientLabelPane.add(lblCoefficients, gbc);

		// Add a filler that occupies the extra horizontal space
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		coefficientLabelPane.add(new JLabel(), gbc);




		JPanel coefficientTopTablePane = new JPanel(new BorderLayout());

		JPanel coefficientTopButtonPane = new JPanel(new FlowLayout());

		coefficientTopTablePane.add(coefficientLabelPane, BorderLayout.WEST);





		coefficientTopButtonPane.add(m_lblSize);
		coefficientTopButtonPane.add(m_tfSize);
		coefficientTopButtonPane.add(m_btnRefresh);

		coefficientTopButtonPane.add(m_filter);
		coefficientTopButtonPane.add(m_exportButton);



		coefficientTopTablePane.add(coefficientTopButtonPane, BorderLayout.EAST);

		JPanel coefficientBottomTablePane = new JPanel(new BorderLayout());

		JPanel coefficientBottomButtonPane = new JPanel(new FlowLayout());

		coefficientBottomTablePane.add(coefficientBottomButtonPane,
				BorderLayout.WEST);

		coefficientBottomButtonPane.add(m_sortAbsoluteCoefficientValue);



		// Table area with the label and buttons on top, the scrolling grid in the center and the
		// absolute-sort checkbox below.
		JPanel coefficientTablePane = new JPanel(new BorderLayout());
		coefficientTablePane.add(coefficientTopTablePane, BorderLayout.NORTH);
		coefficientTablePane.add(m_coefficientScrollPane, BorderLayout.CENTER);
		coefficientTablePane.add(coefficientBottomTablePane, BorderLayout.SOUTH);

		addFilledComponent(coefficientTablePane, MIDLABELITEMINSETS, iRow++, 0,
				2, GridBagConstraints.HORIZONTAL, 1);


		JLabel myFiller = new JLabel(" ");


		// Trailing filler row with horizontal weight, placed after the table.
		addFilledComponent(myFiller, TOPLABELITEMINSETS, iRow, 1,
				4, GridBagConstraints.HORIZONTAL, 1);
	}

	protected void m_sortAbsoluteCoefficientValue_actionPerformed(ActionEvent e) {
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try {
			boolean selected = m_sortAbsoluteCoefficientValue.isSelected();
			// The choice is recorded in m_condition so later loads by refresh or filter carry it.
			// The table is then told directly whether to sort by absolute value.
			m_condition.put("CLASS_SVM_SORT_ABSOLUTE_COEFFICIENT", new Boolean(
					selected));
			final int NAME_COLUMN = 2;
			if (selected) {
				m_coefficientTable.setSortAbsoluteCoefficient(true);
			} else {
				m_coefficientTable.setSortAbsoluteCoefficient(false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

	}

	private void m_btnRefresh_actionPerformed(ActionEvent event) {
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try {


			// An empty field yields null; an error is then shown and the table keeps its current
			// rows.
			Number num = m_tfSize.getNumber();
			if (num == null) {
				DM4JCommonUIUtils.showErrorMessage(this, "Please enter a fetch size.");
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				return;
			} else {
				// Only the fetch size is replaced; filter and sort entries already in m_condition
				// are kept, so refresh reapplies the last filter with the new size.
				m_condition.put("COMMON_FETCH_SIZE", new Integer(num.intValue()));
			}


				m_coefficientTable.load(nonRefCategory, m_condition);

				m_coefficientTable.repaint();



		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}

	}

	private void runTimePanelLoad(LeafNodeData currentNode) throws Exception {

		m_model = (Model) currentNode.getOdmObject();

		m_targetAttribName.setText(((SupervisedModel) m_model)
				.getTargetAttributeName());

		// jbInit ran earlier and set nonRefCategory, so it already holds the displayed target
		// class here, or null for regression.
		Object targetClass = nonRefCategory;

		// Refresh the coefficient table.
		m_condition.put("COMMON_FETCH_SIZE", m_defaultFectchSize);
		m_condition.put("COMMON_FILTER_SORT_VALUE", m_defaultSortBy);
		m_condition.put("COMMON_FILTER_SORT_ORDER", m_defaultSortOrder);

		m_lookupTableMap = DatabaseMetadata
				.getODMrTextLookupTable(m_model.getName());
		m_condition.put("COMMON_TEXT_LOOKUP", m_lookupTableMap);
		m_xformTables = null;
		Connection sqlCon = null;
		// The connection is opened only for the transparency lookup and is closed in finally
		// whether or not the lookup succeeds. A failure is printed, and loading goes on with
		// m_xformTables left null.
		try {
			sqlCon = DM4JConnectionManager.getDbConnection();
			m_xformTables = DMEMetadata.getInstance().getTransparencyTables(
					sqlCon, null, m_model.getName());
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (null != sqlCon) {
				try {
					sqlCon.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		m_coefficientTable.load(targetClass, m_condition);

		// Add grid manager
		Grid grid = m_coefficientTable.getGrid();
		// Replaces the grid's selection manager and registers this panel, so row changes reach
		// vetoableChange.
		GeneralGridSelectionManager gm = new GeneralGridSelectionManager(
				0, 2, 0);
		grid.setGridSelectionManager(gm);

		gm.addVetoableChangeListener(this);

		// Attach the spreadsheet adapter to the coefficient table
		new Dm4jSpreadTableExcelAdapter(m_coefficientTable);

		// The filter and sort handlers are attached only after the first load has run.
		m_filter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_filter_actionPerformed(e);
			}
		});

		m_sortAbsoluteCoefficientValue.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_sortAbsoluteCoefficientValue_actionPerformed(e);
			}
		});


		// Widths and number painters are applied last, once the table has been loaded.
		formatAndSizeColumns();


	}

	/**
	 * Never vetoes; it only enables or disables controls for the newly selected row, and returns
	 * early when the selected row did not change.
	 */
	public void vetoableChange(PropertyChangeEvent e) {
		TwoDSelection oldSelection = (TwoDSelection) e.getOldValue();
		TwoDSelection newSelection = (TwoDSelection) e.getNewValue();

		if (newSelection.getSingleRow() == oldSelection.getSingleRow()) {
			return;
		}
			BrowserUtils.getBundleInstance();
			String colToUse = DM4JResourceUtilities.getUIString("CLASS_SVM_NO_COEFFICIENT");
			String notFound = DM4JResourceUtilities.getUIString("COMMON_GET_COEFFICIENT_FAILED");
			int nameCol = 0;
			String prevVal;
			// A negative row means no single row is selected; an empty name is then used instead
			// of reading the grid.
			if (newSelection.getSingleRow() >= 0) {
				prevVal = (String) m_coefficientTable.getGrid().getModel()
						.getData(nameCol, newSelection.getSingleRow());
			} else {
				prevVal = "";
			}

			if (prevVal != null) {
				// Column 0 holds an attribute name or one of two message strings. When it shows a
				// message, sorting and export are disabled while the filter button keeps its
				// state, so the filter can still be changed.
				if (!(prevVal.equals(colToUse) || prevVal.equals(notFound))) {
					m_sortAbsoluteCoefficientValue.setEnabled(true);
					m_exportButton.setEnabled(true);
					m_filter.setEnabled(true);
				} else {
					m_sortAbsoluteCoefficientValue.setEnabled(false);
					m_exportButton.setEnabled(false);
				}
			} else {
				// Selections might be cleared.
				m_sortAbsoluteCoefficientValue.setEnabled(true);
				m_exportButton.setEnabled(true);
				m_filter.setEnabled(true);
			}
			

	}
    /**
     * Shared with the listeners created in jbInit; null until jbInit runs.
     */
    GLMCoefficientTable m_coefficientTable = null;
	JScrollPane m_coefficientScrollPane = new JScrollPane();
	/**
	 * Condition map passed to each table load. Refresh, filter, sort and runTimePanelLoad all
	 * write into it, so entries persist across loads.
	 */
	HashMap m_condition = new HashMap();
	Hashtable m_lookupTableMap = null;

	protected void m_filter_actionPerformed(ActionEvent e) {
		try {
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			// The intercept checkbox is cleared before the filtered reload; removeInterceptRow is
			// not called here.
			m_showIntercept.setSelected(false);
			FilterAttributesDialog dialog = new FilterAttributesDialog(
					null,
					m_model,
					m_condition,
					DM4JResourceUtilities
							.getUIString("COMMON_FILTER_ATTRIBUTES_DIALOG"),
					true);
			// The wait cursor is reset before the modal dialog opens, so the normal pointer shows
			// while the user chooses.
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			dialog.display();

			// Cancelling leaves m_condition and the table unchanged.
			if (dialog.isCancelled()) {

				return;

			} else {
				Vector selectedAttributes = dialog.getSelectedAttributes();
				Double top = dialog.getTopValue();
				Double bottom = dialog.getBottomValue();
				Boolean absoluteValue = dialog.isFilterByAbsoluteValue();
				Boolean includeSelectedAttributes = dialog
						.isIncludedAttributes();
				String sortBy = dialog.getSortByValue();
				String sortOrder = dialog.getSortOrderValue();
				m_condition.put("COMMON_FILTER_ATTRIBUTES",
						selectedAttributes);
				m_condition.put("COMMON_FILTER_TOP", top);
				m_condition.put("COMMON_FILTER_BOTTOM", bottom);
				m_condition.put("COMMON_FILTER_BY_ABSOULTE_VALUES",
						absoluteValue);
				m_condition.put("COMMON_FILTER_INCLUDE_SELECTED_ATTRIBUTES",
						includeSelectedAttributes);
				// The fetch size is checked after the filter entries are written, so an empty
				// field still leaves the new filter in m_condition, and it takes effect on the
				// next successful refresh.
				Number num = m_tfSize.getNumber();
				if (num != null) {
					m_condition.put("COMMON_FETCH_SIZE", new Integer(num
							.intValue()));
				} else {
					DM4JCommonUIUtils.showErrorMessage(this, "Please enter a fetch size.");
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					return;
				}
				m_condition.put("COMMON_FILTER_SORT_VALUE", sortBy);
				m_condition.put("COMMON_FILTER_SORT_ORDER", sortOrder);
				// The lookup table is stored again, so the condition always carries it; the table
				// then reloads for the same target category.
				m_condition.put("COMMON_TEXT_LOOKUP", m_lookupTableMap);
				m_coefficientTable.load(nonRefCategory, m_condition);

				m_coefficientTable.repaint();

			}

		} catch (Exception execp) {
			execp.printStackTrace();
		}
	}

	/*
	 * Format, size columns appropriately
	 * 
	 */
	private void formatAndSizeColumns()
	{
        // Resizing is switched on only while widths of 100 are set, then switched off again, the
        // state jbInit left it in.
        m_coefficientTable.setResize(true);
        m_coefficientTable.setColumnWidths(100);
        m_coefficientTable.setResize(false);

        DM4JNumericFormat.getInstance();
        // One painter instance is shared by every numeric column.
        NumberFormat nf = DM4JNumericFormat.getInstance(false, 6);
        FormatPainter painter = new FormatPainter(nf);

        // Column 2 is always formatted. With a valid covariance matrix, columns 3 to 11 are added;
        // regression adds column 12 when the matrix is valid and column 3 when it is not. For
        // example, a regression model without a covariance matrix gets painters on columns 2 and 3
        // only, and a classification model without one on column 2 only.
        m_coefficientTable.getGrid().setColumnPainter(2, painter);
        if ( _isCovarianceMatrix )
        {
            m_coefficientTable.getGrid().setColumnPainter(3, painter);
            m_coefficientTable.getGrid().setColumnPainter(4, painter);
            m_coefficientTable.getGrid().setColumnPainter(5, painter);
            m_coefficientTable.getGrid().setColumnPainter(6, painter);
            m_coefficientTable.getGrid().setColumnPainter(7, painter);
            m_coefficientTable.getGrid().setColumnPainter(8, painter);
            m_coefficientTable.getGrid().setColumnPainter(9, painter);
            m_coefficientTable.getGrid().setColumnPainter(10, painter);
            m_coefficientTable.getGrid().setColumnPainter(11, painter);
        }
        if ( ! _isClassification )
        {
            if ( _isCovarianceMatrix )
            {
                m_coefficientTable.getGrid().setColumnPainter(12, painter);
            }
            else
            {
                m_coefficientTable.getGrid().setColumnPainter(3, painter);
            }
        }
    }
}
