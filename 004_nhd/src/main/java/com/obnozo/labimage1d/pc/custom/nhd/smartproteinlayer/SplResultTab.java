/*
 * Shows band results for the compared 1D projects as a bar chart above a six-column table, and
 * exports the same data as text reports or as an image. createTabItem builds the widgets once;
 * update then reads the shared handler map of SmartProteinLayerNormalization, fills the chart
 * through createDataset and createChart, and points the table at the first project whose handler
 * is a BtaNormalization. Table cells and report rows both come from formatCell, so their six
 * columns stay in step. Each walk over a project goes from the project to its first Roi1dArea,
 * then to Lane1dArea, then to Band1dArea. formatCell climbs the same containment chain back up.
 * ExportDialog writes reports through buildHeader and buildProjectReport, optionally followed by a
 * details section grouped by normalization class.
 */
package com.obnozo.labimage1d.pc.custom.nhd.smartproteinlayer;

import com.obnozo.labimage.core.diagram.external.core.util.LIExportImagePlus;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.external.ILIProjectComparison1DAnalysisTab;
import com.obnozo.labimage1d.pc.custom.nhd.spl.external.Messages;
import com.obnozo.labimage1d.project.comparison.external.LIDialog1dProjectComparison;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import ij.ImagePlus;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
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
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.experimental.chart.swt.ChartComposite;
import org.jfree.ui.RectangleInsets;

/**
 * This class provides the SPL result tab for 1D project comparison. It displays
 * a bar chart and table view containing the determined bands of a certain
 * project set.
 */
public class SplResultTab implements ILIProjectComparison1DAnalysisTab {

  /** The <code>TabItem</code> being part of the tab folder. */
  private TabItem tabItem;

  /** The <code>ChartComposite</code> drawn into the tab. */
  private ChartComposite chartComposite;

  /** The <code>TableViewer</code> drawn into the tab. */
  private TableViewer tableViewer;

  /**
   * Decoded once in the static initializer below. strings[0] is the preference key whose stored
   * value is appended after every header and report cell. strings[1] is a lane name that
   * createDataset leaves out of the chart.
   */
  private static final String[] strings;

  static {
    int[] key = { 31, 121, 4, 73, 20 };
    // Both entries share one key, and because this runs in the static initializer they are ready
    // before buildHeader, buildProjectReport or createDataset use them.
    strings = new String[] { decode("", key), decode("", key) };
  }

  /** Reverses the XOR encoding of the given string with a five-value key. */
  private static String decode(String encoded, int[] key) {
    char[] characters = encoded.toCharArray();
    // Character i is XORed with key[i % 5], so the key needs at least five elements; applying the
    // same key twice gives back the input.
    for (int i = 0; i < characters.length; i++) {
      characters[i] = (char) (characters[i] ^ key[i % 5]);
    }
    // intern() returns the pooled canonical instance, so equal decoded keys become one shared
    // String object.
    return new String(characters).intern();
  }

