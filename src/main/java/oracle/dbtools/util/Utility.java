/*
 * Prints a plain string through the platform print dialog. printText loads the text into an editor
 * document, paginates it with default options and page format, and prints it if the user confirms.
 * It returns true once the dialog step ends without error, including when the user cancels.
 */
package oracle.dbtools.util;

import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferFactory;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.print.EditorPageable;
import oracle.javatools.editor.print.PrintOptions;
import oracle.javatools.util.SwingUtils;

public class Utility {

  Utility() {}
  
  public static boolean printText(String titleTxt, String text) {
    try {
      // wrap the text buffer
      TextBuffer txtBuff = TextBufferFactory.createTextBuffer();
      txtBuff.append(text.toCharArray());

      EditorPageable pageable = new EditorPageable(titleTxt, new BasicDocument(txtBuff), 
        new PrintOptions(), new PageFormat());
      pageable.repaginate();
      PrinterJob job = PrinterJob.getPrinterJob();
      job.setPageable(pageable);
      // Cancelling the dialog skips printing but still returns true.
      boolean ok = job.printDialog();
      if (ok) job.print();
      return true;

    } catch (PrinterException pe) {
      // Printer errors are shown to the user; any other exception is ignored, and both cases
      // return false.
      ExceptionDialog.showExceptionDialog(SwingUtils.getMainWindow(),pe);
    } catch (Exception e) {
    }
     return false;
  }
}
