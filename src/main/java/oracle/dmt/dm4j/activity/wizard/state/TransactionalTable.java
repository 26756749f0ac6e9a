/*
 * Holds a transactional table together with its case, name and value columns and an alias, as a
 * plain mutable holder. Nothing is checked or copied: each getter returns exactly what the
 * constructor or the matching setter stored, null included.
 */
package oracle.dmt.dm4j.activity.wizard.state;

import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Table;

public class TransactionalTable
 {
  private Table                     _txnTable;
  private String                    _alias;

  private Column                    _caseColumn;
  private Column                    _nameColumn;
  private Column                    _valueColumn;

  /**
   * Arguments run name, value, then case column, which is not the field order, so callers must
   * pass the columns in this order or they land in the wrong fields.
   */
  public TransactionalTable (Table txnTable, Column nameColumn, 
                             Column valueColumn, Column caseColumn,
                             String alias)
   {
    this._txnTable = txnTable;
    this._nameColumn = nameColumn;
    this._valueColumn = valueColumn;
    this._caseColumn = caseColumn;
    this._alias = alias;
   }

  /**
   * Package-private, unlike the other setters, so only code in this package can replace the case
   * column after construction.
   */
  void setCaseColumn(Column caseColumn)
   {
    this._caseColumn = caseColumn;
   }

  public Column getCaseColumn ()
   {
    return _caseColumn;
   }

  public void setNameColumn(Column nameColumn)
   {
    this._nameColumn = nameColumn;
   }

  public Column getNameColumn ()
   {
    return _nameColumn;
   }

  public void setValueColumn(Column valueColumn)
   {
    this._valueColumn = valueColumn;
   }

  public Column getValueColumn()
   {
    return _valueColumn;
   }

  public void setTxnTable(Table txnTable)
   {
    _txnTable = txnTable;
   }

  public Table getTxnTable()
   {
    return _txnTable;
   }

  public void setAlias(String alias)
   {
    _alias = alias;
   }

  public String getAlias()
   {
    return _alias;
   }
 }
