/*
 * Registers with the IDE compiler as the translator for .plsql storages and compiles each PL/SQL
 * node against the database of its connection. translate first decides whether to generate debug
 * info and sorts the storages so that specs and types come before same-named bodies. For each
 * storage it then copies the node's source into the database object, submits that source through
 * OraPls and reports every issue to the Log. The Log passed to setLog is shared by all calls, so
 * setLog must run before translate reports issues.
 */
package oracle.dbtools.raptor.compiler;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Addin;
import oracle.ide.model.Project;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.GlobalSettings;
import oracle.javatools.db.PlSql;
import oracle.javatools.db.SpecPlSql;
import oracle.jdeveloper.compiler.IdeStorage;
import oracle.jdeveloper.compiler.JCompiler;
import oracle.jdeveloper.compiler.Log;
import oracle.jdeveloper.compiler.Translator;
import oracle.ojc.interfaces.Storage;

public final class PlSqlTranslator implements Translator, Addin {
	/** Name of this translator. */
	private static final String NAME = "PlSql";

	/** The current log. */
	private Log _log = null;

	/**
	 * This comparator sorts package specifications and types before their
	 * bodies.
	 */
	private static final class PlSqlNodeComparator
			implements Comparator
	{
		/**
		 * Orders by storage name. On equal names the first argument sorts before when its TYPE is
		 * PACKAGE or TYPE and after for any other type, so a PACKAGE storage precedes a same-named
		 * storage of another type; with equal names the method never returns 0.
		 */
		public int compare(
			Object ps1,
			Object ps2)
		{
			IdeStorage storage1 = (IdeStorage) ps1;
			IdeStorage storage2 = (IdeStorage) ps2;
			int result = storage1.getName().compareTo(storage2.getName());
			if (0==result)
			{
				String type = (String) ((PlSqlNode) storage1.node).getProperty("TYPE");
				if ("PACKAGE".equals(type) || "TYPE".equals(type))
				{
					result = -1;
				}
				else result = 1;
			}
			return result;
		}
	}

	/** The plsql node comparator instance. */
	private static final PlSqlNodeComparator COMPARATOR = new PlSqlNodeComparator();

	public String getName()
	{
		return NAME;
	}

	public ArrayList getInputTypes()
	{
		ArrayList inputExts = new ArrayList(1);
		inputExts.add(".plsql");
		return inputExts;
	}

	/**
	 * Always reports that nothing needs building.
	 */
	public boolean needToBuild(Storage s)
	{
		return false;
	}

	public ArrayList getOutputTypes()
	{
		return new ArrayList(0);
	}

	/**
	 * Accepts only IDE storages that wrap a PlSqlNode, which translate depends on when it casts
	 * each storage and its node.
	 */
	public boolean canBuild(Storage s)
	{
		if (s instanceof IdeStorage)
		{
			IdeStorage storage = (IdeStorage) s;
			if (storage.node instanceof PlSqlNode)
			{
				// if it is a PL/SQL node, we can build it
				return true;
			}
		}
		return false;
	}

	public void setProject(Project project)
	{
		// Nothing to do.
	}

	public void updateProject(Project project)
	{
		// Nothing to do.
	}

	public void setParameter(
      String name, 
      String value)
	{
		// Nothing to do.
	}

	public void setLog(Log newLog)
	{
		_log = newLog;
	}

	/**
	 * Returns the count of issues reported, warnings included, so a single warning gives a
	 * non-zero result.
	 */
	public int translate(
      Project project, 
      boolean force,
      ArrayList newList,
      ArrayList resultList)
	{
		return translate(project, newList).size();
	}