  /** This method adds a new <code>TabItem</code> to the given tab folder. */
  @Override
  public void createTabItem(TabFolder folder) {
    tabItem = new TabItem(folder, SWT.NONE);
    tabItem.setText(Messages.ProjectComparison1DAnalysisTabSplResult_0);

    // The composite is parented by the folder and attached through setControl at the end. A
    // one-column GridLayout stacks the chart above the table, both FILL_BOTH, so they share the
    // space.
    Composite mComposite = new Composite(folder, SWT.NONE);
    mComposite.setLayout(new GridLayout());

    // The chart composite starts with no chart and all five boolean options off; update supplies
    // the chart later.
    chartComposite = new ChartComposite(mComposite, SWT.BORDER, null, false,
      false, false, false, false);
    chartComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

    tableViewer = new TableViewer(mComposite);
    tableViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
    tableViewer.getTable().setHeaderVisible(true);
    tableViewer.getTable().setLinesVisible(true);

    // Columns are created in the order formatCell numbers them: 0 to 2 get the project, lane and
    // band names, and 3 to 5 get the numeric values, so those three are right-aligned.
    TableColumn column = new TableColumn(tableViewer.getTable(), SWT.NONE);
    column.setText(Messages.ProjectComparison1DAnalysisTabSplResult_1);
    column.setWidth(200);
    column = new TableColumn(tableViewer.getTable(), SWT.NONE);
    column.setText(Messages.ProjectComparison1DAnalysisTabSplResult_2);
    column.setWidth(80);
    column = new TableColumn(tableViewer.getTable(), SWT.NONE);
    column.setText(Messages.ProjectComparison1DAnalysisTabSplResult_3);
    column.setWidth(80);
    column = new TableColumn(tableViewer.getTable(), SWT.NONE);
    column.setText(Messages.ProjectComparison1DAnalysisTabSplResult_4);
    column.setAlignment(SWT.RIGHT);
    column.setWidth(100);
    column = new TableColumn(tableViewer.getTable(), SWT.NONE);
    column.setText(Messages.ProjectComparison1DAnalysisTabSplResult_5);
    column.setAlignment(SWT.RIGHT);
    column.setWidth(100);
    column = new TableColumn(tableViewer.getTable(), SWT.NONE);
    column.setText(Messages.ProjectComparison1DAnalysisTabSplResult_6);
    column.setAlignment(SWT.RIGHT);
    column.setWidth(100);

    // The table stays empty until update calls setInput with a project. The content provider then
    // lists that project's bands, and the label provider renders each cell through formatCell.
    tableViewer.setContentProvider(new AreaContentProvider());
    tableViewer.setLabelProvider(new BandLabelProvider());

    tabItem.setControl(mComposite);
  }

  /** This method returns the headline for the report. */
  public StringBuffer buildHeader() {
    // Each of the six column titles is followed by the preference value stored under strings[0],
    // the same text buildProjectReport puts after every cell, so header and rows line up column by
    // column.
    StringBuffer mStringBuffer = new StringBuffer();
    mStringBuffer
      .append(Messages.ProjectComparison1DAnalysisTabSplResult_1
        + PlatformUI.getPreferenceStore().getString(strings[0]));
    mStringBuffer
      .append(Messages.ProjectComparison1DAnalysisTabSplResult_2
        + PlatformUI.getPreferenceStore().getString(strings[0]));
    mStringBuffer
      .append(Messages.ProjectComparison1DAnalysisTabSplResult_3
        + PlatformUI.getPreferenceStore().getString(strings[0]));
    mStringBuffer
      .append(Messages.ProjectComparison1DAnalysisTabSplResult_4
        + PlatformUI.getPreferenceStore().getString(strings[0]));
    mStringBuffer
      .append(Messages.ProjectComparison1DAnalysisTabSplResult_5
        + PlatformUI.getPreferenceStore().getString(strings[0]));
    mStringBuffer
      .append(Messages.ProjectComparison1DAnalysisTabSplResult_6
        + PlatformUI.getPreferenceStore().getString(strings[0]));
    mStringBuffer.append("\n");
    return mStringBuffer;
  }

  /**
   * This method returns one report line per child of each lane in the first
   * ROI of the given <code>Project</code>. For bands the line holds the names,
   * the raw volume, the normalized volume and the corresponding scalar
   * coefficient.
   */
  public StringBuffer buildProjectReport(Project project) {
    StringBuffer mStringBuffer = new StringBuffer();
    // Walks the project's areas to the first Roi1dArea, then its Lane1dArea children, then their
    // children; other area types at project or ROI level are skipped.
    for (Iterator mProjectIterator = project.getAreas().iterator(); mProjectIterator
      .hasNext();) {
      Area mProjectArea = (Area) mProjectIterator.next();
      if (mProjectArea instanceof Roi1dArea) {
        for (Iterator mRoiIterator = mProjectArea.getChildren().iterator(); mRoiIterator
          .hasNext();) {
          Area mRoiArea = (Area) mRoiIterator.next();
          if (mRoiArea instanceof Lane1dArea) {
            for (Iterator mLaneIterator = mRoiArea.getChildren().iterator(); mLaneIterator
              .hasNext();) {
              Area mLaneArea = (Area) mLaneIterator.next();
              if (mLaneArea instanceof Band1dArea) {
                // The six cells match the header. formatCell returns an empty string where a
                // band's lane has no coefficient, so each band row still has six separated cells.
                for (int i = 0; i < 6; i++) {
                  mStringBuffer.append(formatCell(mLaneArea, i)
                    + PlatformUI.getPreferenceStore().getString(strings[0]));
                }
              }
              // The newline is appended for every lane child, not just for bands, so a non-band
              // child produces an empty line.
              mStringBuffer.append("\n");
            }
          }
        }
        // only the first ROI is reported
        break;
      }
    }
    return mStringBuffer;
  }

