/*
 * Preferences page for worksheet behaviour. onEntry copies DBConfig values into five check boxes,
 * a row-limit text field and an embedded drag-and-drop option panel, then forwards to the nested
 * SQLPlusFileChooser. onExit writes the same keys back from those controls and forwards again, so
 * both methods must use matching keys for edits to round-trip. Drag-and-drop settings travel as
 * ints defined by WorksheetDndOptionPanel, and the row limit travels as plain text.
 */
package oracle.dbtools.raptor.config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;

public class WorkSheetInfo
    extends DefaultTraversablePanel {
    private static final long serialVersionUID = 0L;

    private JCheckBox m_chkAutocommit = new JCheckBox();
    private JCheckBox m_openWorkSheet = new JCheckBox();
    /**
     * Holds digits or the word unlimited, as limited by the key listener in jbInit. It is stored
     * as a string and never parsed here.
     */
    private JTextField m_maxScriptRows = new javax.swing.JTextField();
    /**
     * Nested page with its own onEntry and onExit, which this page calls from its own.
     */
    private SQLPlusFileChooser m_sqlPlusOptions = new SQLPlusFileChooser();
    private JCheckBox m_saveBinds = new JCheckBox();
    private JCheckBox m_closeWorksheet = new JCheckBox();
    private JCheckBox m_promptWhenClose = new JCheckBox();
    private WorksheetDndOptionPanel m_worksheetPanel = new WorksheetDndOptionPanel();

    public WorkSheetInfo() {
        setHelpID("f1_dbworksheetparams_html");
        try {
            jbInit();
        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    }

    public void onEntry(TraversableContext tContext) {
        DBConfig config = DBConfig.getInstance(tContext);
        // Each key read here has a matching write in onExit; a key used in only one of the two
        // would stop the setting from round-tripping.
        m_chkAutocommit.setSelected(config.getBoolean("AUTOCOMMIT"));
        m_openWorkSheet.setSelected(config.getBoolean("WORKSHEETOPEN"));
        m_closeWorksheet.setSelected(config.getBoolean("WORKSHEETCLOSE"));
        m_promptWhenClose.setSelected(config.getBoolean("PROMPTWHENCLOSE"));
        m_maxScriptRows.setText(config.getString("MAXSCRIPTROWS"));
        m_saveBinds.setSelected(config.getBoolean("SAVEBINDS"));
        // Drag type and prompt are ints whose meaning comes from the mapping in
        // WorksheetDndOptionPanel's getDragType, setDragType, getPrompt and setPrompt.
        m_worksheetPanel.setDragType(config.getInt("DRAG_N_DROP_CHOICES"));
        m_worksheetPanel.setPrompt(config.getInt("DRAG_N_DROP_PROMPT"));
        // The nested chooser loads its own stored path, so it is refreshed together with this
        // page.
        m_sqlPlusOptions.onEntry(tContext);
    }

    public void onExit(TraversableContext tContext) throws TraversalException {
        DBConfig config = DBConfig.getInstance(tContext);
        config.putBoolean("AUTOCOMMIT", m_chkAutocommit.isSelected());
        config.putBoolean("WORKSHEETOPEN", m_openWorkSheet.isSelected());
        config.putBoolean("WORKSHEETCLOSE", m_closeWorksheet.isSelected());
        config.putBoolean("PROMPTWHENCLOSE", m_promptWhenClose.isSelected());
        // Saved exactly as the field holds it, which may be empty, digits, or the word unlimited.
        config.putString("MAXSCRIPTROWS", m_maxScriptRows.getText());
        config.putBoolean("SAVEBINDS", m_saveBinds.isSelected());

        config.putInt("DRAG_N_DROP_CHOICES", m_worksheetPanel.getDragType());
        config.putInt("DRAG_N_DROP_PROMPT", m_worksheetPanel.getPrompt());
        
        m_sqlPlusOptions.onExit(tContext);
    }

    private void jbInit() throws Exception {
        // Rows: 0–3 hold check boxes; 5 the row-limit label and field; 6 the nested chooser; 7
        // save-binds; 8 glue; 9 the drag-and-drop panel. Row 4 is left empty, and rows are placed
        // by gridy, not by the order of the add calls.
        this.setLayout(new GridBagLayout());

        String sLabel;

        
        sLabel = PreferencesArb.getString(PreferencesArb.AUTOCOMMIT);
        ResourceUtils.resButton(m_chkAutocommit, sLabel);
        
        sLabel = PreferencesArb.getString(PreferencesArb.WORKSHEETOPEN);
        ResourceUtils.resButton(m_openWorkSheet, sLabel);

        sLabel = PreferencesArb.getString(PreferencesArb.WORKSHEETCLOSE);
        ResourceUtils.resButton(m_closeWorksheet, sLabel);

        sLabel = PreferencesArb.getString(PreferencesArb.PROMPTWHENCLOSE);
        ResourceUtils.resButton(m_promptWhenClose, sLabel);

        sLabel = PreferencesArb.getString(PreferencesArb.SAVEBINDS);
        ResourceUtils.resButton(m_saveBinds, sLabel);

        this.add(m_chkAutocommit,
                 new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0 ,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 5, 0, 0), 0, 0));
        this.add(m_openWorkSheet,
                 new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0 ,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 5, 0, 0), 0, 0));
        this.add(m_closeWorksheet,
                 new GridBagConstraints(0, 2, 2,  1, 0.0, 0.0 ,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 5, 0, 0), 0, 0));
        this.add(m_promptWhenClose,
                 new GridBagConstraints(0, 3,  2, 1, 0.0, 0.0 ,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 5, 0, 0), 0, 0));
        this.add(new JLabel(PreferencesArb.getString(PreferencesArb.MAXSCRIPTROWS)),
                 new GridBagConstraints(0, 5,
                                        1, 1, 0.0, 0.0 ,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 5, 0, 0), 0, 0));
        // This field takes extra width through weightx 1.0, which it shares with the filler in
        // column 2, while the label column stays at the label's size.
        this.add(m_maxScriptRows,
                 new GridBagConstraints(1, 5,
                                        1, 1, 1.0, 0.0 ,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(10, 5, 0, 0), 0, 0));
        this.add(m_sqlPlusOptions,
                 new GridBagConstraints(0, 6,
                                        2, 1, 1.0, 0.0 ,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(10, 5, 0, 0), 0, 0));
        this.add(m_saveBinds,
                 new GridBagConstraints(0, 7,
                                        2, 1, 0.0, 0.0 ,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 5, 0, 0), 0, 0));

        // Glue with weighty 1.0 takes spare height below save-binds; the panel in row 9 also has
        // weighty 1.0, so the two share it.
        this.add(javax.swing.Box.createGlue(),
                 new GridBagConstraints(0, 8,
                                        2, 1, 1.0, 1.0 ,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));

        // Filters typed characters only. Typing u replaces the whole text with the word unlimited
        // and is swallowed. Digits, backspace and delete pass through. Anything else beeps and is
        // consumed, so it never reaches the field. Example: typing 1, 0, 0 gives 100, and typing u
        // afterwards turns the text into unlimited.
        m_maxScriptRows.addKeyListener(new java.awt.event.KeyAdapter() {
                    /**
                     * Ensure valid keys are pressed only.
                     * @param e
                     */
                    public void keyTyped(KeyEvent e) {
                        char keyChar = e.getKeyChar();

                        if (keyChar == 'u') {
                            m_maxScriptRows.setText("unlimited");
                            e.consume();
                        } else if ((Character.isDigit(keyChar) ||
                                    keyChar == KeyEvent.VK_BACK_SPACE ||
                                    keyChar == KeyEvent.VK_DELETE)) { // Continue.
                        } else { // We didn't like it, so ignore it.
                            getToolkit().beep();
                            e.consume();

                        }
                    }
                });
        // An empty label in column 2, row 8, with weightx 1.0, so it takes a share of spare width
        // to the right of the two-column layout.
        JLabel filler ;
            filler = new JLabel();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridx = 2;
        this.add(filler, gridBagConstraints);
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // Placed at row 9 across both columns and filling the width.
        this.add(m_worksheetPanel, gridBagConstraints1);
    }
}
