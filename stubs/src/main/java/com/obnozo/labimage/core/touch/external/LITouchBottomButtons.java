// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.touch.external;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/** The back and forward buttons the touch pages of the platform put at the bottom of the view. */
final class LITouchBottomButtons {

	private LITouchBottomButtons() {
	}

	static Composite create(Composite parent, Runnable previous, Runnable next) {
		Composite buttons = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, true);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		buttons.setLayout(layout);
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		add(buttons, IMAGE.LEFT_CIRCLE, SWT.BEGINNING, previous);
		add(buttons, IMAGE.RIGHT_CIRCLE, SWT.END, next);
		return buttons;
	}

	private static void add(Composite parent, IMAGE image, int alignment, final Runnable action) {
		LIButtonTouch button = new LIButtonTouch(parent, LIHelperTouchGui.getImage(image));
		button.setLayoutData(new GridData(alignment, SWT.FILL, true, false));
		button.setVisible(action != null);
		if (action != null) {
			button.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseUp(MouseEvent e) {
					action.run();
				}
			});
		}
	}
}
