/*
 * Decides whether the 1D preprocessing actions apply. It returns true only when a workbench
 * exists, is neither starting nor closing, has an active window and page, and its active editor is
 * an ImageDiagramEditor; receiver, property, arguments and expected value are not consulted.
 */
package com.obnozo.labimage1d.preprocessing;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.PlatformUI;

import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

/**
 * The Class Editor1dPropertyTester.
 */
public class Editor1dPropertyTester extends PropertyTester{

	/** The counter. */
	public static int counter = 0;

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.expressions.IPropertyTester#test(java.lang.Object, java.lang.String, java.lang.Object[], java.lang.Object)
	 */
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (PlatformUI.getWorkbench() == null){
			return false;
		}
		if (PlatformUI.getWorkbench().isStarting()){
			return false;
		}
		if (PlatformUI.getWorkbench().isClosing()){
			return false;
		}
		// Window and page are both tested here so that the call chain in the next test cannot hit
		// a null.
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null || PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() == null){
			return false;
		}
		// A null active editor also fails instanceof, so no separate null check is needed.
		if (!(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor() instanceof ImageDiagramEditor)) {
			return false;
		}
		return true;
	}
}
