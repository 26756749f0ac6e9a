/*
 * Lets the user name an Oracle connection target either by picking a TNS alias from a combo box or
 * by typing a name into the SqlNet text field, and turns that choice into connection properties.
 * The combo's model wraps the list from TNSHelper.getTNSEntries and shows each entry's name. The
 * two radio buttons are in one group and share a change listener that enables the input for the
 * chosen mode and greys out the other. populateComponent reads whichever input is active and
 * writes customUrl together with the TNS connection type.
 */
package oracle.dbtools.raptor.connections;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb;
import oracle.dbtools.raptor.utils.TCPTNSEntry;
import oracle.dbtools.raptor.utils.TNSHelper;
import oracle.ide.util.ResourceUtils;

class TNSPanel extends JPanel implements CDComponentView {
    private final OracleConnectionPanel tnsPanel;

    protected JRadioButton btnTns = new JRadioButton();
    protected JRadioButton btnSqlNet = new JRadioButton();
    protected JTextField tfdSqlNetName = new JTextField(15);
    protected ButtonGroup group = new ButtonGroup();

    /**
     * Combo model over a list of TCPTNSEntry rows: the combo shows entry names, while the
     * selection itself is kept by the DefaultComboBoxModel base, so getSelectedItem returns a name
     * string.
     */
    private class DataModel extends DefaultComboBoxModel {
        ArrayList<TCPTNSEntry> data = null;

        /**
         * Replaces the list without firing list-data events, and calls updateUI on the combo so
         * that it re-reads the model. Because it uses cbxTnsName, it must not run before that
         * field is initialised; the call in jbInit satisfies this because field initialisers run
         * first.
         */
        public void setData( ArrayList<TCPTNSEntry> rows ) {
            assert rows != null;
            data = rows;
            cbxTnsName.updateUI();
        }

        public List getData() {
            return data;
        }

        public TCPTNSEntry getRowData( int rowIndex ) {
            return data.get( rowIndex );
        }

        @Override
        public Object getElementAt( int rowIndex ) {

            return getRowData( rowIndex ).getName() ;
        }

        @Override
        public int getSize() {
            // Reports 0 until setData has been called.
            return data != null ? data.size() : 0;
        }
    }

    private DataModel model = new DataModel();
    JComboBox cbxTnsName = new JComboBox( model );


