/*
 * DisplaySimpleGuage shows a query result as a gauge. init creates the Gauge once with a type
 * taken from the TYPE value. refresh runs the query, reads up to five numeric columns per row and
 * builds a five-row grid of value, min, max, low and high per result row. The limits come from the
 * query columns or from the configured MIN, MAX, LOW and HIGH values. On success the gauge is
 * shown with a popup menu built from the actions stored by addActions.
 */
package oracle.dbtools.raptor.controls.display;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dss.dataView.ComponentHandle;
import oracle.dss.dataView.Dataview;
import oracle.dss.dataView.PopupManager;
import oracle.dss.gauge.Gauge;
import oracle.dss.gauge.GaugeModelAdapter;
import oracle.i18n.util.OraLocaleInfo;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.editor.EditorManager;

public class DisplaySimpleGuage extends DisplayAdapter {

	/**
	 * On a middle or right click, shows a ContextMenu whose context has the clicked component
	 * under "RSETTABLE" and the mouse event.
	 */
	MouseListener mListen = new MouseListener() {

		public void mouseClicked(MouseEvent e) {

	
			ContextMenu cmenu = new ContextMenu();
			String selection = "RSETTABLE";
			Context ctx = new Context();
			int modifiers = e.getModifiers();
			if ((modifiers & InputEvent.BUTTON2_MASK) != 0 || (modifiers & InputEvent.BUTTON3_MASK) != 0) {

				Object source = e.getSource();
				ctx.setProperty(selection, source);
				ctx.setEvent(e);
				cmenu.show(ctx);
			}

		}

		public void mouseEntered(MouseEvent e) {

		}

		public void mouseExited(MouseEvent e) {

		}

		public void mousePressed(MouseEvent e) {

		}

		public void mouseReleased(MouseEvent e) {

		}

	};
	private Gauge _gauge;
	private Boolean _show;
	private DisplaySimpleGuage _instance;
	GaugeModelAdapter _gm = null;

	public DisplaySimpleGuage() {
		super();
	}
	
	/**
	 * True only for the exact value "true"; null or any exception gives false.
	 */
	public Boolean getBoolean(String test){
		try{
		
			String val = getExtVales().get(test);
			if(val.equals("true"))return true;}
		catch(Exception e){}
		return false;
	}

	public void init() {
		if (_gauge == null) {
			if (_instance == null) {
				_instance = this;
			}

			_gauge = new Gauge();

			// DIAL and STATUSMETER choose their own types; any other TYPE falls to the last one.
			String type = getExtVales().get("TYPE");
			if (type.equals("DIAL"))
				_gauge.setGaugeType(0);
			else if (type.equals("STATUSMETER"))
				_gauge.setGaugeType(1);
			else
				_gauge.setGaugeType(9);

			Locale locale = OraLocaleInfo.getInstance(DBConfig.getInstance().getString("NLS_LANG"), DBConfig.getInstance().getString("NLS_TERR")).getLocale();
			_gauge.setLocale(locale);

		}

	}

	/**
	 * Returns the user interface associated with this display.
	 *
	 * @return the gauge component
	 */
	@Override
	public JComponent getUI() {

		init();
		return _gauge;
	}

