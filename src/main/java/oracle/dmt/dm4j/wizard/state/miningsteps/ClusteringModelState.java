/*
 * Supplies the model choices for a clustering build: model names are loaded from database metadata
 * filtered to the clustering function, and the selected name is retrieved as a model object
 * through the wizard's data mining connection.
 */
package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.sql.SQLException;

import javax.datamining.NamedObject;
import javax.datamining.base.Model;

import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 *
 * @hidden
 *
 */
public class ClusteringModelState extends ModelState {


    public ClusteringModelState(WizardState stepSchedule,
                        String  name, StepType    type) {
        super (stepSchedule, name,type);   
    }
    
    @Override
	protected void loadModelNames() throws SQLException {
        m_modelNames = DMEMetadata.getInstance().getModelNames(((WizardState)getparentWizardState()).getConnection(),
                                                  new String[]{"CLUSTERING"});    
    }
    
    @Override
	public Model restoreModel() throws Exception{
        // The selected name is upper-cased before retrieval, so the lookup uses that form whatever
        // case the selection has.
        return (Model) ((WizardState)getparentWizardState()).getJDMConnection().retrieveObject(getSelectedModelName().toUpperCase(),NamedObject.model);
    }
}
