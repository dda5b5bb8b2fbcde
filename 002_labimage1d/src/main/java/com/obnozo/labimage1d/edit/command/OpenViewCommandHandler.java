/*
 * Supplies the view id that the inherited LICommandHandlerOpenView opening logic uses; the class
 * adds nothing else.
 */
package com.obnozo.labimage1d.edit.command;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerOpenView;

public class OpenViewCommandHandler extends LICommandHandlerOpenView {

	private static final String viewId = "".intern();

	public OpenViewCommandHandler(){
		//Do nothing
	}

	@Override
	protected String getViewId(){
		return viewId;
	}
}
