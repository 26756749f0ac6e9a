/*
 * Spread table listing attribute name, value and coefficient for one feature, filled in the
 * background. load shows a loading status and starts a worker from WorkerThreadManager, which
 * reports back through nmfFeaturesLoaded. That callback installs the loaded model, header sorting,
 * comparators and the coefficient painter, then selects row 0. setSortAbsoluteCoefficient and
 * getAttributeCoefficient both work on the last loaded model, so they depend on a completed load.
 */
package oracle.dmt.dm4j.browser.viewer.featureExtraction;

import java.text.Collator;
import java.util.EventObject;
import java.util.HashMap;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.share.sort.NumberComparator;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;
import oracle.dmt.jdm.data.OraAttributeCoefficient;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionModel;

public final class NMFFeaturesTable extends Dm4jSpreadTable
		implements NMFFeaturesLoadedListener {
	private LoadNMFFeaturesWorker m_worker = null;
	private NMFFeaturesTableModel m_tableModel;

	/**
	 * Headers are read from resources once, when the table is constructed.
	 */
	private String m_columnNames[] = {
			DM4JResourceUtilities.getUIString("FEATU_TBL_ATTRIBUTE_NAME"),
			DM4JResourceUtilities.getUIString("FEATU_TBL_ATTRIBUTE_VALUE"),
			DM4JResourceUtilities.getUIString("FEATU_TBL_COEFFICIENT") };

	// proportional widths of the three columns
	int[] m_colWidths = { 40, 40, 20 };

	/**
	 * The item becomes the table's data item, and load casts it to a feature-extraction model.
	 */
	public NMFFeaturesTable(Object item) {
		super(item);
		setColumnNames(m_columnNames);
		getGrid().setGridSelectionManager(
				new GeneralGridSelectionManager(0, 1, 0));
		try {

			displayLoadingStatus();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call starts a new worker; this table is registered as its listener before start, so the
	 * completion event goes to nmfFeaturesLoaded.
	 */
	public void load(Integer featureId, HashMap condition) throws Exception {
		try {
			displayLoadingStatus();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setColumnWidths(m_colWidths, true);
		OraFeatureExtractionModel model = (OraFeatureExtractionModel) getDataItem();

		if (null != model) {
			// create a new worker and start it to retrieve the attribute
			// coefficients
			m_worker = (LoadNMFFeaturesWorker) WorkerThreadManager.getInstance()
					.getLoadNMFFeaturesWorker(model, featureId, condition);
			m_worker.addNMFFeaturesLoadedListener(this);
			m_worker.start();
		} else {
			throw new Exception("Cannot load data. MiningModel not supplied");
		}

	}

	/**
	 * Column 2 holds the coefficient; each completed load resets it to the signed comparator, so
	 * the absolute choice must be applied again after a reload.
	 */
	public void setSortAbsoluteCoefficient(boolean sortAbs) {
		if (m_tableModel != null) {
			if (sortAbs) {
				m_tableModel.setColumnComparator(2,
						AbsoluteNumberComparator.getComparator());
			} else {
				m_tableModel.setColumnComparator(2,
						NumberComparator.getComparator());
			}
		}
	}

	/**
	 * Handles loading of features by NMFFeaturesTableModel
	 * 
	 * @param e
	 *            - event fired after loading has completed; its source is
	 *            the loaded table model
	 */
	public void nmfFeaturesLoaded(EventObject e) {

		// Set lines on
		setVerticalSeparatorsVisible(true);

		// use the loaded model as the table model
		NMFFeaturesTableModel fsTableModel = (NMFFeaturesTableModel) e
				.getSource();
		// Kept for setSortAbsoluteCoefficient and getAttributeCoefficient.
		m_tableModel = fsTableModel;

		setModels(fsTableModel, getColModel(), null);
		Header colHeader = getColumnHeader();
		colHeader
				.setHeaderSelectionManager(GeneralHeaderSelectionManager
						.getNullHeaderSelectionManager());
		colHeader.setCanMoveItems(false);
		m_worker = null;
		// Clicking a column header sorts the loaded model with the comparators set below.
		colHeader.setItemInputHandler(new SortInputHandler(fsTableModel));
		// Set comparator for columns

		fsTableModel.setColumnComparator(0, new StringComparator(Collator
				.getInstance()));
		fsTableModel.setColumnComparator(1, new StringComparator(Collator
				.getInstance()));

		fsTableModel.setColumnComparator(2, NumberComparator.getComparator());

		try {
			setColumnWidths(m_colWidths, true);
		} // Resize to get the correct proportional width
		catch (Exception exc) {
			// ignored
		}
		// Select first value
		if (fsTableModel.getRowCount() > 0) {
			try {
				setSelection(new TwoDSelection(0, true));
			} catch (Exception ex) {
				// ignored
			}

		}
		// Coefficient values in column 2 are drawn with a truncating number format.
		getGrid().setColumnPainter(
				2,
				new DM4JTruncatingNumberFormatPainter(DM4JNumericFormat
						.getInstance(false, 10, 10)));

	}

	/**
	 * Reads from the last loaded model, so it needs a load to have finished.
	 */
	public OraAttributeCoefficient getAttributeCoefficient(int row) {
		return (m_tableModel.getAttributeCoefficient(row));
	}

}
