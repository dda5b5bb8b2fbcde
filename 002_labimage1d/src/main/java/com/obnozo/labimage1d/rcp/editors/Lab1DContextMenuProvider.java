/*
 * Builds the right-click menu of the 1D image diagram editor: after the inherited entries, it
 * appends a delete action and a property action to one menu group, each labelled for the kind of
 * element selected. Both actions are created once in the constructor, reused for every menu with
 * their text reset each time, and released in dispose. Each is offered only when every selected
 * part shares the kind of the first one, with notes, note attachments and text parts counting as
 * one kind. A read-only project gets no menu entries at all.
 */
package com.obnozo.labimage1d.rcp.editors;

import com.obnozo.labimage.core.diagram.external.core.LIDiagramEditorContextMenuProvider;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.LineEditPart;
import com.obnozo.labimage1d.edit.parts.RfLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gmf.runtime.diagram.ui.editparts.NoteEditPart;
import org.eclipse.gmf.runtime.diagram.ui.internal.editparts.NoteAttachmentEditPart;
import org.eclipse.gmf.runtime.diagram.ui.internal.editparts.TextEditPart;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbenchPart;

public class Lab1DContextMenuProvider extends LIDiagramEditorContextMenuProvider {

	/**
	 * Created once per provider and reused; its label is overwritten on each menu build to match
	 * the selection.
	 */
	private DeleteAction1d deleteAction;
	/**
	 * Reused the same way; it also receives the first selected part before each kind check.
	 */
	private PreferenceOpenActionHandler propertyAction;

	/**
	 * Group id that both actions are appended to; appendToGroup needs a group with this id to
	 * exist in the menu.
	 */
	static private final String menuGroupId = "".intern();

	public Lab1DContextMenuProvider(final IWorkbenchPart part, final EditPartViewer viewer) {
		super(part, viewer);

		this.deleteAction = new DeleteAction1d(part);

		this.propertyAction = new PreferenceOpenActionHandler(part);
		// Only the property action is initialised here; the delete action gets no init call.
		this.propertyAction.init();
	}

	@Override
	public void dispose() {
		// The null checks and resets let dispose run more than once without disposing an action
		// twice; the base class is disposed last, after both actions.
		if (this.deleteAction != null) {
			this.deleteAction.dispose();
			this.deleteAction = null;
		}

		if (this.propertyAction != null) {
			this.propertyAction.dispose();
			this.propertyAction = null;
		}
		super.dispose();
	}

	@Override
	public void buildContextMenu(final IMenuManager menu) {
		// Returning before super.buildContextMenu leaves the menu without even the inherited
		// entries while the project is read-only.
		if(LIRightManager.getInstance().isProjectReadOnly()) {
			return;
		}

		super.buildContextMenu(menu);

		// Delete is appended before the property action, so it appears first within the shared
		// group.
		this.addDeleteActions(menu);
		this.addEditActions(menu);



	}

