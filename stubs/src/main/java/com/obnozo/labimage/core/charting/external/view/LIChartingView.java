// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.charting.external.view;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.transaction.NotificationFilter;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListener;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.common.command.Command;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import com.obnozo.labimage.core.diagram.external.core.interfaces.ILICopyViewToClipboard;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToApplication;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditorListener;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.util.LIExportImagePlus;

import ij.ImagePlus;

/**
 * Base of the chart views. It follows the workbench selection (keeping the last selection its
 * subclass accepts, {@link #checkSelection}), listens to the model changes of the last active
 * editor's editing domain (the subclass reacts in {@link #resourceSetChanged}), holds the chart
 * and the chart inputs of the selected elements, builds the dataset of their series
 * ({@link #createDataset()}) and exports the chart as an image.
 */
public abstract class LIChartingView extends ViewPart implements ISelectionListener, ResourceSetListener,
		ILIExportViewToFile, ILIExportViewToApplication, ILICopyViewToClipboard {

	private static final int DEFAULT_EXPORT_WIDTH = 800;
	private static final int DEFAULT_EXPORT_HEIGHT = 600;

	private JFreeChart chart;
	private LIChartInput[] inputs;
	private ISelection selection;
	private Composite parent;
	private TransactionalEditingDomain listenedDomain;

	private final ILIEditorListener editorListener = (oldEditor, newEditor) -> listenTo(newEditor);

	@Override
	public void createPartControl(Composite parent) {
		this.parent = parent;
		getSite().getPage().addSelectionListener(this);
		LIEditorUtil.addEditorListener(editorListener);
		listenTo(LIEditorUtil.getLastEditor());
	}

	private void listenTo(ILIEditor editor) {
		TransactionalEditingDomain domain = editor == null ? null : editor.getEditingDomain();
		if (domain == listenedDomain) {
			return;
		}
		if (listenedDomain != null) {
			listenedDomain.removeResourceSetListener(this);
		}
		listenedDomain = domain;
		if (domain != null) {
			domain.addResourceSetListener(this);
		}
	}

	@Override
	public void dispose() {
		if (getSite() != null && getSite().getPage() != null) {
			getSite().getPage().removeSelectionListener(this);
		}
		LIEditorUtil.removeEditorListener(editorListener);
		listenTo(null);
		super.dispose();
	}

	// ---- selection -------------------------------------------------------------------------

	/** Keeps the selection when the subclass accepts it. */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (part instanceof ILIEditor) {
			listenTo((ILIEditor) part);
		}
		if (selection instanceof StructuredSelection && checkSelection((StructuredSelection) selection)) {
			this.selection = selection;
		}
	}

	/** @return whether the chart shows the selection (default: any non-empty one) */
	protected boolean checkSelection(StructuredSelection structuredSelection) {
		return !structuredSelection.isEmpty();
	}

	/** @return the last selection the chart accepted, or null */
	public ISelection getSelection() {
		return selection;
	}

	// ---- chart and inputs ------------------------------------------------------------------

	public JFreeChart getChart() {
		return chart;
	}

	public void setChart(JFreeChart chart) {
		this.chart = chart;
	}

	public LIChartInput[] getInputs() {
		return inputs;
	}

	public void setInputs(LIChartInput[] inputs) {
		this.inputs = inputs;
	}

	/**
	 * @return a dataset of the series of all inputs, in input order (a series whose name is taken
	 *         already is added under its name and its position)
	 */
	protected XYDataset createDataset() {
		XYSeriesCollection dataset = new XYSeriesCollection();
		if (inputs == null) {
			return dataset;
		}
		Set<Comparable<?>> keys = new HashSet<Comparable<?>>();
		for (LIChartInput input : inputs) {
			if (input == null || input.getXySeries() == null) {
				continue;
			}
			for (XYSeries series : input.getXySeries()) {
				if (series == null) {
					continue;
				}
				XYSeries added = series;
				if (!keys.add(series.getKey())) {
					try {
						added = (XYSeries) series.clone();
					} catch (CloneNotSupportedException e) {
						continue;
					}
					added.setKey(series.getKey() + " (" + (dataset.getSeriesCount() + 1) + ")"); //$NON-NLS-1$ //$NON-NLS-2$
					keys.add(added.getKey());
				}
				dataset.addSeries(added);
			}
		}
		return dataset;
	}

	// ---- model changes ---------------------------------------------------------------------

	@Override
	public NotificationFilter getFilter() {
		return null;
	}

	@Override
	public Command transactionAboutToCommit(ResourceSetChangeEvent event) throws RollbackException {
		return null;
	}

	@Override
	public void resourceSetChanged(ResourceSetChangeEvent event) {
	}

	@Override
	public boolean isAggregatePrecommitListener() {
		return false;
	}

	@Override
	public boolean isPrecommitOnly() {
		return false;
	}

	@Override
	public boolean isPostcommitOnly() {
		return true;
	}

	// ---- export ----------------------------------------------------------------------------

	/** @return the chart drawn at the size of the view, or null without a chart */
	protected ImagePlus getChartImage() {
		if (chart == null) {
			return null;
		}
		int width = DEFAULT_EXPORT_WIDTH;
		int height = DEFAULT_EXPORT_HEIGHT;
		if (parent != null && !parent.isDisposed()) {
			Point size = parent.getSize();
			if (size.x > 0 && size.y > 0) {
				width = size.x;
				height = size.y;
			}
		}
		BufferedImage image = chart.createBufferedImage(width, height);
		return new ImagePlus(getPartName(), image);
	}

	@Override
	public boolean canExport2File() {
		return chart != null;
	}

	@Override
	public void preExport2File() {
	}

	@Override
	public void doExport2File(File file, int filterIndex) {
		new LIExportImagePlus(getChartImage()).doSave(file, filterIndex);
	}

	@Override
	public String[][] getFilterExtensions() {
		return LIExportImagePlus.fileTypes;
	}

	@Override
	public int getDefaultFilterExtension() {
		return LIExportImagePlus.DEFAULT_TYPE;
	}

	@Override
	public boolean isExportToDirectory() {
		return false;
	}

	@Override
	public boolean canExport2App() {
		return chart != null;
	}

	@Override
	public String getExport2AppLauncher() {
		return ""; //$NON-NLS-1$
	}

	@Override
	public void preExport2App() {
	}

	@Override
	public File[] getExport2AppFile() {
		return new LIExportImagePlus(getChartImage()).doSaveTempFiles();
	}

	@Override
	public boolean canExport2Clipboard() {
		return chart != null;
	}

	@Override
	public void doExport2Clipboard() {
		new LIExportImagePlus(getChartImage()).doCopyToClipboard();
	}
}
