/*
 * Builds XML files of numbered error texts plus an index file, and looks texts up again by
 * SAX-parsing an index and then the file it names. To write, call setupIndexFile first. Then, for
 * each file, call startSequenceFile, writeOneSequence for each entry, finishSequenceFile, and
 * addIndexLine. End with finishIndexFile. To look up, oerr takes a string like "ORA-00942" or a
 * product/number pair. It reads index.xml as a class resource to find the file name, then parses
 * that file for the payload. The DOM builder, SAX factory and oerrDir are instance state shared by
 * both paths.
 */
package oracle.dbtools.raptor.utils.oerr;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Miscellaneous example routine for TNS, ORA error text lookup.
 *
 */
public class WriteXML
{
	/**
	 * Created on first use by whichever of setupIndexFile, startSequenceFile or setup runs first,
	 * then reused for every new document; setup always replaces it.
	 */
	private DocumentBuilderFactory factory = null;
	private DocumentBuilder builder = null;
	private Document document = null;
	/**
	 * Stays null until setupIndexFile runs, so addIndexLine and finishIndexFile need that call
	 * first.
	 */
	private Document indexdocument = null;
	/**
	 * Holds the one sequence file being built between startSequenceFile and finishSequenceFile; a
	 * new start discards any unfinished one.
	 */
	private Document docx = null;
	private Element root = null;
	private Element indexroot = null;
	private Element rootx = null;
	/**
	 * Non-validating SAX factory shared by every lookup, created on first use.
	 */
	private SAXParserFactory saxfactory;
	/**
	 * Base directory for the written sequence and index files and for directory-based lookups; set
	 * by setupIndexFile or getByIndex.
	 */
	private URL oerrDir;


	/**
	 * Remembered by startSequenceFile so finishSequenceFile can name its output.
	 */
	private String localBaseName = null;
	private String localFileSequence = null;
	private String localLanguage = null;



	public static void main(String[] args)
			  throws Exception
	{
		// Writes the two sample payloads to the fixed temporary file, then parses it back looking
		// for "002".
		WriteXML xml = new WriteXML();
		xml.doit();
		xml.getora("002");
	}

