package com.obnozo.labimage1d.commands;

import com.obnozo.labimage1d.settings.SettingsFileCopier;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.AssertionFailedException;
import org.eclipse.emf.common.ui.URIEditorInput;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.edit.ui.util.EditUIUtil;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * This class opens the settings in their default editor after showing
 * the perspective.
 * 
 */
public class OpenEditorCommandHandler extends Abstract1DCommandHandler {

	/** The perspective identifier. */
	private static final String perspectiveId;

	static {
		char[] chars = "".toCharArray();
		int[] key = {108, 103, 34, 45, 82};
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		perspectiveId = new String(chars).intern();
	}

	@Override
	public Object toExecute(ExecutionEvent event) {
		try {
			// Determines the Settings, the editor needs to show
			URI uri = SettingsFileCopier.getSettingsUri();

			if (uri != null) {

				// get name of default editor
				IEditorDescriptor desc = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(uri.lastSegment());

				// Open editor and show settings
				IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow();
				
				PlatformUI.getWorkbench().showPerspective(perspectiveId,
						activeWorkbenchWindow);
				
				activeWorkbenchWindow.getActivePage().openEditor(
						new URIEditorInput(uri), desc.getId());
			}
		} catch (AssertionFailedException ex) {
			// Do nothing.
			return null;

		} catch (WorkbenchException e) {
			e.printStackTrace();
		}
		return null;
	}
}
