/*
 * Panel for choosing tables and attaching a filter text to each. A DBObjectSearch list on the left
 * supplies table URLs, and the list on the right holds the chosen ones, mirrored by a map from URL
 * to filter text. Double-clicks and the >, >>, < and << buttons move URLs between the two lists,
 * keeping list and map in step. Selecting a chosen URL loads its filter into the text area, and
 * the apply button stores it back. getPanel builds the search list and its wiring, so it must run
 * before setConName or updatePanel.
 */
package oracle.dbtools.raptor.export.wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.DBObjectSearch;
import oracle.dbtools.raptor.controls.URLListRenderer;
import oracle.dbtools.raptor.images.RaptorImage;

public class SelectDataPanel extends JPanel implements ActionListener
{
 
	private static final long serialVersionUID = 1L;
	private JScrollPane jScrollPane1 = 	new JScrollPane();
    /**
     * The search list is created in getPanel, so setConName and updatePanel need getPanel to have
     * run first.
     */
    private DBObjectSearch jList;
    
    private JLabel filterLabel = new JLabel();
    private JTextArea tFilter = new JTextArea();
    private JButton addAll =new JButton();
    private JButton addOne =new JButton();
    private JButton remAll =new JButton();
    private JButton remOne =new JButton();
    
    private DefaultListModel _model = new DefaultListModel();
    private JList _tableList = new JList(_model);
    private JButton appFilter  =new JButton();
    private String _conn;
    /**
     * Maps each URL shown in _tableList to its filter text, which stays null until a filter is
     * applied. Every add and remove below updates both, so the map keys match the list entries.
     */
    private HashMap<URL,String> _dataList = new HashMap();
    
    /**
     * Returns the live map, not a copy, so later edits in the panel show up in the returned map.
     */
    public HashMap<URL,String> getDataList(){
    	return _dataList;
    }
    
    /**
     * Replaces the map instead of clearing it, so a map taken earlier from getDataList keeps its
     * old entries; the chosen list is emptied to match.
     */
    public void resetDataList(){
    	_dataList = new HashMap<URL,String>();
    	((DefaultListModel)_tableList.getModel()).clear();
    }
    
    public void setConName(String _con){
    	_conn= _con;
    	jList.setConn(_conn);
    }

	/**
	 * Returns the same live map as getDataList.
	 */
	public HashMap<URL,String> getList(){
		return _dataList;
	}

    public void updatePanel(){
		jList.init();
	}
	

	/**
	 * Adopts the caller's map itself, so later panel edits change that map. Its keys are appended
	 * to the chosen list without clearing entries already there. Null starts a fresh empty map and
	 * leaves the list and filter text as they are.
	 */
	public void setList(HashMap<URL,String> l){
		if(l!=null){
			_dataList = l ;
			for(URL s : l.keySet()){
				((DefaultListModel)_tableList.getModel()).addElement(s);
			}
			tFilter.setText("");
		}else{
			_dataList = new HashMap<URL,String>();
		}
	}
	
