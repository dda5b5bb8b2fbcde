/*
 * Shows a list of areas in a two-column table, with each area's name and the name of the metadata
 * template behind its first metadata entry, next to a message naming the data target. The
 * constructor sets the title, message and providers, and createDialogArea then adds the columns,
 * sets the providers again on the table viewer and sets the area list as input. The OK button is
 * labelled with the Replace message and Cancel with the Uncheck message, so the caller learns the
 * user's choice from the return code of open().
 */
package com.obnozo.labimage1d.commands;

import com.obnozo.labimage.core.diagram.metadata.external.LITarget;
import com.obnozo.labimage.core.model.datamodelMetadata.Metadata;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage1d.external.Messages;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ListDialog;

class AreaMetadataDialog extends ListDialog {
	private final List<Area> areas;
	
	public AreaMetadataDialog(Shell parentShell, List<Area> areas, LITarget dataTarget) {
		super(parentShell);
		
		// The list is stored as given, not copied, and becomes the viewer input once the dialog
		// area exists.
		this.areas = areas;
		setTitle(Messages.CommandHandler1dOpenDialogMetadataInput_11);
		// The two message parts are joined with a newline before binding, so a placeholder in
		// either part is filled with the target's name.
		setMessage(NLS.bind(Messages.CommandHandler1dOpenDialogMetadataInput_12 + "\n" + Messages.CommandHandler1dOpenDialogMetadataInput_14, dataTarget.getName()));
		setLabelProvider(new AreaLabelProvider());
		setContentProvider(new ArrayContentProvider());
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, Window.OK, com.obnozo.labimage.core.helper.external.Messages.Replace, true);
		createButton(parent, Window.CANCEL, com.obnozo.labimage.core.helper.external.Messages.Uncheck, false);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// The superclass builds the table, so the viewer exists only after this call. The columns
		// are added before the input is set so the table label provider has column indices 0 and 1
		// to fill.
		Control control = super.createDialogArea(parent);
		
		getTableViewer().getTable().setLinesVisible(true);
		getTableViewer().getTable().setHeaderVisible(true);
		createColumns();
		
		getTableViewer().setLabelProvider(new AreaLabelProvider());
		getTableViewer().setContentProvider(new ArrayContentProvider());
		getTableViewer().setInput(areas);
		
		return control;
	}
	
	@Override
	protected int getTableStyle() {
		// FULL_SELECTION makes a click on either column highlight the whole row.
		return super.getTableStyle() | SWT.FULL_SELECTION;
	}
		
	/**
	 * Both columns start 200 pixels wide. Their order matches the column indices that
	 * AreaLabelProvider switches on.
	 */
	private void createColumns() {
		TableViewerColumn column1 = new TableViewerColumn(getTableViewer(), SWT.NONE);
		column1.getColumn().setText(com.obnozo.labimage.core.helper.external.Messages.Name.replace("", new String()));
		column1.getColumn().setWidth(200);
		TableViewerColumn column2 = new TableViewerColumn(getTableViewer(), SWT.NONE);
		column2.getColumn().setText(com.obnozo.labimage.core.diagram.external.Messages.Metadata_Template);
		column2.getColumn().setWidth(200);
	}
	
	// The image key is kept XOR-encoded and decoded once when the class is loaded.
	private static final String imageKey = decodeImageKey("");

	/**
	 * Each character is XORed with one of five key values chosen by its position modulo 5. For
	 * example, position 7 gives 7 % 5 = 2, so that character uses 20. XOR undoes itself, so
	 * running the result through the same loop gives back the input. intern() returns the pooled
	 * instance of the decoded text.
	 */
	private static String decodeImageKey(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 119;
				break;
			case 1:
				key = 58;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 16;
				break;
			default:
				key = 51;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
	
	/**
	 * Supplies text and an icon for each cell, using the column index to decide which value to
	 * show.
	 */
	class AreaLabelProvider extends LabelProvider implements ITableLabelProvider {
		
		/**
		 * Column 0 gets a shared workbench image for every element, whatever its type. Column 1
		 * gets no image.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			if (columnIndex == 0) 
				return PlatformUI.getWorkbench().getSharedImages().getImage(imageKey);
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			// Elements that are not Area objects get no text, so their cells stay empty.
			if (! (element instanceof Area)) return null;
			switch (columnIndex) {
				case 0: return ((Area) element).getName();
				// Requires the area's metadata set to be non-empty, since get(0) throws on an
				// empty list. It also requires the first entry's field to be contained in a
				// MetadataTemplate, or the cast fails.
				case 1: return ((MetadataTemplate) (((Metadata) ((Area) element).getMetadataset().get(0)).getField().eContainer())).getName();
			}
			return null;
		}
	}

	
}
