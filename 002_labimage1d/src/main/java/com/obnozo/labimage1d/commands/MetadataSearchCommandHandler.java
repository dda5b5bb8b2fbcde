/*
 * Opens the core metadata search dialog, parented to the display's active shell, and returns
 * whatever the dialog's open call returns. The license check asks LICMManager about the same
 * feature identifiers as the dialog command handler.
 */
package com.obnozo.labimage1d.commands;

import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;
import com.obnozo.labimage.core.diagram.metadata.external.LIDialogMetadataSearch;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import org.eclipse.core.commands.ExecutionEvent;

public class MetadataSearchCommandHandler extends LIAbstractCommandHandlerRM {

	public static final String decodedTag;

	static {

		// Same character-wise XOR scheme as the other handlers, with its own five-key cycle.
		char[] tempArray = "".toCharArray();
		char ch;
		char key = 0;
		for(int i = 0, length = tempArray.length; i < length; i++) {
			key = 0;
			switch(i % 5){
			case 0: key = 40; break;
			case 1: key = 21; break;
			case 2: key = 59; break;
			case 3: key = 77; break;
			default: key = 2; break;
			}
			ch = tempArray[i];
			tempArray[i] = (char)(ch ^ key); 
		}
		decodedTag = new String(tempArray).intern();

	}

	@Override
	protected boolean isLicensed() {
		LICMManager cmManager = LICMManager.getInstance();
		return cmManager.isFeatureLicensed(
				100827L, 
				340L, 
				27);
	}
	
	public Object toExecute(ExecutionEvent event) {
		LIDialogMetadataSearch dialog =  new LIDialogMetadataSearch(LIHelperPlatform.getDisplay().getActiveShell());
		// The dialog's return value is passed back unchanged as the command result.
		return dialog.open();
	}

}