	public void setupIndexFile(String oerrdir){
		try
		{
			oerrDir = URLFactory.newDirURL(oerrdir);
			if(factory == null){
				factory = DocumentBuilderFactory.newInstance();
				factory.setCoalescing (true);
				builder = factory.newDocumentBuilder();
			}
			indexdocument = builder.newDocument();
			indexroot = indexdocument.createElement  ("index");
		}
		catch (Exception e)
		{
			// The first stack frame is the log message; on failure indexdocument keeps its earlier
			// value.
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
	}
	public void startSequenceFile(String basename, String sequence, String language){
		try
		{
			localBaseName = basename;
			localFileSequence = sequence;
			localLanguage = language;
			if(factory == null){
			factory = DocumentBuilderFactory.newInstance();
			factory.setCoalescing (true);
			builder = factory.newDocumentBuilder();
			}
			docx =  builder.newDocument();
			// The root element is named after basename, so basename must be a legal XML name or
			// createElement throws into the catch below.
			rootx = docx.createElement  (basename);
		}
		catch (Exception e)
		{
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
	}
	/**
	 * Each call appends one fileIndex element carrying the five values as attributes.
	 */
	public void addIndexLine(String basename, String sequence, String language, String min, String max){
		Element item = indexdocument.createElement("fileIndex");
		item.setAttribute("basename", basename);
		item.setAttribute("sequence", sequence);
		item.setAttribute("language", language);
		item.setAttribute("min", min);
		item.setAttribute("max", max);
		indexroot.appendChild(item);
	}

	void getora(String lookfor)
	{
		setupSax(lookfor);
	}

	 /**
	  * Like oerr but reads index.xml and the chosen file from the given directory instead of class
	  * resources, printing each step's time.
	  */
	 void getByIndex(String oerrDir, String type, String lookfor)
	{
		String indexFile;
		this.oerrDir = URLFactory.newDirURL(oerrDir);
		long t = System.currentTimeMillis();
		indexFile = getIndexFile(false, type,  lookfor);
		System.out.println("lookup index time:" + (System.currentTimeMillis() - t));
		t = System.currentTimeMillis();
		outputMatch(false,indexFile,lookfor);
		System.out.println("lookup main file time:" + (System.currentTimeMillis() - t));
		return ;

	}

	 public String oerr(String whole)
	{
		String seq, err, oerrfile = "";
		// Example: "ORA-00942: table" gives seq "ORA" and err "00942: table"; the digit loop stops
		// at ':' (m=5), so oerr("ORA", "00942") runs. No dash, or a non-digit after it, returns
		// "".
		int dash = whole.indexOf('-');
		if (dash != -1)
		{
			seq = whole.substring(0, dash);
			err = whole.substring(dash + 1);
			// True when err starts with a digit; the loop below keeps only the leading digits.
			if (err.matches("(?s)^[0-9].*"))
			{
				int m = 0;
				for (m = 0; m < err.length(); m++)
				{
					if (!Character.isDigit(err.charAt(m)))
					{
						oerrfile = err.substring(0, m);
						break;
					}
				}
				// The loop ran off the end without a break, so err was all digits, e.g. "12345",
				// and is used whole.
				if (m == err.length())
					oerrfile = err;
				return oerr (seq, oerrfile);
			}
		}
		return "";
	}



	 /** general lookup. String pair assumption:
	  * (product, 12345)
	  */
	 public String oerr(String product, String number)
	{
		String oerrfile = "";
		String result = "";

		product = product.toLowerCase();
		// After lowercasing, "TNS" and "ora" both pass; any other product returns the fixed
		// message without reading a file.
		if (!product.equals("tns") &&
				  !product.equals("ora"))
			return "Only tns and ora error cause/action text available";
		try
		{
			long t1 = System.currentTimeMillis();
			// index.xml is read as a resource relative to this class's package.
			oerrfile = getIndexFile(true,product,  number);
			System.out.println("lookup index time:" + (System.currentTimeMillis() - t1));
			if(oerrfile!=null && oerrfile!="")
			{
				t1 = System.currentTimeMillis();
				result = this.outputMatch(true,oerrfile,  number);
				System.out.println("lookup main file time:" + (System.currentTimeMillis() - t1));
			}

		}
		catch (Exception e)
		{
			// Any failure in either parse yields an empty result rather than an exception.
			result="";
		}
		return result;

	}





	private String getIndexFile(boolean fromresource, String type,  String lookfor){
		try
		{
			BufferedInputStream  instream= null;
			if (!fromresource) // relative from explicit directory
			{
				URL file = URLFactory.newURL(oerrDir,"index.xml");
				instream = new BufferedInputStream(URLFileSystem.openInputStream(file));
			}
			else
			{
				InputStream iStream = this.getClass().getResourceAsStream("index.xml");
				instream = new BufferedInputStream(iStream);
			}

			if (saxfactory == null)
			{
				saxfactory = SAXParserFactory.newInstance();
				saxfactory
						  .setValidating(false);
			}
			// The handler gets the product and number; after parsing, its lookfor field is
			// returned as the file name to read next.
			GetFile ofi = new GetFile(type,lookfor);

			GetFile handler = ofi;
			long t1=System.currentTimeMillis();
			saxfactory.newSAXParser().parse(instream,  handler);
			System.out.println("do parse:"+(System.currentTimeMillis()-t1));
			return ofi.lookfor;
		}
		catch (Exception e)
		{
			 Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			// An empty name makes oerr skip the second parse.
			return "";
		}
	}



	private String outputMatch(boolean fromresource, String oerrfile, String lookfor){
		String retval = "";
		try
		{
			BufferedInputStream  instream = null;
			if (!fromresource) // relative from explicit directory
			{
				URL file = URLFactory.newURL(oerrDir, oerrfile);
				instream = new BufferedInputStream(URLFileSystem.openInputStream(file));
			}
			else
			{
				System.out.println(oerrfile);
				// The index's file name is resolved as a resource relative to this class's
				// package.
				InputStream iStream = this.getClass().getResourceAsStream(oerrfile);
				instream = new BufferedInputStream(iStream);
			}

			if (saxfactory == null)
			{
				saxfactory = SAXParserFactory.newInstance();
				saxfactory
						  .setValidating(false);
			}
			SAXHandler handler = new SAXHandler(lookfor);

			InputSource in = new InputSource(instream);
			// Forces UTF-8 decoding, matching the encoding writeXmlFile uses.
			in.setEncoding("UTF-8");
			saxfactory.newSAXParser().parse(in,  handler);
			System.out.println(handler.lookfor.toString());
			// Only a non-empty handler result replaces the default "".
			if (handler.lookfor.toString() != null && !handler.lookfor.toString().equals(""))
			{
				retval = handler.lookfor.toString();
			}
		}
		catch (Exception e)
		{
			retval = "";
		}
		return retval;
	}



	void setupSax(String lookfor)
	{
		try
		{
			// Reads the fixed file that doit and finish write; any failure ends the method
			// silently.
			URL file = URLFactory.newFileURL("/tmp/reallyworks_");
			BufferedInputStream  instream = new BufferedInputStream(URLFileSystem.openInputStream(file));
			if (saxfactory == null)
			{
				saxfactory = SAXParserFactory.newInstance();
			}
			saxfactory
					  .setValidating(false);


			SAXHandler handler = new SAXHandler(lookfor);

			saxfactory.newSAXParser()
						 .parse(instream,  handler);
			System.out.println(handler.lookfor.toString());
		}
		catch (Exception e)
		{
			 return ;

		}
	}


	 /**
	  * Always builds a fresh factory and an "errors" root that writeOne and writeOnemanyelements
	  * append to.
	  */
	 void setup()
			  throws Exception
	{
		factory = DocumentBuilderFactory.newInstance();
		factory.setCoalescing (true);

		builder = factory.newDocumentBuilder();
		document = builder.newDocument();
		root = document.createElement  ("errors");
		return;
	}

	 void writeOneSequence(String number, String payload)
	{
		// The number goes in an attribute and the text in a child text node, so markup characters
		// in payload are escaped on output.
		Element item = docx.createElement("payload");
		item.setAttribute("number", number);

		item.appendChild(docx.createTextNode  (payload));
		rootx.appendChild(item);
	}



	 void writeOne(String number, String payload)
	{
		Element item = document.createElement("payload");
		item.setAttribute("number", number);

		item.appendChild (document.createTextNode  (payload));
		root.appendChild (item);
	}
	 void writeOnemanyelements(String number, String payload)
	{
		// Variant that stores number and payload as child elements of a "cover" element.
		Element item = document.createElement("cover");
		Element innerelement = document.createElement("number");
		innerelement.appendChild (document.createTextNode  (number));
		item.appendChild(innerelement);
		innerelement = document.createElement("payload");
		innerelement.appendChild (document.createTextNode  (payload));
		item.appendChild (innerelement);
		root.appendChild(item);
	}

	 void doit()
	{
		try
		{
			setup();
			writeOne("001", "Payload1");
			// This payload holds '&' and '<', which the serializer escapes as entities.
			writeOne("002", "& <! Payload2 & <! ");
			document.appendChild(root);
			WriteXML.writeXmlFile(document, "/tmp/reallyworks_");
		}
		catch (Exception e)
		{
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			System.exit(1);
		}
	}

	 void finishSequenceFile()
	{
		try
		{
			docx.appendChild(rootx);
			// The path is the directory URL's text, a separator, then basename, sequence and
			// language joined, e.g. "ora", "1", "us" gives ora1us.xml.
			WriteXML.writeXmlFile(docx, oerrDir + File.separator + localBaseName + localFileSequence + localLanguage + ".xml");
		}
		catch (Exception e)
		{
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			System.exit(1);
		}
	}
	void finishIndexFile()
	{
		try
		{
			indexdocument.appendChild(indexroot);
			// Written beside the sequence files, where getByIndex expects index.xml.
			WriteXML.writeXmlFile(indexdocument, oerrDir + File.separator + "index.xml");
		}
		catch (Exception e)
		{
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			System.exit(1);
		}
	}

	 void finish()
	{
		try
		{
			document.appendChild(root);
			WriteXML.writeXmlFile(document, "/tmp/reallyworks_");
		}
		catch (Exception e)
		{
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			System.exit(1);
		}
	}



	/**
	 * Serializes doc indented as UTF-8 and writes it to the URL made from filename.
	 */
	public static void writeXmlFile(Document doc, String filename)
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();

			DOMSource source = new DOMSource(doc);
			URL url = URLFactory.newURL(filename);

			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

			// Serializing into memory first means a transform error is caught before the target is
			// opened, so that file is not truncated.
			StringWriter chars = new StringWriter();
			StreamResult result = new StreamResult(chars);
			transformer.transform(source, result);

			chars.close();

			OutputStream fos = URLFileSystem.openOutputStream(url);
			OutputStreamWriter osw = new OutputStreamWriter(fos,  "UTF-8");
			osw.write(chars.toString());
			osw.close();

			fos.close();
		}
		catch (TransformerConfigurationException e)
		{
			// Errors are logged, not rethrown, so callers' catch blocks never see write failures.
			Logger.getLogger(WriteXML.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
		catch (TransformerException e)
		{
			Logger.getLogger(WriteXML.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
		catch (IOException e)
		{
			Logger.getLogger(WriteXML.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
		return;
	}

 }
