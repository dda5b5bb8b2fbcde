package com.obnozo.labimage1d.project.factory;

import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIProjectSpecializationFactory;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import datamodel1d.Datamodel1dFactory;

public class ProjectSpecializationFactory implements ILIProjectSpecializationFactory {
	public static boolean enabled;

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.core.interfaces.ILIProjectSpecializationFactory#createNewSpecialProjectInstance()
	 */
	@Override
	//get a new instance to create a Specialized Project
	public Project createNewSpecialProjectInstance() {
		// create a 1D_Project...
		return Datamodel1dFactory.eINSTANCE.createProject1D();
	}

}