	/**
	 * Refresh the UI when the underlying model has changed
	 */
	@Override
	public void refresh(boolean newRs) {

		if (_gauge == null) {
			init();
		}

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			_show = false;
			// nothing to run without SQL
			if (getQuery().getSql() == null || getQuery().getSql().equals("")) {
				_gauge.setVisible(false);
				return;
			}

			ps = getConnection().prepareStatement(getQuery().getSql());
			DBUtil.getInstance().bind(getQuery().getSql(), ps, getBindMap());
			rs = ps.executeQuery();

			// The first column's name prefixes the category names, so a column PCT gives PCT0,
			// PCT1 and so on.
			String name = rs.getMetaData().getColumnName(1);

			int cols = rs.getMetaData().getColumnCount();
			// Limited to five because the grid has exactly five metric rows.
			if (cols > 5)
				cols = 5;
			Object[] row = null;
			List<Object[]> vals = new ArrayList<Object[]>();

			while (rs.next()) {
				row = new Object[cols];
				for (int i = 0; i < cols; i++) {
					// Every column is read as a number, so a non-numeric column fails the load and
					// leaves the gauge hidden.
					row[i] = rs.getBigDecimal(i + 1);
				}
				vals.add(row);
			}
			int setSize = vals.size();

			Object[] categoryNames = new Object[setSize];
			// Indexed [metric][result row]; in QUERY mode, metrics beyond the column count stay
			// null.
			Object[][] gaugeValues = new Object[5][setSize];
			for (int i = 0; i < setSize; i++) {
				Object[] data = vals.get(i);
				categoryNames[i] = name + Integer.toString(i);
				// limits come either from the query columns or from the configured values
				if (getBoolean("QUERY")) {
					for (int j = 0; j < cols; j++)
						gaugeValues[j][i] = data[j];
				} else {
					gaugeValues[0][i] = data[0];
					// Integer.valueOf throws on a missing or non-integer setting; the catch below
					// then leaves the gauge hidden.
					gaugeValues[1][i] = Integer.valueOf(getExtVales().get("MIN"));
					gaugeValues[2][i] = Integer.valueOf(getExtVales().get("MAX"));
					gaugeValues[3][i] = Integer.valueOf(getExtVales().get("LOW"));
					gaugeValues[4][i] = Integer.valueOf(getExtVales().get("HIGH"));
				}
			}
			Object[] dataRowNames = { "value", "min", "max", "low", "high" };
			// Low and high both map to the threshold metric.
			Object[] metricIds = { "DST_METRIC", "DST_MINIMUM", "DST_MAXIMUM", "DST_THRESHOLD", "DST_THRESHOLD" };

			_show = _gauge.setGridData(metricIds, dataRowNames, categoryNames, gaugeValues);
		} catch (Exception e) {
			// errors leave the gauge hidden
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException ex) {
				// ignore closing
			}
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException ex) {
				// ignore closing
			}
		}
		// The popup manager is replaced on each successful refresh, so it always belongs to this
		// display.
		if (_show) {
			_gauge.setThresholdDialStyle(1);
			_gauge.setVisible(true);
			_gauge.setPopupManager(new myPopupManager(this));
		} else {
			_gauge.setVisible(false);
		}

		// Runs after every refresh that passed the SQL check, including failed ones.
		fireSelectionChanged();

	}

	/**
	 * Builds a fresh popup for each request, with one item per stored action. The action context
	 * is the current editor's context, tagged with this display and its connection name.
	 */
	public class myPopupManager implements PopupManager {

		JPopupMenu reports;
		JPopupMenu user;
		boolean showA;
		private DisplaySimpleGuage _display;

		public myPopupManager(DisplaySimpleGuage d) {
			this._display = d;
		}

		@Override
		public JPopupMenu getPopupMenu(Dataview dataview, ComponentHandle componentHandle) {
			reports = new JPopupMenu("Reports");

			showA = false;

			if (_actions != null)
				for (ObjectAction sa : _actions) {
					JMenuItem jbMenuAction = sa.getMenuItem(new ContextMenu());
					sa.putProperty("ACTION_TYPE", "REPORT");
					Context editorContext = EditorManager.getEditorManager().getCurrentEditor().getContext();
					editorContext.setProperty("ObjectAction.CONN_NAME", _display.getConnName());
					editorContext.setProperty("ObjectAction.TARGET.KEY", _display);
					sa.putProperty("CONTEXT", editorContext);
					reports.add(jbMenuAction);
					showA = true;
				}

			return reports;

		}

		@Override
		public void dataSourceChanged() {

		}

	}

	/**
	 * Null until addActions is called; the popup is then empty.
	 */
	private ArrayList<ObjectAction> _actions;

	@Override
	public void addActions(ArrayList<ObjectAction> actionList) {
		_actions = actionList;

	}
	
	/**
	 * Removes the gauge's child components.
	 */
	public void clear(){
		_gauge.removeAll();
	}

}
