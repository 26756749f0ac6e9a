/*
 * Builds a two-list chooser of database object URLs. The left side is a DBObjectSearch list and
 * the right side is a JList of chosen objects. Buttons and double-clicks move URLs between them.
 * _oList holds the full selection, while the right-hand model may show only the entries matching
 * the type chosen in the combo box. getPanel creates and wires every component, so it must run
 * before setDDLTypes, setConName, setList or updatePanel. Callers read the result through
 * getUrlList.
 */
package oracle.dbtools.raptor.export.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;

import oracle.dbtools.raptor.controls.DBObjectSearch;
import oracle.dbtools.raptor.controls.URLListRenderer;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;

/**
 * select objects panel
 */
public class SelectObjectPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;
	private javax.swing.JScrollPane jScrollPane1 = new javax.swing.JScrollPane();
	/**
	 * Source list of searchable objects; it is only created in getPanel, so every method that
	 * touches it depends on getPanel having run.
	 */
	private DBObjectSearch jList;
	private javax.swing.JButton addOne = new javax.swing.JButton();
	private javax.swing.JButton remOne = new javax.swing.JButton();
	private javax.swing.JButton addAll = new javax.swing.JButton();
	private javax.swing.JButton remAll = new javax.swing.JButton();
	/**
	 * Shows the chosen URLs, possibly filtered by type; its model is the DefaultListModel held in
	 * _model.
	 */
	private javax.swing.JList _tableList;
	private DefaultListModel _model;
	private javax.swing.JComboBox typeSelect = new JComboBox();
	/**
	 * Complete selection across all types. The shown list can be a filtered subset of it, so every
	 * add and remove path updates both.
	 */
	ArrayList<URL> _oList = null;
	private String _conn;
	private DDLTypes _ddlTypes = null;

	public ArrayList<URL> getUrlList() {
		return _oList;
	}

	/**
	 * Points the search at every type, then rebuilds the combo box from the same DDLTypes.
	 */
	public void setDDLTypes(DDLTypes ddlTypes) {
		this._ddlTypes = ddlTypes;
		jList.setType(_ddlTypes.getAllTypes());
		setTypeList();
	}

	public void setConName(String conn) {
		_conn = conn;
		jList.setConn(_conn);
	}

	/**
	 * A null argument becomes an empty list so that later contains, add and remove calls on _oList
	 * need no null checks. The whole list is then shown unfiltered.
	 */
	public void setList(ArrayList<URL> list) {
		if (list != null)
			_oList = list;
		else
			_oList = new ArrayList<URL>();
		loadFilterList(_oList);
	}

	public void updatePanel() {
		jList.init();
	}

	/**
	 * Keeps only the URLs whose base type equals the combo string exactly, skipping null entries;
	 * an empty selection gives an empty result.
	 */
	public ArrayList<URL> getAdvListType(String type) {
		ArrayList<URL> resultList = new ArrayList<URL>();
		for (URL node : _oList) {
			if (node != null) {
				String baseType = DBURLFormatHelper.getBaseType(node);
				if (baseType.equals(type)) {
					resultList.add(node);
				}
			}
		}
		return resultList;
	}

	/**
	 * Appends each URL not already present, keeping the first occurrence's order. Each check is a
	 * linear contains, so merging m items into n costs about n*m comparisons.
	 */
	public void addToList(ArrayList<URL> oList) {
		for (URL node : oList) {
			if (!_oList.contains(node))
				_oList.add(node);
		}

	}

	public void remFromList(URL node) {
		if (_oList.contains(node))
			_oList.remove(node);
	}

	public void resetList() {
		_oList = new ArrayList<URL>();
	}

	/**
	 * Clears the shown model and adds each URL once, so duplicates in the argument appear a single
	 * time.
	 */
	private void loadFilterList(ArrayList<URL> oList) {
		((DefaultListModel) _tableList.getModel()).clear();
		for (URL node : oList) {
			if (((DefaultListModel) _tableList.getModel()).indexOf(node) == -1)
				((DefaultListModel) _tableList.getModel()).addElement(node);
		}
	}

	/**
	 * The finally block adds "All" as the first entry and then the type names, even if clearing
	 * the combo throws.
	 */
	public void setTypeList() {
		try {
			this.typeSelect.removeAllItems();
		} finally {
			this.typeSelect.addItem("All");
			for (String item : _ddlTypes.getTypeList()) {
				this.typeSelect.addItem(item);
			}
		}
	}

	/**
	 * Copies the shown model in display order. Under a type filter this is only the visible
	 * subset, which is why the add paths merge it into _oList with addToList instead of replacing
	 * _oList.
	 */
	public ArrayList<URL> getList() {
		ArrayList<URL> nodes = new ArrayList<URL>();
		DefaultListModel listModel = (DefaultListModel) _tableList.getModel();
		if (listModel != null) {
			for (int i = 0; i < listModel.size(); i++) {
				nodes.add((URL) ((listModel.get(i))));
			}
		}
		return nodes;
	}

	/**
	 * Wires the mouse, combo and button listeners, then lays out the panel and returns this same
	 * instance.
	 */
	public JPanel getPanel() {
		_model = new DefaultListModel();
		_tableList = new JList(_model);
		_tableList.setCellRenderer(new URLListRenderer());
		_tableList.setDragEnabled(false);
		_tableList.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {
				// A double-click removes every selected URL from both the shown list and the full
				// selection.
				if (e.getClickCount() == 2) {
					Object[] urlList = _tableList.getSelectedValues();
					for (int i = 0; i < urlList.length; i++) {
						URL node = (URL) urlList[i];
						((DefaultListModel) _tableList.getModel())
								.removeElement(node);
						_oList.remove(node);
					}
				}

			}

			@Override
			public void mouseEntered(MouseEvent e) {

			}

			@Override
			public void mouseExited(MouseEvent e) {

			}

			@Override
			public void mousePressed(MouseEvent e) {

			}

			@Override
			public void mouseReleased(MouseEvent e) {

			}

		});

		jList = new DBObjectSearch();
		jList.getList().addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {
				// A double-click copies the selected search results into the shown list, skipping
				// any already there, then merges the shown list into _oList.
				if (e.getClickCount() == 2) {
					Object[] urlList = jList.getList().getSelectedValues();
					for (int i = 0; i < urlList.length; i++) {
						URL node = (URL) urlList[i];
						if (((DefaultListModel) _tableList.getModel())
								.indexOf(node) == -1)
							((DefaultListModel) _tableList.getModel())
									.addElement(node);
					}
					addToList(getList());
				}

			}

			@Override
			public void mouseEntered(MouseEvent e) {

			}

			@Override
			public void mouseExited(MouseEvent e) {

			}

			@Override
			public void mousePressed(MouseEvent e) {

			}

			@Override
			public void mouseReleased(MouseEvent e) {

			}

		});

		typeSelect.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {

				// Reacts only to selection changes of the combo box, ignoring other action
				// commands it may send.
				if ((evt.getActionCommand().equals("comboBoxChanged"))) {
					String type = (String) typeSelect.getSelectedItem();
					// A null selection or "All" searches every type and restores the unfiltered
					// view of _oList.
					if (type == null || type.equals("All")) {
						jList.setType(_ddlTypes.getAllTypes());
						if (_oList != null)
							loadFilterList(_oList);
					} else {
						// The search gets underscores turned into spaces, so "A_B" searches "A B",
						// while the filter compares the unchanged combo string with each URL's
						// base type.
						jList.setType(type.replace("_", " "));
						ArrayList<URL> resultList = getAdvListType(type);
						loadFilterList(resultList);
					}
					jList.clear();
				}
			}
		});

		addAll.setActionCommand(">>");
		addAll.setIcon(RaptorImage.getIcon("last_ena.png"));
		addAll.addActionListener(this);

		addOne.setActionCommand(">");
		addOne.setIcon(RaptorImage.getIcon("next_ena.png"));
		addOne.addActionListener(this);

		remAll.setActionCommand("<<");
		remAll.setIcon(RaptorImage.getIcon("first_ena.png"));
		remAll.addActionListener(this);

		remOne.setActionCommand("<");
		remOne.setIcon(RaptorImage.getIcon("prev_ena.png"));
		remOne.addActionListener(this);

		jScrollPane1.setViewportView(_tableList);

		// The search spans grid columns 0-1 and rows 0-5, and the four buttons stack in column 2.
		// Column 3 holds the combo box in row 0 and the chosen list in rows 1-5; only the search
		// and the chosen list grow in both directions.
		this.setLayout(new java.awt.GridBagLayout());
		this.add(jList, new java.awt.GridBagConstraints(0, 0, 2, 6, 1.0d, 1.0d,
				java.awt.GridBagConstraints.WEST,
				java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0,
						0), 0, 0));
		this.add(addOne, new java.awt.GridBagConstraints(2, 1, 1, 1, 0.0d,
				0.0d, java.awt.GridBagConstraints.WEST,
				java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 5, 0,
						5), 0, 0));
		this.add(addAll, new java.awt.GridBagConstraints(2, 2, 1, 1, 0.0d, 0.0d,
				java.awt.GridBagConstraints.WEST,
				java.awt.GridBagConstraints.NONE, new java.awt.Insets(5, 5, 0,
						5), 0, 0));
		this.add(remOne, new java.awt.GridBagConstraints(2, 3, 1, 1, 0.0d,
				0.0d, java.awt.GridBagConstraints.WEST,
				java.awt.GridBagConstraints.NONE, new java.awt.Insets(5, 5, 0,
						5), 0, 0));
		this.add(remAll, new java.awt.GridBagConstraints(2, 4, 1, 1, 0.0d, 0.0d,
				java.awt.GridBagConstraints.WEST,
				java.awt.GridBagConstraints.NONE, new java.awt.Insets(5, 5, 0,
						5), 0, 0));

		this.add(typeSelect, new java.awt.GridBagConstraints(3, 0, 2, 1, 1.0d,
				0.0d, java.awt.GridBagConstraints.WEST,
				java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(0,
						0, 0, 0), 0, 0));
		this.add(jScrollPane1, new java.awt.GridBagConstraints(3, 1, 2, 5, 1.0d, 1.0d,
				java.awt.GridBagConstraints.WEST,
				java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0,
						0, 0), 0, 0));

		return this;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// Dispatches on the action commands given to the four buttons in getPanel.
		if ((evt.getActionCommand().equals(">"))) // add one
		{
			Object[] urlList = jList.getList().getSelectedValues();
			for (int i = 0; i < urlList.length; i++) {
				URL node = (URL) urlList[i];
				if (((DefaultListModel) _tableList.getModel()).indexOf(node) == -1)
					((DefaultListModel) _tableList.getModel())
							.addElement(node);
			}
			addToList(getList());
		} else if ((evt.getActionCommand().equals("<"))) { // rem one
			Object[] urlList = _tableList.getSelectedValues();
			for (int i = 0; i < urlList.length; i++) {
				URL node = (URL) urlList[i];
				((DefaultListModel) _tableList.getModel()).removeElement(node);
				remFromList(node);
			}
		} else if ((evt.getActionCommand().equals(">>"))) { // add all
			DefaultListModel model = (DefaultListModel) jList.getList()
					.getModel();
			// The array has one slot more than the model, so its last element stays null; the null
			// check below skips it. For example, a model of 3 URLs gives 4 slots, and only 3 are
			// added.
			Object[] urlList = new Object[model.size() + 1];
			model.copyInto(urlList);
			for (int i = 0; i < urlList.length; i++) {
				URL node = (URL) urlList[i];
				// check if already in list
				if (node != null) {
					if (((DefaultListModel) _tableList.getModel())
							.indexOf(node) == -1)
						((DefaultListModel) _tableList.getModel())
								.addElement(node);
				}
			}
			addToList(getList());
		} else if ((evt.getActionCommand().equals("<<"))) { // rem all
			// Takes a snapshot first, so that removing elements from the model during the loop
			// does not shift the items still to be visited.
			Object[] urlList = ((DefaultListModel) _tableList.getModel())
					.toArray();
			for (int i = 0; i < urlList.length; i++) {
				URL node = (URL) urlList[i];
				((DefaultListModel) _tableList.getModel()).removeElement(node);
				remFromList(node);
			}
		}
	}
}
