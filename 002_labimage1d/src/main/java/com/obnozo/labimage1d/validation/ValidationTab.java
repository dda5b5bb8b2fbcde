package com.obnozo.labimage1d.validation;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.Validation1d;
import datamodel1d.impl.Band1dAreaImpl;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * a TabItem in an {@link ValidationHistoryDialog}
 *
 */
public abstract class ValidationTab
{
	private final TabFolder folder;
	private final Validation1d validation;
	private float tolerance = 0;
	private int offset = 0;

	/**
	 * create a {@link ValidationTab}
	 * @param compositeTabFolder
	 * @param model
	 */
	public ValidationTab(final TabFolder compositeTabFolder, final Validation1d model) 
	{
		this.folder = compositeTabFolder;
		this.validation = model;
	}
	
	/**
	 * Creates a items to display in a TabFolder
	 */
	public abstract TabItem createTabItem();
	
	/**
	 * Retrieves the value of a feature for a band.
	 * @param model The validation.
	 * @param roi The index of the roi.
	 * @param lane The x coordinate of the lane.
	 * @param rf The rf value of the band.
	 * @param fId The ID of the Feature to be retrieved.
	 * @return The vaue of the band, or null if no such band exist.
	 */
	protected Number getBandValue(final Validation1d model, final int roi, final int lane, final float rf, final int fId)
	{
		final Band1dArea band = findBand(model, roi, lane, rf);
		if(band != null)
		{
			if(((Band1dAreaImpl)band).eGet(fId, false, false) instanceof Number)
			{
				return (Number)((Band1dAreaImpl)band).eGet(fId, false, false);
			}
		}
		
		return null;
	}
	
	/**
	 * Finds a band with a certain rf value.
	 * @param model The validation to search in.
	 * @param roi The index of the ROI.
	 * @param lane The x coordinate of the lane.
	 * @param rf The rf value of the band.
	 * @return The Band or null if no band with such a rf value could be found.
	 */
	private Band1dArea findBand(final Validation1d model, final int roi, final int lane, final float rf)
	{
		/*
		 * get the roi
		 */
		if(model.getAreas().size() > roi)
		{
			/*
			 * get the lane
			 */
			final Lane1dArea _lane = findLane(model, roi, lane);
			if(_lane != null)
			{
				/*
				 * get the band
				 */
				for(final Area band : _lane.getChildren())
				{
					if(band instanceof Band1dArea)
					{
						if(((Band1dArea) band).getRfValue() >= rf - tolerance && ((Band1dArea) band).getRfValue() <= rf + tolerance)
						{
							return (Band1dArea) band;
						}
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Finds a lane with a certain pixel offset.
	 * @param model The validation to search in.
	 * @param roi The ROI index.
	 * @param lane The lane x coordinate.
	 * @return The Lane or null if no such lane exists.
	 */
	protected Lane1dArea findLane(final Validation1d model, final int roi, final int lane)
	{
		/*
		 * get the roi
		 */
		if(model.getAreas().size() > roi)
		{
			/*
			 * get the lane
			 */
			for(final Object obj : ((Area) model.getAreas().get(roi)).getChildren())
			{
				if(obj instanceof Lane1dArea)
				{
					if(((Coordinate) ((Lane1dArea) obj).getCoordinates().get(0)).getX() >= lane - offset && ((Coordinate) ((Lane1dArea) obj).getCoordinates().get(0)).getX() <= lane + offset)
					{
						return (Lane1dArea) obj;
					}
				}
			}
		}
		
		return null;
	}
	
	protected TabFolder getFolder()
	{
		return folder;
	}
	
	protected Validation1d getValidation()
	{
		return validation;
	}
	
	protected void setOffset(final int offset)
	{
		this.offset = offset;
	}
	
	protected void setTolerance(final float tol)
	{
		this.tolerance = tol;
	}
	
	protected ValidationHistoryDialog getOwner()
	{
		Composite parent = folder;
		while(!(parent instanceof Shell))
		{
			parent = parent.getParent();
		}
		if(parent != null && (parent.getData() instanceof ValidationHistoryDialog))
			return (ValidationHistoryDialog) parent.getData();
		
		return null;
	}
}
