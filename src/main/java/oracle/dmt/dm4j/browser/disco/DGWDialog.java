/*
 * Wraps a gateway-object panel in a fixed-size dialog whose type code selects the help topic. The
 * static getDGWPanel factory turns a type code into the matching panel, and the dialog is built
 * around that panel. Pressing OK validates the panel and runs its execute() against a data mining
 * connection. On success the new object is then looked up by name in the main browser frame.
 */
package oracle.dmt.dm4j.browser.disco;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JSimpleDialog;
import oracle.dmt.dm4j.browser.BrowserFrame;

/****************************************************************************************/
/**                                                                                   ***/
/**        Dialog wrapper for the respective panels to facilitate the creation         ***/
/**        of the respective DISCO Gateway Objects                                    ***/
/**                                                                                   ***/
/****************************************************************************************/

public class DGWDialog extends DM4JSimpleDialog
   {

    /*****************************************************************/
    /*****  instance variables                                   *****/
    /*****************************************************************/
    private int m_gwObjType = -1;


    /****************************************************************/
    /*****  DGW Object Types                                    *****/
    /*****   - reqd for displaying the appropriate help message *****/
    /****************************************************************/
    public static final int DGW_AI            =  1,
                            DGW_AR            =  2,
                            DGW_CTM           =  3,
                            DGW_CTM_COMPARE   =  4,
                            DGW_SCORE_RESULTS =  5,
                            DGW_CLUSTER_RULES =  6,
                            DGW_DT_RULE_PROFILES = 7,
                            DGW_SVMR_DEVIATION = 8,
                            DGW_TABLE          = 9,
                            DGW_SVM_SINGLE_CLASS = 10 ;



    /*****************************************************************************************/
    /*****  constructor                                                                    ***/
    /**                                                                                     ***/
    /*****************************************************************************************/

    public DGWDialog(Frame parentFrame, JPanel dialogPanel, String title, String helpText, int gwObjType)
       {
        // The type code is kept only for getHelpTopicId; the size is fixed at 550 by 300 after the
        // superclass sets up the panel, title and help text.
        super(parentFrame,dialogPanel,title,helpText);
        m_gwObjType = gwObjType;
        setSize(new Dimension(550,300));
       }

   /*****************************************************************************************/
   /*****  public String getHelpTopicId()                                                 ***/
   /**                                                                                     ***/
   /**                                                                                     ***/
   /*****************************************************************************************/

    public String getHelpTopicId()
       {
        // Codes without their own case, such as DGW_CTM_COMPARE, DGW_SVMR_DEVIATION,
        // DGW_SVM_SINGLE_CLASS and the initial -1, get the default topic id.
        switch (m_gwObjType)
           {
            case DGW_AI:            return "dm4j_disco_gate_ai_html";
            case DGW_AR:            return "dm4j_disco_gate_ar_html";
            case DGW_CTM:           return "dm4j_disco_gate_test_html";
            case DGW_SCORE_RESULTS: return "dm4j_disco_gate_apply_html";
            case DGW_CLUSTER_RULES: return "dm4j_disco_gate_clus_html";
            case DGW_DT_RULE_PROFILES: return "dm4j_disco_gate_dt_html";
            case DGW_TABLE:  return "dm4j_disco_gate_table_html";
            default:            return "dm4j_disco_gate_use_html";

           }
       }

   /*****************************************************************************************/
   /*****  protected void okActionPerformed(ActionEvent e)                                ***/
   /**                                                                                     ***/
   /**                                                                                     ***/
   /*****************************************************************************************/

    protected void okActionPerformed(ActionEvent e)
       {
        // The cast requires the dialog to have been built around a DGWPanel subclass, such as one
        // returned by getDGWPanel.
        DGWPanel dp = (DGWPanel) getDialogPanel();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // This early return happens before the try, so it must restore the cursor itself; it also
        // skips super.okActionPerformed.
        if (!validate(dp))
        {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return;
        }

        try
        {
            // execute returns false when the user cancels, and then no lookup is made; a thrown
            // exception is shown through showError with its localized message.
            if (dp.execute(DM4JConnectionManager.getConnection())) //creates the gateway object
            {
            String dgwObjName = dp.getGWObjectName();

            // The new object is searched for under DISCOGWOBJ by the name the panel reports.
            BrowserFrame.getMainFrame().findComponent("DISCOGWOBJ", dgwObjName, true);
            }
        }
        catch (Exception ex)
        {
            showError(ex.getLocalizedMessage());
        }
        finally
        {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

        // Reached after success, cancellation or a shown error alike, so the superclass OK
        // handling runs whenever validation has passed.
        super.okActionPerformed(e);

       } // protected void okActionPerformed(ActionEvent e)


    /*****************************************************************************************/
    /*****  private boolean validate(DGWPanel panel)                                       ***/
    /**                                                                                     ***/
    /**                                                                                     ***/
    /*****************************************************************************************/    

    private boolean validate(DGWPanel panel)
    {
        // The panel returns null when its inputs are acceptable and an error message otherwise;
        // that message is shown as is.
        String msg = panel.validatePanelInputs();
        if (msg != null)
        {
           showError(msg);
           return false;
        }

        return true;
    }
    
    /*****************************************************************************************/
    /*****  public static DGWPanel getDGWPanel(String dmObjName, int gwObjType,            ***/
    /*****                                     String gatewayName)                         ***/
    /**                                                                                     ***/
    /**                                                                                     ***/
    /*****************************************************************************************/

    public static DGWPanel getDGWPanel(String dmObjName, int gwObjType, String gatewayName) throws Exception
       {


        // Returns null for DGW_CTM_COMPARE, DGW_SVMR_DEVIATION, DGW_SVM_SINGLE_CLASS and unknown
        // codes, so callers get no panel for these types; each other case passes only dmObjName to
        // its panel's constructor.
        switch (gwObjType)
           {
            case DGW_AI:    return new AI_DGWPanel(dmObjName);
            case DGW_AR:    return new AR_DGWPanel(dmObjName);
            case DGW_CTM:   return new CTM_DGWPanel(dmObjName);
            case DGW_CTM_COMPARE: return null;
            case DGW_SCORE_RESULTS: return new AP_DGWPanel(dmObjName);
            case DGW_CLUSTER_RULES: return new CLU_DGWPanel(dmObjName);
            case DGW_DT_RULE_PROFILES: return new DT_DGWPanel(dmObjName);
            case DGW_SVMR_DEVIATION : return null;
            case DGW_SVM_SINGLE_CLASS : return null;
            case DGW_TABLE : return new ANY_DGWPanel(dmObjName);
            default:  return null;

           }

       }  // public static DGWPanel getDGWPanel(String dmObjName, int gwObjType, String gatewayName)

    

   }  // public class DGWDialog

/* End of file DGWDialog.java */
