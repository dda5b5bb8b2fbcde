package datamodel1d.impl;

import com.obnozo.labimage.core.model.datamodelProject.impl.ProjectImpl;
import datamodel1d.Datamodel1dPackage;
import datamodel1d.Project1D;

import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>Project1D</b>: its features are kept in the reflective settings of the EObject.
 */
public class Project1DImpl extends ProjectImpl implements Project1D {

	protected Project1DImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Adds no features of its own; its EClass only places the object as a Project1D within the
		// Project hierarchy.
		return Datamodel1dPackage.eINSTANCE.getProject1D();
	}
}
