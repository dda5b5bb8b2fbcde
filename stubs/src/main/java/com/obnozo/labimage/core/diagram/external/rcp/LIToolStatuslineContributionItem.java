// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.rcp;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * The status-line item that shows the active tool's icon and hint. There is one; it keeps
 * the current icon and text and shows them wherever it has been added to a status line.
 */
public class LIToolStatuslineContributionItem extends ContributionItem {

	private static final LIToolStatuslineContributionItem INSTANCE = new LIToolStatuslineContributionItem();

	private Image icon;
	private String text;
	private CLabel label;

	private LIToolStatuslineContributionItem() {
		super(LIToolStatuslineContributionItem.class.getName());
	}

	public static LIToolStatuslineContributionItem getInstance() {
		return INSTANCE;
	}

	/** The icon shown now, may be null. */
	public Image getIcon() {
		return icon;
	}

	/** The text shown now, may be null. */
	public String getText() {
		return text;
	}

	/** Shows the icon and text (each may be null to show none). */
	public void setMessage(Image icon, String text) {
		this.icon = icon;
		this.text = text;
		update();
	}

	@Override
	public void fill(Composite parent) {
		label = new CLabel(parent, SWT.SHADOW_NONE);
		update();
	}

	@Override
	public void update() {
		if (label != null && !label.isDisposed()) {
			label.setImage(icon != null && !icon.isDisposed() ? icon : null);
			label.setText(text == null ? "" : text); //$NON-NLS-1$
			label.getParent().layout(true);
		}
	}

	@Override
	public void dispose() {
		if (label != null && !label.isDisposed()) {
			label.dispose();
		}
		label = null;
	}
}
