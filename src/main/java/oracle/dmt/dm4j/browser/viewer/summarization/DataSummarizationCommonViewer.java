package oracle.dmt.dm4j.browser.viewer.summarization;

import javax.swing.JFrame;

import oracle.dmt.dm4j.wizard.steps.commonsteps.HistogramFrame;

//  *****************************************************************************
//    Common abstract class ancestor for for viewer that wants to be associated
//       with Data Summary or Histograms  control.
//  *****************************************************************************

public abstract class DataSummarizationCommonViewer extends JFrame {

   public DataSummarizationCommonViewer() {}

   //  ================================================================
   //   A B S T R A C T    Methods
   //   To be implemented in descendants  
   //  ================================================================
   
   /**
    * when calculating data summary taking place a histogram frame may 
    * be launched, when it is a Viewer should add the frame
    * to access to the frame should it require cleanup housekeeping
    * @param frame
    */
   public abstract void addHistogram(HistogramFrame frame);
   
   /**
    * when calculating data summaries the user may cancel, frame 
    * is then required to be removed
    * @param frame
    */
   public abstract void removeHistogram(HistogramFrame frame);
   
   /**
    * is the calculation of data summary info canceled we need to 
    * know this to abandon showing the data summary and one on
    * its associated histogram info
    */
   public abstract boolean isUserCanceled();
   
   /**
    * host of summary viewer and histogram viewer is required to
    * close all the child dialogs
    */
   public abstract void closeWindow();
}