    public JPanel getPanel(){

		// With single selection, the double-click and "<" removals act on at most one entry.
		_tableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_tableList.setCellRenderer(new URLListRenderer ());
		_tableList.setDragEnabled(true);
		_tableList.addListSelectionListener(new ListSelectionListener(){
				public void valueChanged(ListSelectionEvent e) {
					// Loads the filter stored for the newly selected URL into the text area, so it
					// can be edited and applied again.
					String s = _dataList.get((URL)_tableList.getSelectedValue());
					tFilter.setText(s);
				}
			 });
		
		    //add mouse listener
		_tableList.addMouseListener(new java.awt.event.MouseListener() {
		     public void mouseClicked(java.awt.event.MouseEvent e) {

		      // A double-click on the chosen list removes the selected entry from both the list
		      // model and the map.
		      if(e.getClickCount() == 2) {

		    	  Object[] ol = _tableList.getSelectedValues();
		    	  for(int i= 0;i<ol.length;i++){
		    		  URL o = (URL)ol[i];
		    		  ((DefaultListModel)_tableList.getModel()).removeElement(o);
		    		  _dataList.remove(o);
		    	  }
		      }
		     }

		     public void mouseEntered(java.awt.event.MouseEvent e) {
		     }

		     public void mouseExited(java.awt.event.MouseEvent e) {
		     }

		     public void mousePressed(java.awt.event.MouseEvent e) {
		     }

		     public void mouseReleased(java.awt.event.MouseEvent e) {
		     }
		    });
		    
		    
		    jList = new DBObjectSearch();
		    // Limits the source search to TABLE objects.
		    jList.setType("TABLE");

		    //add mouse listener
		    jList.getList().addMouseListener(new java.awt.event.MouseListener() {
		     public void mouseClicked(java.awt.event.MouseEvent e) {

		      if(e.getClickCount() == 2) {

		    	  Object[] ol = jList.getList().getSelectedValues();
		    	  for(int i= 0;i<ol.length;i++){
		    		  URL o = (URL)ol[i];
		    		  // The indexOf check keeps each URL at most once, so a URL already chosen
		    		  // keeps its filter instead of being reset to null.
		    		  if(((DefaultListModel)_tableList.getModel()).indexOf(o)==-1){
		    			  ((DefaultListModel)_tableList.getModel()).addElement(o);
		    			  _dataList.put(o,null);
		    			  
		    		  }
		    	  }
		      }
		     }

		     public void mouseEntered(java.awt.event.MouseEvent e) {
		     }

		     public void mouseExited(java.awt.event.MouseEvent e) {
		     }

		     public void mousePressed(java.awt.event.MouseEvent e) {
		     }

		     public void mouseReleased(java.awt.event.MouseEvent e) {
		     }
		    });

		     // actionPerformed branches on these command strings, so they must match its
		     // comparisons.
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
		    
		    tFilter.setLineWrap(true);
		    tFilter.setRows(3);
		    tFilter.setColumns(80);
		    filterLabel.setText(ExportWizArb.getString(ExportWizArb.DATA_LABEL));
		    
		    jScrollPane1.setViewportView(_tableList);
		    appFilter.setText(ExportWizArb.getString(ExportWizArb.FILTER_LABEL));
		    appFilter.setActionCommand("appFilter");
		    appFilter.addActionListener(this);
		    
		    this.setLayout(new GridBagLayout());
		    // Grid layout: search list in columns 0-1 and rows 0-3, the four move buttons stacked
		    // in column 2, chosen list in columns 3-4, filter text across all five columns below,
		    // then the label and apply button in row 6.
		    this.add(jList,new GridBagConstraints(0, 0, 2, 4, 1.0, 1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		    this.add(addOne,new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,5,0,5),0,0));
		    this.add(addAll,new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(5,5,0,5),0,0));
		    this.add(remOne,new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(5,5,0,5),0,0));
		    this.add(remAll,new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(5,5,0,5),0,0));
		    this.add(jScrollPane1,new GridBagConstraints(3, 0, 2, 4, 1.0, 1.0,GridBagConstraints.EAST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		    this.add(tFilter,new GridBagConstraints(0, 4, 5, 2, 1.0, 1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(10,10,0,10),0,0));
		    this.add(filterLabel,new GridBagConstraints(0,6,4,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,0,0,0),0,0));
		    this.add(appFilter,new GridBagConstraints(4,6,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,0,0,0),0,0));
		    
		    return this;

	}
    
    
	public void actionPerformed(ActionEvent e)
	{
		if ("apply".equals(e.getActionCommand()))
		{
			((JEWTDialog) e.getSource()).closeDialog(true);
		} else if (e.getActionCommand().equals(">")) {
			// ">" adds the selected search results that are not already chosen, each with a null
			// filter.
			Object[] ol = jList.getList().getSelectedValues();
			for (int i = 0; i < ol.length; i++) {
				URL o = (URL) ol[i];
				if (((DefaultListModel) _tableList.getModel()).indexOf(o) == -1) {
						((DefaultListModel) _tableList.getModel()).addElement(o);
						_dataList.put(o,null);
				}
			}
		} else if (e.getActionCommand().equals("<")) {
			// "<" removes the selected chosen entry together with its filter.
			Object[] ol = _tableList.getSelectedValues();
			for (int i = 0; i < ol.length; i++) {
				URL o = (URL) ol[i];
				((DefaultListModel) _tableList.getModel()).removeElement(o);
				_dataList.remove(o);
			}
		} else if (e.getActionCommand().equals(">>")) {
			
			// ">>" copies every entry of the search list's model into an array, selected or not,
			// and adds the ones not already chosen; e.g. 5 results with 2 already chosen adds 3.
			DefaultListModel model  = (DefaultListModel)jList.getList().getModel();
			Object[] ol = new Object[model.size()];
			model.copyInto(ol);
			for (int i = 0; i < ol.length; i++) {
				URL o = (URL) ol[i];
				if (((DefaultListModel) _tableList.getModel()).indexOf(o) == -1) {
				((DefaultListModel) _tableList.getModel()).addElement(o);
				_dataList.put(o,null);
				}
			}
		} else if (e.getActionCommand().equals("<<")) {
			// The model is snapshotted before removal, so the loop does not walk a list that it is
			// shrinking.
			Object[] ol = ((DefaultListModel) _tableList.getModel()).toArray();
			for (int i = 0; i < ol.length; i++) {
				URL o =(URL)ol[i];
				((DefaultListModel) _tableList.getModel()).removeElement(o);
				_dataList.remove(o);
			}
		
		} else if (e.getActionCommand().equals("appFilter")) {
			// Whitespace-only text is ignored. Otherwise the text as typed, untrimmed, replaces
			// the selected URL's filter: "  " stores nothing, while " ID > 5" is stored with its
			// leading space.
			if(tFilter.getText().trim().length()>0){
				URL filtered_table = (URL) _tableList.getSelectedValue();
				_dataList.put(filtered_table,tFilter.getText());
			}			
		}  
			
	}

}
