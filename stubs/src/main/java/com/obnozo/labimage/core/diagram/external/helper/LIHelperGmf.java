// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LINoteEditPart;

/** Helpers for GMF edit parts. */
public final class LIHelperGmf {

	private LIHelperGmf() {
	}

	/**
	 * The notes attached (by a note attachment) to the given edit parts or to edit parts inside
	 * them, each once, without the given ones.
	 */
	public static List<EditPart> searchForConnectedLINoteEditParts(Collection<?> editParts) {
		Set<EditPart> notes = new LinkedHashSet<EditPart>();
		if (editParts != null) {
			for (Object part : editParts) {
				if (part instanceof EditPart) {
					collectNotes((EditPart) part, notes);
				}
			}
			notes.removeAll(editParts);
		}
		return new ArrayList<EditPart>(notes);
	}

	private static void collectNotes(EditPart part, Set<EditPart> notes) {
		if (part instanceof GraphicalEditPart) {
			GraphicalEditPart graphical = (GraphicalEditPart) part;
			for (Object connection : graphical.getSourceConnections()) {
				addNote(((ConnectionEditPart) connection).getTarget(), notes);
			}
			for (Object connection : graphical.getTargetConnections()) {
				addNote(((ConnectionEditPart) connection).getSource(), notes);
			}
		}
		for (Object child : part.getChildren()) {
			collectNotes((EditPart) child, notes);
		}
	}

	private static void addNote(EditPart end, Set<EditPart> notes) {
		if (end instanceof LINoteEditPart) {
			notes.add(end);
		}
	}

	/**
	 * Prepares a list of edit parts for deletion: removes repeated parts and parts inside
	 * other listed parts, which are deleted with them.
	 */
	@SuppressWarnings("rawtypes")
	public static void prepareGmfModelElementsToDelete(List editParts) {
		if (editParts == null) {
			return;
		}
		Set<Object> seen = new LinkedHashSet<Object>();
		for (Iterator it = editParts.iterator(); it.hasNext();) {
			Object part = it.next();
			if (!seen.add(part) || hasListedAncestor(part, editParts)) {
				it.remove();
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private static boolean hasListedAncestor(Object part, List editParts) {
		if (!(part instanceof EditPart)) {
			return false;
		}
		for (EditPart parent = ((EditPart) part).getParent(); parent != null; parent = parent.getParent()) {
			if (editParts.contains(parent)) {
				return true;
			}
		}
		return false;
	}
}
