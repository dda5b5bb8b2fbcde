package com.obnozo.labimage1d.project.comparison;

import static org.junit.Assert.assertEquals;

import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.external.Messages;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The tables of the project comparison are exported to the file chosen in a file dialog. */
public class ComparisonImageUtilTest {

	/** A table export to a folder where no file can be made shows an error. */
	@Test
	public void exportToAFolderThatCannotBeWrittenShowsAnError() {
		Shell shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		try {
			TableViewer viewer = new TableViewer(shell);
			new TableColumn(viewer.getTable(), SWT.NONE).setText("lane");
			new TableItem(viewer.getTable(), SWT.NONE).setText("1");
			List<String> titles = GelProjects.answerDialogs(0, 1);
			saveInFolder("/proc");

			ComparisonImageUtil.exportViewerToFile(viewer, "lanes.csv");

			assertEquals(Collections.singletonList(Messages.Error), titles);
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Answers the next file dialog (the desktop's own, not a shell of the program) as a user does: opens the folder,
	 * then presses the dialog's default button (Save) on the file name it proposes.
	 */
	private static void saveInFolder(final String folder) {
		final Display display = Display.getCurrent();
		display.timerExec(100, new Runnable() {
			int polls;
			long chooser;

			public void run() {
				if (chooser != 0) {
					GTK3.gtk_window_activate_default(chooser);
					return;
				}
				long toplevels = GTK.gtk_window_list_toplevels();
				for (long item = toplevels; item != 0; item = OS.g_list_next(item)) {
					long window = OS.g_list_data(item);
					if (GTK.gtk_widget_get_visible(window) && "GtkFileChooserDialog"
							.equals(Converter.cCharPtrToJavaString(OS.G_OBJECT_TYPE_NAME(window), false))) {
						chooser = window;
					}
				}
				OS.g_list_free(toplevels);
				if (chooser != 0) {
					GTK3.gtk_file_chooser_set_current_folder_uri(chooser, Converter.javaStringToCString("file://" + folder));
				}
				if (chooser != 0 || ++polls < 100)
					display.timerExec(300, this);
			}
		});
	}
}
