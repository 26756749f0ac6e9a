/*
 * Expands a short keyword typed in a code editor into stored template text, and loads and saves
 * the map from keywords to templates. insertTemplate takes either the current selection or the
 * word just before the caret and looks it up through getTemplate. getTemplate fills the shared
 * static map through loadFiles on first use. insertTemplate then replaces each #name# variable in
 * the template with the output of the TemplateVariableHandler registered for it, and swaps the
 * result into the editor's text buffer. loadFiles reads the XML file in the user settings
 * directory and then any extra files named in a system property, with later files overriding
 * earlier keys; save rewrites both the cached map and that settings file from a table model.
 */
package oracle.dbtools.raptor.templates;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.TableModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.ide.Ide;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class CodeTemplateUtil {
    /**
     * A backslash directly before a #name# variable keeps it literal: insertTemplate deletes the
     * backslash and leaves the variable text unexpanded.
     */
    private static final char VARIABLE_ESCAPE_CHAR = '\\';
    
    /**
     * System property that lists extra template file paths, separated by ';' on Windows and ':'
     * elsewhere; loadFiles merges these after the settings file.
     */
    private static final String VM_ARG_KEY = "raptor.user.codeTemplates";
    
    /**
     * Element names of the XML layout read by loadFile and written by save: a rows root that holds
     * row elements, each with a key child and a value child.
     */
    private static final String ROWS_NODE = "rows";
    private static final String ROW_NODE = "row";
    private static final String VALUE_NODE = "value";
    private static final String KEY_NODE = "key";
    
    /**
     * Path of the per-user template file, computed once when the class loads; loadFiles creates it
     * when missing and save overwrites it.
     */
    private static final String TEMPLATE_FILE = Ide.getUserSettingsDirectory() + File.separator + "CodeTemplate.xml";
    
    /**
     * Cache from keyword to template text, filled lazily by getModel and cleared and refilled by
     * save. It ignores case when it comes from loadFile's TreeMap, but it is a plain HashMap if
     * the settings file could not be created.
     */
    private static Map<String, String>_templateModel;
    
    /**
      * Pattern that recognizes variables.
      */
    private static Pattern _tmpVariablePattern = Pattern.compile("#[^#]+#");
    
    public static void registerTemplate(String template) {}
  
  
    /**
     * Replaces selected word with code template
     */
    public static void insertTemplate(String word, BasicEditorPane editor) {
        CodeTemplateUtil.registerTemplate(word);
        TextBuffer buffer =
            ((BasicDocument)editor.getDocument()).getTextBuffer();
        // The begin and end offsets index the document's text buffer, and that range is removed
        // and replaced at the end.
        int beginIndex = 0, endIndex = 0;
        String tail = "";

        // With a selection, the selected range is replaced and the word is forced to the #for#
        // variable, so LoopVarHandler can wrap a selected select statement in a loop; without a
        // selection, the word is the run of characters ending at the caret.
        if (editor.getSelectedText() != null) {
            beginIndex = editor.getSelectionStart();
            endIndex = editor.getSelectionEnd();
            word = "#for#";
        } else {
            endIndex = editor.getCaretPosition();
            int index = endIndex - 1;

            // Walks back from the caret to the nearest '(', space, tab or newline. Other
            // whitespace stays part of the word.
            while (index >= 0) {
                char ch = buffer.getChar(index);
                if (ch == '(' || ch == ' ' || ch == '\t' || ch == '\n') {
                    break;
                }
                index--;
            }

            // Example: with the text 'x := dt' and the caret after 't' at offset 7, the walk stops
            // at the space at offset 4, so beginIndex is 5 and the word is 'dt'. If no delimiter
            // is found, index ends at -1 and the word starts at the beginning of the buffer.
            beginIndex = index + 1;
            word =
                    buffer.getString(beginIndex, endIndex - beginIndex);
        }
        
        // A caret at offset 0, or a selection ending there, leaves nothing to expand, so the
        // method returns without touching the buffer.
        if (endIndex == 0) {
            return;
        }
        
        String template = word;
        
        // A word that is itself a registered variable, such as #date#, is computed directly. Any
        // other word is looked up as a keyword; an unknown keyword comes back unchanged from
        // getTemplate, so the final equality check leaves the buffer alone.
        if (!isVariable(word)) {
            String wtmpl = getTemplate(word);
            template = wtmpl;
            // Initializing a string buffer for the template
            StringBuffer sBuffer = new StringBuffer(wtmpl);
  
            // Pattern matching for user passed variables in the template
            Matcher matcher = _tmpVariablePattern.matcher(wtmpl);
  
            // index is where the search for the next matched variable resumes in sBuffer, whose
            // contents shift as variables are replaced and escapes are deleted; matcher still
            // scans the original wtmpl text.
            int index = 0;
  
            while (matcher.find()) {
                String templateVar = matcher.group();
    
                // Finding the position of the current template variable
                // in the buffer
                index = sBuffer.indexOf(templateVar, index);
    
                // A negative index means the matched text no longer occurs from the current
                // position onward, so expansion stops.
                if (index < 0) {
                    break;
                // if the variable is escaped, then remove the escape
                // char and continue         
                } else if ((index > 0) && (sBuffer.charAt(index - 1) == VARIABLE_ESCAPE_CHAR)) {
                    // Once the backslash is removed, the variable starts at index - 1, so resuming
                    // the search at index skips past it and it stays literal.
                    sBuffer.deleteCharAt(index - 1);
                    continue;
                }
    
                // Substituting variable with the resulting string of
                // variable handler
                String rplString = computeVariable(editor, templateVar);
    
                // A null result, or one equal to the variable itself (no handler, or a handler
                // that returned the variable unchanged), leaves the variable text in place.
                if ((rplString != null) && (!rplString.equals(templateVar))) {
                    // Replacing the current variable with the user defined value
                    // in the template
                    sBuffer.replace(index,
                                    index + templateVar.length(), rplString);
    
                    // Adjust the start index of the template based on the
                    // size of the variable that was just replaced
                    index += rplString.length();
                }
            }
  
            // Get the variable replaced template
            template = sBuffer.toString();
        } else {
            // isVariable has already confirmed that a handler is registered for this word;
            // computeVariable creates it and runs it.
            template = computeVariable(editor, word);
        }
        
        // The buffer changes only when expansion produced different text: the range is removed,
        // the template is inserted at its start, and the caret is placed at the end of the
        // inserted text.
        if ((word != null) && (!word.equals(template))) {
            buffer.remove(beginIndex, endIndex - beginIndex);
            buffer.insert(beginIndex, template.toCharArray());
            editor.setCaretPosition(beginIndex + template.length());
        }  
    }
    
    /**
     * Gets a fresh handler for the variable and returns its output, passing the editor as the
     * owner. If no handler is registered, or the handler throws (the exception is logged as a
     * warning), the variable text is returned unchanged.
     */
    private static String computeVariable(BasicEditorPane editor, String variable) {
        String returnString = variable;
        try { 
            TemplateVariableHandler variableHandler;
            variableHandler =
                    TemplateVariableHandler.getHandler(variable);
                    
            if (variableHandler != null) {
                // Calling custom variable handling method for conversions
                returnString = variableHandler.computeVariable(editor);
            } else {
                returnString = variable;
            }
       } catch (Exception ex) {
            Logger.getLogger(CodeTemplateUtil.class.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
        }
       
        return returnString;
    }
  
    private static boolean isVariable(String word) {
        // A word counts as a variable only if it starts and ends with the '#' marker and is a key
        // in the handler registry; for example '#date#' qualifies and '#foo#' does not.
        String cho = String.valueOf(TemplateVariableHandler.VARIABLE_MARKER);
        
        if (word.startsWith(cho) && word.endsWith(cho))  {
            return TemplateVariableHandler.getHandler(word) != null;
        } else {
            return false;
        }
    }

    /**
     * Returns a template for keyword.
     * @param keyword
     * @return The template for the keyword if one is found. Otherwise
     *         the keyword. 
     */
    public static String getTemplate(String keyword) {
        // With the map built by loadFile the lookup ignores case, so 'SELECT' finds a template
        // stored under 'select'.
        String template = getModel().get(keyword);
        
        if (template != null) {
            return template;
        }

        return keyword;
    }
    
    /**
     * @return model describing templates.
     */
    public static Map<String, String> getModel() {
        // The files are read from disk only on the first call; later calls return the same map
        // instance, so the changes save makes to it are seen everywhere.
        if (_templateModel == null) {
            _templateModel = loadFiles();
        }

        return _templateModel;
    }
    
    private static Map<String, String> loadFile(File file) {
        // Because of the case-insensitive ordering, keys that differ only in case collapse into
        // one entry, and the later row wins.
        Map<String,String> templateModel =
                new TreeMap<String, String>(new Comparator<String>() {
                public int compare(String s1, String s2) {
                    if (s1 != null) return s1.compareToIgnoreCase(s2);
                    if (s2 != null) return s2.compareToIgnoreCase(s1);
                    return 0;      
                }
            });

        try {   
            DocumentBuilderFactory factory =
                DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Do not resolve external entities or DTDs
            builder.setEntityResolver(new EntityResolver() {
                // Every external entity or DTD reference resolves to empty input, so parsing reads
                // nothing beyond the file itself.
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            // An empty file, such as the one loadFiles creates on first run, fails to parse; the
            // exception is logged and the empty map is returned.
            Document doc = builder.parse(file);
            NodeList nl = doc.getElementsByTagName(ROW_NODE);
    
            for (int i = 0; i < nl.getLength(); i++) {
                Node node = nl.item(i);
               
                if (node.getNodeName().equals(ROW_NODE)) {
                    Node keyNode = XMLHelper.getChildNode(node, KEY_NODE);
                    Node valueNode = XMLHelper.getChildNode(node, VALUE_NODE);
                    // A later row with the same key overwrites the earlier one. Any exception
                    // while reading rows ends the loop at the catch below, and the rows already
                    // put stay in the returned map.
                    templateModel.put(keyNode.getTextContent(), valueNode.getTextContent());
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(CodeTemplateUtil.class.getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
        }
        
        return templateModel;
    }

    public static Map<String,String> loadFiles() {       
        File templateFile = new File(TEMPLATE_FILE);
        
        // On first use the settings file is created empty so that save has a target. If creation
        // fails, an empty HashMap is returned and no extra files are read.
        if (!templateFile.exists()) {  
            try {
                templateFile.createNewFile();
            } catch (IOException ex) {
                Logger.getLogger(CodeTemplateUtil.class.getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
                return new HashMap<String,String>();
            }
        }
        
        Map<String,String> templateModel = loadFile(new File(TEMPLATE_FILE));
        
        if (System.getProperty(VM_ARG_KEY) != null) {
            // path list separator of the platform
            int dec = ':';
            
            if (System.getProperty("os.name").startsWith("Windows")) {
                dec = ';';
            }
            
            String param = System.getProperty(VM_ARG_KEY);
            // The separator is placed inside a character class, so with ':' the value
            // 'a.xml:b.xml' yields two paths. Paths that do not exist are skipped, and putAll lets
            // later files override keys from the settings file and from earlier files.
            String[] splitStr = param.split("["+(char)dec+"]");
    
            for (int i = 0; i < splitStr.length; ++i) {
                File f = new File(splitStr[i]);
    
                if (f.exists()) {
                    templateModel.putAll(loadFile(f));
                }
            }
        }
        
        return templateModel;
    }
    
    public static void save(TableModel model) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        
        try {
            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
            DOMImplementation domImpl = docBuilder.getDOMImplementation();
            Document doc =
                domImpl.createDocument(null, null /*qualifiedName*/, null /*docType*/);
            Node root = doc.createElement(ROWS_NODE);
            
            doc.appendChild(root);
            
            // The cached map is cleared and rebuilt from the table so that it matches the file
            // written below; rows with a blank keyword are dropped from both.
            Map<String, String> templateModel = getModel();
            templateModel.clear();
            
            // Column 0 holds the keyword and column 1 the template text; both are cast to String.
            for (int row = 0; row < model.getRowCount(); row++) {
                String keyWord = (String)model.getValueAt(row,0);
                String template = (String)model.getValueAt(row, 1);
                
                if ((keyWord == null) || (keyWord.trim().length() == 0)) {
                    continue;
                }
                
                templateModel.put(keyWord, template);
                
                Node rowNode = doc.createElement(ROW_NODE);
                
                Node keyWordNode = doc.createElement(KEY_NODE);
                
                keyWordNode.setTextContent(keyWord);
                rowNode.appendChild(keyWordNode);
        
                Node templateNode = doc.createElement(VALUE_NODE);
                
                templateNode.setTextContent(template);
                rowNode.appendChild(templateNode);
                root.appendChild(rowNode);
            }
            
            Source source = new DOMSource(doc);

            TransformerFactory tFactory =
                TransformerFactory.newInstance();
            Transformer transformer = tFactory.newTransformer();
            
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        
          
            BufferedWriter outFile = null;
            // The whole settings file is replaced with the rows built above.
            outFile = new BufferedWriter(new FileWriter(TEMPLATE_FILE));
            StreamResult result =
                new StreamResult(outFile);

            // Transform.
            transformer.transform(source, result);

            outFile.flush();
            outFile.close();
        } catch (Exception ex) {
            // Any failure is only logged. By this point the cached map has already been rebuilt,
            // even if the file was not written.
            Logger.getLogger(CodeTemplateUtil.class.getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
        }    
    }
}
