// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.ui.editor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the last activated LabImage editor. Editors report their activation
 * ({@link #editorActivated(ILIEditor)}) and closing ({@link #editorClosed(ILIEditor)});
 * {@link LIDiagramEditor} does so through its part listener.
 */
public final class LIEditorUtil {

	private static volatile ILIEditor lastEditor;

	private static final List<ILIEditorListener> LISTENERS = new CopyOnWriteArrayList<ILIEditorListener>();

	private LIEditorUtil() {
	}

	/** The last activated LabImage editor that is still open, or null. */
	public static ILIEditor getLastEditor() {
		return lastEditor;
	}

	/** Makes the editor the last activated one and tells the listeners if it changed. */
	public static void editorActivated(ILIEditor editor) {
		ILIEditor old = lastEditor;
		if (editor == null || editor == old) {
			return;
		}
		lastEditor = editor;
		fireActiveEditorChanged(old, editor);
	}

	/** Forgets the editor if it was the last activated one, and tells the listeners. */
	public static void editorClosed(ILIEditor editor) {
		ILIEditor old = lastEditor;
		if (editor == null || editor != old) {
			return;
		}
		lastEditor = null;
		fireActiveEditorChanged(old, null);
	}

	public static void addEditorListener(ILIEditorListener listener) {
		if (listener != null && !LISTENERS.contains(listener)) {
			LISTENERS.add(listener);
		}
	}

	public static void removeEditorListener(ILIEditorListener listener) {
		LISTENERS.remove(listener);
	}

	private static void fireActiveEditorChanged(ILIEditor oldEditor, ILIEditor newEditor) {
		for (ILIEditorListener listener : LISTENERS) {
			listener.activeEditorChanged(oldEditor, newEditor);
		}
	}
}
