/*
 * Holds one grammar rule as a head nonterminal and an ordered array of right-hand-side symbols.
 * Rules order by head, then by symbol count, then symbol by symbol, and equals follows that order.
 * Because hashCode throws, rules belong in sorted collections, not hashed ones.
 */
package oracle.dbtools.parser;

import java.io.Serializable;
import java.util.List;

public class RuleTuple implements Comparable, Serializable {
	/** right-hand side symbols of the rule */
	String[] rhs;
	/** rule head: nonterminal */
	String head;
	
	public RuleTuple(String head, List<String> rhs) {
		this.head = head;
		this.rhs = new String[rhs.size()];
		int i=0;
		for(String s: rhs) {
			this.rhs[i++] = s;
		}
	}
	
	public RuleTuple(String head, String[] rhs) {
		this.head = head;
		// Keeps the caller's array itself, so later edits to it change this rule.
		this.rhs = rhs;
	}

	public boolean equals(Object a) {
		return compareTo(a) == 0;
	}

	public int hashCode() {
		throw new RuntimeException("hashCode inconsistent with equals");
	}

	public int compareTo(Object a) {
		RuleTuple a1 = (RuleTuple) a;
		// A null head on either side counts as equal, so comparison falls through to the symbols.
		int k = head == null || a1.head == null ? 0 : head.compareTo(a1.head);
		if (k != 0) {
			return k;
		}
		if (rhs.length != a1.rhs.length) {
			return rhs.length - a1.rhs.length;
		}
		for (int i=0; i<rhs.length; i++) {
			if (rhs[i].compareTo(a1.rhs[i]) != 0) {
				return rhs[i].compareTo(a1.rhs[i]);
			}
		}
		return 0;
	}
	
	/**
	 * Scans left to right: true once idsKey appears at or after idName, false at the first as. For
	 * example, [name, key] gives true but [name, as, key] gives false.
	 */
	public boolean ignore(String idsKey, String idName, String as) {
		boolean nameFound = false;
		for(String r: rhs) {
			if (r.equals(idName)) {
				nameFound = true;
			}
			if (nameFound && r.equals(idsKey)) { {
				return true;
			}}
			if (r.equals(as)) {
				return false;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
        if (head != null) {
        	buf.append(head+":");
        }
		for(String s: rhs) {
			buf.append(" "+s);
		}
		return buf.toString();
	}
}