	// The action is only offered when every selected part is of the same kind as the first one.
	private void addDeleteActions(final IMenuManager menu) {
		List<?> selectedObjects = this.getViewer().getSelectedEditParts();
		// With nothing selected the delete action is still updated, but nothing is appended.
		if (selectedObjects == null || selectedObjects.size() <= 0) {
			this.deleteAction.update();
			return;
		}

		// Branch on the kind of the first part; a first part of none of the listed kinds falls
		// through to the final update with no entry added.
		if (selectedObjects.get(0) instanceof RoiEditPart) {
			boolean enabled = true;
			// Example: a selection of two ROIs and a lane passes the first check, hits the lane in
			// the loop and leaves without adding the item.
			for (Iterator<?> it = selectedObjects.iterator(); it.hasNext();) {
				if (!(((EditPart) it.next()) instanceof RoiEditPart)) {
					enabled = false;
					break;
				}
			}
			// Mixed selection: refresh the action's state and leave the menu untouched.
			if (!enabled) {
				this.deleteAction.update();
				return;
			}
			// Only the label changes per kind; the same action object serves every branch.
			this.deleteAction
			.setText(Messages.GelEditorContextMenuProvider_ContextMenuItemDeleteRoi);
			menu.appendToGroup(Lab1DContextMenuProvider.menuGroupId,
					this.deleteAction);

		}

		else if (selectedObjects.get(0) instanceof LaneEditPart) {
			boolean enabled = true;
			for (Iterator<?> it = selectedObjects.iterator(); it.hasNext();) {
				if (!(((EditPart) it.next()) instanceof LaneEditPart)) {
					enabled = false;
					break;
				}
			}
			if (!enabled) {
				this.deleteAction.update();
				return;
			}
			this.deleteAction
			.setText(Messages.GelEditorContextMenuProvider_ContextMenuItemDeleteLane);
			menu.appendToGroup(Lab1DContextMenuProvider.menuGroupId,
					this.deleteAction);

		}
		else if (selectedObjects.get(0) instanceof BandEditPart) {
			boolean enabled = true;
			for (Iterator<?> it = selectedObjects.iterator(); it.hasNext();) {
				if (!(((EditPart) it.next()) instanceof BandEditPart)) {
					enabled = false;
					break;
				}
			}
			if (!enabled) {
				this.deleteAction.update();
				return;
			}
			this.deleteAction
			.setText(Messages.GelEditorContextMenuProvider_ContextMenuItemDeleteBand);
			menu.appendToGroup(Lab1DContextMenuProvider.menuGroupId,
					this.deleteAction);

		}
		else if (selectedObjects.get(0) instanceof LineEditPart) {
			boolean enabled = true;
			for (Iterator<?> it = selectedObjects.iterator(); it.hasNext();) {
				if (!(((EditPart) it.next()) instanceof LineEditPart)) {
					enabled = false;
					break;
				}
			}
			if (!enabled) {
				this.deleteAction.update();
				return;
			}
			this.deleteAction
			.setText(Messages.GelEditorContextMenuProvider_ContextMenuItemDeleteGrimmace);
			menu.appendToGroup(Lab1DContextMenuProvider.menuGroupId,
					this.deleteAction);

		}
		else if (selectedObjects.get(0) instanceof RfLineEditPart) {
			boolean enabled = true;
			for (Iterator<?> it = selectedObjects.iterator(); it.hasNext();) {
				if (!(((EditPart) it.next()) instanceof RfLineEditPart)) {
					enabled = false;
					break;
				}
			}
			if (!enabled) {
				this.deleteAction.update();
				return;
			}
			this.deleteAction
			.setText(Messages.GelEditorContextMenuProvider_ContextMenuItemDeleteRF);
			menu.appendToGroup(Lab1DContextMenuProvider.menuGroupId,
					this.deleteAction);

		}
		else if (selectedObjects.get(0) instanceof NoteEditPart || selectedObjects.get(0) instanceof NoteAttachmentEditPart || selectedObjects.get(0) instanceof TextEditPart) {
			// Notes, note attachments and text parts may be mixed freely; any other part disables
			// the item.
			boolean enabled = true;
			for (Iterator<?> it = selectedObjects.iterator(); it.hasNext();) {
				EditPart object = (EditPart) it.next();
				if (!(object instanceof NoteEditPart || object instanceof NoteAttachmentEditPart || object instanceof TextEditPart)) {
					enabled = false;
					break;
				}
			}
			if (!enabled) {
				this.deleteAction.update();
				return;
			}
			this.deleteAction
			.setText(Messages.GelEditorContextMenuProvider_ContextMenuItemDeleteNote);
			menu.appendToGroup(Lab1DContextMenuProvider.menuGroupId,
					this.deleteAction);
		}
		// Reached after an entry was appended or when the first part matched no branch.
		this.deleteAction.update();
	}

