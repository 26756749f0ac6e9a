/*
 * Final wizard step that shows what will be exported and writes it. onEntry gathers the file name,
 * encoding, JDBC connection, DDL format, type set, object list and data map from the shared
 * context. It builds an ExportAPI from them and shows that object's summary in a read-only text
 * pane. onExit hands the same ExportAPI the encoding so it writes the export. getTypeList filters
 * the object list kept from the last entry.
 */
package oracle.dbtools.raptor.export.wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.export.ExportAPI;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.IdeUtil;

public class ExportWizSummary extends DefaultTraversablePanel {
	private static final long serialVersionUID = 1L;
	private String fName = null;
	private String fEnc = null;
	private Connection conn = null;
	private DDLFormat ddlFormat = null;
	private DDLTypes ddlType = null;
	private ArrayList<URL> objectList = null;
	private HashMap<URL, String> dataList = null;
	private JTextPane summary = new JTextPane();
	private ExportAPI expApi = null;

	public ExportWizSummary() {

		setLayout(new GridBagLayout());
		JScrollPane pane = new JScrollPane();


		pane.setViewportView(summary);
		summary.setEditable(false);
		add(pane,new GridBagConstraints(0, 0, 5, 5, 1, 1,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

	}

    @Override
	 public void onEntry(TraversableContext context)
	 {
		 fName = (String)context.get("FILENAME");
		 fEnc = (String)context.get("FILE_ENCODE");
		 // When the context holds no encoding, the IDE's own encoding is used.
		 if(fEnc==null){
			 fEnc= IdeUtil.getIdeEncoding();
		 }
		 conn = (Connection)context.get("CONNECTION");
		 ddlFormat = (DDLFormat)context.get("DDLFORMAT");
		 ddlType = (DDLTypes)context.get("DDLTYPE");
		 objectList = (ArrayList<URL>)context.get("OBJECT_LIST");
		 dataList = (HashMap<URL,String>)context.get("DATA_LIST");
		 // The ExportAPI is rebuilt on every entry, so the summary and the later write both use
		 // the context values current at that entry.
		 expApi = new ExportAPI(fName,conn, ddlFormat, ddlType, objectList,dataList);
		 summary.setText(expApi.getSummary());
	 }

    @Override
	 public void onExit(TraversableContext context) throws TraversalException
	 {
    	// The export is written only when the context direction is 1; any other direction leaves
    	// the step without writing. expApi must already exist from onEntry.
    	if (context.getDirection() == 1) {
    		expApi.writeExportWithDialog(fEnc,true);
    	}
	 }

    public ArrayList<URL> getTypeList(String type){
		ArrayList<URL> al = new ArrayList<URL>();
		for(URL url : this.objectList){
			// Null entries are skipped, and the rest are kept in list order when their base type
			// equals the argument exactly, e.g. "TABLE" returns only the URLs whose base type is
			// TABLE.
			if ((url != null) && (DBURLFormatHelper.getBaseType(url).equals(type))){
		 		al.add(url);
		 	}
		}
		return al;
	}

}
