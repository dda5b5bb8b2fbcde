/*
 * Tests how the metadata handler matches areas and runs its wizard. A private check of whether two
 * areas have the same coordinates is called by reflection. The full test stores a project in the
 * database holding a copy of the editor's ROI and a one-field template, and gives the editor's
 * project the stored id. A display timer set up before the handler runs then answers each dialog
 * in turn: the save question, the template page, the areas page and the value dialog. The test
 * records the steps and finally checks the value the ROI received.
 */
package com.obnozo.labimage1d.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.metadata.external.LIDialogMetadataInput;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataFactory;
import com.obnozo.labimage.core.model.datamodelMetadata.Metadata;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Datamodel1dFactory;
import datamodel1d.Project1D;
import datamodel1d.Roi1dArea;

import java.lang.reflect.Method;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/**
 * The metadata wizard assigns a template's values to the ROI of the project open in the editor (stored in the
 * database under the same id).
 */
public class OpenMetadataDialogHandlerTest {

	/**
	 * Searches depth-first for the first visible control of the given type whose data matches.
	 * Null matches any control, and Integer SWT.BORDER stands for any control without the
	 * READ_ONLY style. Any other value must equal the control's data. The children of a control
	 * that does not match are still searched.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Control> T find(Composite parent, Class<T> type, Object data) {
		for (Control control : parent.getChildren()) {
			boolean editable = Integer.valueOf(SWT.BORDER).equals(data) && (control.getStyle() & SWT.READ_ONLY) == 0;
			if (type.isInstance(control) && control.isVisible() && (data == null || editable || data.equals(control.getData())))
				return (T) control;
			if (control instanceof Composite) {
				T found = find((Composite) control, type, data);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * JFace dialogs keep each button's id as its data, so the id finds the button. Its Selection
	 * listeners are then fired directly instead of a real click.
	 */
	private static void press(Shell shell, int id) {
		find(shell, Button.class, Integer.valueOf(id)).notifyListeners(SWT.Selection, new Event());
	}

	/** A ROI with the given corner points (x, y pairs). */
	private static Roi1dArea roi(int... xy) {
		Roi1dArea roi = Datamodel1dFactory.eINSTANCE.createRoi1dArea();
		for (int i = 0; i < xy.length; i += 2) {
			Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
			c.setX(xy[i]);
			c.setY(xy[i + 1]);
			roi.getCoordinates().add(c);
		}
		return roi;
	}

	/** The wizard gives an area the values of the checked area at the same place: every coordinate alike. */
	@Test
	public void areasAreTheSameOnlyWithAllCoordinatesAlike() throws Exception {
		// The method is private, so it is reached by reflection with its declared (Area, Area)
		// signature.
		Method same = OpenMetadataDialogHandler.class.getDeclaredMethod("hasSameCoordinates", Area.class, Area.class);
		same.setAccessible(true);
		OpenMetadataDialogHandler handler = new OpenMetadataDialogHandler();
		Roi1dArea roi = roi(10, 5, 230, 5, 230, 155, 10, 155);

		assertTrue((Boolean) same.invoke(handler, roi, roi(10, 5, 230, 5, 230, 155, 10, 155)));
		// The same corner count with other points, and then fewer points, both give false.
		assertFalse("other corners", (Boolean) same.invoke(handler, roi, roi(10, 5, 120, 5, 120, 155, 10, 155)));
		assertFalse("fewer corners", (Boolean) same.invoke(handler, roi, roi(10, 5, 230, 5)));
	}

