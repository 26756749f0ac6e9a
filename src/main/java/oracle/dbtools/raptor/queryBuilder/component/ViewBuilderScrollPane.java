package oracle.dbtools.raptor.queryBuilder.component;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollPane;

import oracle.bali.dbUI.db.Table;
import oracle.bali.dbUI.viewBuilder.ViewBuilder;
import oracle.dbtools.raptor.queryBuilder.QueryBuilderUI;
import oracle.dbtools.raptor.queryBuilder.model.ColumnWrapper;
import oracle.dbtools.raptor.queryBuilder.model.TableWrapper;
import oracle.ide.Ide;
import oracle.javatools.buffer.TextBufferFactory;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Relation;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.RelationUsage;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryBuilder;
import oracle.javatools.db.sql.SynonymUsage;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.parser.plsql.PlsqlParser;
import oracle.javatools.parser.plsql.data.PlsqlError;
import oracle.javatools.parser.plsql.data.PlsqlRoot;
import oracle.javatools.parser.plsql.data.SqlExpression;
import oracle.javatools.parser.plsql.symtab.SqlQbcdef;
import oracle.javatools.parser.plsql.syntax.SqlDriver;

/**
 *  Use this to show the diagram
 */
public class ViewBuilderScrollPane extends JScrollPane{
	private ViewBuilder _vb;
	private QueryBuilderUI _parent;
    /**
     * The view builder is both the scrolled content and the diagram whose tables are read and
     * changed here; ui supplies the SQL text area and the context that holds the query builder.
     */
    public ViewBuilderScrollPane(final QueryBuilderUI ui, final ViewBuilder vb) {
        super(vb);
        this._vb = vb;
        this._parent = ui;
    }
    
    /**
     * parse the sql and report any parse errors
     */    
    public void parseSQL(){
    	PlsqlParser.ParsingOptions options = new PlsqlParser.ParsingOptions();
    	options.inputType = 16;  		
    	SqlDriver drv = new SqlDriver();
    	int options2 = options.inputType;
    	String str = _parent.getSqlTextArea().getText();
    	drv.setTextBuffer(TextBufferFactory.createReadTextBuffer(str));    	
    	PlsqlRoot retval = drv.qcpidrv (0);
    	PlsqlError[] errors = retval.getErrors();
    	// All errors go into one dialog, one line each, such as "ERROR: <message> at offset 12".
    	// The method then returns without looking at the parsed units.
    	if ((errors != null) && (errors.length > 0)) {
    		StringBuilder sb = new StringBuilder();
    		for( int i=0;i<errors.length; i++) {
    			PlsqlError error = errors[i]; 
    			String emsg = error.getErrorMessage();
    			int l = error.getStartOffset();
    			char c = (char)error.getTreeKind();
    			sb.append("ERROR: "+emsg+" at offset "+l+"\n");
                		
    		}
    		MessageDialog.error(Ide.getMainWindow(), sb.toString(),
    				 "Error parsing sql", "f1_errsqlparse");
    		return;
    	}
    	
    	// Every unit is cast to SqlExpression, and only SqlQbcdef units are checked against the
    	// diagram.
    	for( int i=0; i< retval.getUnits().length; i++){
        	SqlExpression se = retval.getUnits()[i];
        	if( se instanceof SqlQbcdef ) {
        		if ( tabExistsInDiagram(se)) {
        		
        		}
        	}
        }   	
    }
    /**
     * Schema and table names are matched by exact, case-sensitive equals, so a null schema or name
     * from a unit would throw.
     */
    public boolean tabExistsInSql(Table table , PlsqlRoot plsqlRoot){
    	
    	String schema = table.getSchema().getName();
    	String tabName = table.getName();
    	boolean ret = true;
    	
    	SqlExpression[] sqlRoots = plsqlRoot.getUnits();
    	for( int i=0; i< sqlRoots.length; i++) {
    		SqlExpression sr = sqlRoots[i];
    		String t_schema = sr.getColumnUserName();
        	String t_tabName = sr.getColumnTableName();
        	if(t_schema.equals(schema) && t_tabName.equals(tabName)){
        		ret = true;
        	}

    	}
    	
    	return ret;
    }
    
    /**
     * Matching uses the same exact equality of schema name and table name as tabExistsInSql.
     */
    public boolean tabExistsInDiagram(SqlExpression  sr) {
    	   	
    	String schema = sr.getColumnUserName();
    	String tabName = sr.getColumnTableName();
    	boolean ret = true;
    	
    	Table[] tabs = this._vb.getTables();
    	int i=0;
    	while((ret != true) &&(i < tabs.length)){
    		String t_schema = tabs[i].getSchema().getName();
        	String t_tabName = tabs[i].getName();
        	if(t_schema.equals(schema) && t_tabName.equals(tabName)){
        		ret = true;        	}
        	i++;
    	}
    


    	return ret;
    }
    