  /** Formats a given object according to a special column. */
  public static String formatCell(Object element, int columnIndex) {
    // Non-band elements and column indices outside 0 to 5 fall through to the empty string at the
    // end.
    if (element instanceof Band1dArea) {
      // The handler map is keyed by Project. A band's project is three containers up (band in
      // lane, lane in ROI, ROI in project), which is why cases 0, 4 and 5 climb eContainer three
      // times.
      HashMap mHandlers = SmartProteinLayerNormalization.getInstance()
        .getHandlers();
      switch (columnIndex) {
        case 0:
          return ((Project) (((Band1dArea) element).eContainer().eContainer()
            .eContainer())).getName();
        case 1:
          return ((Area) ((Band1dArea) element).eContainer()).getName();
        case 2:
          return ((Band1dArea) element).getName();
        case 3:
          return SplFormatUtils.createFormat(0).format(
            ((Band1dArea) element).getRawVolumeWithoutBG());
        case 4:
          // The normalized volume is the raw volume without background divided by the coefficient
          // at the lane's position. For example, 1200 / 0.8 = 1500 before formatting; list entries
          // are read as Double objects.
          List mCoefficients = ((SplNormalization) mHandlers.get(((Band1dArea) element)
            .eContainer().eContainer().eContainer())).getCoefficients();
          int index = indexOfLane((Lane1dArea) ((Band1dArea) element)
            .eContainer());
          // When the lane's position lies past the end of the coefficient list, break leaves the
          // switch and the cell is empty.
          if (index < mCoefficients.size())
            return SplFormatUtils.createFormat(0).format(
              ((Band1dArea) element).getRawVolumeWithoutBG()
                / ((Double) mCoefficients.get(index)).doubleValue());
          else
            break;
        case 5:
          mCoefficients = ((SplNormalization) mHandlers.get(((Band1dArea) element)
            .eContainer().eContainer().eContainer())).getCoefficients();
          index = indexOfLane((Lane1dArea) ((Band1dArea) element).eContainer());
          if (index < mCoefficients.size())
            return SplFormatUtils.createFormat(3).format(
              mCoefficients.get(index));
          else
            break;
      }
    }
    return "";
  }

  /** Returns the position of the given lane among the lanes of its ROI, or 0. */
  private static int indexOfLane(Lane1dArea lane) {
    Roi1dArea roi = (Roi1dArea) lane.eContainer();
    // Only Lane1dArea children are counted, so other areas between lanes do not shift the index.
    // For example, children [lane A, other, lane B, lane C] give lane C the index 2.
    int index = 0;
    for (Iterator mLaneIterator = roi.getChildren().iterator(); mLaneIterator
      .hasNext();) {
      Area mLaneArea = (Area) mLaneIterator.next();
      if (mLaneArea instanceof Lane1dArea) {
        // Lanes are matched by name, so the first lane sharing the given name wins.
        if (mLaneArea.getName().equals(lane.getName()))
          return index;
        else
          index++;
      }
    }
    // A lane with no matching name also yields 0, the same as the first lane, so formatCell then
    // uses the first coefficient.
    return 0;
  }

