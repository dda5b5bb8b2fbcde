package com.obnozo.labimage1d.rcp.alldata;

import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LITableSorter;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

import datamodel1d.impl.Lane1dAreaImpl;

import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.Viewer;

	/**
	 * The Class LaneTableSorter comprises the sorting functionality for
	 * the all data lane table.
	 * See {@link LaneTablePropertySection}.
	 * <p><b>Project:</b> labimage1d</p>
	 */
	class LaneTableSorter extends LITableSorter
	{
    // instance variables ======================================================

    final LaneTablePropertySection section;

    // methods ================================================================

    /**
		 * Creates a new LaneTableSorter.
		 */
		LaneTableSorter(final LaneTablePropertySection laneTablePropertySection) {
			super();
      this.section = laneTablePropertySection;
		}

		/*
		(non-Javadoc)
		 * @see com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LITableSorter#compare(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
		 */
	    public int compare(Viewer viewer, Object e1, Object e2) {
	        int rc = 0;
	        
	        Area area1 = (Area)((View)((NodeEditPart)e1).getModel()).getElement();
	        Area area2 = (Area)((View)((NodeEditPart)e2).getModel()).getElement();
	        
	        if (area1 == null || area2 == null)
	          return rc;
	        
	        Lane1dAreaImpl item1 = (Lane1dAreaImpl)area1;
	        Lane1dAreaImpl item2 = (Lane1dAreaImpl)area2;
	        
	        // Sort lanes by position on screen
	        if(this.getColumn().equals(LaneTablePropertySection.columnNames[0])){
	          if(area1.getCoordinates().size() == 0 || area2.getCoordinates().size() == 0){
	            return 1;
	          }
	          rc = (((Coordinate)area1.getCoordinates().get(0)).getX() < ((Coordinate)area2.getCoordinates().get(0)).getX()) ? -1 : 1;
	        }
	        
	        // Sort AreaTable by Name of DiagramArea
	        else if(this.getColumn().equals(LaneTablePropertySection.columnNames[1]))
	          rc = area1.getName().compareTo(area2.getName());
	        
	        // Sort AreaTable by Volume without BG of DiagramArea
	        else if(this.getColumn().equals(LaneTablePropertySection.columnNames[2])){
	          rc = (item1.getRawVolumeWithoutBG() < item2.getRawVolumeWithoutBG()) ? -1 : 1;
	        }
	        
	        // Sort AreaTable by Volume
	        else if(this.getColumn().equals(LaneTablePropertySection.columnNames[3])){
	          rc = (item1.getRawVolume() < item2.getRawVolume()) ? -1 : 1;
	        }
	        
	        // Sort AreaTable by Gap Volume
	        else if(this.getColumn().equals(LaneTablePropertySection.columnNames[4])){
	          rc = (item1.getRawVolumeGap() < item2.getRawVolumeGap()) ? -1 : 1;
	        }
	        
	        // Sort AreaTable by Gap Volume without BG of DiagramArea
	        else if(this.getColumn().equals(LaneTablePropertySection.columnNames[5])){
	          rc = (item1.getRawVolumeGapWithoutBG() < item2.getRawVolumeGapWithoutBG()) ? -1 : 1;
	        }
	        
	        // Sort AreaTable by Calibrated Volume of DiagramArea
	        else if(this.getColumn().equals(LaneTablePropertySection.columnNames[6])){
	            rc = (item1.getQuantValue() < item2.getQuantValue()) ? -1 : 1;
	        }
	        
	        // Sort AreaTable by QFactor of DiagramArea
	        else if(this.getColumn().equals(LaneTablePropertySection.columnNames[7])){
	        	double q1 = (item1.getRawVolumeGapWithoutBG() / item1.getRawVolumeWithoutBG()) * 100.0;
	        	double q2 = (item2.getRawVolumeGapWithoutBG() / item2.getRawVolumeWithoutBG()) * 100.0;
	            rc = q1 < q2 ? -1 : 1;
	            
	        }
	        
	        // Sort AreaTable by Number of Bands of DiagramArea
	        else if(this.getColumn().equals(LaneTablePropertySection.columnNames[8])){
	          rc = (item1.getChildren().size() < item2.getChildren().size()) ? -1 : 1;
	        }
	        
	        // Sort AreaTable by Area of DiagramArea
	        else if(this.getColumn().equals(LaneTablePropertySection.columnNames[9])){
	          rc = (item1.getArea() < item2.getArea()) ? -1 : 1;
	        }
	        
	        // Sort AreaTable by position of DiagramArea
	        else if(this.getColumn().equals(LaneTablePropertySection.columnNames[10])){
	          double y1 = ((Coordinate)item1.getCoordinates().get(0)).getY();
	          double y2 = ((Coordinate)item2.getCoordinates().get(0)).getY();
	          rc = (y1 < y2) ? -1 : 1;
	        }
	        
	        if(this.getDirection() == 1)
	          rc = -rc;
	        
	        return rc;
	    }
}
