// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.touch.external;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.part.ViewPart;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

/**
 * The view of the touch user interface. It shows one page ({@link LICompositeTouch}) at a time:
 * a header with the page's text (and a help button when the page has help), the page itself in
 * the main composite, the page's settings panel when it has one, and the page's bottom buttons.
 * Pages are made in {@link #getMainComposite()} and shown with {@link #updateMainComposite}, which
 * disposes the page shown before.
 */
public class LIStartViewTouch extends ViewPart {

	private static Composite root;
	private static Label header;
	private static LIButtonTouch helpButton;
	private static Composite mainComposite;
	private static Composite preferenceArea;
	private static Composite bottomArea;
	private static LICompositeTouch currentPage;
	private static LICompositeTouch helpPage;

	@Override
	public void createPartControl(Composite parent) {
		root = new Composite(parent, SWT.NONE);
		root.setLayout(gridLayout(1));
		root.setBackground(LIHelperTouchGui.getColor(COLOR.BACKGROUND));
		root.setBackgroundMode(SWT.INHERIT_DEFAULT);

		Composite headerBar = new Composite(root, SWT.NONE);
		headerBar.setLayout(gridLayout(2));
		headerBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		header = new Label(headerBar, SWT.NONE);
		header.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		header.setFont(JFaceResources.getHeaderFont());
		header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		helpButton = new LIButtonTouch(headerBar, "?", SWT.TOGGLE); //$NON-NLS-1$
		helpButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		helpButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				showHelp(helpButton.getSelection());
			}
		});

		// the main composite is the fourth descendant of the parent: body > frame > main
		Composite body = new Composite(root, SWT.NONE);
		body.setLayout(gridLayout(1));
		body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		Composite frame = new Composite(body, SWT.NONE);
		frame.setLayout(gridLayout(1));
		frame.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		mainComposite = new Composite(frame, SWT.NONE);
		mainComposite.setLayout(new StackLayout());
		mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		preferenceArea = new Composite(root, SWT.NONE);
		preferenceArea.setLayout(gridLayout(1));
		preferenceArea.setLayoutData(hidden(new GridData(SWT.FILL, SWT.CENTER, true, false), true));

		bottomArea = new Composite(root, SWT.NONE);
		bottomArea.setLayout(gridLayout(1));
		bottomArea.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		updateHeader();
	}

	private static GridLayout gridLayout(int columns) {
		GridLayout layout = new GridLayout(columns, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		return layout;
	}

	private static GridData hidden(GridData data, boolean hidden) {
		data.exclude = hidden;
		return data;
	}

	/** @return the composite the pages are made in, or null while the view is not open */
	public static Composite getMainComposite() {
		return mainComposite == null || mainComposite.isDisposed() ? null : mainComposite;
	}

	/** Shows the page (made in {@link #getMainComposite()}) and disposes the page shown before. */
	public static void updateMainComposite(LICompositeTouch page) {
		Composite main = getMainComposite();
		if (main == null || page == null || page.isDisposed()) {
			return;
		}
		if (page.getParent() != main) {
			page.setParent(main);
		}
		for (Control child : main.getChildren()) {
			if (child != page) {
				child.dispose();
			}
		}
		currentPage = page;
		helpPage = null;
		((StackLayout) main.getLayout()).topControl = page;

		for (Control child : preferenceArea.getChildren()) {
			child.dispose();
		}
		boolean withPreferences = page instanceof ILICompositeTouchWithPreferences;
		if (withPreferences) {
			((ILICompositeTouchWithPreferences) page).createPreferenceComposite(preferenceArea);
		}
		hidden((GridData) preferenceArea.getLayoutData(), !withPreferences || preferenceArea.getChildren().length == 0);
		preferenceArea.setVisible(withPreferences);

		for (Control child : bottomArea.getChildren()) {
			child.dispose();
		}
		page.createButtonsOnBottom(bottomArea);

		updateHeader();
		root.layout(true, true);
	}

	private static void updateHeader() {
		if (header == null || header.isDisposed()) {
			return;
		}
		header.setText(currentPage == null || currentPage.isDisposed() ? "" : currentPage.getHeaderText()); //$NON-NLS-1$
		boolean withHelp = currentPage instanceof ILICompositeTouchWithHelp;
		helpButton.setVisible(withHelp);
		helpButton.setSelection(false);
		((GridData) helpButton.getLayoutData()).exclude = !withHelp;
	}

	private static void showHelp(boolean show) {
		if (!(currentPage instanceof ILICompositeTouchWithHelp) || currentPage.isDisposed()) {
			return;
		}
		StackLayout stack = (StackLayout) mainComposite.getLayout();
		if (show) {
			if (helpPage == null || helpPage.isDisposed()) {
				helpPage = ((ILICompositeTouchWithHelp) currentPage).createHelpComposite(mainComposite);
			}
			stack.topControl = helpPage;
		} else {
			stack.topControl = currentPage;
		}
		mainComposite.layout(true, true);
	}

	/** Saves the project of the last active editor and closes the editor. */
	public static void saveAndCloseLastEditor() {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor == null) {
			return;
		}
		if (editor.isDirty()) {
			editor.doSave(null);
		}
		IWorkbenchPage page = editor.getSite() == null ? null : editor.getSite().getPage();
		if (page != null) {
			page.closeEditor(editor, false);
		}
	}

	@Override
	public void setFocus() {
		if (mainComposite != null && !mainComposite.isDisposed()) {
			mainComposite.setFocus();
		}
	}

	@Override
	public void dispose() {
		mainComposite = null;
		currentPage = null;
		helpPage = null;
		super.dispose();
	}
}