  /**
   * This method returns the dataset for the bands in the first ROI of each
   * project normalized by a {@link BtaNormalization}. It creates a
   * {@link CategoryDataset} containing a raw and a normalized series for each
   * band.
   */
  private CategoryDataset createDataset() {
    DefaultCategoryDataset mDefaultCategoryDataset = new DefaultCategoryDataset();
    // Projects come from the keys of the shared handler map. A HashMap defines no iteration order,
    // so the category order in the chart follows the map's internal order.
    HashMap mHandlers = SmartProteinLayerNormalization.getInstance()
      .getHandlers();
    for (Iterator mProjectIterator = mHandlers.keySet().iterator(); mProjectIterator
      .hasNext();) {
      Project mProject = (Project) mProjectIterator.next();
      // Only projects whose handler is a BtaNormalization contribute; other handler types are left
      // out of the chart.
      if (mHandlers.get(mProject) instanceof BtaNormalization) {
        for (Iterator mProjectAreaIterator = mProject.getAreas().iterator(); mProjectAreaIterator
          .hasNext();) {
          Area mProjectArea = (Area) mProjectAreaIterator.next();
          if (mProjectArea instanceof Roi1dArea) {
            for (Iterator mRoiAreaIterator = mProjectArea.getChildren()
              .iterator(); mRoiAreaIterator.hasNext();) {
              Area mRoiArea = (Area) mRoiAreaIterator.next();
              if (mRoiArea instanceof Lane1dArea
                && !mRoiArea.getName().equals(strings[1])) {
                for (Iterator mLaneAreaIterator = mRoiArea.getChildren()
                  .iterator(); mLaneAreaIterator.hasNext();) {
                  Area mLaneArea = (Area) mLaneAreaIterator.next();
                  if (mLaneArea instanceof Band1dArea) {
                    double volume = getRawVolume((BtaNormalization) mHandlers
                      .get(mProject), (Lane1dArea) mRoiArea,
                      (Band1dArea) mLaneArea);
                    double normalized = getNormalizedVolume(
                      (BtaNormalization) mHandlers.get(mProject),
                      (Lane1dArea) mRoiArea, (Band1dArea) mLaneArea);
                    // getNormalizedVolume returns -1 when there is no coefficient for the lane.
                    // Such bands get neither bar, so raw and normalized values stay paired.
                    if (normalized > -1) {
                      // Each band becomes its own category through a wrapper, while the series key
                      // joins a message with the band name. Bands with the same name in different
                      // projects therefore share a series pair.
                      BandAreaWrapper mBandWrapper = new BandAreaWrapper(
                        (Band1dArea) mLaneArea);
                      mDefaultCategoryDataset.addValue(volume,
                        Messages.ProjectComparison1DAnalysisTabSplResult_7
                          + " " + mLaneArea.getName(), mBandWrapper);
                      mDefaultCategoryDataset
                        .addValue(
                          normalized,
                          Messages.ProjectComparison1DAnalysisTabSplResult_8
                            + " " + mLaneArea.getName(), mBandWrapper);
                    }
                  }
                }
              }
            }
            // only the first ROI of a project is used
            break;
          }
        }
      }
    }
    return mDefaultCategoryDataset;
  }

  /**
   * This method returns a {@link JFreeChart} object for the displayed areas.
   */
  private JFreeChart createChart(CategoryDataset dataset) {
    // Builds a bar chart with no title or domain label, a range-axis label from Messages, vertical
    // orientation, a legend, and neither tooltips nor URLs.
    JFreeChart chart = ChartFactory.createBarChart(null, null,
      Messages.ProjectComparison1DAnalysisTabSplResult_9, dataset,
      PlotOrientation.VERTICAL, true, false, false);
    chart.setBackgroundPaint(Color.white);
    chart.getLegend().setMargin(new RectangleInsets(0.0, 0.0, 10, 0.0));
    final CategoryPlot plot = chart.getCategoryPlot();
    plot.setBackgroundPaint(Color.white);
    plot.setDomainGridlinePaint(Color.black);
    plot.setRangeGridlinePaint(Color.black);
    NumberAxis mAxis = (NumberAxis) plot.getRangeAxis();
    // Integer tick units keep the range-axis labels to whole numbers.
    mAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
    final BarRenderer renderer = (BarRenderer) plot.getRenderer();
    // Colors are set just for series 0 and 1, the first two rows added by createDataset (the first
    // band's raw and normalized series); any further series get the renderer's default paints.
    renderer.setSeriesPaint(0, new Color(147, 205, 221));
    renderer.setSeriesPaint(1, new Color(49, 133, 156));
    renderer.setShadowVisible(false);
    // StandardBarPainter draws flat bars, and an item margin of 0 makes the bars within one
    // category touch.
    renderer.setBarPainter(new StandardBarPainter());
    renderer.setItemMargin(0);
    // Category labels are rotated upward by PI/6, which is 30 degrees.
    plot.getDomainAxis().setCategoryLabelPositions(
      CategoryLabelPositions.createUpRotationLabelPositions(Math.PI / 6.0));
    return chart;
  }

