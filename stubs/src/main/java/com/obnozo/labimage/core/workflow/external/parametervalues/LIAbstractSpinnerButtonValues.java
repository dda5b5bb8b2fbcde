// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.workflow.external.parametervalues;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Parameter values shown as a spinner with a push button beside it; the button's action is the
 * subclass's (e.g. measuring the value in the image).
 */
public abstract class LIAbstractSpinnerButtonValues extends LIAbstractSpinnerValues {

	private final Map<Long, Control> buttons = new HashMap<Long, Control>();
	private String plugin;
	private String buttonImage;
	private String buttonTooltip;

	/** Sets the bundle the button image is taken from. */
	protected void setPlugin(String pluginId) {
		this.plugin = pluginId;
	}

	/** Sets the path of the button image inside the bundle. */
	protected void setButtonImage(String imagePath) {
		this.buttonImage = imagePath;
	}

	protected void setButtonTooltip(String tooltip) {
		this.buttonTooltip = tooltip;
		for (Control button : buttons.values()) {
			if (!button.isDisposed()) {
				button.setToolTipText(tooltip);
			}
		}
	}

	/** The button of a project was pressed. */
	protected abstract void performButtonAction(SelectionEvent e);

	@Override
	int getColumns() {
		return 3;
	}

	@Override
	Control createWidget(Composite parent, long projectId, HashSet<Image> images) {
		Control spinner = super.createWidget(parent, projectId, images);
		Button button = new Button(parent, SWT.PUSH);
		Image image = createButtonImage();
		if (image != null) {
			images.add(image);
			button.setImage(image);
		}
		if (buttonTooltip != null) {
			button.setToolTipText(buttonTooltip);
		}
		button.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				performButtonAction(e);
			}
		});
		putWidget(buttons, projectId, button);
		return spinner;
	}

	private Image createButtonImage() {
		if (plugin == null || buttonImage == null || buttonImage.isEmpty()) {
			return null;
		}
		ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(plugin, buttonImage);
		return descriptor == null ? null : descriptor.createImage(false);
	}

	@Override
	void applyEnabled(long projectId) {
		super.applyEnabled(projectId);
		Control button = buttons.get(projectId);
		if (button != null && !button.isDisposed()) {
			button.setEnabled(isEnabled());
		}
	}

	/** @return the buttons by project id */
	public Map<Long, Control> getWorkflowButtons() {
		return buttons;
	}

	/** @return the labels by project id */
	public Map<Long, Control> getWorkflowLabels() {
		return getLabels();
	}
}
