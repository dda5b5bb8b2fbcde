/*
 * Answers every property test with one feature-license query, ignoring the receiver, property
 * name, arguments and expected value.
 */
package com.obnozo.labimage1d.project.comparison;

import com.obnozo.labimage.core.diagram.external.lm.LICMManager;

import org.eclipse.core.expressions.PropertyTester;

/**
 * The class FeatureLicenseTester.
 */
public class FeatureLicenseTester extends PropertyTester
{

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.expressions.IPropertyTester#test(java.lang.Object,
	 * java.lang.String, java.lang.Object[], java.lang.Object)
	 */
	@Override
	public boolean test(Object arg0, String arg1, Object[] arg2, Object arg3)
	{
		// The arguments are fixed, so the answer changes only with the licensing manager's state.
		return LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 30);
	}

}
