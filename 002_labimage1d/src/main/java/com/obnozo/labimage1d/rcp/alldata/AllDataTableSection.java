/*
 * Shows one row of data tables for every region of interest in the 1D diagram of the last active
 * editor, placed side by side in a single grid row, and exports their contents. While the section
 * is shown it listens to the editor's editing domain, and after each committed change it rebuilds
 * everything on the UI thread: it finds the regions again, works out widths, replaces the
 * composite, creates one AreaDataTable per region, then refreshes and lays them out. The viewers
 * list is created only in rebuild, so refresh and the exports depend on reload having run first,
 * which aboutToBeShown does.
 */
package com.obnozo.labimage1d.rcp.alldata;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.TableSorter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.rcp.properties.alldata.tables.AreaDataTable;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.NotificationFilter;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListener;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * All data table section.
 */
public class AllDataTableSection extends BandTableSection implements ResourceSetListener {

	/**
	 * The logger.
	 */
	private static LILog logger;

	static {
		textConstant = "";
		logger = new LILog(AllDataTableSection.class);
	}

	/**
	 * The parent composite.
	 */
	private Composite parentComposite;

	/**
	 * The composite with all the table viewers.
	 */
	private Composite tablesComposite;

	/**
	 * The roi edit parts of the current diagram.
	 */
	private ArrayList<RoiEditPart> roiParts;
	/**
	 * Created once in createControls and shared by every table viewer built afterwards; stays null
	 * until then, in which case no sorter is set.
	 */
	private TableSorter sorter;

	public static final String textConstant;

	/**
	 * Holds the viewers added by createTable since the last rebuild; the exporters and refresh go
	 * through this list.
	 */
	private ArrayList<TableViewer> viewers;
	/**
	 * One width per region, in the same order as roiParts and sections, so index i in all three
	 * refers to the same region.
	 */
	private int[] columnWidths;
	private int totalWidth;
	private ArrayList<AreaDataTable> sections;

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {

		this.parentComposite = parent;

		parent.setBackground(ColorConstants.white);

		sorter = createTableSorter();

		sections = new ArrayList<AreaDataTable>();
	}

