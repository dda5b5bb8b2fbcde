/*
 * Saves a project whose one ROI carries a metadata value unique to this run, then runs the
 * metadata search handler. A timer-driven runnable works its dialog inside the event loop: it
 * fills the search field, presses search, counts the result rows, swaps in an exporter that writes
 * to a temporary file, presses export, pumps events until the file has content and closes the
 * dialog. After the handler returns, the row count and the file's content are checked.
 */
package com.obnozo.labimage1d.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.metadata.external.LIDialogMetadataSearch;
import com.obnozo.labimage.core.diagram.metadata.external.Messages;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataFactory;
import com.obnozo.labimage.core.model.datamodelMetadata.Metadata;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;

import datamodel1d.Datamodel1dFactory;
import datamodel1d.Project1D;
import datamodel1d.Roi1dArea;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.export.ExportConfigAttributes;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultGridLayer;
import org.eclipse.nebula.widgets.nattable.export.IOutputStreamProvider;
import org.eclipse.nebula.widgets.nattable.export.excel.ExcelExporter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The metadata search finds a stored ROI by its metadata value, and the 1D export add-on writes the found rows
 * to the file the user chooses (here chosen for the user: the exporter's output goes to a temporary file).
 */
public class MetadataSearchCommandHandlerTest {

	/**
	 * Depth-first over the control tree. With text null it returns the first control of the type
	 * that is not READ_ONLY, so the editable field rather than a read-only one; with text given,
	 * only a Button whose label equals it matches. It returns null when nothing matches.
	 */
	private static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		for (Control control : parent.getChildren()) {
			if (type.isInstance(control) && (text == null ? (control.getStyle() & SWT.READ_ONLY) == 0
					: text.equals(control instanceof Button ? ((Button) control).getText() : null)))
				return type.cast(control);
			if (control instanceof Composite) {
				T found = find((Composite) control, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void searchFindsTheStoredValueAndExportWritesIt() throws Exception {
		// The nanoTime suffixes keep the value and the names distinct from those saved by earlier
		// runs in the same store, so the search can expect exactly one row.
		final String value = "lot-" + System.nanoTime();
		MetadataTemplate template = DatamodelMetadataFactory.eINSTANCE.createMetadataTemplate();
		template.setName("template-" + System.nanoTime());
		MetadataField field = DatamodelMetadataFactory.eINSTANCE.createMetadataField();
		field.setName("Lot");
		field.setType(0);
		template.getFields().add(field);
		Project1D project = Datamodel1dFactory.eINSTANCE.createProject1D();
		project.setName("gel-" + System.nanoTime());
		project.setType("");
		project.getTemplateClones().add(template);
		Roi1dArea roi = Datamodel1dFactory.eINSTANCE.createRoi1dArea();
		roi.setName("roi-searched");
		Metadata metadata = DatamodelMetadataFactory.eINSTANCE.createMetadata();
		metadata.setField(field);
		SettingValueString setting = DatamodelBasicsFactory.eINSTANCE.createSettingValueString();
		setting.setValueString(value);
		metadata.setValue(setting);
		roi.getMetadataset().add(metadata);
		project.getAreas().add(roi);
		LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(getClass().getName()).save(project);

		final File file = File.createTempFile("search", ".xls");
		file.deleteOnExit();
		final Display display = Display.getCurrent();
		// Starts at -1 so that a dialog never found fails the row assertion with -1 rather than a
		// plausible count.
		final int[] rows = { -1 };
		// The dialog is worked from a timer because the handler's call holds the thread until the
		// dialog closes; the timer runs inside its event loop.
		display.timerExec(50, new Runnable() {
			int polls;

			public void run() {
				for (Shell shell : display.getShells()) {
					// Only a visible shell whose data is the search dialog is worked; any other
					// shell is skipped.
					if (!shell.isVisible() || !(shell.getData() instanceof LIDialogMetadataSearch))
						continue;
					try {
						find(shell, Text.class, null).setText(value);
						find(shell, Button.class, Messages.MetadataSearch_search).notifyListeners(SWT.Selection, new Event());
						NatTable table = find(shell, NatTable.class, null);
						rows[0] = ((DefaultGridLayer) table.getLayer()).getBodyDataLayer().getRowCount();
						// Registering this exporter in the table's config registry makes the
						// export write to the temporary file rather than to one the user picks.
						table.getConfigRegistry().registerConfigAttribute(ExportConfigAttributes.EXPORTER,
								new ExcelExporter(new IOutputStreamProvider() {
									public OutputStream getOutputStream(Shell parent) {
										try {
											return new FileOutputStream(file);
										} catch (Exception e) {
											throw new IllegalStateException(e);
										}
									}

									public Object getResult() {
										return null; // nothing for the exporter to open
									}
								}));
						find(shell, Button.class, com.obnozo.labimage.core.helper.external.Messages.Export)
								.notifyListeners(SWT.Selection, new Event());
						// Waits at most 100 rounds of dispatching events and sleeping 20 ms,
						// ending as soon as the file has any bytes.
						for (int i = 0; i < 100 && file.length() == 0; i++) {
							while (display.readAndDispatch()) {
								// the export's work
							}
							try {
								Thread.sleep(20);
							} catch (InterruptedException e) {
								break;
							}
						}
					} finally {
						// Runs even if a step throws, so the dialog closes and the handler's call
						// can return instead of hanging the test.
						find(shell, Button.class, IDialogConstants.CLOSE_LABEL).notifyListeners(SWT.Selection, new Event());
					}
					// Returning here leaves the timer unarmed, so the dialog is worked once.
					return;
				}
				// Re-arms every 50 ms for at most 200 polls, about 10 s; if the dialog never
				// appears, rows stays at -1.
				if (++polls < 200)
					display.timerExec(50, this);
			}
		});
		new MetadataSearchCommandHandler().toExecute(new ExecutionEvent());
		// Asserted after the handler returns, which is when the runnable has closed the dialog.
		assertEquals("one row found", 1, rows[0]);
		String exported = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue("the export holds the found value", exported.contains(value));
		assertTrue("and the area's name", exported.contains("roi-searched"));
	}
}
