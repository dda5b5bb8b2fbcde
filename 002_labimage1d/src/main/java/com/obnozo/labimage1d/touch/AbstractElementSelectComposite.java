package com.obnozo.labimage1d.touch;

import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.IMAGE;
import com.obnozo.labimage.core.touch.external.LIButtonTouch;
import com.obnozo.labimage.core.touch.external.LICompositeTouch;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;
import com.obnozo.labimage1d.external.LINodeEditPartLane1D;
import com.obnozo.labimage1d.touch.external.LICanvasSwt1dTouch;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The composite for selecting and adding elements to a 1d project.
 */
public abstract class AbstractElementSelectComposite extends LICompositeTouch {

		/**
		 * Add button.
		 */
		private LIButtonTouch addButton;

		/**
		 * Remove button.
		 */
		private LIButtonTouch removeButton;

		/**
		 * The project canvas.
		 */
		private LICanvasSwt1dTouch canvas;

		/**
		 * Called when the previous composite should be displayed.
		 */
		protected abstract void previousComposite();

		/**
		 * Called when the next composite should be displayed.
		 */
		protected abstract void nextComposite();

		/**
		 * The super constructor. Creates and initializes the user interface.
		 *
		 * @param parent The parent GUI composite.
		 * @param process The process this composite belongs to.
		 */
		public AbstractElementSelectComposite(final Composite parent, final ILITouchProcess process) {
			this(parent, process, null);
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see com.obnozo.labimage.core.touch.external.LICompositeTouch#createButtonsOnBottom(org.eclipse.swt.widgets.Composite)
		 */
		@Override
		public Composite createButtonsOnBottom(final Composite parent) {
			final GridLayout bottomCompositeLayout = new GridLayout(4, false);
			bottomCompositeLayout.marginWidth = 0;
			bottomCompositeLayout.marginHeight = 0;
			bottomCompositeLayout.horizontalSpacing = 0;
			final Composite buttonParent = new Composite(parent, SWT.NONE);
			buttonParent.setLayout(bottomCompositeLayout);
			buttonParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

			final LIButtonTouch leftLeftButton = new LIButtonTouch(buttonParent, LIHelperTouchGui.getImage(IMAGE.LEFT_CIRCLE));
			final GridData leftButtonData = new GridData(SWT.LEFT, SWT.FILL, false, false);
			leftLeftButton.setLayoutData(leftButtonData);
			leftLeftButton.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseUp(final MouseEvent e) {
					previousComposite();
				}
			});

			addButton = new LIButtonTouch(buttonParent, LIHelperTouchGui.getImage(IMAGE.PLUS_CIRCLE), SWT.TOGGLE);
			final GridData toggleLeftButtonData = new GridData(SWT.RIGHT, SWT.FILL, true, false);
			addButton.setLayoutData(toggleLeftButtonData);

			removeButton = new LIButtonTouch(buttonParent, LIHelperTouchGui.getImage(IMAGE.MINUS_CIRCLE), SWT.TOGGLE);
			final GridData toggleRightButtonData = new GridData(SWT.LEFT, SWT.FILL, false, false);
			removeButton.setLayoutData(toggleRightButtonData);

			final LIButtonTouch rightRightButton = new LIButtonTouch(buttonParent, LIHelperTouchGui.getImage(IMAGE.RIGHT_CIRCLE));
			final GridData rightRightButtonData = new GridData(SWT.RIGHT, SWT.FILL, true, false);
			rightRightButton.setLayoutData(rightRightButtonData);
			rightRightButton.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseUp(final MouseEvent e) {
					nextComposite();
				}
			});

			return buttonParent;
		}

		/**
		 * The super constructor. Creates and initializes the user interface.
		 *
		 * @param parent The parent GUI composite.
		 * @param process The process this composite belongs to.
		 * @param editPart The lane selected in the process.
		 */
		public AbstractElementSelectComposite(final Composite parent, final ILITouchProcess process, final LINodeEditPartLane1D editPart) {
			super(parent, process);

			createCanvas();
			canvas.setSelectedEditPart(editPart);
		}

		/**
		 * Creates the project canvas.
		 */
		private void createCanvas() {
			canvas = new LICanvasSwt1dTouch(this, SWT.CENTER, getProject()) {

				/*
				 * (non-Javadoc)
				 *
				 * @see com.obnozo.labimage1d.touch.external.LICanvasSwt1dTouch#handleTouch(org.eclipse.swt.graphics.Point)
				 */
				@Override
				public void handleTouch(final Point e) {
					handleElement(e);
				}
			};
			canvas.setLayoutData(new GridData(GridData.FILL_BOTH));
		}

		/**
		 * Handles the selection, adding and removing of elements on the canvas.
		 *
		 * @param point The selected position.
		 */
		protected void handleElement(final Point point) {
			final boolean profile = Touch1dProcessActions.disabled;
			if (addButton != null && !addButton.isDisposed() && addButton.getSelection()) {
				canvas.addElement(point);
				if (!profile) {
					return;
				}
			}
			if (removeButton != null && !removeButton.isDisposed() && removeButton.getSelection()) {
				canvas.removeElement(point);
				if (!profile) {
					return;
				}
			}
			canvas.selectElement(point);
		}

		/**
		 * Returns the project canvas.
		 *
		 * @return The project canvas.
		 */
		public LICanvasSwt1dTouch getCanvas() {
			return canvas;
		}
	}