	private void addEditActions(final IMenuManager menu) {

		// Unlike addDeleteActions, the empty case returns without any update call.
		List<?> selectedObjects = this.getViewer().getSelectedEditParts();
		if (selectedObjects == null || selectedObjects.size() <= 0) {
			return;
		}

		// The action is pointed at the first part before the kind check, so it keeps that part
		// even when no entry is added.
		this.propertyAction.setEditPart((EditPart) selectedObjects.get(0));
		// Same kind dispatch and all-same-kind test as addDeleteActions, with labels from the
		// numbered message keys.
		if (selectedObjects.get(0) instanceof RoiEditPart) {
			boolean enabled = true;
			for (Iterator<?> it = selectedObjects.iterator(); it.hasNext();) {
				if (!(((EditPart) it.next()) instanceof RoiEditPart)) {
					enabled = false;
					break;
				}
			}
			// A mixed selection adds no property entry.
			if (!enabled) {
				return;
			}
			this.propertyAction
			.setText(Messages.GelEditorContextMenuProvider_0);
			menu.appendToGroup(Lab1DContextMenuProvider.menuGroupId,
					this.propertyAction);

		}

		else if (selectedObjects.get(0) instanceof LaneEditPart) {
			boolean enabled = true;
			for (Iterator<?> it = selectedObjects.iterator(); it.hasNext();) {
				if (!(((EditPart) it.next()) instanceof LaneEditPart)) {
					enabled = false;
					break;
				}
			}
			if (!enabled) {
				return;
			}
			this.propertyAction
			.setText(Messages.GelEditorContextMenuProvider_1);
			menu.appendToGroup(Lab1DContextMenuProvider.menuGroupId,
					this.propertyAction);

		}
		else if (selectedObjects.get(0) instanceof BandEditPart) {
			boolean enabled = true;
			for (Iterator<?> it = selectedObjects.iterator(); it.hasNext();) {
				if (!(((EditPart) it.next()) instanceof BandEditPart)) {
					enabled = false;
					break;
				}
			}
			if (!enabled) {
				return;
			}
			this.propertyAction
			.setText(Messages.GelEditorContextMenuProvider_2);
			menu.appendToGroup(Lab1DContextMenuProvider.menuGroupId,
					this.propertyAction);

		}
		else if (selectedObjects.get(0) instanceof LineEditPart) {
			boolean enabled = true;
			for (Iterator<?> it = selectedObjects.iterator(); it.hasNext();) {
				if (!(((EditPart) it.next()) instanceof LineEditPart)) {
					enabled = false;
					break;
				}
			}
			if (!enabled) {
				return;
			}
			this.propertyAction
			.setText(Messages.GelEditorContextMenuProvider_3);
			menu.appendToGroup(Lab1DContextMenuProvider.menuGroupId,
					this.propertyAction);

		}
		else if (selectedObjects.get(0) instanceof RfLineEditPart) {
			boolean enabled = true;
			for (Iterator<?> it = selectedObjects.iterator(); it.hasNext();) {
				if (!(((EditPart) it.next()) instanceof RfLineEditPart)) {
					enabled = false;
					break;
				}
			}
			if (!enabled) {
				return;
			}
			this.propertyAction
			.setText(Messages.GelEditorContextMenuProvider_4);
			menu.appendToGroup(Lab1DContextMenuProvider.menuGroupId,
					this.propertyAction);

		}
		else if (selectedObjects.get(0) instanceof NoteEditPart || selectedObjects.get(0) instanceof NoteAttachmentEditPart || selectedObjects.get(0) instanceof TextEditPart) {
			boolean enabled = true;
			for (Iterator<?> it = selectedObjects.iterator(); it.hasNext();) {
				EditPart object = (EditPart) it.next();
				if (!(object instanceof NoteEditPart || object instanceof NoteAttachmentEditPart || object instanceof TextEditPart)) {
					enabled = false;
					break;
				}
			}
			// Written as a positive test rather than an early return, with the same outcome as the
			// other branches.
			if (enabled) {
				this.propertyAction.setText(Messages.GelEditorContextMenuProvider_5);
				menu.appendToGroup(Lab1DContextMenuProvider.menuGroupId,
						this.propertyAction);
			}
		}

	}
}
