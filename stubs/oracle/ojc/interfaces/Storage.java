/*
 * Stand-in for the maker's Java compiler interfaces: a unit of storage that a translator may
 * build. The callers only hand instances on and test their type.
 */
package oracle.ojc.interfaces;

public interface Storage {
}