  /**
   * Divides the band's raw volume without background by the handler's coefficient for the lane,
   * which is located by lane name; for example, 500 / 2.0 = 250. Returns -1 when the handler has
   * no coefficient list or the index is not below its size, and createDataset treats that as no
   * value.
   */
  private double getNormalizedVolume(BtaNormalization handler, Lane1dArea lane,
    Band1dArea band) {
    int index = handler.indexOfLane(lane.getName());
    if (handler.getCoefficients() != null
      && handler.getCoefficients().size() > index) {
      return band.getRawVolumeWithoutBG()
        / handler.getCoefficients().get(index);
    }
    return -1;
  }

  /**
   * Applies the same coefficient check as getNormalizedVolume and returns -1 in the same cases, so
   * a raw value is produced only where a normalized one exists.
   */
  private double getRawVolume(BtaNormalization handler, Lane1dArea lane,
    Band1dArea band) {
    int index = handler.indexOfLane(lane.getName());
    if (handler.getCoefficients() != null
      && handler.getCoefficients().size() > index) {
      return band.getRawVolumeWithoutBG();
    }
    return -1;
  }

  /**
   * Rebuilds the chart from the current handler map on each call and replaces the one shown. The
   * disposal checks let this run after the tab's widgets are gone, or before createTabItem has
   * made them.
   */
  @Override
  public void update() {
    JFreeChart mChart = createChart(createDataset());
    if (chartComposite != null && !chartComposite.isDisposed()) {
      chartComposite.setChart(mChart);
      chartComposite.layout();
    }
    if (tableViewer != null && !tableViewer.getTable().isDisposed()) {
      HashMap mHandlers = SmartProteinLayerNormalization.getInstance()
        .getHandlers();
      // the table shows the first BTA-normalized project
      for (Iterator mProjectIterator = mHandlers.keySet().iterator(); mProjectIterator
        .hasNext();) {
        Project mProject = (Project) mProjectIterator.next();
        if (mHandlers.get(mProject) instanceof BtaNormalization) {
          // The table input becomes the first BtaNormalization project in map iteration order;
          // when there is none, the previous input is kept.
          tableViewer.setInput(mProject);
          break;
        }
      }
      // refresh re-reads elements and labels even when setInput was not called, so changed
      // coefficients show up for a kept input.
      tableViewer.refresh();
    }
  }

  /**
   * Renders table cells through formatCell, so the table and the text report show identical
   * values; no column images are used.
   */
  class BandLabelProvider extends LabelProvider implements
    ITableLabelProvider {

    @Override
    public Image getColumnImage(Object element, int columnIndex) {
      return null;
    }

    @Override
    public String getColumnText(Object element, int columnIndex) {
      return formatCell(element, columnIndex);
    }
  }

  /**
   * Turns a Project input into the flat list of Band1dArea elements under the lanes of its first
   * ROI; any other input gives an empty array.
   */
  class AreaContentProvider implements IStructuredContentProvider {

    /**
     * No state is held, so there is nothing to release here or to react to when the input changes.
     */
    @Override
    public void dispose() {
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    @Override
    public Object[] getElements(Object element) {
      List<Band1dArea> mList = new ArrayList<Band1dArea>();
      if (element instanceof Project) {
        for (Iterator mProjectIterator = ((Project) element).getAreas()
          .iterator(); mProjectIterator.hasNext();) {
          Area mProjectArea = (Area) mProjectIterator.next();
          if (mProjectArea instanceof Roi1dArea) {
            for (Iterator mRoiIterator = mProjectArea.getChildren().iterator(); mRoiIterator
              .hasNext();) {
              Area mRoiArea = (Area) mRoiIterator.next();
              if (mRoiArea instanceof Lane1dArea) {
                for (Iterator mLaneIterator = mRoiArea.getChildren().iterator(); mLaneIterator
                  .hasNext();) {
                  Area mLaneArea = (Area) mLaneIterator.next();
                  if (mLaneArea instanceof Band1dArea)
                    mList.add((Band1dArea) mLaneArea);
                }
              }
            }
            // only the bands of the first ROI are listed
            break;
          }
        }
      }
      return mList.toArray();
    }
  }

