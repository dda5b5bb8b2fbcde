/*
 * Static helpers: one builds number formats with a fixed count of decimals from the platform
 * default, and one finds the project that owns a model object by walking up its containers.
 */
package com.obnozo.labimage1d.pc.custom.nhd.smartproteinlayer;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.text.DecimalFormat;

public class SplFormatUtils {

	public static DecimalFormat createFormat(final int maxFractionDigits) {
		// The shared platform format is cloned, so setting the digit counts does not change it for
		// other callers. Setting the minimum equal to the maximum forces exactly that many
		// decimals; for example, 2 turns 1.5 into 1.50.
		DecimalFormat newDf = (DecimalFormat) LIHelperPlatform.getDecimalFormat().clone();
		newDf.setMaximumFractionDigits(maxFractionDigits);
		newDf.setMinimumFractionDigits(maxFractionDigits);
		return newDf;
	}
	
	public static Project findProject(Object eflObject) {
		if (eflObject instanceof Project){
			return ((Project)eflObject);
		}
		// Climbs eContainer links recursively until a Project is found. A chain that reaches
		// anything that is neither an Area nor a Project, including null, ends in null.
		if(eflObject instanceof Area){
			if (((Area)eflObject).eContainer() instanceof Project) {
				return (Project) ((Area) eflObject).eContainer();	
			} else {
				return findProject(((Area) eflObject).eContainer());
			}
			
		}
		return null;
	}
	
}
