package com.obnozo.labimage1d.chart;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;

class RangeSliderListener implements Listener {
	private static final String VIEW_ID = decode("");
	final ChartView1D chartView;

	RangeSliderListener(ChartView1D chartView) {
		this.chartView = chartView;
	}

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 62;
				break;
			case 1:
				key = 30;
				break;
			case 2:
				key = 86;
				break;
			case 3:
				key = 47;
				break;
			default:
				key = 45;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	public void handleEvent(Event event) {
		if (event instanceof ChartSelectionEvent) {
			chartView.rangeSlider.setEnabled(true);
			double startY = ((ChartSelectionEvent) event).getMaxX();
			double endY = ((ChartSelectionEvent) event).getMaxY();
			// convert scrolledComposite-pixels to scrollbar-pixels
			double startScrollB = startY / chartView.rangeUpperBound;
			double endScrollB = endY / chartView.rangeUpperBound;
			int height = (int) (chartView.rangeUpperBound * Math
					.abs(startScrollB - endScrollB));
			// start- and endposition grew from the normal jfreechart
			// (where zero is in the top), so must be recalculated.
			int cHeight = (int) chartView.rangeUpperBound;
			// now "center" the thumb in the middle of the selection:
			int selection = cHeight
					- (int) (chartView.rangeUpperBound
							* (startScrollB + endScrollB) / 2)
					- (height / 2);
			scrollRangeView(selection);
			
			// activate and put thumb to correct pos.
			chartView.rangeSlider.setMinimum(0);
			chartView.rangeSlider.setMaximum((int) chartView.rangeUpperBound);
			chartView.rangeSlider.setSelection(selection);
			chartView.rangeSlider.setThumb(height);
			if (ChartView1D.flowGuard == 0) {
				return;
			}
		}
		if (event == null)
			chartView.rangeSlider.setEnabled(false);
	}

	private void scrollRangeView(int pos) {
		ChartView1D pdl = (ChartView1D) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().findView(
						VIEW_ID);
		if (pdl != null) {
			pdl.setRangePanOrigin(pos);
		}
	}

}
