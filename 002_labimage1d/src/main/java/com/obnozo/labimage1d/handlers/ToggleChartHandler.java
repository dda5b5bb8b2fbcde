/*
 * A command handler that flips the command's toggle state, writes the new state to a boolean
 * preference, and asks open 1D chart views to refresh.
 */
package com.obnozo.labimage1d.handlers;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.chart.ChartView1D;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

public class ToggleChartHandler extends AbstractHandler {

	private static final String preferenceKey;

	/**
	 * The key is built once at class load by XORing each character of a literal with a key that
	 * cycles by position modulo 5, then interned.
	 */
	static
	{
		StringBuilder stringBuilder = new StringBuilder();
		char[] chars = "".toCharArray();
		for (int cyclicCounter = 0, charsLength = chars.length; cyclicCounter < charsLength; cyclicCounter++)
		{
			switch(cyclicCounter % 5)
			{
			case 0:
				chars[cyclicCounter] ^= 0X08;
				break;
			case 1:
				chars[cyclicCounter] ^= 0X11;
				break;
			case 2:
				chars[cyclicCounter] ^= 0X7C;
				break;
			case 3:
				chars[cyclicCounter] ^= 0X5C;
				break;
			case 4:
			default:
				chars[cyclicCounter] ^= 0X1C;
				break;
			}
		}
		preferenceKey = stringBuilder.append(chars).toString().intern();
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// toggleCommandState returns the state before the flip, so negating it stores the state
		// after the toggle.
		boolean previousToogleCommandState = HandlerUtil.toggleCommandState(event.getCommand());
		Activator.getDefault().getPreferenceStore().setValue(preferenceKey, !previousToogleCommandState);
		ChartView1D.refreshOpenViews(true);
		return null;
	}
}
