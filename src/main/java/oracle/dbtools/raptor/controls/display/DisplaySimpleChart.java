/*
 * DisplaySimpleChart shows a query result as a chart. init builds a Graph configured from the
 * display's extension values (style, legend, grid, 3D and chart type) and wraps it in a scroll
 * pane. refresh runs the query with the current binds, turns each row into labels plus numbers and
 * hands them to the graph. getBindMap adds the clicked data point's group, series and value under
 * the first three column names, and the context menu listener uses those binds to offer user
 * actions and drill reports. colNames is filled by refresh and read by the tooltip callback and
 * getBindMap, so both give named results only after a refresh.
 */
package oracle.dbtools.raptor.controls.display;

import java.awt.Dimension;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.table.ResultsSetTableContextMenu;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryUtils;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dss.dataView.ComponentHandle;
import oracle.dss.dataView.DataComponentHandle;
import oracle.dss.dataView.LocalXMLDataSource;
import oracle.dss.graph.CustomToolTipCallback;
import oracle.dss.graph.Graph;
import oracle.dss.graph.MarkerText;
import oracle.i18n.util.OraLocaleInfo;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;

public class DisplaySimpleChart extends DisplayAdapter {
	private Graph _graph;
	private JScrollPane _spSql;
	/**
	 * Names of the first three result columns, set on each refresh; they stay null until then and
	 * serve as tooltip labels and bind keys.
	 */
	private String[] colNames = new String[3];
	private Boolean _show;
	private DisplaySimpleChart _instance;

	private DisplayRTContextMenuListener _menu;

	public DisplaySimpleChart() {
		super();
	}

