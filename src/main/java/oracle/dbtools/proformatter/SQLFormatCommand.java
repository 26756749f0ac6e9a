/*
 * Formats SQL text in the IDE with the SQLForm engine, choosing source and target from the current
 * context: a script list held by a SQL editor node, an editor view's text, the text buffer of a
 * PL/SQL, trigger or SQL node, or a read-only pane of an XML-based editor. doit picks the branch,
 * formatScript or formatSQL fetch the stored options through getFormatOptions, and reallyDoIt
 * copies those options onto a new SQLForm, formats, and checks the result with verifyResult. Only
 * the text-buffer branch records an undoable edit; once it exists, later doit calls redo it and
 * undo reverts it.
 */
package oracle.dbtools.proformatter;

import SQLinForm_200.SQLForm;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ide.editor.Editor;
import javax.swing.undo.UndoableEdit;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.find.FindableEditor;
import oracle.ide.controller.Command;
import oracle.ide.db.model.SqlNode;
import oracle.ide.model.Node;
import oracle.ide.model.TextNode;
import oracle.ide.view.View;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.BasicEditorPane;

/**
 * Runs through the IDE command processor; doit returns 0 on success and 1 when there is nothing to
 * format, the context matches no branch, or a step throws.
 */
public class SQLFormatCommand extends Command
{
  /**
   * Edit recorded by the text-buffer branch of doit; null until that branch runs, and once set it
   * makes doit redo the edit instead of formatting again.
   */
  private UndoableEdit _undoableEdit;

  /**
   * Used by SQLFormatter, which passes the context whose node and view doit inspects.
   */
  public SQLFormatCommand(Context context)
  {
    super(-1, 0, "Pro Format SQL Command");  
    setContext(context);
  }

  /**
   * The context must be supplied through setContext before doit runs, since doit reads its node
   * and view.
   */
  public SQLFormatCommand()
  {
    super(-1, 0, "Pro Format SQL Command");
  } 

  public int doit()
  {
    if (_undoableEdit == null)
    {
      TextNode textnode = null;
      Object buffer = null;
      Node node = context.getNode();
      View view = context.getView();
      // Matched by class-name suffix rather than by type; such a node is treated as a List whose
      // first element is the script, and the formatted script is appended to that list rather than
      // replacing the element.
      if (node.getClass().getName().endsWith("sqlview.SqlEditorNode"))
      {
        try
        {
          final List al = (List)node;
          final String script = (String)al.get(0);
          if (script == null | script.trim().equals("")) return 1;
          
          oracle.dbtools.proformatter.ConfigProFormat data = (oracle.dbtools.proformatter.ConfigProFormat)oracle.ide.Ide.getSettings().getData("oracle.dbtools.proformatter.ConfigProFormat");
          
          al.add(formatScript(script));
          return 0;
        }
        catch (Exception e)
        {
          // Logs the first stack frame as the message, with the full exception attached, and
          // reports failure.
          Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
          return 1;
        }
      }
      else if ((Object)view instanceof Editor)
      {
        try
        {
          // Treats the Editor view as a BasicEditorPane; a failed cast is caught below and returns
          // 1.
          String script = ((BasicEditorPane)(Object)view).getText();
          if (script == null || script.trim().equals("")) return 1;
          
          String newscript = formatScript(script);
          ((BasicEditorPane)(Object)view).setText(newscript);
          return 0;
        }
        catch (Exception e)
        {
          Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
          return 1;
        }
      }
      else if (
            node.getClass().getName().endsWith("PlSqlNode") ||
            node.getClass().getName().endsWith("PlSqlBaseNode") ||
            node.getClass().getName().endsWith("TriggerNode") ||                      
            node instanceof SqlNode
          )
      {
        try
        {
          // The node must be a TextNode; a failed cast or buffer acquisition returns 1 before any
          // edit begins.
          textnode = (TextNode)node;
          TextBuffer textbuffer = textnode.acquireTextBuffer();

          int length = textbuffer.getLength();
          if (length == 0) return 1;
          
          buffer = textbuffer;
        }
        catch (Exception e)
        {
          return 1;
        }
        TextBuffer tb = (TextBuffer)buffer;
        // Doing the removal and the append between beginEdit and endEdit makes the whole
        // replacement one undoable edit, which undo and redo later replay.
        tb.beginEdit();

        // The text must be read before removeToEnd clears the buffer; reversing these steps would
        // format an empty buffer.
        String s = formatSQL(tb);
        tb.removeToEnd(0);
        tb.append(s.toCharArray());
        _undoableEdit = tb.endEdit();

        // Flags the node as modified, then releases the buffer acquired above.
        textnode.markDirty(true);
        textnode.releaseTextBuffer();
      }
      else if (view.getClass().getName().endsWith("XMLBasedEditor0")) 
      {
        // Formats only the pane that has focus, with the SQL Plus option switched off.
        BasicEditorPane ta = ((FindableEditor)view).getFocusedEditorPane();
  
        String script = ta.getText();
        ProFormatOptions fo = getFormatOptions();
        fo.setSQLPlus(false);
        if (script == null || script.trim().equals("")) return 1;
        
        String formattedScript = reallyDoIt(script, fo);
        // the pane is read-only; unlock it just long enough to replace the text
        ta.setEditable(true);
        ta.setText(formattedScript);
        ta.setEditable(false);
      }
      else
      {
        // The context is not one this command formats.
        return 1;
      }
    }
    else
    {
      // Reapplies the recorded buffer edit rather than formatting the text again.
      _undoableEdit.redo();
    }
    return 0;
  }

