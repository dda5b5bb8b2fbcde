/*
 * Warns when the projects in the comparison registry do not all have exactly one area with the
 * same bounding size. addErrorMessage takes the first qualifying project's area size from
 * getAreaBounds as the reference and compares every later project against it. On the first
 * mismatch it stops and adds a row with a warning icon, a text label and a hint link. The link
 * opens a warning dialog, and the link's disposal frees the icon image.
 */
package com.obnozo.labimage1d.pc.custom.nhd.smartproteinlayer;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.pc.custom.nhd.spl.external.Messages;
import com.obnozo.labimage1d.project.comparison.external.IProjectComparisonError;
import com.obnozo.labimage1d.project.comparison.external.LIDialog1dProjectComparison;

import java.util.List;

import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SplRoiSizeError implements IProjectComparisonError
{

	/**
	 * Decoded constants: index 0 is the property name that suppresses the check, 1 the image path
	 * and 2 the plug-in id.
	 */
	private static final String[] decodedStrings;

	// Strings are stored XOR-encoded and decoded once when the class is loaded.
	static
	{
		decodedStrings = new String[] { decode(""), decode(""), decode("") };
	}

	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 101;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 56;
					break;
				default:
					key = 116;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void addErrorMessage(PropertyChangeEvent problemInstance, Composite areaErrorsComposite)
	{
		// Events for the suppressing property skip the check, while a null event always runs it.
		if(problemInstance != null && problemInstance.getProperty().equals(decodedStrings[0])) return;
		List<Project> projects=LIDialog1dProjectComparison.getInstance().getRegistry().getProjects();
		// MIN_VALUE in both fields marks that no reference size has been taken yet; the first
		// one-area project sets both.
		int areaWidth=Integer.MIN_VALUE;
		int areaHeight=Integer.MIN_VALUE;
		boolean allAreasEqualSize=true;
		for(Project p:projects)
		{
			// A project with zero areas or with several areas counts as a mismatch at once.
			if(p.getAreas().size()==1)
			{
				if((areaWidth==Integer.MIN_VALUE)&&(areaHeight==Integer.MIN_VALUE)){
					areaWidth=getAreaBounds(p.getAreas().get(0)).width;
					areaHeight=getAreaBounds(p.getAreas().get(0)).height;
					continue;
				}
				// For example, with a 200 by 100 reference, a project whose area is 200 by 101
				// differs in height, so the loop ends and the warning is shown. An empty project
				// list leaves the flag true and adds nothing.
				if((areaWidth==getAreaBounds(p.getAreas().get(0)).width) && (areaHeight==getAreaBounds(p.getAreas().get(0)).height))
					continue;
			}
			// stop at the first project whose area count or size differs
			allAreasEqualSize=false;
			break;
		}
		
		if(!allAreasEqualSize){ // if not ALL equal, then show warning
			Composite composite = new Composite(areaErrorsComposite, SWT.NONE);
			GridLayout layout = new GridLayout(3, false); 
			composite.setLayout(layout);
			Label l = new Label(composite, SWT.NONE);
			l.setImage(LIHelperPlatform.getDisplay().getSystemImage(SWT.ICON_WARNING));
			l = new Label(composite, SWT.NONE);
			l.setText(Messages.ProjectComparisonErrorRoiSizes_0);
			ImageHyperlink lnkHint = new ImageHyperlink(composite, SWT.NONE);
			// The image is created here and belongs to this row; the dispose listener frees it
			// with the link.
			final Image iconImage=AbstractUIPlugin.imageDescriptorFromPlugin(decodedStrings[2], decodedStrings[1]).createImage();
			lnkHint.setImage(iconImage);
			lnkHint.addHyperlinkListener(new HyperlinkAdapter()
			{
				@Override
				public void linkActivated(HyperlinkEvent e)
				{
					// The dialog only informs the user, and nothing is changed afterwards.
					MessageDialog.openWarning(null, Messages.ProjectComparisonErrorRoiSizes_1,Messages.ProjectComparisonErrorRoiSizes_2);
					super.linkActivated(e);
				}
			});
			
			lnkHint.addDisposeListener(new DisposeListener()
			{
				@Override
				public void widgetDisposed(DisposeEvent e)
				{
					iconImage.dispose();
				}
				
			});
		}

	}
	
	/**
	 * Returns the bounds of a draw2d polygon built from the area's coordinates in list order, so
	 * only the extreme points affect the width and height.
	 */
	private Rectangle getAreaBounds(Area a)
	{
		List<Coordinate> list=a.getCoordinates();
		Polygon p=new Polygon();
		for(int i=0;i<list.size();i++)
		{
			p.addPoint(new Point(list.get(i).getX(), list.get(i).getY()));
		}
		return p.getBounds();
	}
}
