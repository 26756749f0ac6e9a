/*
 * Builds a dialog with a status label, a start/stop button, and Help and Close buttons laid out on
 * a GriddedPanel, and wires the help system to it. The constructor first runs jbInit, which sets
 * up context-sensitive help, lays out the components and then checks the monitor state. It then
 * binds window closing, Escape and F1 to the same close and help handlers the buttons use.
 * m_helpCxtMgr is shared state between jbInit and help_actionPerformed.
 */
package oracle.dmt.dm4j.browser.viewer.task;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.help.CSHManager;
import oracle.help.Help;
import oracle.help.library.helpset.HelpSet;

/**
 * Task monitor dialog. It holds a status label, a start/stop button
 * for the task monitor, and Help and Close buttons.
 */
public class TaskMonitorDialog extends javax.swing.JDialog {
    public static int RET_OK = 0;
    public static int RET_CANCEL = 1;

    private javax.swing.JLabel jLabelText         = new javax.swing.JLabel();
    private javax.swing.JButton btnStartStop      = new javax.swing.JButton();
    private javax.swing.JButton btnCancel         = new javax.swing.JButton();
    private javax.swing.JButton btnHelp           = new javax.swing.JButton();
    private javax.swing.JLabel jLabelBlank        = new javax.swing.JLabel();
    private javax.swing.JLabel jLabelBlank1       = new javax.swing.JLabel();
    /**
     * Both help fields are assigned in jbInit; help_actionPerformed looks up topics through
     * m_helpCxtMgr.
     */
    private Help               m_help             = null;
    private CSHManager         m_helpCxtMgr       = null;

    // local flag for monitor state
    private boolean bMonitorRunning = false;

    // Constructors

    // DesignTime constructor
    public TaskMonitorDialog() {
        // Delegates with no owner frame, an empty title and a non-modal dialog.
        this(null, "", false);
    }

    public TaskMonitorDialog(java.awt.Frame parent, String title, boolean modal) {

        super(parent, title, modal);
        try {
            // Exceptions from jbInit are only printed, so the dialog is still constructed and the
            // key bindings below are still installed.
            jbInit();
        }
        catch (Exception e) {
         e.printStackTrace();
        }


        // Closing from the window frame hides and disposes the dialog directly, without going
        // through cancel_actionPerformed and its Help.unregisterClientWindow call.
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                Window window = e.getWindow();
                window.setVisible(false);
                window.dispose();
            }
         });

        // The final true makes the binding fire on key release; registering it on the root pane
        // with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work whichever child has focus.
        KeyStroke k = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0, true );

        this.getRootPane().
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).
        put( k, "CloseAction" );

        // The "CloseAction" key must match the input-map entry above, or Escape does nothing.
        this.getRootPane().getActionMap().put(
            "CloseAction",
            new AbstractAction() {
                    public void actionPerformed( ActionEvent ae ) {
                        cancel_actionPerformed(ae);
                    } // end actionPerformed
                } // end new AbstractAction
            ); // end put

        // F1 is bound the same way as Escape, also firing on release, and routes to the Help
        // button's handler.
        KeyStroke k2 = KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0, true );

        this.getRootPane().
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).
        put( k2, "HelpAction" );

        this.getRootPane().getActionMap().put(
            "HelpAction",
            new AbstractAction() {
                    public void actionPerformed( ActionEvent ae ) {
                        help_actionPerformed(ae);
                    } // end actionPerformed
                } // end new AbstractAction
            ); // end put

    }

    private void jbInit() throws Exception {

        // The help set is looked up at the classpath root; getResource returns null when it is
        // absent.
        java.net.URL helpSetFileName = getClass().getResource("/dm4j_help.hs");
        // Any failure while building the help system is swallowed, so the dialog still opens
        // without help.
        try {
            // construct Help System and CSHManager for Help
            m_help = new Help(false, false, true);
            // Registration here is paired with Help.unregisterClientWindow in
            // cancel_actionPerformed.
            Help.registerClientWindow (this);
            m_helpCxtMgr = new CSHManager (m_help);
            HelpSet hs = new HelpSet (helpSetFileName);
            m_helpCxtMgr.addBook(hs, true);
        } catch (Exception ex) { }

        // The dialog registers context id "CONNECTION_DLG", while the Help button asks for
        // "ODM_MONITOR_DLG".
        m_helpCxtMgr.addComponent (this, "CONNECTION_DLG", true, false);

         setSize(250, 160);

         GriddedPanel jp = new GriddedPanel();
         jp.setBorder(
            new EmptyBorder( new Insets( 5, 5, 5, 5 )));

         getContentPane().add("Center", jp);

         // init buttons
         btnCancel.setText("Close");
         btnCancel.setActionCommand("Close");
         btnCancel.setMnemonic('C');
         btnCancel.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(ActionEvent e) {
                 cancel_actionPerformed(e);
             }
         });

         btnHelp.setText("Help");
         btnHelp.setActionCommand("Help");
         btnHelp.setMnemonic('H');
         btnHelp.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(ActionEvent e) {
                 help_actionPerformed(e);
             }
         });

         jp.addComponent(jLabelText,
                         jp.TOPLABELITEMINSETS,
                         1,
                         1,
                         3,
                         1,
                         18,
                         1);

         // jLabelBlank and jLabelBlank1 carry no text; they only take up grid space between the
         // status label, the start/stop button and the Help/Close row.
         jp.addComponent(jLabelBlank,
                         jp.TOPLABELITEMINSETS,
                         2,
                         1,
                         1,
                         1,
                         18,
                         1);

         jp.addComponent(btnStartStop,
                         jp.MIDINDENTEDLABELITEMINSETS,
                         3,
                         1,
                         1,
                         1,
                         18,
                         0);

         jp.addComponent(jLabelBlank1,
                         jp.TOPLABELITEMINSETS,
                         4,
                         1,
                         1,
                         2,
                         17,
                         1);

         jp.addComponent(btnHelp,
                         jp.MIDVALUEITEMINSETS,
                         6,
                         1,
                         1,
                         1,
                         16,
                         0);

         jp.addComponent(btnCancel,
                         jp.MIDVALUEITEMINSETS,
                         6,
                         3,
                         1,
                         1,
                         14,
                         0);

        // update the monitor state; on failure show a message and close
        try {
            // If the state check throws, an error is shown over the main browser frame and the
            // dialog hides and disposes itself while still being constructed.
            updateMonitorState();
        } catch (Exception ex) {

            JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
                                          "Cannot connect to database.",
                                          "Task monitor",
                                          JOptionPane.ERROR_MESSAGE);

            this.setVisible(false);
            this.dispose();
        }
     }

    // currently does nothing
    private void updateMonitorState() throws Exception {
    }


    /**
     * The Close button and Escape both end here, so each of them unregisters the help window
     * before disposing.
     */
    private void cancel_actionPerformed(ActionEvent e) {
        Help.unregisterClientWindow(this);
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Shows a wait cursor, then tries the monitor topic and falls back to the introduction topic.
     * Only when both throw does it reset the cursor early and show the help error, so that dialog
     * does not appear under a wait cursor; the final reset covers the success and fallback paths.
     */
    private void help_actionPerformed(ActionEvent e) {
         setCursor(new Cursor(Cursor.WAIT_CURSOR));
         try {
            // check if help file is available & get help
            m_helpCxtMgr.showTopic("ODM_MONITOR_DLG");
         }
         catch (Exception ex) {
            try {
                 m_helpCxtMgr.showTopic("dm4j_introduction_html");
            } catch (Exception ex2) {
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                BrowserFrame.showHelpError(this);
            }
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

}
