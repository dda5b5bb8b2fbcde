// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.touch.external;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;

/**
 * The touch page that chooses the image file of a new project: it lists the folders and image
 * files of a folder (the folder of the file device instance's path, else the one chosen last,
 * else the home folder); a folder is opened with a double tap, and going on with a chosen file
 * sets the file as the instance's path.
 */
public abstract class LIAbstractCompositeTouchFiles extends LICompositeTouch {

	/** Preference key (after the process id) of the folder chosen last. */
	public static final String LAST_FOLDER_KEY = LIAbstractCompositeTouchFiles.class.getName() + ".folder"; //$NON-NLS-1$

	private static final String[] IMAGE_EXTENSIONS = { ".tif", ".tiff", ".png", ".jpg", ".jpeg", ".bmp", ".gif" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

	private final String commandName;
	private final DeviceInstanceFile file;
	private final Label folderLabel;
	private final List entries;
	private final java.util.List<File> entryFiles = new ArrayList<File>();
	private File folder;

	public LIAbstractCompositeTouchFiles(Composite parent, ILITouchProcess process, String commandName,
			DeviceInstanceFile file) {
		super(parent, process);
		this.commandName = commandName;
		this.file = file;
		folderLabel = new Label(this, SWT.NONE);
		folderLabel.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		folderLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		entries = new List(this, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		entries.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		entries.setBackground(LIHelperTouchGui.getColor(COLOR.BACKGROUND));
		entries.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		entries.addListener(SWT.DefaultSelection, e -> {
			File chosen = getChosenEntry();
			if (chosen != null && chosen.isDirectory()) {
				showFolder(chosen);
			}
		});
		showFolder(startFolder());
	}

	private File startFolder() {
		if (file != null && file.getPath() != null && !file.getPath().isEmpty()) {
			File path = new File(file.getPath());
			File candidate = path.isDirectory() ? path : path.getParentFile();
			if (candidate != null && candidate.isDirectory()) {
				return candidate;
			}
		}
		IPreferenceStore store = getPreferenceStore();
		if (store != null && getProcess() != null) {
			String last = store.getString(getProcess().getId() + LAST_FOLDER_KEY);
			if (last != null && !last.isEmpty() && new File(last).isDirectory()) {
				return new File(last);
			}
		}
		return new File(System.getProperty("user.home")); //$NON-NLS-1$
	}

	private void showFolder(File newFolder) {
		folder = newFolder;
		folderLabel.setText(folder.getAbsolutePath());
		entries.removeAll();
		entryFiles.clear();
		File parentFolder = folder.getParentFile();
		if (parentFolder != null) {
			entries.add(".."); //$NON-NLS-1$
			entryFiles.add(parentFolder);
		}
		File[] children = folder.listFiles();
		if (children != null) {
			Arrays.sort(children);
			for (File child : children) {
				if (child.isHidden()) {
					continue;
				}
				if (child.isDirectory()) {
					entries.add(child.getName() + File.separator);
					entryFiles.add(child);
				}
			}
			for (File child : children) {
				if (child.isFile() && !child.isHidden() && isImage(child)) {
					entries.add(child.getName());
					entryFiles.add(child);
				}
			}
		}
		layout(true, true);
	}

	private static boolean isImage(File candidate) {
		String name = candidate.getName().toLowerCase(Locale.ROOT);
		for (String extension : IMAGE_EXTENSIONS) {
			if (name.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}

	private File getChosenEntry() {
		int index = entries.getSelectionIndex();
		return index < 0 ? null : entryFiles.get(index);
	}

	/** @return the command of the page's process step */
	public String getCommandName() {
		return commandName;
	}

	/** @return the file device instance the page fills */
	public DeviceInstanceFile getDeviceInstanceFile() {
		return file;
	}

	private void next() {
		File chosen = getChosenEntry();
		if (chosen == null || !chosen.isFile() || file == null) {
			return;
		}
		file.setPath(chosen.getAbsolutePath());
		IPreferenceStore store = getPreferenceStore();
		if (store != null && getProcess() != null) {
			store.setValue(getProcess().getId() + LAST_FOLDER_KEY, folder.getAbsolutePath());
		}
		handleNext(file);
	}

	@Override
	public Composite createButtonsOnBottom(Composite parent) {
		return LITouchBottomButtons.create(parent, this::handlePrevious, this::next);
	}

	/** Back to the page before. */
	protected abstract void handlePrevious();

	/** On with the instance, whose path is the chosen file now. */
	protected abstract void handleNext(DeviceInstanceFile newFile);

	protected abstract IPreferenceStore getPreferenceStore();
}
