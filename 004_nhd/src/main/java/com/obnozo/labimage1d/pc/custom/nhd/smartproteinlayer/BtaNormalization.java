/*
 * A normalization variant whose base-class constructor resolves the lane and band names and
 * collects the registry projects that use its factors. Because it has no default lane or band,
 * those names fall back to the first lane found and that lane's first band.
 */
package com.obnozo.labimage1d.pc.custom.nhd.smartproteinlayer;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.pc.custom.nhd.spl.external.Messages;

/**
 * BTA image normalization
 */
public class BtaNormalization extends SplNormalization {

	private static final String LABELS[] = {/* NAME */"", /* PREFIX */"" }; //$NON-NLS-1$ //$NON-NLS-2$

	public BtaNormalization(Project project, boolean autoNormalize) {
		super(project, autoNormalize);
	}

	@Override
	public void calculateCoefficients() {
	}

	@Override
	protected boolean isNormalizationFactorUsed(Project project) {
		// Reference comparison, so the registry scan adds only this exact project object, never
		// another instance representing the same project.
		return project == getProject();
	}

	@Override
	public String getPrefix() {
		return LABELS[1];
	}

	@Override
	public int getType() {
		return TYPE_BTA;
	}

	@Override
	public String getDescription() {
		return Messages.SplImageBTA_0;
	}

	@Override
	public String getTitle() {
		return Messages.SplImageBTA_1;
	}

	@Override
	public boolean showLaneCombo() {
		return false;
	}

	@Override
	public String getLaneNameDefault() {
		// A null default matches no lane, so the base class falls back to the first lane of the
		// first Roi that has lanes.
		return null;
	}

	@Override
	public boolean showBandCombo() {
		return false;
	}

	@Override
	public String getBandNameDefault() {
		return null;
	}

	@Override
	public String getName() {
		return LABELS[0];
	}
}
