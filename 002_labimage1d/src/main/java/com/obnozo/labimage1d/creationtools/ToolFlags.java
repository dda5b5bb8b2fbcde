/*
 * Selection tool that, while active, shows an image and a usage hint in the shared status line and
 * clears both when it is deactivated. The hint is a localized template bound to a modifier-key
 * label and a movement-key label. Which template and which modifier label are used depends on the
 * OS string and on which workflow selection states are active. The image key, the OS key and the
 * state keys all come from the keys array filled in the static initializer.
 */
package com.obnozo.labimage1d.creationtools;

import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.external.Messages;

import org.eclipse.core.runtime.Platform;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.osgi.util.NLS;

public class ToolFlags extends SelectionTool {
	
	public static int flag = 0;

	private static final String[] keys;

	// the keys are stored XOR-encoded and decoded once on class load
	static {
		String[] encoded = new String[] { "", "", "", "" };
		String[] decoded = new String[encoded.length];
		// Each character is XORed with a mask that repeats every five positions, so running the
		// same loop again would give back the input.
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int i = 0;
			while (i < chars.length) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 15;
					break;
				case 1:
					mask = 24;
					break;
				case 2:
					mask = 33;
					break;
				case 3:
					mask = 38;
					break;
				default:
					mask = 117;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
				i++;
			}
			decoded[n] = new String(chars).intern();
		}
		keys = decoded;
	}

	public ToolFlags() {
		super();
	
	}
	
	

	/**
	 * Instance fields are initialized after the static block has run, so keys is already filled
	 * here.
	 */
	private final String imageKey = keys[0];

	@Override
	public void activate() {
		super.activate();
		
		LIToolStatuslineContributionItem.getInstance().setMessage(
				JFaceResources.getImageRegistry().get(imageKey), buildStatusMessage());
	}
	
	private String buildStatusMessage() {
		String controlKey = Messages.MySelectionTool_windowsMOD1;
		// When the OS string contains keys[1], the alternative modifier label is used in place of
		// the default one.
		if (Platform.getOS().contains(keys[1])) {
			controlKey = Messages.MySelectionTool_macMOD1;
		}
		final String movementKey = Messages.MySelectionTool_mod2;
		String msg = NLS.bind(Messages.MySelectionTool_toolStatuslineMessage,controlKey,movementKey);
		if (LIWorkflowSelectionState.getInstance().isActivated(keys[3])) {
			msg = NLS.bind(Messages.MySelectionTool_addBendPointMessageAddition,controlKey,movementKey);
		}
		// This check comes after the one on keys[3], so when both states are active its message
		// replaces the other.
		if (LIWorkflowSelectionState.getInstance().isActivated(keys[2])) {
			msg = NLS.bind(Messages.MySelectionTool_RfAddBendPointStatusbarMessage,controlKey,movementKey);
		}
		return msg;
	}

	@Override
	public void deactivate() {
		super.deactivate();
		// Passing nulls removes this tool's image and text from the status line.
		LIToolStatuslineContributionItem.getInstance().setMessage(null, null);
	}
}