	/**
	 * Recomputes the widths, because column visibility may have changed since rebuild, then walks
	 * up from the parent to the first ScrolledComposite and sets its minimum size to the packed
	 * size of the tables, so scroll bars cover all of them. If there is no such ancestor,
	 * getParent eventually returns null and the loop ends.
	 */
	private void layoutTables() {
		this.columnWidths = computeColumnWidths();
		this.totalWidth = computeTotalWidth();

		for (TableViewer viewer : viewers) {
			Table table = viewer.getTable();
			table.layout(true);
		}

		// sections and columnWidths are both built from roiParts, so they have the same length
		// here.
		for (int i = 0; i < sections.size(); i++)
			sections.get(i).resize(columnWidths[i], totalWidth);
		tablesComposite.layout();
		tablesComposite.pack();

		/* resize scrollable area (for the whole plot-tab) */
		Composite c = parentComposite.getParent();
		while (c instanceof Composite || c instanceof ScrolledComposite) {
			if (c instanceof ScrolledComposite) {
				((ScrolledComposite) c).setMinSize(this.tablesComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				break;
			}
			c = c.getParent();
		}
	}

	/**
	 * Returns without doing anything when the section was never created or its parent is already
	 * disposed.
	 */
	private void rebuild(Composite parent) {
		if (parent == null || parent.isDisposed())
			return;

		parent.setLayout(new FillLayout(SWT.HORIZONTAL));
		GridData gridData = new GridData(GridData.FILL_BOTH);
		parent.setLayoutData(gridData);
		// 1. Suche die Kurven neu bei jedem reload()
		// damit werden die relevanten Spaltenbreiten ermittelt
		viewers = new ArrayList<TableViewer>();
		updateRois();
		columnWidths = computeColumnWidths();
		totalWidth = computeTotalWidth();
		// Disposing the old composite also disposes the tables and sections inside it; the section
		// list itself is emptied beforehand in reload.
		if (tablesComposite != null)
			tablesComposite.dispose();
		// 2. Erzeuge die GUI Sektionen (neu bei jedem Aufruf von reload())
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginBottom = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginRight = 0;
		gridLayout.marginTop = 0;
		// One grid column per region, so the sections sit side by side in a single row; with no
		// regions, the grid has zero columns and holds nothing.
		gridLayout.numColumns = columnWidths.length;
		tablesComposite = new Composite(parent, SWT.NONE);
		tablesComposite.setLayout(gridLayout);
		tablesComposite.setBackground(ColorConstants.white);
		createSections();
		refresh();
	}

	private void updateRois() {
		this.roiParts = findRois();
	}

	private void createSections() {
		for (int i = 0; i < roiParts.size(); i++) {
			int width = columnWidths[i];

			// Takes the title from the Area element of the region's notation Node, so the region's
			// model has to be a Node whose element is an Area.
			AreaDataTable section = new AreaDataTable(tablesComposite, ((Area) ((Node) roiParts.get(i).getModel()).getElement()).getName(), width, roiParts.get(i),
					totalWidth, this);

			sections.add(section);
		}
	}

	/**
	 * Makes the new viewer the current one before columns are created, then shows the lane at
	 * position index of the given region. index has to be lower than that region's lane count.
	 */
	public void createTable(Composite composite, RoiEditPart roi, int index) {
		final TableViewer viewer = new TableViewer(composite, 268501056);
		viewers.add(viewer);
		setViewer(viewer);

		/* add the sorter for the columns and rows */
		if (sorter != null) {
			viewer.setSorter(sorter);
		}

		/* create the columns */
		createColumns(viewer);
		
		// Make lines and header visible on the table
		final Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		viewer.setContentProvider(getContentProvider());
		viewer.setLabelProvider(getLabelProvider());
		table.setColumnOrder(getInitialColumnOrder());
		viewer.setInput(getCurveParts(roi).get(index));
		viewer.getTable().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	/**
	 * Each region is as wide as one full table per lane plus a 16-pixel margin. For example, with
	 * a table width of 700 and 2 lanes, 2 * 700 + 8 * 2 gives 1416.
	 */
	private int[] computeColumnWidths() {
		int totalWidth = computeTotalWidth();

		/* find out column widths */
		final int[] columnWidths = new int[roiParts.size()];
		for (int i = 0; i < roiParts.size(); i++) {
			int curveCount = getCurveParts(roiParts.get(i)).size();
			int width = curveCount * totalWidth + 8 * 2;

			columnWidths[i] = width;
		}
		return columnWidths;
	}

	/**
	 * Finds and returns all rois belonging to the diagram of the current editor.
	 * 
	 * @return the list of rois
	 */
	private ArrayList<RoiEditPart> findRois() {
		ArrayList<RoiEditPart> roiParts = new ArrayList<RoiEditPart>();
		ILIEditor currentEditor = LIEditorUtil.getLastEditor();

		/* only finds rois for the current diagram of the current editor */
		if (currentEditor instanceof ImageDiagramEditor
				&& ((ImageDiagramEditor) currentEditor).getDiagramEditPart() instanceof DiagramEditPart1D)
		{
			ArrayList<?> temp = ((DiagramEditPart1D) ((ImageDiagramEditor) currentEditor).getDiagramEditPart()).getFilteredChildrenForRois();
			for (int i = 0; i < temp.size(); i++) {
				Object object = temp.get(i);
				if (object instanceof RoiEditPart)
					roiParts.add((RoiEditPart) object);
			}
		}
		return roiParts;
	}

	/**
	 * Returns all plot-parts of the specified Roi.
	 * 
	 * @param plotPart
	 *            specified Roi
	 * @return all plot-parts
	 */
	private ArrayList<LaneEditPart> getCurveParts(final RoiEditPart plotPart) {
		return AreaDataTable.getCurveParts(plotPart);
	}

	/**
	 * Adds up the widths of the visible columns only. With five columns visible, including the
	 * fourth, this gives 4 * 100 + 300 = 700.
	 */
	private int computeTotalWidth() {
		int totalWidth = 0;
		for (int i = 0; i < columnIds.length; i++)
			if (isVisible(columnIds[i]))
				totalWidth += getColumnWidth(columnIds[i]);
		return totalWidth;
	}

	/**
	 * Resets the table viewers and its contents to the base design.
	 * 
	 */
	public void reload() {
		// Emptied first because createSections only appends, and the list has to stay aligned with
		// the new columnWidths.
		sections.clear();
		rebuild(parentComposite);
	}

	/**
	 * Refreshes all table viewers and lays out the tables.
	 * 
	 */
	@Override
	public void refresh() {
		// Each viewer is made current before the inherited refresh runs, so that refresh is
		// applied to every table in turn; layout follows once all of them are updated.
		for (int i = 0; i < viewers.size(); i++) {
			setViewer(viewers.get(i));
			super.refresh();
		}
		layoutTables();
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
	}

	@Override
	public void doExport2Clipboard() {

		// Exporting only goes ahead when triggerGlpCacheFlush returns true; otherwise the
		// clipboard is left as it was.
		if (triggerGlpCacheFlush(logger, 25, Messages.ProjectExplorerView_projectHeader, getProjectName(),
				com.obnozo.labimage1d.external.Messages.AllDataTableSection1d_GLP_toClipboard, null)) {
			// The clipboard is disposed right after use because an SWT Clipboard holds native
			// resources.
			Clipboard clipboard = new Clipboard(Display.getCurrent());
			clipboard.setContents(new Object[] { TableExporter.buildText(viewers) }, new Transfer[] {

			TextTransfer.getInstance() });
			clipboard.dispose();
		}
	}

	@Override
	public File[] getExport2AppFile() {

		// Returns null rather than an empty array when the flush call refuses the export.
		if (!triggerGlpCacheFlush(logger, 25, Messages.ProjectExplorerView_projectHeader, getProjectName(),
				com.obnozo.labimage1d.external.Messages.AllDataTableSection1d_GLP_toApplication, null))
			return null;

		File file = new TableExporter(viewers).doSaveTemp();
		return new File[] { file };
	}

	@Override
	public void doExport2File(File file, int bodSaving) {

		// The target path is bound into the message text passed to the flush call.
		if (triggerGlpCacheFlush(logger, 25, Messages.ProjectExplorerView_projectHeader, getProjectName(),
				com.obnozo.labimage1d.external.Messages.AllDataTableSection1d_GLP_toFile,
				new String[] { NLS.bind(com.obnozo.labimage1d.external.Messages.AllDataTableSection1d_GLP_Path_Parameter, file.getPath()) }))
			new TableExporter(viewers).doSave(file, bodSaving);
	}

	/**
	 * Saves a dirty editor first so the file reflects saved data; unlike doExport2File, it does
	 * not call triggerGlpCacheFlush.
	 */
	public void saveToFile(File file, int bodSaving) {

		final ILIEditor activeEditor = LIEditorUtil.getLastEditor();
		if ((activeEditor != null) && (activeEditor.isDirty()))
			activeEditor.doSave(null);
		new TableExporter(viewers).doSave(file, bodSaving);
	}

	/**
	 * @see org.eclipse.emf.transaction.ResourceSetListener#getFilter()
	 */
	@Override
	public NotificationFilter getFilter() {
		return null;
	}

	/**
	 * @see org.eclipse.emf.transaction.ResourceSetListener#isAggregatePrecommitListener()
	 */
	@Override
	public boolean isAggregatePrecommitListener() {
		return true;
	}

	/**
	 * @see org.eclipse.emf.transaction.ResourceSetListener#isPostcommitOnly()
	 */
	@Override
	public boolean isPostcommitOnly() {
		// Being post-commit only, the domain calls resourceSetChanged after commits and never asks
		// transactionAboutToCommit for a command.
		return true;
	}

	/**
	 * @see org.eclipse.emf.transaction.ResourceSetListener#isPrecommitOnly()
	 */
	@Override
	public boolean isPrecommitOnly() {
		return false;
	}

	/**
	 * @see org.eclipse.emf.transaction.ResourceSetListener#resourceSetChanged(org.eclipse.emf.transaction.ResourceSetChangeEvent)
	 */
	@Override
	public void resourceSetChanged(ResourceSetChangeEvent event) {
		// Domain listeners can be called on whatever thread committed the transaction, while SWT
		// widgets may only be changed on the UI thread, so reload is queued there.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				reload();
			}
		});
	}

	/**
	 * @see org.eclipse.emf.transaction.ResourceSetListener#transactionAboutToCommit(org.eclipse.emf.transaction.ResourceSetChangeEvent)
	 */
	@Override
	public Command transactionAboutToCommit(ResourceSetChangeEvent event) throws RollbackException {
		return null;
	}

	@Override
	public void aboutToBeShown() {
		super.aboutToBeShown();
		// Listening is tied to visibility: registered here and removed in aboutToBeHidden, so a
		// hidden section does not rebuild on every change.
		TransactionalEditingDomain targetEditingDomain = getEditingDomain();
		if (targetEditingDomain != null) {
			targetEditingDomain.addResourceSetListener(this);
		}
		// Builds the tables on each show, which also creates the viewers list that refresh and the
		// exports use.
		reload();
	}

	@Override
	public void aboutToBeHidden() {
		super.aboutToBeHidden();
		TransactionalEditingDomain targetEditingDomain = getEditingDomain();
		if (targetEditingDomain != null) {
			targetEditingDomain.removeResourceSetListener(this);
		}
	}

	/**
	 * Returns null when there is no last editor; both callers then skip registration.
	 */
	private TransactionalEditingDomain getEditingDomain() {
		ILIEditor activeEditor = LIEditorUtil.getLastEditor();
		if (activeEditor != null)
			return activeEditor.getEditingDomain();
		else
			return null;
	}

	/**
	 * @see com.obnozo.labimage1d.rcp.alldata.BandTableSection#getColumnWidth(java.lang.String)
	 */
	@Override
	protected int getColumnWidth(String columnName) {
		// Compares by value against the fourth entry of columnIds. That column gets 300 pixels and
		// every other column gets 100.
		if (columnName.equals(columnIds[3]))
			return 100 + 200;
		return 100;
	}
}