  /**
   * Opens the export dialog; each of its three action buttons closes it after its export finishes.
   */
  public void export() {
    new ExportDialog().open();
  }

  /**
   * A dialog without the standard button bar. Its buttons export reports of all projects, reports
   * of BtaNormalization projects, or the chart as an image, and a check box toggles the details
   * section.
   */
  class ExportDialog extends Dialog {

    /**
     * Decoded per instance. Index 0 is a section separator, 1 the preference key enabling details,
     * 2 the save-dialog filter extension, 3 a regular expression for project names, 4 the
     * separator between used-project prefixes, and 5 a preference key whose value follows each
     * detail label.
     */
    private final String[] exportStrings;

    {
      int[] key = { 43, 4, 85, 74, 107 };
      exportStrings = new String[] { decode("", key), decode("", key),
        decode("", key), decode("", key), decode("", key), decode("", key) };
    }

    protected ExportDialog() {
      // The dialog is parented to the display's active shell at the time it is constructed.
      super(PlatformUI.getWorkbench().getDisplay().getActiveShell());
    }

    @Override
    protected void configureShell(Shell newShell) {
      super.configureShell(newShell);
      newShell.setText(Messages.ProjectComparison1DAnalysisTabSplResult_10);
    }

    @Override
    protected Control createButtonBar(Composite parent) {
      // Returning null suppresses the OK and Cancel buttons, so the action buttons are what close
      // the dialog.
      return null;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
      Composite mComposite = (Composite) super.createDialogArea(parent);

      Label mLabel = new Label(mComposite, SWT.NONE);
      mLabel.setText(Messages.ProjectComparison1DAnalysisTabSplResult_11);

      Button allProjects = new Button(mComposite, SWT.NONE);
      allProjects.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      allProjects.setText(Messages.ProjectComparison1DAnalysisTabSplResult_12);
      allProjects.addSelectionListener(new SelectionAdapter() {

        @Override
        public void widgetSelected(SelectionEvent e) {
          exportAllProjects();
          close();
        }

        private void exportAllProjects() {
          // Each registry project gets its own header followed by its rows, so the file holds one
          // header per project.
          StringBuffer mStringBuffer = new StringBuffer();
          List mList = LIDialog1dProjectComparison.getInstance().getRegistry()
            .getProjects();
          for (Iterator mIterator = mList.iterator(); mIterator.hasNext();) {
            Project mProject = (Project) mIterator.next();
            mStringBuffer.append(buildHeader());
            mStringBuffer.append(buildProjectReport(mProject));
            mStringBuffer.append("");
          }
          // Message 12, which is also the button label, serves as the suggested file name.
          writeToFile(mStringBuffer,
            Messages.ProjectComparison1DAnalysisTabSplResult_12);
        }
      });

      Button btaProjects = new Button(mComposite, SWT.NONE);
      btaProjects.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      btaProjects.setText(Messages.ProjectComparison1DAnalysisTabSplResult_13);
      btaProjects.addSelectionListener(new SelectionAdapter() {
        
        @Override
        public void widgetSelected(SelectionEvent e) {
          exportBtaProjects();
          close();
        }

        private void exportBtaProjects() {
          StringBuffer mStringBuffer = new StringBuffer();
          // Here the header is written once, followed by the rows of every BtaNormalization
          // project in handler-map order.
          mStringBuffer.append(buildHeader());
          HashMap mHandlers = SmartProteinLayerNormalization.getInstance()
            .getHandlers();
          for (Iterator mProjectIterator = mHandlers.keySet().iterator(); mProjectIterator
            .hasNext();) {
            Project mProject = (Project) mProjectIterator.next();
            if (mHandlers.get(mProject) instanceof BtaNormalization) {
              mStringBuffer.append(buildProjectReport(mProject));
            }
          }
          writeToFile(mStringBuffer,
            Messages.ProjectComparison1DAnalysisTabSplResult_13);
        }
      });

      Button imageButton = new Button(mComposite, SWT.NONE);
      imageButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      imageButton.setText(Messages.ProjectComparison1DAnalysisTabSplResult_14);
      imageButton.addSelectionListener(new SelectionAdapter() {
        
        /** The preference key of the value passed to the image export. */
        private final String imageKey = decode("", new int[] { 34, 22, 17,
          127, 41 });

        @Override
        public void widgetSelected(SelectionEvent e) {
          exportImage();
          close();
        }

        private void exportImage() {
          // The chart is rendered at the composite's current pixel size, so the exported image
          // matches the size shown on screen.
          BufferedImage image = chartComposite.getChart()
            .createBufferedImage(chartComposite.getSize().x,
              chartComposite.getSize().y);
          // Wrapping the image in an ImagePlus lets LIExportImagePlus save it.
          ImagePlus mImagePlus = new ImagePlus(new String(), image);
          LIExportImagePlus save = new LIExportImagePlus(mImagePlus);
          FileDialog dlg = new FileDialog(LIHelperPlatform.getDisplay()
            .getActiveShell(), SWT.SAVE);
          dlg.setFilterExtensions(LIExportImagePlus.fileTypes[0]);
          dlg.setFileName(Messages.ProjectComparison1DAnalysisTabSplResult_14);
          String fileLocation = dlg.open();
          // A cancelled save dialog returns null, and nothing is written.
          if (fileLocation == null || fileLocation.isEmpty())
          return;
          // The integer stored under imageKey is passed as doSave's second argument.
          save.doSave(new File(fileLocation), PlatformUI.getPreferenceStore()
            .getInt(imageKey));
        }
      });

      Button detailButton = new Button(mComposite, SWT.CHECK);
      detailButton.setText(Messages.ProjectComparison1DAnalysisTabSplResult_15);
      // The check box starts from the preference under exportStrings[1], which writeReport also
      // reads to decide whether details are written.
      detailButton.setSelection(Activator.getDefault().getPreferenceStore()
        .getBoolean(exportStrings[1]));
      detailButton.addSelectionListener(new SelectionAdapter() {

        /** The preference key under which the state of the check box is stored. */
        private final String preferenceKey = decode("", new int[] { 40, 88,
          84, 39, 2 });

        @Override
        public void widgetSelected(SelectionEvent e) {
          // Each toggle stores the new selection under preferenceKey at once, without waiting for
          // an export.
          Button mButton = (Button) e.widget;
          Activator.getDefault().getPreferenceStore()
            .setValue(preferenceKey, mButton.getSelection());
        }
      });

      return mComposite;
    }

