/*
 * Acts as a chart figure tied to one GEF edit part and links that part to the 1D chart view. The
 * constructor registers the figure as band info when the part is a band, looks up the chart view
 * in the active workbench page by a constant id, takes its chart composite, and installs a
 * ChartResizePolicy under a constant role so later band edits on the part reach the chart. Both
 * constants are built once in the static initializer by decode. pointListsEqual compares polygon
 * point lists coordinate by coordinate.
 */
package com.obnozo.labimage1d.figure;

import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.chart.ChartCompositeBase;
import com.obnozo.labimage1d.chart.ChartView1D;
import com.obnozo.labimage1d.edit.parts.BandEditPart;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class ProfileChartFigure extends LIAbstractChartFigure {
	/**
	 * Key under which the resize policy is installed on the edit part; it is assigned in the
	 * static initializer.
	 */
	public final static String  editPolicyRole                                                                                ;
	/**
	 * Stays null when the view is not open or is not a ChartView1D; the installed policy then
	 * ignores band edits.
	 */
	private ChartCompositeBase chart                                                                    = null              ;
	public static boolean instrumented = false                                                                                    ;
	private final static String  chartViewId                                                                                   ;
  public ProfileChartFigure(EditPart editPart) {
    super();
    boolean xqa_flag = instrumented;
    if (editPart instanceof BandEditPart) {
      ((BandEditPart) editPart).setBandInfo(this);
    }
    this.setEditPart(editPart);

    // The chained workbench calls have no null checks, so construction expects an active workbench
    // window and page.
    IViewPart v = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(
        chartViewId);
    if (v instanceof ChartView1D)
      chart = ((ChartView1D) v).getChartComposite();

    // This runs after the chart lookup so the policy receives the resolved chart, or null.
    installChartPolicy(editPart);

    if (xqa_flag) {
      int sentinel = Activator.sentinel;
      sentinel++;
      Activator.sentinel = sentinel;
    }
  }

  /**
   * Returns false if either list is null or the sizes differ, so two empty lists are equal. For
   * example, (1,2),(3,4) against (1,2),(3,5) fails at the second point.
   */
  public boolean pointListsEqual(PointList p1, PointList p2) {
    boolean xqa_flag = instrumented;

    if (p1 == null || p2 == null)
      return false;
    if (p1.size() != p2.size())
      return false;

    for (int i = 0; (xqa_flag && i == 0) || i < p1.size(); i++) {
      if (p1.getPoint(i).x != p2.getPoint(i).x || p1.getPoint(i).y != p2.getPoint(i).y) {
        return false;
      }
    }

    return true;
  }

  public void selectionChanged(IWorkbenchPart p, ISelection s) {
  }

  private void installChartPolicy(EditPart editPart) {
    // A new policy is created for each figure, sharing this figure's chart reference.
    editPart.installEditPolicy(editPolicyRole, new ChartResizePolicy(this.chart, this));
  }

  static {
    // Both constants are built once when the class is loaded, before any constructor can read
    // them.
    chartViewId = decode("?><33\"ss3\"3\" 8`s738\"38=8f<3s78362`:\"<<3\"<8");
    editPolicyRole = decode("?><88\"ss3\"33\"'\"W\"'83*m#]>m");
  }

  // XOR-decodes an obfuscated string constant
  private static String decode(String encoded) {
    // Keys repeat every five characters, so the sixth character uses the same key as the first.
    // Because XOR undoes itself, running the result through the same routine returns the input.
    char[] ca = encoded.toCharArray();

    for (int i = 0; i < ca.length; i++) {
      int xorCode = 0;
      switch (i % 5) {
      case 0:
        xorCode = 8;
        break;
      case 1:
        xorCode = 38;
        break;
      case 2:
        xorCode = 35;
        break;
      case 3:
        xorCode = 83;
        break;
      default:
        xorCode = 34;
      }
      ca[i] = (char) (ca[i] ^ xorCode);
    }

    // Interning lets equal results share a single String instance.
    return new String(ca).intern();
  }

}