	/**
	 * True only when the extension value is exactly "true"; a null value or any exception gives
	 * false.
	 */
	public Boolean getBoolean(String test) {
		try {
			String val = getExtVales().get(test);
			if (val.equals("true"))
				return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Maps a style name to a graph style resource path; an absent or unknown name gives null, so
	 * init keeps the graph's default style.
	 */
	public String getStyle() {
		String style = getExtVales().get("STYLE");
		if (style == null)
			return null;
		if (style.equals("Autumn"))
			return "/oracle/dss/graph/styles/autumn_simple.xml";
		else if (style.equals("Black and White"))
			return "/oracle/dss/graph/styles/blackwhite.xml";
		else if (style.equals("Earth"))
			return "/oracle/dss/graph/styles/earth.xml";
		else if (style.equals("Executive"))
			return "/oracle/dss/graph/styles/executive.xml";
		else if (style.equals("Financial"))
			return "/oracle/dss/graph/styles/financial.xml";
		else if (style.equals("Projection"))
			return "/oracle/dss/graph/styles/projection.xml";
		else if (style.equals("Regatta"))
			return "/oracle/dss/graph/styles/regatta_simple.xml";
		return null;

	}

	public void init() {
		// Guarded by the null check, so the graph is built and configured once; later calls do
		// nothing and do not re-read the extension values.
		if (_graph == null) {
			if (_instance == null) {
				_instance = this;
			}

			_graph = new Graph();

			// Attaches the shared results-set context menu to the graph, and addActions registers
			// its listener on that same menu.
			ResultsSetTableContextMenu.attachMenu(_graph);

			// Kept hidden until refresh has loaded data.
			_graph.setVisible(false);
			try {
				if (getStyle() != null)
					_graph.setStylePath(getStyle());
			} catch (Exception e) {
				Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			}

			_graph.getLegendArea().setVisible(getBoolean("LEGEND"));
			// tick style 6 hides the grid lines
			int gtype = 6;
			if (getBoolean("GRID"))
				gtype = 0;
			_graph.getX1MajorTick().setTickStyle(gtype);
			_graph.getY1MajorTick().setTickStyle(gtype);
			_graph.getY2MajorTick().setTickStyle(gtype);
			_graph.set3DEffect(getBoolean("THREED"));

			// Any TYPE value not listed leaves the graph's default type.
			String type = getExtVales().get("TYPE");
			if (type.equals("PIE_MULTI"))
				_graph.setGraphType(57);
			else if (type.equals("BAR_HORIZ_CLUST"))
				_graph.setGraphType(24);
			else if (type.equals("BAR_VERT_CLUST"))
				_graph.setGraphType(17);
			else if (type.equals("BAR_VERT_STACK"))
				_graph.setGraphType(18);
			else if (type.equals("BAR_HORIZ_STACK"))
				_graph.setGraphType(25);

			// Locale comes from the configured NLS language and territory, so graph labels are
			// formatted the same way as the database settings.
			Locale locale = OraLocaleInfo.getInstance(DBConfig.getInstance().getString("NLS_LANG"), DBConfig.getInstance().getString("NLS_TERR")).getLocale();
			_graph.setLocale(locale);
			_graph.setCustomToolTipCallback(new MyCustomToolTipCallback());

			//this is the scrollpane that will be returned by getUI(), _graph is in it
			_spSql = new JScrollPane(_graph, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			_spSql.setPreferredSize(new Dimension(400, 400));

		}

	}

	/**
	 * Adds the column names to the graph's tooltip labels; with a third column AMT, "Value: 100"
	 * becomes "Value (AMT): 100".
	 */
	private class MyCustomToolTipCallback implements CustomToolTipCallback {

		public String getToolTipText(String ttstring, ComponentHandle comp) {
			String ttstring2 = ttstring;
			if (ttstring2 != null) {
				ttstring2 = ttstring2.replace("Group:", "Group (" + colNames[0] + "):");
				ttstring2 = ttstring2.replace("Series:", "Series (" + colNames[1] + "):");
				ttstring2 = ttstring2.replace("Value:", "Value (" + colNames[2] + "):");
			}
			return ttstring2;
		}

	}

	/**
	 * Returns the user interface associated with this display.
	 *
	 * @return the scroll pane holding the graph
	 */
	@Override
	public JComponent getUI() {

		init();
		return _spSql;
	}

	/**
	 * Refresh the UI when the underlying model has changed
	 */
	@Override
	public void refresh(boolean newRs) {

		// On the first refresh the graph is built here; on later refreshes it is hidden while the
		// data is replaced and shown again at the end.
		if (_graph == null) {
			init();
			_graph.setVisible(true);
		} else {
			_graph.setVisible(false);
		}

		MarkerText mt = _graph.getMarkerText();

		// Marker text view formats 0 to 4 all get two decimal digits, so 3.14159 shows as 3.14.
		mt.getViewFormat(0).setDecimalDigit(2);
		mt.getViewFormat(1).setDecimalDigit(2);
		mt.getViewFormat(2).setDecimalDigit(2);
		mt.getViewFormat(3).setDecimalDigit(2);
		mt.getViewFormat(4).setDecimalDigit(2);

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Reset first so that a failed load skips the tick label alignment below.
			_show = false;
			// nothing to run without SQL
			if (getQuery().getSql() == null || getQuery().getSql().equals("")) {
				_graph.setVisible(false);
				return;
			}

			ps = getConnection().prepareStatement(getQuery().getSql());
			// getBindMap includes this chart's own selection binds, so the query can refer to the
			// last clicked point.
			DBUtil.getInstance().bind(getQuery().getSql(), ps, getBindMap());
			rs = ps.executeQuery();

			Object[] row = null;
			List<Object[]> vals = new ArrayList<Object[]>();
			// A result with fewer than three columns fails here and is reported through
			// ExceptionHandler.
			colNames[0] = rs.getMetaData().getColumnName(1);
			colNames[1] = rs.getMetaData().getColumnName(2);
			colNames[2] = rs.getMetaData().getColumnName(3);
			while (rs.next()) {
				// A row ("Q1", "East", 100) becomes {"Q1", "East", BigDecimal 100}; columns from
				// the third on must be numeric.
				row = new Object[rs.getMetaData().getColumnCount()];
				// first two columns are labels, the rest are numbers
				for (int i = 1; i < rs.getMetaData().getColumnCount() + 1; i++) {
					if (i > 2)
						row[i - 1] = rs.getBigDecimal(i);
					else
						row[i - 1] = rs.getString(i);
				}
				vals.add(row);
			}
			if (vals.size() > 0) {
				_graph.setDataRowShownAsASeries(true);
			}
			// The boolean returned by setTabularData decides whether the tick label alignment is
			// applied.
			_show = _graph.setTabularData(vals);
		} catch (Exception e) {
			ExceptionHandler.handleException(e);
		} finally {
			// Each close is tried separately, so a failure closing the statement still lets the
			// result set close.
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
		if (_show)
			_graph.getO1TickLabel().setHorizontalAlignment(JLabel.CENTER);

		// Shown after every refresh that got past the SQL check, even when loading failed.
		_graph.setVisible(true);
	}

	public HashMap<String, Object> getBinds() {
		return getBindMap();
	}

	/**
	 * Returns a new map with the inherited binds plus the selected point's binds. For example,
	 * clicking group "Q1", series "East", value 100 with columns QTR, REGION and AMT adds QTR=Q1,
	 * REGION=East and AMT=100, replacing inherited entries of those names. If there is no graph,
	 * no selection, or the selection is of another handle type, the exception is swallowed and
	 * only the inherited binds remain.
	 */
	@Override
	public HashMap<String, Object> getBindMap() {

		HashMap<String, Object> bindMap = new HashMap<String, Object>();
		HashMap<String, ArrayList> backup;
		backup = new HashMap<String, ArrayList>();
		try {
			bindMap.putAll(super.getBindMap());

			Object rowName;
			Object seriesName;
			Object colVal;

			if (_graph.getSelectedObject() != null) {

				int columnNo = ((DataComponentHandle) _graph.getSelectedObject()).getColumn();
				int rowNo = ((DataComponentHandle) _graph.getSelectedObject()).getRow();
				int seriesNo = ((DataComponentHandle) _graph.getSelectedObject()).getSeries();
				int groupNo = ((DataComponentHandle) _graph.getSelectedObject()).getGroup();

				LocalXMLDataSource lds = (LocalXMLDataSource) _graph.getDataSource();
				// The group label is read from edge 0 and the series label from edge 1 of the
				// graph's data source.
				rowName = lds.getSliceLabel(0, groupNo, "longName");
				seriesName = lds.getSliceLabel(1, seriesNo, "longName");

				colVal = lds.getValue(rowNo, columnNo, "dataValue");

				bindMap.put(colNames[0], rowName);
				bindMap.put(colNames[1], seriesName);
				bindMap.put(colNames[2], colVal);

			}
		} catch (Exception ex) {
			// no selection binds available
		}
		return bindMap;

	}

	/**
	 * Each call creates a new listener and adds it to the shared context menu.
	 */
	public void addActions(ArrayList<ObjectAction> actionList) {
		_menu = new DisplayRTContextMenuListener(this, actionList);
		ResultsSetTableContextMenu.getContextMenu().addContextMenuListener(_menu);
	}

	/**
	 * Builds a "Reports" menu on right-click over a graph panel. It holds "User Reports" for the
	 * supplied actions and "Auto Reports" for cached reports whose binds this chart can all
	 * supply.
	 */
	class DisplayRTContextMenuListener implements ContextMenuListener {

		JMenu reports = null;
		JMenu auto = null;
		JMenu user = null;
		private DisplaySimpleChart _display;
		private ArrayList<ObjectAction> _actions;

		DisplayRTContextMenuListener(DisplaySimpleChart d, ArrayList<ObjectAction> actionList) {
			this._display = d;
			this._actions = actionList;
		}

		@Override
		public boolean handleDefaultAction(Context context) {
			return false;
		}

		@Override
		public void menuWillHide(ContextMenu menu) {

		}

		@Override
		public void menuWillShow(ContextMenu menu) {

			// inject into this rs table menu....
			reports = null;
			menus.clear();
			if (reports == null) {

				reports = menu.createMenu("Reports", StringUtils.getMnemonicKeyCode("Reports"));
				user = menu.createMenu("User Reports", StringUtils.getMnemonicKeyCode("User Reports"));

				showA = false;

				Context cc = menu.getContext();
				Object source = cc.getProperty("RSETTABLE");
				// Matches the source by its class name, so only graph panels get the report menus.
				if (source.getClass().toString().equals("class oracle.dss.graph.Graph$GraphPanel")) {

					// The count includes inherited binds, so the menu can appear without a
					// selected point.
					if (_display.getBinds().size() > 0) {

						// These properties are set before the menu items are built, so each action
						// can read the event, the target display and the connection name from the
						// context.
						menu.getContext().setProperty("ObjectAction.EVENT", menu.getContext().getEvent());

						menu.getContext().setProperty("ObjectAction.TARGET.KEY", _display);
						menu.getContext().setProperty("ObjectAction.CONN_NAME", _display.getConnName());

						if (_actions != null)
							for (ObjectAction sa : _actions) {
								JMenuItem jbMenuAction = sa.getMenuItem(menu);
								sa.putProperty("CONTEXT", menu.getContext());
								sa.putProperty("ACTION_TYPE", "REPORT");
								user.add(jbMenuAction);
								showA = true;
							}

						if (showA)
							reports.add(user);
						getDrillableReports(menu);
					}
				}

			}

		}

		/**
		 * Keyed by slash-joined path prefix, such as "/A" and "/A/B"; each value is the submenu
		 * for that prefix together with its depth.
		 */
		private HashMap<String, myMenu> menus = new HashMap<String, myMenu>();

		private class myMenu {
			int _depth;
			JMenu _menu;

			public myMenu(int depth, JMenu menu) {
				this._menu = menu;
				this._depth = depth;

			}

			public JMenu getMenu() {
				return _menu;
			}

			public int getDepth() {
				return _depth;
			}
		}

		/**
		 * Splitting "A/B" creates or reuses "/A" at depth 0 and "/A/B" at depth 1, adds B under A
		 * and returns B's menu. Reports in the same folder therefore share one submenu. A parent
		 * always exists because prefixes are handled from the root down.
		 */
		private JMenu processPath(String path) {
			String paths[] = path.split("/");
			String lHead = new String();
			myMenu last = null;
			for (int i = 0; i < paths.length; i++) {
				String nextHead = lHead + "/" + paths[i];
				last = menus.get(nextHead);
				if (last == null) {
					last = new myMenu(i, new JMenu(paths[i]));
					if (i > 0) {
						myMenu parent = menus.get(lHead);
						parent.getMenu().add(last.getMenu());
					}
					menus.put(nextHead, last);
				}
				lHead = nextHead;

			}

			return last.getMenu();
		}

		/**
		 * Only depth-0 menus are added, because deeper ones already sit inside their parents; the
		 * order follows HashMap iteration.
		 */
		private void addRootMenus(JMenu menu) {

			for (String key : menus.keySet()) {
				myMenu m = menus.get(key);
				if (m.getDepth() == 0) {
					menu.add(m.getMenu());
				}

			}

		}

		boolean showA;

		/**
		 * A cached report qualifies only if its query for this connection has at least one bind
		 * and every bind name is a key in the current bind map. A query with no binds never
		 * qualifies.
		 */
		public void getDrillableReports(ContextMenu menu) {

			ArrayList<String> ids = DisplayModelCache.getIds();
			HashMap<String, Object> bm = getBinds();
			auto = menu.createMenu("Auto Reports", StringUtils.getMnemonicKeyCode("Auto Reports"));

			boolean show = false;

			for (String id : ids) {
				DisplayModel dm = DisplayModelCache.getDisplayModel(id);
				Query q = dm.getQueries() == null ? null : QueryUtils.getQuery(dm.getQueries(), getConnection());
				if (q != null) {
					List<Bind> vb = q.getBinds();
					boolean lb = q.getBinds().size() > 0;
					for (Bind bind : vb) {
						if (!bm.containsKey(bind.getName())) {
							lb = false;
						}
					}

					if (lb) {
						ObjectAction oaa = new ObjectAction();
						oaa.setClassName("oracle.dbtools.raptor.report.addin.DrillReportAction");
						oaa.setClassArgs(id);
						oaa.setTitle(dm.getName());

						// Path "Reports/Sales/Top" with name "Top" gives 14, so "Reports/Sales"
						// becomes nested submenus. If the name is at index 0 or not found, the
						// item goes straight into Auto Reports.
						int theName = dm.getPath().lastIndexOf(dm.getName());

						JMenu thisMenu = theName > 0 ? processPath(dm.getPath().substring(0, theName - 1)) : auto;

						JMenuItem jbMenuAction = oaa.getMenuItem(menu);
						oaa.putProperty("CONTEXT", menu.getContext());
						oaa.putProperty("ACTION_TYPE", "REPORT");
						thisMenu.add(jbMenuAction);
						show = true;
					}
				}
			}

			// Folder submenus hang under Auto Reports, and both are attached only when some report
			// qualified.
			if (show) {
				addRootMenus(auto);
				reports.add(auto);

			}
			// The Reports menu is added when it holds user actions, drill reports or both.
			if (showA || show)
				menu.add(reports);

		}

	}

	/**
	 * Only hides the graph; the next refresh shows it again.
	 */
	public void clear() {
		_graph.setVisible(false);
	}
}
