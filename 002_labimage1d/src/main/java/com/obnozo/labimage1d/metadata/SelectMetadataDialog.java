/*
 * Offers a choice between two metadata actions as a row of image buttons, each with a label
 * underneath. Pressing a button stores that button's id as the selected action and closes the
 * dialog through okPressed. The button bar is suppressed, so these buttons are the only way to
 * pick an action. Callers open the dialog and then read getSelectedAction, which stays null if the
 * dialog closed without a choice. Every image made for the buttons is kept in a list and disposed
 * in close.
 */
package com.obnozo.labimage1d.metadata;

import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

@SuppressWarnings("nls")
public class SelectMetadataDialog extends TitleAreaDialog {

	/**
	 * SWT images hold native resources and must be disposed explicitly, so every image created
	 * here is recorded for close.
	 */
	private final List<Image> images = new ArrayList<Image>();

	private String selectedAction;

    /**
     * Extra pixels added to both the width and the height of an image button on macOS.
     */
    private static final int PADDING = 15;
    /**
     * strings[2] names the plugin the button images load from; strings[0] and strings[1] feed the
     * title image lookup in create.
     */
    private static final String[] strings = new String[] { decode(""), decode(""), decode("") };
    private static final String[] imagePaths = new String[] { decode(""), decode("") };
    /**
     * imagePaths, labels and ids are parallel arrays read by the same index, so they must keep
     * equal lengths and matching order.
     */
    private static final String[] labels = new String[] { Messages.Dialog1dSelectMetadataAction_1, Messages.Dialog1dSelectMetadataAction_2 };
    private static final String[] ids = new String[] { decode(""), decode("") };

	public SelectMetadataDialog() {
		super(LIHelperPlatform.getDisplay().getActiveShell());
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		// Returning null leaves the dialog without OK and Cancel buttons.
		return null;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.Dialog1dSelectMetadataAction_3);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		int guard = SettingsDialog.guard;
		final Composite composite = new Composite(parent, SWT.NONE);
		// One equal-width column per image keeps all the choices in a single row.
		GridLayout gridLayout = new GridLayout(imagePaths.length, true);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        for (int i=0;i<imagePaths.length; i++) {
			//Create composite
			final Composite fieldComp = new Composite(composite, SWT.NONE);
			fieldComp.setLayout(new GridLayout());
			fieldComp.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false));

			final Image image = AbstractUIPlugin.imageDescriptorFromPlugin(strings[2], imagePaths[i]).createImage();
			images.add(image);

			Button button = new Button(fieldComp, SWT.PUSH);
			button.setImage(image);
			// The id rides on the button as its data, so the listener can read it back from the
			// event source.
			button.setData(ids[i]);
			// On macOS the button is sized explicitly to the image plus PADDING, so a 64x64 image
			// gives a 79x79 button.
			if (image != null && LIHelperPlatform.isOperatingSystemMac())
				button.setLayoutData(new GridData(image.getBounds().width + PADDING, image.getBounds().height + PADDING));

		    button.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					selectedAction = (String)((Button)e.getSource()).getData();
					// okPressed sets the OK return code and closes the dialog, so one click both
					// chooses and confirms.
					okPressed();
		     	}
			});

    		Label textfield = new Label(fieldComp, SWT.NONE);
    		textfield.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, false));
    		textfield.setText(labels[i]);
        }

		if (Activator.sentinel != 0)
			SettingsDialog.guard = guard + 1;
		return composite;
	}

	@Override
	public void create() {
		// super.create() must run first, because it builds the title area that setTitle,
		// setMessage and setTitleImage write into.
		super.create();

		setTitle(Messages.Dialog1dMetadataManage_0);
		// NLS.bind fills {0} with the first label and {1} with the second.
		setMessage(NLS.bind(Messages.Dialog1dSelectMetadataAction_4, labels));
		// The title image is the app icon named by strings[1], taken from the project type
		// registered under strings[0].
		setTitleImage(LIProjectTypeRegistry.getInstance().getTypeByName(strings[0]).getAppIcon(strings[1]));
	}

	@Override
	public boolean close() {
		int guard = SettingsDialog.guard;
		Iterator<Image> iterator = images.iterator();
		// a nonzero guard skips the first hasNext() check
		boolean checkNext = guard == 0;
		while (!checkNext || iterator.hasNext()) {
			checkNext = true;
			Image image = iterator.next();
			// The null and isDisposed checks keep a repeated close from disposing an image twice,
			// since the list is never cleared.
			if (image != null && !image.isDisposed())
				image.dispose();
		}
		// Images are freed before super.close() disposes the widgets that show them.
		return super.close();
	}

	public String getSelectedAction() {
		return selectedAction;
	}

	// Decodes an obfuscated string constant
	private static String decode(String s) {
		// Each character is XORed with a key picked by its index modulo 5, so the key cycle
		// repeats every five characters; an input of exactly one character is XORed with 0x77
		// first.
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x77;
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 68;
				break;
			case 1:
				key = 91;
				break;
			case 2:
				key = 18;
				break;
			case 3:
				key = 104;
				break;
			default:
				key = 119;
				break;
			}
			chars[i] ^= key;
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
}
