package oracle.dbtools.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Ide;
import oracle.xml.parser.v2.DOMParser;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Utility methods for managing resources, handles enviromental issues to allow easier development for plugins.
 * 
 *
 */
public class Resource {
	private static Logger logger = Logger.getLogger(Resource.class
			.getName());
	public static boolean DEV_MODE = false;
	public static String devDir=null;

	/**
	 * The user's home folder.
	 */
	public static String home;
	
	public static File raptorDir;

	public static File raptorUser;

	public static File raptorUserTmp;

	static {
		// HOMEPATH is the Windows fallback when HOME is unset. If both are unset, home stays null
		// and oldDir becomes "null/.sqldeveloper".
		home=System.getenv("HOME");
		if(home==null){
			home=System.getenv("HOMEPATH");
		}

		File userDir= new File(Ide.getUserSettingsDirectory());
		File oldDir = new File(home + File.separator + ".sqldeveloper");

		// Check if old settings directory exist then copy over to
		// Ide.getUserSettingsDirectory().
		if (oldDir.exists()) {
			String aFile[] = null;
			aFile = oldDir.list();
			int l;
			char c[] = new char[8192];

			// Copies only the top-level .xml settings files from the old directory. Subdirectories
			// are never copied, and existing targets are never overwritten.
			for (String aFileI : aFile) {
				File tmpFile = new File(userDir.getAbsoluteFile()
						+ File.separator + aFileI);
				// Do not copy over logs we don't need and
				// if a target file from the old directory tree pre-exist dont
				// bother copying as we risk overwriting new sth.
				if (aFileI.endsWith(".xml") && !tmpFile.exists()) {
					FileReader reader;
					try {
						reader = new FileReader(oldDir.getAbsoluteFile()
								+ File.separator + aFileI);
						FileWriter writer = new FileWriter(
								userDir.getAbsoluteFile() + File.separator
										+ aFileI);
						while ((l = reader.read(c)) != -1) {
							writer.write(c, 0, l);
						}
						writer.close();
						reader.close();
					} catch (IOException e) {
						Logger.getLogger(Resource.class.getClass().getName())
								.log(Level.WARNING,
										e.getStackTrace()[0].toString(), e);
					}
				}
			}
		}
		raptorUser=userDir;
		// Created as one level only, with mkdir; its parent userDir must already exist.
		raptorUserTmp = new File(userDir + File.separator + "tmp");
		if(!raptorUserTmp.exists()) {
			raptorUserTmp.mkdir();
		}
	}
	
	public static boolean saveUserDocument(String name, OutputStream ostr) {
		return false;
	}
	
	/**
	 * If the file is missing, inst stays null and the null stream is passed to the parser. Errors
	 * are reported and whatever document the parser holds is returned.
	 */
	public static Document getUserDoucment(String name) {
        DOMParser parser = new DOMParser();
        parser.setPreserveWhitespace(false);
        try {
        	// raptorDir is never assigned in this class, so it must be set elsewhere before this
        	// is called.
        	String urlPath = raptorDir.getAbsolutePath() + File.separator + name;
			FileInputStream inst = null;
			try {
				File f = new File(urlPath);
				if (f.exists()) {
					inst = new FileInputStream(f);
				}
			} catch (IOException e){
				System.err.println("Could not load requested file:" + name );
			};
            parser.parse(inst);
        } catch (SAXException e) {
        	ExceptionHandler.handleException(e);
        } catch (IOException e) {
        	ExceptionHandler.handleException(e);
		} 
        return parser.getDocument();
	}

	public static Document getDoucment(Class clazz, String filename) {
        DOMParser parser = new DOMParser();
        parser.setPreserveWhitespace(false);
        try {
            parser.parse(getResourceAsStream(clazz,filename));
        } catch (SAXException e) {
        	ExceptionHandler.handleException(e);
        } catch (IOException e) {
        	ExceptionHandler.handleException(e);
		} 
        return parser.getDocument();
	}
		
	/**
	 * Get a Resource's File for the specified Class and Name
	 * @param clazz
	 * @param name
	 * @return
	 */
	public synchronized static File getResource(Class clazz, String name){
		File f=null;
		String devDir=System.getProperty("raptor.devdir"); 
        if(devDir==null){
        	devDir=System.getenv("raptor.devdir");
        }
        // Dev mode is latched on the first call that sees raptor.devdir, from either a system
        // property or an environment variable. Later changes to the property are ignored.
        if(Resource.devDir==null && devDir!=null){
        	Resource.DEV_MODE=true;
        	Resource.devDir=devDir + File.separator;
        }
		if(Resource.DEV_MODE) {
        	f=new File(Resource.devDir + name );
        }
		if(f==null || !f.exists()){
			f=new File( clazz.getResource(name).getFile());
		}
        return f;
	}
	
	/**
	 * Helpper to return the full path  the root of the class folder tree
	 * for dev mode it returns the devdir folder
	 * for deployed version it is the root of the specific JAR
	 * @param path
	 * @return
	 */
	public synchronized static URL getPath(String path) {
		URL url=null;
		String devDir=System.getProperty("raptor.devdir"); 
        if(devDir==null){
        	devDir=System.getenv("raptor.devdir");
        }
        // Only the call that first turns on dev mode returns the devDir URL. Every later call,
        // even in dev mode, resolves path through the system class loader.
        if(Resource.devDir==null && devDir!=null){
        	Resource.DEV_MODE=true;
        	Resource.devDir=devDir + File.separator;
    		try {
    			url= new File(devDir).toURL();
    		} catch (MalformedURLException e) {
                Logger.getLogger(Resource.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    		}
        } else{
        	url = ClassLoader.getSystemClassLoader().getResource(path);
        }
		return(url);
	}

	/**
	 * Tries to get the file resource as stream first, if not available it then tries to get it directly from class via anonymus packaging rules
	 * @param c
	 * @param filename
	 * @return
	 */
	public synchronized static InputStream getResourceAsStream(Class c, String filename){
		String devDir=System.getProperty("raptor.devdir"); 
        if(devDir==null){
        	devDir=System.getenv("raptor.devdir");
        };
        if(Resource.devDir==null && devDir!=null){
        	Resource.DEV_MODE=true;
        	Resource.devDir=devDir + File.separator;
        }
        if(Resource.DEV_MODE) {
        	// devDir already ends with a separator, so the logged path shows a doubled separator.
        	logger.info("Reading  XML:" + Resource.devDir + File.separator + filename + "\n");
        }
        InputStream is = null;
		try {
				// prefer the file on disk, fall back to the class's resource stream
				File f=getResource(c,filename);
				if(f.exists() && f.canRead()){
					is = new FileInputStream(f);				
				} else {
					is = c.getResourceAsStream(filename);
				}
			
		} catch(IOException e) {
			System.err.println("Could not load requested file:" + filename);
	        Logger.getLogger(Resource.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		};
		return is;
	}
	
  
}
