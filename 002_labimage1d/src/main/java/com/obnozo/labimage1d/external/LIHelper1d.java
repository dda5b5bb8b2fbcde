package com.obnozo.labimage1d.external;

import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterCubicSplineInterpolation;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartBand1d;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartRoi1D;

import ij.ImagePlus;

import java.util.List;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.swt.graphics.Point;

public class LIHelper1d extends ProjectImageHelper{

	public static final String PROJECT_TYPE_ID;

	static {
		// the identifier is stored XOR-encoded with a five-value key
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 32;
					break;
				case 1:
					key = 53;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 61;
					break;
				default:
					key = 4;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		PROJECT_TYPE_ID = new String(chars).intern();
	}
	
	/**
	 * Get the first ImageBytes
	 * @param project
	 * @return
	 */
	public static byte[] getOriginalImage(Project project){
		return ProjectImageHelper.getFirstImageBytes(project);
	}
	
	/**
	 * Get the second ImageBytes
	 * @param project
	 * @return
	 */
	public static byte[] getWorkImage(Project project){
		return ProjectImageHelper.getSecondImageBytes(project);
	}

	/**
	 * Get the third ImageBytes
	 * @param project
	 * @return
	 */
	public static byte[] getDisplayImage(Project project){
		return ProjectImageHelper.getThirdImageBytes(project);
	}
	
	/**
	 * Get the fourth ImageBytes (thumbnail)
	 * @param project
	 * @return
	 */
	public static byte[] getThumbnailImage(Project project){
		return ProjectImageHelper.getFourthImageBytes(project);
	}
	
	/**
	 * Get the first ImagePlus
	 * @param project
	 * @return
	 */
	public static ImagePlus getOriginalImagePlus(Project project){
		return ProjectImageHelper.getFirstImagePlus(project);
	}
    
	/**
	 * Get the second ImagePlus
	 * @param project
	 * @return
	 */
	public static ImagePlus getWorkImagePlus(Project project){
		return ProjectImageHelper.getSecondImagePlus(project);
	}
    
    /**
	 * Get the third ImagePlus
	 * @param project
	 * @return
	 */
	public static ImagePlus getDisplayImagePlus(Project project){
		return ProjectImageHelper.getThirdImagePlus(project);
	}
	
	/**
	 * Get the fourth ImagePlus (thumbnail)
	 * @param project
	 * @return
	 */
	public static ImagePlus getThumbnailImagePlus(Project project){
		return ProjectImageHelper.getFourthImagePlus(project);
	}
	
	/**
	 * Get a copy of the second ImagePlus
	 * @param ioProject
	 * @return
	 */
    public static ImagePlus getWorkImagePlusCopy(Project ioProject){
		return ProjectImageHelper.createSecondImageCopy(ioProject);
	}

    /**
   	 * Get a copy of the third ImagePlus
   	 * @param ioProject
   	 * @return
   	 */
	public static ImagePlus getDisplayImagePlusCopy(Project ioProject){
		return ProjectImageHelper.createThirdImageCopy(ioProject);
	}
	
	/**
	 * Set the second ImageBytes of the project
	 * @param ioProject
	 * @param iImageBytesWork
	 */
	public static void setWorkImage(Project ioProject,byte[] iImageBytesWork){
		ProjectImageHelper.setSecondImageBytes(ioProject, iImageBytesWork);
	}

	/**
	 * Set the third ImageBytes of the project
	 * @param ioProject
	 * @param iImageBytesDisplay
	 */
	public static void setDisplayImage(Project ioProject, byte[] iImageBytesDisplay){
		ProjectImageHelper.setThirdImageBytes(ioProject, iImageBytesDisplay);
	}
	
	/**
	 * Set the fourth ImageBytes of the project
	 * @param ioProject
	 * @param iImageBytesThumbnail
	 */
	public static void setThumbnailImage(Project ioProject, byte[] iImageBytesThumbnail){
		ProjectImageHelper.setFourthImageBytes(ioProject, iImageBytesThumbnail);
	}
    
    /**
	 * Get the first Img
	 * @param project
	 * @return
	 */
	public static Img getOriginalImg(Project project){
		return ProjectImageHelper.getFirstImg(project);
	}
    
    /**
	 * Get the second Img (work image)
	 * @param project
	 * @return
	 */
	public static Img getWorkImg(Project project){
		return ProjectImageHelper.getSecondImg(project);
	}
    
    /**
	 * Get the display Img
	 * @param project
	 * @return
	 */
	public static Img getDisplayImg(Project project){
		return ProjectImageHelper.getThirdImg(project);
	}
	
	/**
	 * Get the thumbnail Img
	 * @param project
	 * @return
	 */
	public static Img getThumbnailImg(Project project){
		return ProjectImageHelper.getFourthImg(project);
	}

	/** Delete all Notes that are referenced by the elements in list
	 * @param list
	 */
	public static void deleteReferencedNotes(List<?> list){
		ProjectImageHelper.deleteConnectedNotes(list);
	}
	
	public static LIFitterCubicSplineInterpolation getSplineFitter(List<Coordinate> iCoordinates, boolean iInverseXY){
		return ProjectImageHelper.createSplineFromCoordinates(iCoordinates, iInverseXY);
	}
	
	public static LIFitterCubicSplineInterpolation getSplineFitter(PointList iPox, boolean iInverseXY){
		return ProjectImageHelper.createSplineFromPoints(iPox, iInverseXY);
	}

	/**
	 * Get the Lane EditPart which is left or right of the iLane
	 * @param iLane
	 * @param iLeft (if true you get the Lane on the left side else on the right)
	 * @return the neighbor Lane EditPart
	 */
 	public static LINodeEditPartLane1D getNeighborLane(LINodeEditPartLane1D iLane, boolean iLeft) {
		return ProjectImageHelper.findAdjacentLane(iLane, iLeft);
	}
 	
	/** Get RoiEditPart using a point.
	 * @param iPoint
	 * @return NOAbstractNodeEditPartRoi1D
	 */
	public static NOAbstractNodeEditPartRoi1D getRoiEpByPoint(Point iPoint) {
		return ProjectImageHelper.findRoiAtPoint(iPoint);
	}
	
	/** Get connected LaneEditPart using roi and a point.
	 * @param iRoiEp
	 * @param iPoint
	 * @return NOAbstractNodeEditPartLane1D
	 */
	public static NOAbstractNodeEditPartLane1D getLaneEpByPoint(NOAbstractNodeEditPartRoi1D iRoiEp,Point iPoint) {
		return ProjectImageHelper.findLaneAtPoint(iRoiEp, iPoint);
	}

	/** Get BandEditPart of the Lane
	 * @param iLaneEp LaneEditPart with the band
	 * @param iPoint the point in the band
	 * @return NOAbstractNodeEditPartBand1d
	 */
	public static NOAbstractNodeEditPartBand1d getBandEpByPoint(NOAbstractNodeEditPartLane1D iLaneEp, Point iPoint) {
		return ProjectImageHelper.findBandAtPoint(iLaneEp, iPoint);
	}

}