  /**
   * Copies every option from fo onto a fresh SQLForm, formats script, and returns either the
   * formatted text or, when the content check fails, the unchanged script; the status bar reports
   * which.
   */
  public String reallyDoIt(String script, ProFormatOptions fo)
  {
    SQLForm sf = new SQLForm();
    
    // The case choice is matched against fixed labels; a label matching none leaves both flags
    // false and lower case off.
    sf.setCase(
      fo.getUCChoiceOpt().equals("Keywords Uppercase"), 
      fo.getUCChoiceOpt().equals("Whole SQL Uppercase"));   
       
    sf.setLowerCase(
      fo.getUCChoiceOpt().equals("Whole SQL Lowercase"));  
    
    sf.setGraphLevel(
      fo.isGraphLevelcheckboxOpt());     
      
    sf.setSuppressSpace(true);           
      
    sf.setQuoteCharacter(fo.getQuoteCharactertextFieldOpt());               
     
    sf.setdoubleIndentionMasterKeyword(fo.isDoubleIndentionCheckboxOpt());
      
    sf.setAndOrIndention(fo.isAndOrIndentionCheckboxOpt());    
             
    int numberSpaces = fo.getNumSpaceschoiceOpt();
    int numberCommas = fo.getNumCommaschoiceOpt();
      
    sf.setIndention(
      numberSpaces,
      fo.isUseTabCheckboxOpt());
    sf.setNumCommas(
      numberCommas);
    
    sf.setSuppressEmptyLine(
      fo.isEmptyLinecheckboxOpt());
      
    sf.setLinebreakBeforeLineComment(
      fo.isLinebreakBeforeLineCommentOpt());   
     
    sf.setLinebreakBeforeConcat(
      fo.isLinebreakBeforeConcatCheckboxOpt());
      
    
    sf.setLinebreakAfterConcat(
      fo.isLinebreakAfterConcatCheckboxOpt());
    
    sf.setLineBreak(
      fo.isLinebreakBeforeCommaCheckboxOpt(),
      fo.isLinebreakAfterCommaCheckboxOpt(),
      fo.isLinebreakBeforeANDCheckboxOpt(),
      fo.isLinebreakAfterANDCheckboxOpt(),
      fo.isLinebreakSelectBracketCheckboxOpt(),
      fo.isLinebreakConditionBracketCheckboxOpt());
        
    // A blank or single-space variable name becomes "SQL", and the new value is written back into
    // fo, so it stays for later calls that use the same object.
    if (fo.getVariableNameTextFieldOpt().equalsIgnoreCase("") ||
        fo.getVariableNameTextFieldOpt().equalsIgnoreCase(" "))
    {
      fo.setVariableNameTextFieldOpt("SQL");
    }
    
    sf.setVariableName(fo.getVariableNameTextFieldOpt());
    
    sf.setFormatLanguage(fo.getTargetSQLChoiceOpt()); 
      
    sf.setOneLineSQL(fo.getLinebreakSchemaChoiceOpt().equals(
      "1-line SQL"));      	    
        

    sf.setSourceSQL(
      fo.isSourceSQLEnclosedCheckboxOpt(),
      fo.getSourceSQLEnclosedTextFieldOpt());
    sf.setti("Only for Administrator");
    sf.setSourceSQLLanguage(
      fo.getSourceSQLChoiceOpt());
      
    // Line width is clamped to at least 30, e.g. 12 becomes 30 while 100 is kept.
    int pw = fo.getLineWidthTextFieldOpt();
    if (pw < 30) pw = 30;
      
    sf.setPageWidth(
      pw);
  
    sf.setColor(
      fo.isColorCheckboxOpt());
                         
    sf.setLineNumber(
      fo.isLineNumberCheckboxOpt());
      
    sf.setLinebreakKeyword(
      fo.isLinebreakKeywordCheckboxOpt());     
      
    sf.setLinebreakCase(
      fo.isLinebreakCaseCheckboxOpt());
    sf.setLinebreakCaseThen(
      fo.isLinebreakCaseThenCheckboxOpt());
    sf.setLinebreakCaseWhen(
      fo.isLinebreakCaseWhenCheckboxOpt());      
    sf.setLinebreakCaseAndOr(
      fo.isLinebreakCaseAndOrCheckboxOpt());  
    sf.setLinebreakCaseElse(
      fo.isLinebreakCaseElseCheckboxOpt());
      
    sf.setLinebreakJoin(
      fo.isLinebreakJoinCheckboxOpt());
    sf.setLinebreakJoinJoin(
      fo.isLinebreakJoinJoinCheckboxOpt());
    sf.setLinebreakJoinOn(
      fo.isLinebreakJoinOnCheckboxOpt());                        
   
    sf.setAlignmentEqual(
      fo.isAlignmentEqualCheckboxOpt());
      
    sf.setAlignmentOperator(
      fo.isAlignmentOperatorCheckboxOpt());
    sf.setAlignmentAs(
      fo.isAlignmentAsCheckboxOpt());
    sf.setAlignmentComma(
      fo.isAlignmentCommaCheckboxOpt());    
    sf.setAlignmentComment(
      fo.isAlignmentCommentCheckboxOpt());      
    sf.setAlignmentConcat(
      fo.isAlignmentConcatCheckboxOpt());     
        
    sf.setAlignmentDeclaration(
      fo.isAlignmentDeclarationCheckboxOpt());
    sf.setAlignmentKeyword(
      fo.isAlignmentKeywordCheckboxOpt());    
       
    sf.setSuppressComment(
      fo.isSuppressCommentCheckboxOpt());
      
    sf.setSuppressLinebreak(
      fo.isSuppressLinebreakCheckboxOpt());                          
    sf.setReplaceComment(
      fo.isReplaceCommentCheckboxOpt());
      
    // Each radio option is tested in turn and every match calls the setter, so if several report
    // true the last one wins; if none does, no bracket setting is sent. Commas and equals signs
    // below follow the same rule.
    if (fo.isUnchangedSpaceInsideBracketjRadioButtonOpt())
      sf.setBracketSpaces("unchangedSpaceInsideBracket");
      
    if (fo.isOneSpaceAroundBracketjRadioButtonOpt())
      sf.setBracketSpaces("oneSpaceAroundBracket");
      
    if (fo.isOneSpaceInsideBracketjRadioButtonOpt())
      sf.setBracketSpaces("oneSpaceInsideBracket");
      
    if (fo.isOneSpaceOutsideBracketjRadioButtonOpt())
      sf.setBracketSpaces("oneSpaceOutsideBracket");
    
    if (fo.isNoSpacesAroundBracketjRadioButtonOpt())
      sf.setBracketSpaces("noSpacesAroundBracket");  
      
    
    if (fo.isUnchangedSpaceCommajRadioButtonOpt())
      sf.setCommaSpaces("unchangedSpaceComma");
      
    if (fo.isNoSpacesAroundCommajRadioButtonOpt())
      sf.setCommaSpaces("noSpacesAroundComma");  
      
    if (fo.isOneSpaceAfterCommajRadioButtonOpt())
      sf.setCommaSpaces("oneSpaceAfterComma");  
      
    if (fo.isOneSpaceBeforeCommajRadioButtonOpt())
      sf.setCommaSpaces("oneSpaceBeforeComma");      
    
    if (fo.isOneSpaceAroundCommajRadioButtonOpt())
      sf.setCommaSpaces("oneSpaceAroundComma");      
      
    
    if (fo.isUnchangedSpaceEqualjRadioButtonOpt())
      sf.setEqualSpaces("unchangedSpaceEqual");  
        
    if (fo.isNoSpacesAroundEqualjRadioButtonOpt())
      sf.setEqualSpaces("noSpacesAroundEqual");  
            
    if (fo.isOneSpaceAroundEqualjRadioButtonOpt())
      sf.setEqualSpaces("oneSpaceAroundEqual");  
      
    int smallSQLthreshold = fo.getSmallSQLTextFieldOpt();      	    
      
    // Only a negative threshold falls back to 80; zero is passed on as given.
    if (smallSQLthreshold < 0)
      smallSQLthreshold = 80;
      
    sf.setSmallSQLWidth(smallSQLthreshold);      
 	             	                                
    String resultScript = sf.formatSQLAsString(script);  
      
    // Replaced or suppressed comments, a target other than sql, an enclosed source, or the
    // ForceDifference option each turn the check off.
    boolean normalMode = !fo.isReplaceCommentCheckboxOpt() &&
                         !fo.isSuppressCommentCheckboxOpt() &&
                          fo.getTargetSQLChoiceOpt().equalsIgnoreCase("sql") &&
                         !fo.isSourceSQLEnclosedCheckboxOpt() &&
                         !fo.isForceDifferenceCheckboxOpt();
                            
    // when only whitespace and case may change, reject output whose content differs from the input
    if (normalMode && !verifyResult(script, resultScript))
    { 
      // On failure the input is returned unchanged, so callers write the original text back.
      Ide.getStatusBar().setText("Formatting Failed");
      resultScript = script;      
    }
    else     
      Ide.getStatusBar().setText("Formatting Succeeded");
  
    return resultScript;
  }
  