	@Test
	public void wizardAssignsTemplateValuesToTheRoiOfTheOpenProject() throws Exception {
		final ImageDiagramEditor editor = GelProjects.openGelProject();
		final Roi1dArea roi = (Roi1dArea) ((Node) GelProjects.addRoi(editor, 10, 5, 220, 150).getModel()).getElement();

		final MetadataTemplate template = DatamodelMetadataFactory.eINSTANCE.createMetadataTemplate();
		// The names carry System.nanoTime, so each run stores its own template and project in the
		// database, which the wizard pages then find by name.
		template.setName("template-" + System.nanoTime());
		MetadataField field = DatamodelMetadataFactory.eINSTANCE.createMetadataField();
		field.setName("Sample");
		field.setType(0);
		template.getFields().add(field);
		final Project1D stored = Datamodel1dFactory.eINSTANCE.createProject1D();
		stored.setName("gel-" + System.nanoTime());
		stored.setType("");
		// The stored project holds a copy of the editor's ROI with the same corners, plus the
		// template, so the wizard offers both.
		stored.getAreas().add(EcoreUtil.copy(roi));
		stored.getTemplateClones().add(template);
		LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(getClass().getName()).save(stored);
		editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
			protected void doExecute() {
				editor.getProject().setId(stored.getId());
			}
		});

		final Display display = Display.getCurrent();
		final java.util.List<String> steps = new java.util.ArrayList<String>();
		// The handler blocks in modal dialogs, so a timer set up beforehand plays the user. Every
		// 50 ms it reschedules itself until four steps are done. After 400 polls, about 20 s, it
		// closes every open JFace dialog instead.
		display.timerExec(50, new Runnable() {
			int polls;

			public void run() {
				if (++polls < 400 && steps.size() < 4)
					display.timerExec(50, this);
				else if (polls >= 400)
					for (Shell shell : display.getShells())
						if (shell.getData() instanceof org.eclipse.jface.dialogs.Dialog)
							((org.eclipse.jface.dialogs.Dialog) shell.getData()).close(); // stuck: give up
				for (Shell shell : display.getShells()) {
					if (!shell.isVisible())
						continue;
					Object dialog = shell.getData();
					// Each branch also checks how many steps are done, so each dialog page is
					// answered once and in order.
					if (dialog instanceof MessageDialog && steps.isEmpty()) {
						steps.add("save"); // the changed editor is saved first: Yes, the first button
						press(shell, 0);
						return;
					} else if (dialog instanceof WizardDialog && steps.size() == 1) {
						steps.add("template");
						List list = find(shell, List.class, null);
						// setSelection sends no event, so the Selection listeners are notified by
						// hand for the wizard to take up the template.
						list.setSelection(list.indexOf(template.getName()));
						list.notifyListeners(SWT.Selection, new Event());
						press(shell, IDialogConstants.NEXT_ID);
					} else if (dialog instanceof WizardDialog && steps.size() == 2) {
						steps.add("areas");
						for (TreeItem item : find(shell, Tree.class, null).getItems()) {
							if (!stored.getName().equals(item.getText()))
								continue;
							// The Expand event runs the tree's expand listeners as a user's click
							// would, before the item's children are read and checked.
							Event expand = new Event();
							expand.item = item;
							item.getParent().notifyListeners(SWT.Expand, expand);
							for (TreeItem child : item.getItems())
								child.setChecked(true);
						}
						((WizardDialog) dialog).updateButtons();
						// setChecked sends no event either, which is why updateButtons refreshes
						// the buttons before Finish is pressed.
						press(shell, IDialogConstants.FINISH_ID);
						return;
					} else if (dialog instanceof LIDialogMetadataInput && steps.size() == 3) {
						steps.add("values");
						find(shell, Text.class, Integer.valueOf(SWT.BORDER)).setText("S-42");
						press(shell, IDialogConstants.OK_ID);
						return;
					}
				}
			}
		});
		// This call returns once the dialogs are gone; the steps list then shows which of them the
		// timer answered.
		Object result = new OpenMetadataDialogHandler().toExecute(new ExecutionEvent());
		assertEquals(java.util.Arrays.asList("save", "template", "areas", "values"), steps);
		assertEquals("the wizard finished", Integer.valueOf(0), result);
		assertEquals("the ROI has one value", 1, roi.getMetadataset().size());
		Metadata metadata = roi.getMetadataset().get(0);
		assertEquals("Sample", metadata.getField().getName());
		assertEquals("S-42", ((SettingValueString) metadata.getValue()).getValueString());
		// The field's container is the template clone, which the editor's project must now hold.
		assertTrue("the project holds the template it uses", editor.getProject().getTemplateClones().contains(metadata.getField().eContainer()));
		GelProjects.close(editor);
	}
}