    /**
     * Asks for a target file and writes the report followed by the optional details; a cancelled
     * dialog returns null and writes nothing.
     */
    private void writeToFile(StringBuffer report, String filename) {

      Shell parent = new Shell(PlatformUI.getWorkbench().getDisplay());
      FileDialog fd = new FileDialog(parent, SWT.SAVE);
      fd.setFilterExtensions(new String[] { exportStrings[2] });
      fd.setFileName(filename);

      String selected = fd.open();

      if (selected != null) {
        BufferedWriter mFileWriter = null;
        try {
          File mFile = new File(selected);
          // createNewFile returns false without effect when the file exists, and FileWriter then
          // replaces the existing contents because it does not open in append mode.
          mFile.createNewFile();

          mFileWriter = new BufferedWriter(new FileWriter(mFile));
          mFileWriter.append(report);
          // Details are appended through the same writer after the report, so both end up in one
          // file.
          writeReport(mFileWriter);

        } catch (Exception e) {
          // Any failure while creating or writing is printed and not rethrown, so the caller still
          // closes the dialog.
          e.printStackTrace();
        } finally {
          // Flushing and closing in finally pushes whatever was buffered to the file, even after
          // an exception.
          if (mFileWriter != null) {
            try {
              mFileWriter.flush();
              mFileWriter.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }

    private void writeReport(BufferedWriter writer) {
      // Writes nothing unless the details preference under exportStrings[1] is true.
      if (!Activator.getDefault().getPreferenceStore()
        .getBoolean(exportStrings[1]))
      return;
      List<Project> mProjectList = LIDialog1dProjectComparison.getInstance()
        .getRegistry().getProjects();
      try {
        // The details start on a fresh line with a heading, followed by the names of all registry
        // projects, one per line.
        writer.append("\n");
        writer
          .append(Messages.ProjectComparison1DAnalysisTabSplResult_16 + "\n");
        for (Iterator mIterator = mProjectList.iterator(); mIterator.hasNext();) {
          Project mProject = (Project) mIterator.next();
          writer.append(mProject.getName() + "\n");
        }
        writer.append(exportStrings[0]);
        // Sections follow in a fixed order by handler class: GloCoefficientCalculator projects,
        // then GtoCoefficientCalculator, then BtoCoefficientCalculator.
        writeNormalizationSection(writer, GloCoefficientCalculator.class);
        writeNormalizationSection(writer, GtoCoefficientCalculator.class);
        writeNormalizationSection(writer, BtoCoefficientCalculator.class);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    /**
     * Writes one block per registry project whose handler's class is exactly clazz; a subclass
     * does not match because the classes are compared with !=.
     */
    private void writeNormalizationSection(BufferedWriter writer,
      Class<? extends SplNormalization> clazz) {
      List<Project> mProjectList = LIDialog1dProjectComparison.getInstance()
        .getRegistry().getProjects();
      HashMap mHandlers = SmartProteinLayerNormalization.getInstance()
        .getHandlers();
      // The pattern is compiled once and reused for every project name.
      Pattern pattern = Pattern.compile(exportStrings[3]);
      for (Iterator mIterator = mProjectList.iterator(); mIterator.hasNext();) {
        Project mProject = (Project) mIterator.next();
        if (((SplNormalization) mHandlers.get(mProject)).getClass() != clazz)
          continue;
        try {
          writer
            .append(NLS
              .bind(
                Messages.SmartProteinLayerNormalization_4,
                mHandlers.get(mProject) != null ? ((SplNormalization) mHandlers
                  .get(mProject)).getName() : mProject.getName())
              + "\n");

          // Group 2 of the first match in the project name becomes the value; without a match the
          // value is empty.
          Matcher matcher = pattern.matcher(mProject.getName());
          writer
            .append(Messages.SmartProteinLayerNormalization_7
              + PlatformUI.getPreferenceStore().getString(exportStrings[5])
              + (matcher.find() ? matcher.group(2) : "") + "\n");
          writer
            .append(Messages.SmartProteinLayerNormalization_8
              + PlatformUI.getPreferenceStore().getString(exportStrings[5])
              + ((SplNormalization) mHandlers.get(mProject)).getPrefix()
              + "\n");
          writer
            .append(Messages.SmartProteinLayerNormalization_9
              + PlatformUI.getPreferenceStore().getString(exportStrings[5])
              + ((SplNormalization) mHandlers.get(mProject)).getLaneName()
              + "\n");
          writer
            .append(Messages.SmartProteinLayerNormalization_2
              + PlatformUI.getPreferenceStore().getString(exportStrings[5])
              + ((SplNormalization) mHandlers.get(mProject)).getBandName()
              + "\n");

          // Joins the prefixes of the projects this handler used, each looked up through the
          // shared map and followed by exportStrings[4].
          String usedProjects = new String();
          for (Iterator it = ((SplNormalization) mHandlers
            .get(mProject)).getUsedProjects().iterator(); it.hasNext();) {
            Project used = (Project) it.next();
            usedProjects += ((SplNormalization) mHandlers.get(used)).getPrefix()
              + exportStrings[4];
          }
          // When the joined text ends with the separator, its last two characters are removed.
          if (usedProjects.endsWith(exportStrings[4]))
            usedProjects = usedProjects.substring(0, usedProjects.length() - 2);
          writer
            .append(NLS
              .bind(
                Messages.SmartProteinLayerNormalization_5,
                mHandlers.get(mProject) != null ? ((SplNormalization) mHandlers
                  .get(mProject)).getName() : mProject.getName())
              + PlatformUI.getPreferenceStore().getString(exportStrings[5])
              + usedProjects + "\n");
          // Each project block ends with the section separator exportStrings[0].
          writer.append(exportStrings[0]);
        } catch (IOException e) {
          // An IOException ends only the current project's block, and the loop continues with the
          // next project.
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Returns the tab item made by createTabItem, or null if that has not run yet.
   */
  @Override
  public TabItem getTab() {
    return tabItem;
  }
}