  /**
   * Compares case-insensitively with all whitespace removed, e.g. "select a\n from t" and "SELECT
   * a FROM t" both reduce to "selectafromt" and pass.
   */
  public boolean verifyResult(String script, String resultScript)
  {
    script = script.toLowerCase();
    resultScript = resultScript.toLowerCase();
    if (removeWhiteSpace(script).equals(removeWhiteSpace(resultScript))) 
    {
      return true;
    }
    else
    {
      return false;
    }
  } 
   
  /**
   * Drops every character that Character.isWhitespace accepts, including tabs and line breaks.
   */
  public String removeWhiteSpace(String str)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < str.length(); i++)
    {
      char chr = str.charAt(i);
      if (!Character.isWhitespace(chr))
      {  
        sb = sb.append(chr);
      }    
    }
    return sb.toString();
  }
  
  /**
   * Formats with the stored options as they are; unlike formatSQL and processFormatScript, it does
   * not switch the SQL Plus option off.
   */
  public String formatScript(String script)
  {
    String result = "";
    ProFormatOptions fo = getFormatOptions();
    result = reallyDoIt(script, fo);
      
    return result;
  }

  /**
   * Returns the text from the first-th line break onward, that break included; e.g. "a\nb\nc" with
   * first 1 finds the break at 1 and gives "\nb\nc", while first 0 gives the whole script and too
   * few breaks give "".
   */
  private String getSubStr(String script, int first)
  {
    String comp = "";
    
    int si = 0, ei = 0;
    for (int i = 0; i < first; i++)
    {
      ei = script.indexOf("\n", (si+1));
      si = ei;
    }
    
    if (ei != -1)
    {
      comp = script.substring(si);
    }
    
    return comp;
  }
  
  /**
   * Cuts from the first-th line break up to the (last+1)-th, or to the end if breaks run out; e.g.
   * "a\nb\nc\nd" with first 1 and last 1 gives si 1 and ei 3, so "\nb". Invalid bounds give "".
   */
  private String getSubStr(String script, int first, int last)
  {
    int si = 0, ei = 0;
    for (int i = 0; i < first; i++)
    {
      si = script.indexOf("\n", (si+1));
    }

    for (int i = 0; i <= last; i++)
    {
      ei = script.indexOf("\n", (ei+1));
      if (ei == -1) {
        i = last + 1;
      }
    }    
    
    String comp = "";
    try
    {
      if (ei != -1)
      {
        comp = script.substring(si,ei);
      }
      else
      {
        comp = script.substring(si);
      }
    }
    catch (Exception e)
    {
      comp = "";
    }
    
    return comp;
  }
  
  /**
   * Blank input yields ""; otherwise the script is formatted with SQL Plus off and passed through
   * addGaps.
   */
  private String processFormatScript(String script, boolean flag)
  {
    String resultScript = "";
          
    ProFormatOptions fo = getFormatOptions();

    if (!(script.trim().length() == 0))
    {
      fo.setSQLPlus(false);
      resultScript += addGaps(formatSubScript(script, fo));
    }

    return resultScript;
  } 
  
  private String addGaps(String script)
  {
    String result = "";
    // E.g. "  x \n" becomes "x\n\n".
    result = script.trim() + "\n\n";
    return result;
  }
  
  /**
   * Formatting errors are logged and give "", not the input; null or blank input is returned as
   * is.
   */
  private String formatSubScript(String script, ProFormatOptions fo)
  {
    String resultScript = "";
    if (script != null && !script.trim().equals("")) 
    {
      try
      {
        resultScript = reallyDoIt(script, fo);
      }
      catch (Exception e)
      {
        Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
      }
    } 
    else
    {
      resultScript = script;
    }
    return resultScript;
  }

  /**
   * Does nothing until the text-buffer branch of doit has recorded an edit, and reports 0 in every
   * case.
   */
  public int undo()
  {
    if (_undoableEdit != null)
      _undoableEdit.undo();
    return 0;
  }

  /**
   * Reads the whole buffer; blank text is returned unchanged, so the caller writes it back as it
   * was.
   */
  private String formatSQL(TextBuffer tb)
  {
    char[] isc = tb.getChars(0, tb.getLength());
    String sqlStatement = new String(isc);
    ProFormatOptions fo = getFormatOptions();
    fo.setSQLPlus(false);
    if (sqlStatement != null && !sqlStatement.trim().equals("")) sqlStatement = reallyDoIt(sqlStatement, fo);
    return sqlStatement;
  }
  
  /**
   * Falls back to default ProFormatOptions when there is no ConfigProFormat instance or it holds
   * no advanced options, so the result is never null.
   */
  private ProFormatOptions getFormatOptions()
  {
    ConfigProFormat cpf = ConfigProFormat.getInstance();
    ProFormatOptions fo = new ProFormatOptions();
    if (cpf != null)
    {      
      fo = cpf.getAdvancedFormatOptions();
      if (fo == null)
      {
        fo = new ProFormatOptions();
      }
    }
    return fo;
  }
 
}
