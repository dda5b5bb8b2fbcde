package com.obnozo.labimage1d.external;

import com.obnozo.labimage1d.edit.parts.band.LaneImageFactory;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;

import ij.process.ImageProcessor;

/**
 * This class is for creating images of lanes.
 *
 */
public class LIHelperLaneImage extends LaneImageFactory {

	/**Interpolation: NearestNeighbor
	 */
	public final static int NEAREST_NEIGHBOR 	= 0;
	
	/**Interpolation: Bilinear
	 */
	public final static int BILINEAR = 1;
	
	/**Interpolation: Bicubic
	 */
	public final static int BICUBIC = 2;

	/**gets the LaneImage with options:
	 * paintBands: with bands
	 * paintROI: with ROIs
	 * paintOnlyUnsaturatedPixels: with or without saturated Pixels 
	 * @param laneEditPart - the laneEditPart from which the image will be
	 * 						 painted
	 * @param paintBands - whether to paint Bands
	 * @param paintROI - whether to paint ROI
	 * @param paintOnlyUnsaturatedPixels - whether to paint only unsaturated Pixels
	 * @param interpolation - the interpolation mode
	 *  
	 * @return image - the Image as one Image
	 */
	public static ImageProcessor getLaneImage(NOAbstractNodeEditPartLane1D laneEditPart, boolean paintBands, boolean paintROI, boolean paintOnlyUnsaturatedPixels,int interpolation) {
		return LaneImageFactory.createLaneImage(laneEditPart, paintBands, paintROI, paintOnlyUnsaturatedPixels, interpolation);
	}
	
	
}
