/*
 * SQL comparison operators whose label is both the display text and the SQL keyword. Each renders
 * a WHERE fragment with a named bind parameter through a MessageFormat pattern, and some constants
 * override the pattern and argument count. EQ with column NAME and parameter p gives "NAME = :p",
 * or "UPPER(NAME) = UPPER(:p)" when ignoring case. BETWEEN gives "NAME BETWEEN :p_0 AND :p_1", and
 * NULL gives "NAME IS NULL".
 */
package oracle.dbtools.raptor.navigator.xml;

import java.text.MessageFormat;
import java.util.EnumSet;
import java.util.Set;

public enum Predicate {
	EQ("="),
	NOT_EQ("<>"),
	LIKE("LIKE"),
	NOT_LIKE("NOT LIKE"),
	LT("<"),
	GT(">"),
	LT_EQ("<="),
	GT_EQ(">="),
	BETWEEN("BETWEEN") {
		@Override
		protected String getFragmentFormat(boolean ignoreCase) {
			// Ignores ignoreCase; the two bounds bind as the parameter name with suffixes _0 and
			// _1.
			return PATTERN_BETWEEN;
		}
		
		@Override
		public int getArgCount() {
			return 2;
		}
	},
	NOT_BETWEEN("NOT BETWEEN") {
		@Override
		protected String getFragmentFormat(boolean ignoreCase) {
			return PATTERN_BETWEEN;
		}
		
		@Override
		public int getArgCount() {
			return 2;
		}

		
	},
	IN("IN"),
	NOT_IN("NOT IN"),
	NULL("IS NULL") {
		@Override
		protected String getFragmentFormat(boolean ignoreCase) {
			return PATTERN_NULL;
		}
		
		@Override
		public int getArgCount() {
			return 0;
		}
	},
	NOT_NULL("IS NOT NULL") {
		@Override
		protected String getFragmentFormat(boolean ignoreCase) {
			return PATTERN_NULL;
		}
		
		@Override
		public int getArgCount() {
			return 0;
		}

	},
	;
	
	private String _label;
	private static final String PATTERN_STANDARD="{0} {1} :{2}";
	private static final String PATTERN_STANDARD_INSENSITIVE="UPPER({0}) {1} UPPER(:{2})";
	private static final String PATTERN_BETWEEN="{0} {1} :{2}_0 AND :{2}_1";
	private static final String PATTERN_NULL="{0} {1}";
	
	
	/**
	 * Character columns get only equality and LIKE forms; dates get their own copy of the numeric
	 * set.
	 */
	public static final Set<Predicate> NUMBER_PREDICATES = EnumSet.of(EQ, NOT_EQ, LT, GT, LT_EQ, GT_EQ, BETWEEN, NOT_BETWEEN);
	public static final Set<Predicate> CHAR_PREDICATES = EnumSet.of(EQ, NOT_EQ, LIKE, NOT_LIKE);
	public static final Set<Predicate> DATE_PREDICATES = EnumSet.copyOf(NUMBER_PREDICATES);

	@Override
	public String toString() {
		return _label;
	}
	
	private Predicate(String displayVal) {
		_label = displayVal;
	}
	
	protected String getFragmentFormat(boolean ignoreCase) {
		return ignoreCase ? PATTERN_STANDARD_INSENSITIVE : PATTERN_STANDARD;
	}
	
	public String getSQLFragment(String columnName, String paramName) {
		return getSQLFragment(columnName, paramName, false);
	}

	public String getSQLFragment(String columnName, String paramName, boolean ignoreCase) {
		return MessageFormat.format(getFragmentFormat(ignoreCase), columnName, _label, paramName);
	}
	
	
	public String getDateSQLFragment(String columnName, String paramName) {
		String charColumnName = "TO_CHAR(" + columnName + ")";
		String result;
		// The BETWEEN forms keep the bare column. Every other form compares TO_CHAR of the column,
		// so LT with D and p gives "TO_CHAR(D) < :p".
		if (_label.equals(BETWEEN._label) || _label.equals(NOT_BETWEEN._label)) {
			result = getSQLFragment(columnName, paramName);
		}
		else
			result = MessageFormat.format(getFragmentFormat(false), charColumnName, _label, paramName);
		return result;
	}
	
	public int getArgCount() {
		return 1;
	}

}
