/*
 * Form panel for editing gauge settings: a gauge type, a query-based flag and four numeric text
 * fields (min, max, low, high) with defaults 0, 100, 33 and 66. SpringLayout places every row at a
 * fixed offset from the panel top, with each label's left edge chained to the one above, so all
 * rows line up under the first label. The query-based combo's listener locks the four numeric
 * fields while it shows anything other than "false". getValues and setValues move the form to and
 * from a string map keyed TYPE, QUERY, MIN, MAX, LOW and HIGH.
 */
package oracle.dbtools.raptor.controls.display;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class DisplayGaugeDetails extends JPanel implements IDisplayDetail {
	
	private JComboBox _type;
	private JComboBox _query;
	private JTextField _min;
	private JTextField _max;
	private JTextField _low;
	private JTextField _high;
	private static final long serialVersionUID = 1L;
	/**
	 * One layout instance holds the constraints for every child added in the constructor.
	 */
	private SpringLayout springLayout = new SpringLayout();
	public DisplayGaugeDetails(){
		this.setLayout(springLayout);
		
		
		JLabel label_5 = new JLabel();
		label_5.setText("Gauge Type");
		// The first label sits 10 from the left and 30 from the top, spans to x=85, and anchors
		// the left edge of every row below.
		springLayout.putConstraint(SpringLayout.EAST, label_5, 85, SpringLayout.WEST, this);
		springLayout.putConstraint(SpringLayout.NORTH, label_5, 30, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.WEST, label_5, 10, SpringLayout.WEST, this);
		add(label_5);
		
		_type = new JComboBox();
		_type.setModel(new DefaultComboBoxModel(new String[] { "DIAL", "STATUSMETER" }));
		// The type combo shares the label's top edge, is 20 tall, and starts 5 past the label's
		// right edge with a width of 136.
		springLayout.putConstraint(SpringLayout.SOUTH, _type, 20, SpringLayout.NORTH, label_5);
		springLayout.putConstraint(SpringLayout.EAST, _type, 136, SpringLayout.EAST, label_5);
		springLayout.putConstraint(SpringLayout.NORTH, _type, 0, SpringLayout.NORTH, label_5);
		springLayout.putConstraint(SpringLayout.WEST, _type, 5, SpringLayout.EAST, label_5);
		add(_type);
		
		JLabel label_1 = new JLabel();
		label_1.setText("Query Based");
		add(label_1);
		// Rows use fixed tops of 65, 100, 135, 170 and 200: steps of 35, then 30 for the last row.
		// Labels are 14 tall and inputs 20 tall.
		springLayout.putConstraint(SpringLayout.SOUTH,label_1, 79, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.NORTH,label_1, 65, SpringLayout.NORTH, this);
		// Each label's left edge is chained at offset 0 to the label above, so every label shares
		// x=10 with a width of 75.
		springLayout.putConstraint(SpringLayout.EAST,label_1, 75, SpringLayout.WEST, label_5);
		springLayout.putConstraint(SpringLayout.WEST,label_1, 0, SpringLayout.WEST, label_5);
		
		
		
		_query = new JComboBox();
		_query.setModel(new DefaultComboBoxModel(new String[] { "true", "false" }));
		// Selected before the listener is attached, so no event fires here; the fields start
		// editable, which matches "false".
		_query.getModel().setSelectedItem("false");
		springLayout.putConstraint(SpringLayout.SOUTH,_query, 85, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.NORTH,_query, 65, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.EAST,_query, 211, SpringLayout.WEST, label_5);
		// Inputs run from 80 to 211 past the label column's left edge, that is x=90 to 221 and 131
		// wide; the same offsets repeat for every field row.
		springLayout.putConstraint(SpringLayout.WEST,_query, 80, SpringLayout.WEST, label_5);

		add(_query);
		
		JLabel label = new JLabel();
		label.setText("Min");
		add(label);
		springLayout.putConstraint(SpringLayout.SOUTH,label, 114, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.NORTH,label, 100, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.EAST,label, 75, SpringLayout.WEST, label_1);
		springLayout.putConstraint(SpringLayout.WEST,label, 0, SpringLayout.WEST, label_1);
		
		
		
		_min = new JTextField();
		// The defaults 0, 100, 33 and 66 are what getValues returns if the user changes nothing.
		_min.setText("0");
		add(_min);
		springLayout.putConstraint(SpringLayout.SOUTH,_min, 120, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.NORTH,_min, 100, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.EAST,_min, 211, SpringLayout.WEST, label_1);
		springLayout.putConstraint(SpringLayout.WEST,_min, 80, SpringLayout.WEST, label_1);

		
		JLabel label_2 = new JLabel();
		label_2.setText("Max");
		add(label_2);
		springLayout.putConstraint(SpringLayout.SOUTH,label_2, 149, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.NORTH,label_2, 135, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.EAST,label_2, 75, SpringLayout.WEST, label);
		springLayout.putConstraint(SpringLayout.WEST,label_2, 0, SpringLayout.WEST, label);
		
		
		
		_max = new JTextField();
		_max.setText("100");
		add(_max);
		springLayout.putConstraint(SpringLayout.SOUTH,_max, 155, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.NORTH,_max, 135, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.EAST,_max, 211, SpringLayout.WEST, label);
		springLayout.putConstraint(SpringLayout.WEST,_max, 80, SpringLayout.WEST, label);

		
		JLabel label_3 = new JLabel();
		label_3.setText("Low");
		add(label_3);
		springLayout.putConstraint(SpringLayout.SOUTH,label_3, 184, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.NORTH,label_3, 170, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.EAST,label_3, 75, SpringLayout.WEST, label_2);
		springLayout.putConstraint(SpringLayout.WEST,label_3, 0, SpringLayout.WEST, label_2);
		
		
		
		_low = new JTextField();
		_low.setText("33");
		add(_low);
		springLayout.putConstraint(SpringLayout.SOUTH,_low, 190, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.NORTH,_low, 170, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.EAST,_low, 211, SpringLayout.WEST, label_2);
		springLayout.putConstraint(SpringLayout.WEST,_low, 80, SpringLayout.WEST, label_2);

		
		JLabel label_4 = new JLabel();
		label_4.setText("High");
		add(label_4);
		springLayout.putConstraint(SpringLayout.SOUTH,label_4, 214, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.NORTH,label_4, 200, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.EAST,label_4, 75, SpringLayout.WEST, label_3);
		springLayout.putConstraint(SpringLayout.WEST,label_4, 0, SpringLayout.WEST, label_3);
		
		
		_high = new JTextField();
		_high.setText("66");
		
		add(_high);
		springLayout.putConstraint(SpringLayout.SOUTH,_high, 220, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.NORTH,_high, 200, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.EAST,_high, 211, SpringLayout.WEST, label_3);
		springLayout.putConstraint(SpringLayout.WEST,_high, 80, SpringLayout.WEST, label_3);
		
		// Fires for both the deselected and the selected item, but it reads the combo's current
		// selection, so the final state always matches it. A null selection also locks the fields.
		_query.addItemListener(new ItemListener() {
			
			public void itemStateChanged(ItemEvent e) {
				JComboBox v=(JComboBox)e.getSource();
				if (v.getSelectedItem()!=null && v.getSelectedItem().toString().equals("false"))
				{
					_min.setEditable(true);
					_max.setEditable(true);
					_low.setEditable(true);
					_high.setEditable(true);
				}
				else{
					_min.setEditable(false);
					_max.setEditable(false);
					_low.setEditable(false);
					_high.setEditable(false);
				}
				
			}
		});
		
	}
	
	/**
	 * Builds a new map on each call and passes text through unvalidated. An untouched form gives
	 * TYPE=DIAL (the first model item), QUERY=false, MIN=0, MAX=100, LOW=33, HIGH=66.
	 */
	public HashMap<String, String> getValues(){
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("TYPE", (String)_type.getSelectedItem());
		map.put("QUERY", (String)_query.getSelectedItem());
		map.put("MIN", _min.getText());
		map.put("MAX", _max.getText());
		map.put("LOW", _low.getText());
		map.put("HIGH", _high.getText());
	return	map;
		
	}
	
	/**
	 * val must not be null. A missing key yields null, which clears that combo's selection or
	 * empties that field. Setting QUERY fires the listener, so field editability follows the
	 * loaded value.
	 */
	public void setValues(HashMap<String, String> val){
		
		_type.getModel().setSelectedItem(val.get("TYPE"));
		_query.getModel().setSelectedItem(val.get("QUERY"));
		_min.setText(val.get("MIN"));
		_max.setText(val.get("MAX"));
		_low.setText(val.get("LOW"));
		_high.setText(val.get("HIGH"));
	}

}
