/*
 * Names three fetch states: reset, no more rows, more rows.
 */
package oracle.dbtools.raptor.models;

enum ResultSetCondition {
	RESET, NO_MORE_ROWS, MORE_ROWS
};