    public TNSPanel(OracleConnectionPanel tnsPanel) {
        this.tnsPanel = tnsPanel;
        try {
            jbInit();
        } catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);

        }
    }

    /**
     * TNS mode stores the selected alias itself as customUrl. SqlNet mode prefixes the typed text
     * with OracleConnectionPanel.OCI_URL, so text orcl becomes OCI_URL followed by orcl. In TNS
     * mode with nothing selected, customUrl is the empty string. The connection type is TNS in
     * both modes.
     */
    public void populateComponent(Properties props) {
        String customUrl = "";
        String selectedTns = "";
        String selectedSqlNet = "";
        DBConfig.getInstance();

        if (btnTns.isSelected()) {
            // ITEM SELECTED
            if (cbxTnsName.getSelectedIndex() >= 0) {
                selectedTns = (String) cbxTnsName.getSelectedItem();
                customUrl = selectedTns;
            }
        } else if (btnSqlNet.isSelected()) {
            selectedSqlNet = tfdSqlNetName.getText();
            customUrl = OracleConnectionPanel.OCI_URL + selectedSqlNet;
        }

        props.setProperty( "customUrl", customUrl );
        String newConnectionType = OracleConnectionType.TNS.name();
        props.setProperty( "OracleConnectionType", newConnectionType );
    }

    private void jbInit() throws Exception {
        // A failure while loading the entries or building the layout below is caught and logged by
        // the constructor, which leaves the panel partly built.
        model.setData( TNSHelper.getTNSEntries() );

        ResourceUtils.resButton( btnTns, ConnectionDialogArb.
                        getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_TNSNAME) );
        ResourceUtils.resButton( btnSqlNet, ConnectionDialogArb.
                        getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_SQLNETNAME) );

        group.add( btnTns );
        group.add( btnSqlNet );
        group.setSelected( btnTns.getModel(), true );

        btnTns.setSelected( true );

        // Components are added before the layout is set because the constraints below use
        // btnTns.getParent(), which is this panel only once btnTns has been added.
        this.add( btnTns, null );
        this.add( cbxTnsName, null );
        this.add( tfdSqlNetName, null );
        this.add( btnSqlNet, null );

        SpringLayout sprGrid = new SpringLayout();
        this.setLayout( sprGrid );

        // btnTns sits 5 pixels from the left and 10 from the top, and btnSqlNet sits 10 pixels
        // below it on the same left edge. The text field starts 5 pixels right of btnSqlNet. The
        // combo shares the text field's left and right edges on btnTns's row, and the panel's
        // right edge lies 5 pixels past the combo.
        sprGrid.putConstraint( SpringLayout.WEST, btnTns, 5, SpringLayout.WEST,
                                        btnTns.getParent() );
        sprGrid.putConstraint( SpringLayout.NORTH, btnTns, 10,
                               SpringLayout.NORTH, btnTns.getParent() );

        sprGrid.putConstraint( SpringLayout.NORTH, cbxTnsName, 0,
                               SpringLayout.NORTH, btnTns );
        sprGrid.putConstraint( SpringLayout.EAST, cbxTnsName.getParent(), 5,
                                        SpringLayout.EAST, cbxTnsName );

        sprGrid.putConstraint( SpringLayout.WEST, btnSqlNet, 0,
                               SpringLayout.WEST, btnTns );
        sprGrid.putConstraint( SpringLayout.NORTH, btnSqlNet, 10,
                               SpringLayout.SOUTH, btnTns );

        sprGrid.putConstraint( SpringLayout.NORTH, tfdSqlNetName, 0,
                               SpringLayout.NORTH, btnSqlNet );

        sprGrid.putConstraint( SpringLayout.EAST, cbxTnsName, 0,
                               SpringLayout.EAST, tfdSqlNetName );
        sprGrid.putConstraint( SpringLayout.WEST, cbxTnsName, 0,
                               SpringLayout.WEST, tfdSqlNetName );

        sprGrid.putConstraint( SpringLayout.WEST, tfdSqlNetName, 5,
                               SpringLayout.EAST, btnSqlNet );

        ChangeListener listener = new ChangeListener() {
            public void stateChanged( ChangeEvent ce ) {
                toggleTextInputs();
            }
        };

        btnTns.getModel().addChangeListener( listener );
        btnSqlNet.getModel().addChangeListener( listener );

        // The listeners were attached after btnTns was selected, so the initial enabled state has
        // to be applied explicitly here.
        toggleTextInputs();
    }

    public void clear(){
        cbxTnsName.setSelectedItem( null );
        // Selecting btnTns fires the shared listener, which disables the text field again.
        btnTns.setSelected(true);
        tfdSqlNetName.setText( "" );
    }

    private void toggleTextInputs() {
        // At most one branch applies because both buttons are in one group; if neither is
        // selected, nothing changes.
        if (btnTns.isSelected()) {
            // BTN TNS SELECTED, TOGGLE TO TNS
            tfdSqlNetName.setEnabled( false );
            tfdSqlNetName.setBackground( Color.LIGHT_GRAY );

            cbxTnsName.setEnabled( true );
            cbxTnsName.setBackground( Color.WHITE );

        } else if (btnSqlNet.isSelected()) {
            // BTN SQLNET SELECTED, TOGGLE TO SQLNET
            tfdSqlNetName.setEnabled( true );
            tfdSqlNetName.setBackground( Color.WHITE );

            cbxTnsName.setEnabled( false );
            cbxTnsName.setBackground( Color.LIGHT_GRAY );
        }
    }

    /**
     * Resetting prompts does the same as clear.
     */
    public void setDefaultPrompts() {
        clear();
    }
}