	public List<PlSqlErrorInfo> translate(
      Project project, 
      List collection)
	{
		List<PlSqlErrorInfo> errors = new ArrayList<PlSqlErrorInfo>();
	  
		String generateDebug = null;
		if (null != project)
		{
			// A PLSQL_DEBUG project property overrides the global compiler option; with neither
			// available, debug info is generated.
			generateDebug = (String) project.getTransientProperties().get("PLSQL_DEBUG");
		}
		boolean debug;
		if (null != generateDebug) 
		{
			debug = Boolean.parseBoolean(generateDebug);
		}
		else
		{
			GlobalSettings gs = GlobalSettings.getInstance();
			if (null != gs && null != gs.getPlSqlCompilerOptions())
			{
				debug = gs.getPlSqlCompilerOptions().isGeneratePlSqlDebugInfo();
			}
			else
			{
				// Include debug info by default.
				debug = true;
			}
		}
		// The sort reorders the caller's list in place.
		int length = collection.size();
		try
		{
			if (1 < length)
			{
				Collections.sort(collection, COMPARATOR);
			}
			// An interrupt is checked only between storages, so the storage being compiled
			// finishes first.
			for (int i = 0; i < length && !Thread.currentThread().isInterrupted(); i++)
			{
				IdeStorage storage = (IdeStorage) collection.get(i);
				PlSqlNode node = (PlSqlNode) storage.node;
				Database db = getDatabase(node);
				String schema = (String) node.getProperty("SCHEMA");
				String type = (String) node.getProperty("TYPE");
				// If getDatabase returned null, this call throws, and the catch below ends the
				// whole loop.
				PlSql dbPlSql = (PlSql) db.getObject(type, db.getSchema(schema), 
                                             (String) node.getProperty("NAME"));
				if (null != dbPlSql)
				{
               // A body's source goes to the spec object through setBodySource; any other node
               // replaces the object's own source.
               if (node.isBody()) {
					  ((SpecPlSql) dbPlSql).setBodySource(node.getSource());
               } else {
                 dbPlSql.setSource(node.getSource());
               }
				} else if ("TRIGGER".equals(type)) {
				}
				OraPls compiler = new OraPls(db);
				compiler.setGenerateDebug(debug);
				// The node source is submitted whether or not a database object was found.
				OraSubmitResults sr = compiler.PlsSubmit(schema,node.getSource());
				List<PlSqlErrorInfo> errors_local = sr.getErrorList();
				// Taken only when an error list was returned.
				if (null != errors_local) {
					errors.addAll(errors_local);
					for(PlSqlErrorInfo e : errors_local){
					  if (e.isWarning()) {
						_log.warning(storage, e.getLineNumber(), e.getColumn(), 0,e.getErrorMessage());
					  } else {
						_log.error(storage, e.getLineNumber(), e.getColumn(), 0,e.getErrorMessage());	
					  }
					}
			        if (errors_local.size() == 20) {
					  // likely that warnings not reported because of limit of 20
					  _log.warning(storage, 1,1, 0,"Only first 20 issues are reported");
					}
				}
				// Clearing the dirty flag depends on the submit succeeding, not on an empty issue
				// list, so a node with compile errors can still be marked clean.
				if (!sr.isSubmitFailed()) {
			        node.markDirty(false);
				}
			}
		}
		catch (Exception e)
		{
			// Any failure ends the whole loop and is returned as an error, so the build counts as
			// failed.
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			errors.add(new PlSqlErrorInfo(1, 1, e.toString(), false));
		}
		return errors;
	}

	public void initialize()
	{
		// Registration makes this translator available to the IDE compiler until shutdown
		// unregisters it.
		JCompiler.getInstance().registerTranslator(this);
	}

	public void shutdown()
	{
		JCompiler.getInstance().unregisterTranslator(this);
	}

	/**
	 * Returns the database which contains the specified node, or null if no
	 * database containing the node can be found.
	 * 
	 */
	static Database getDatabase(PlSqlNode plsqlNode)
	{
		// The connection name is taken from the node URL; a DBException leaves the result null.
		Database db = null;
		URL url = plsqlNode.getURL();
		try{
			db = Connections.getInstance().getDatabase(DBURLFormatHelper.getConnectionName(url), false);
			
		}catch(DBException e){
			// no database
		}
		return db;
 	}
}
