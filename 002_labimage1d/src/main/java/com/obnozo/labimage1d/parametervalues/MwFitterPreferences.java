package com.obnozo.labimage1d.parametervalues;

import datamodel1d.Datamodel1dPackage;
import datamodel1d.Roi1dArea;

import org.eclipse.emf.ecore.EAttribute;

/**
 * Combo of the molecular weight fitter, bound to the MW fitter type of a Roi1dArea;
 * enabled with the Rf/MW feature on a writable project.
 */
public class MwFitterPreferences extends AbstractFitterComboValues {

	/**
	 * Holds the most recently constructed object. It is null until one is created, and each new
	 * construction replaces it.
	 */
	private static MwFitterPreferences instance;

	public MwFitterPreferences() {
		super();
		instance = this;
	}

	public static MwFitterPreferences getInstance() {
		return instance;
	}

	@Override
	protected EAttribute getFitterTypeAttribute() {
		return Datamodel1dPackage.eINSTANCE.getRoi1dArea_MwFitterType();
	}

	@Override
	protected int getFitterType(Roi1dArea roi) {
		return roi.getMwFitterType();
	}

	@Override
	protected int getFeature() {
		// Fixed feature number for the license check. Being a constant, it is safe to call from
		// the superclass constructor.
		return 4;
	}
}
