// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.helper.external;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * A message to show to the user through {@link LIHelperPlatform#showMessage(LIMessageEvent)}.
 * The kind is one of the {@link org.eclipse.jface.dialogs.MessageDialog} kinds (ERROR,
 * INFORMATION, QUESTION, WARNING, CONFIRM, QUESTION_WITH_CANCEL). After showing, the
 * return code holds the {@link org.eclipse.jface.dialogs.IDialogConstants} id of the
 * pressed button (YES_ID, NO_ID, OK_ID, CANCEL_ID).
 * <p>
 * With a toggle message, preference store and key, the user may answer once for all:
 * the answer is kept in the store under the key, as MessageDialogWithToggle does.
 */
public class LIMessageEvent {

	private final int kind;
	private final String title;
	private final String message;
	private final String toggleMessage;
	private final IPreferenceStore preferenceStore;
	private final String preferenceKey;
	private final boolean toggleState;
	private int returnCode = -1;

	public LIMessageEvent(int kind, String message) {
		this(kind, null, message);
	}

	public LIMessageEvent(int kind, String title, String message) {
		this(kind, title, message, null, null, null, false);
	}

	public LIMessageEvent(int kind, String title, String message, String toggleMessage,
			IPreferenceStore preferenceStore, String preferenceKey, boolean toggleState) {
		this.kind = kind;
		this.title = title;
		this.message = message;
		this.toggleMessage = toggleMessage;
		this.preferenceStore = preferenceStore;
		this.preferenceKey = preferenceKey;
		this.toggleState = toggleState;
	}

	public int getKind() {
		return kind;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getToggleMessage() {
		return toggleMessage;
	}

	public IPreferenceStore getPreferenceStore() {
		return preferenceStore;
	}

	public String getPreferenceKey() {
		return preferenceKey;
	}

	public boolean getToggleState() {
		return toggleState;
	}

	/** True when the event carries a preference store and key to remember the answer. */
	public boolean hasToggle() {
		return preferenceStore != null && preferenceKey != null;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
}
