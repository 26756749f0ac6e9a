/*
 * Creates a CompletionInsight editor plugin for PL/SQL node contexts and keeps a static registry
 * of snippet strings grouped by an int type, which can be queried by case-insensitive prefix.
 */
package oracle.dbtools.raptor.insight;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.ide.Context;
import oracle.ide.ceditor.EditorPluginsFactory;
import oracle.ide.model.Node;

public final class DatabaseInsightAddin implements EditorPluginsFactory {

	@Override
	public List createPlugins(Context context) {
		// Returns an empty list unless the node is a PL/SQL node (in the database or a file).
		List list = new ArrayList();
		if (context != null) {
			Node n = context.getNode();
			if (n instanceof PlSqlNode) {
				CompletionInsight ci = new CompletionInsight(context);
				list.add(ci);
			}
		}
		return list;
	}

	/*
	 * Code snippets, collected into sets by specified enumerated type.
	 */
	static Map<Integer, Set<String>> snippets  = new TreeMap<Integer, Set<String>>();

	/**
	 * Creates the set for a type on first use; the TreeSet keeps snippets sorted and drops
	 * duplicates.
	 */
	public static void registerSnippet(String snippet, int type) {
		Set<String> snips = snippets.get(type);
		if (snips == null) {
			snips = new TreeSet<String>();
			snippets.put(type, snips);
		}
		snips.add(snippet);
	}

	/**
	 * Returns a new sorted set, so changes to it do not touch the registry. An unknown type yields
	 * an empty set, and an empty stub matches every snippet of the type.
	 */
	public static Set <String> getSnippet(int type, String stub) {
		Set <String> theChosen = new TreeSet<String>();
		Set<String> snippetDomain = snippets.get(type);
		if (snippetDomain == null) {
			return theChosen;
		}
		for (String snippet : snippetDomain) {
			if (snippet.toUpperCase().startsWith(stub.toUpperCase())) {
				theChosen.add(snippet);
			}
		}
		return theChosen;
	}
}