    /**
    * Reconstruct method write to reflect the changes done in the SQL in the
    * Diagram. For e.g : getting the new FromObject(Table/View) list from the builder
    * (SQLQueryBuilder builder) 
    * and searching in the diagram if the component table/view is already shown when
    * checking it in the builder if YES-- DO nothing if NO-- Add table in the Diagram 
    * delete all table in the diagram which are present in the diagram but not in the
    * builder. after doing this-- reflect changes in the ColumnWrapper by checking the
    * columns of the tables.
    */    
    public void reconstruct () {
    	try {
            // update builder with latest information from text editor
    		_parent.getSqlTextArea().updateBuilder();
    		// The builder is looked up under the context key "builder", after updateBuilder so
    		// that it reflects the current editor text.
    		SQLQueryBuilder builder = (SQLQueryBuilder) _parent.getContext().get("builder");
            // get list of updated tables/view from builder
    		Map<DBObjectID, FromObject> fromObjMap = new HashMap<DBObjectID, FromObject>();
    		// Entries are keyed by object ID. A synonym is keyed by the ID of the object it
    		// references, so it matches a diagram table for that object. Two FROM entries for one
    		// object collapse to the later one.
    		for(FromObject fobj : builder.listAllFromObjects()) {
    			if(fobj.getExpression() instanceof RelationUsage) {
    				fromObjMap.put (((RelationUsage)fobj.getExpression()).getObjectID(), fobj);
    			} else if(fobj.getExpression() instanceof SynonymUsage) {
    				fromObjMap.put (((SynonymUsage)fobj.getExpression()).getReferencedObject().getID(), fobj);
    			}
    		}
    		
    		FromObject fobj = null;
    		RelationUsage relUsage = null;
    		DBObject dbobj = null;
    			
    		Table[] tables = _vb.getTables(); // get tables/view shown in diagram
    		
            for (int i = 0; i < tables.length; i++) {
            	TableWrapper tblWrapper = (TableWrapper)tables[i];
            	Relation relObj = tblWrapper.getRelation();
            	
            	// Each diagram table is cast to TableWrapper. Matched IDs are removed from the
            	// map, so after this loop the map holds only objects new in the SQL.
            	fobj = fromObjMap.get(relObj.getID());
            	if (fobj == null) {    // table/view was deleted. Remove from diagram
            		_vb.removeTable(tblWrapper);
            	} else {    // table/view still in diagram
            		// The wrapper is rebound to the current FROM entry before its columns are
            		// updated.
            		if (fobj.getExpression() instanceof RelationUsage) {
            			tblWrapper.setRelationUsage((RelationUsage) fobj.getExpression());
            			updateColumns (tblWrapper);
            		}
            		fromObjMap.remove(relObj.getID());
            	}      
            }      
            
            FromObject fromObj = null;
            // add newly added table/view to diagram
            for (DBObjectID id : fromObjMap.keySet()) {
            	fobj = fromObjMap.get(id);
        		// A FROM entry through a synonym shows the relation the synonym references.
        		TableWrapper tableWrapper = new TableWrapper(fobj.getExpression() instanceof SynonymUsage
        				? new RelationUsage((Relation) ((SynonymUsage) fobj.getExpression()).getReferencedObject())
        				: (RelationUsage) fobj.getExpression());
            	// The table is added before updateColumns, so the selection calls act on a table
            	// already in the diagram.
            	_vb.addTable(tableWrapper, false);
            	this.updateColumns (tableWrapper);
            }           
    		
    	} catch (Exception e) {
    		// Any failure stops the sync where it is and is only logged, so the diagram may be
    		// partly updated.
    		Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    	}
    } 	
    
    /**
     * Column usages that depend on the table's FROM entry are keyed by column ID. A column is
     * selected only if it has a usage.
     */
    private void updateColumns (TableWrapper tableWrapper) {
		SQLQueryBuilder builder = (SQLQueryBuilder) _parent.getContext().get("builder");
		SQLFragment[] fragments = builder.getDependentObjects(tableWrapper.getFromObject());
		Map<DBObjectID, ColumnUsage> colUsageMap = new HashMap<DBObjectID, ColumnUsage>();
		for (SQLFragment slfg : fragments) {
			if (slfg instanceof ColumnUsage) {
				colUsageMap.put(((ColumnUsage) slfg).getObjectID(), (ColumnUsage) slfg);
			}
		}
		ColumnUsage colUsage = null;
		
		// the exception to the rule: if selecting all columns from a table, when the diagram 
		// is parsed, there is no ColumnUsage for each selected column. The statement is still 
		// valid, only that the columns are not set in the SELECT statement. In this case, we 
		// need to set each column in the viewBuilder to be selected
		if (builder.getSQLQuery().getSelectObjects()[0].getExpression().getSQLText().equals("*")) {
			for (int j=0;j<tableWrapper.getColumnCount();j++) {
  			  _vb.setColumnSelected(tableWrapper.getColumn(j), true);
			}
		} else {
			for (int j=0;j<tableWrapper.getColumnCount();j++) {
				ColumnWrapper colWrapper = (ColumnWrapper) tableWrapper.getColumn(j);
				colUsage = colUsageMap.get(colWrapper.getColumn().getID());
				// A column with no usage gets null, which clears any usage it had before.
				_vb.setColumnSelected(colWrapper, ((colUsage != null)? true: false));
				colWrapper.setColumnUsage(colUsage);
				if (colUsage != null) {
					colUsageMap.remove(colWrapper.getColumn().getID());
				}
			}			
		}
    	
    }

}
