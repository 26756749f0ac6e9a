/* Stand-in for oracle.dmt.jdm.data.OraPhysicalDataSetFactory (mining API implementation), written
 * from its callers: the implementation of PhysicalDataSetFactory. */
package oracle.dmt.jdm.data;

import javax.datamining.JDMException;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraPhysicalDataSetFactory implements PhysicalDataSetFactory {
    private final OraConnection m_connection;

    public OraPhysicalDataSetFactory(OraConnection connection) {
        m_connection = connection;
    }

    /** The data set reads the table's columns whenever it is asked, so importing them now adds nothing. */
    public PhysicalDataSet create(String uri, boolean importMetaData) throws JDMException {
        // importMetaData ignored; under JDM, true imports the attributes.
        return new OraPhysicalDataSet(m_connection, uri);
    }
}
