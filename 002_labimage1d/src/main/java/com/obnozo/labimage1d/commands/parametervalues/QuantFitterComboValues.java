package com.obnozo.labimage1d.commands.parametervalues;

import com.obnozo.labimage1d.parametervalues.AbstractFitterComboValues;

import datamodel1d.Datamodel1dPackage;
import datamodel1d.Roi1dArea;

import org.eclipse.emf.ecore.EAttribute;

/**
 * Combo of the quantification fitter, bound to the quantification fitter type of a Roi1dArea;
 * enabled with the quantification feature on a writable project.
 */
public class QuantFitterComboValues extends AbstractFitterComboValues {

	private static QuantFitterComboValues instance;

	public QuantFitterComboValues() {
		super();
		// getInstance returns the instance constructed last; it is null until one is made.
		instance = this;
	}

	public static QuantFitterComboValues getInstance() {
		return instance;
	}

	@Override
	protected EAttribute getFitterTypeAttribute() {
		return Datamodel1dPackage.eINSTANCE.getRoi1dArea_QuantFitterType();
	}

	@Override
	protected int getFitterType(Roi1dArea roi) {
		return roi.getQuantFitterType();
	}

	@Override
	protected int getFeature() {
		return 7;
	}
}
