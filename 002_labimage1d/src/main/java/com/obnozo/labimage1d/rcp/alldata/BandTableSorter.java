/*
 * Orders band rows for BandTableSection by whichever column id is active, matching each id against
 * BandTableSection.columnIds. Each row is resolved from its edit part through the notation view to
 * the band model, and the two values for the active column are compared. A strict less-than gives
 * -1 and anything else 1, so equal values still come out as 1. Columns 14 and 18 have no branch
 * and leave the result at 0. Direction 1 flips the sign at the end.
 */
package com.obnozo.labimage1d.rcp.alldata;

import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LITableSorter;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.impl.Band1dAreaImpl;

import java.util.Iterator;

import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.Viewer;

class BandTableSorter extends LITableSorter {
    final BandTableSection outer;

    BandTableSorter(BandTableSection outer) {
        this.outer = outer;
    }

    public int compare(Viewer viewer, Object e1,
        Object e2) {
        int result = 0;

        // Every row is taken to be a GMF edit part whose view element is a Band1dAreaImpl; any
        // other row type fails these casts.
        Area area1 = (Area) ((View) ((NodeEditPart) e1).getModel()).getElement();
        Area area2 = (Area) ((View) ((NodeEditPart) e2).getModel()).getElement();

        Band1dAreaImpl band1 = (Band1dAreaImpl) area1;
        Band1dAreaImpl band2 = (Band1dAreaImpl) area2;


        // Totals come from band1's lane only. Columns 10 and 16 divide both bands by the same
        // total, so their order is the same as ordering by the raw values.
        double lanevolume = 0.0;
        double quantvolume = 0.0;
        if (band1 != null) {

            Lane1dArea lane = (Lane1dArea) band1.eContainer();
            for (Iterator<? extends Area> i = lane.getChildren().iterator(); i.hasNext();) {
                Band1dArea tmp = (Band1dArea) i.next();
                lanevolume += tmp.getRawVolumeWithoutBG();
                quantvolume += tmp.getQuantValue();
            }

			// A band with no coordinates returns 1 at once, before the direction flip, so its
			// position does not follow the chosen direction.
			if (getColumn().equals(BandTableSection.columnIds[0])) {
				if ((area1.getCoordinates().size() == 0)
						|| (area2.getCoordinates().size() == 0)) {
					return 1;
				}
				result = ((Coordinate) area1.getCoordinates().get(0)).getY() < ((Coordinate) area2
						.getCoordinates().get(0)).getY() ? -1 : 1;
			}

			else if (getColumn().equals(BandTableSection.columnIds[1])) {
				result = area1.getName().compareTo(
						area2.getName());
			}

			else if (getColumn().equals(BandTableSection.columnIds[2])) {
				result = (band1.getRfValue() < band2
						.getRfValue() ? -1 : 1);
			}

			else if (getColumn().equals(BandTableSection.columnIds[3])) {
				result = (band1.getArea() < band2.getArea() ? -1
						: 1);
			}

			else if (getColumn().equals(BandTableSection.columnIds[4])) {
				// Compares the first coordinate's y like column 0, but with no check for an empty
				// list.
				result = ((Coordinate) band1.getCoordinates()
						.get(0)).getY() < ((Coordinate) band2.getCoordinates()
						.get(0)).getY() ? -1 : 1;
			}

			else if (getColumn().equals(BandTableSection.columnIds[5])) {
				result = ((band1.getMwValue()) < (band2
						.getMwValue()) ? -1 : 1);
			}

			else if (getColumn().equals(BandTableSection.columnIds[6])) {
				result = ((band1.getRawVolume()) < (band2
						.getRawVolume()) ? -1 : 1);
			}

			else if (getColumn().equals(BandTableSection.columnIds[7])) {
				result = ((band1.getRawVolumeWithoutBG()) < (band2
						.getRawVolumeWithoutBG()) ? -1 : 1);
			}

			else if (getColumn().equals(BandTableSection.columnIds[8])) {
				result = ((band1.getRawVolume() - band1
						.getRawVolumeWithoutBG()) < (band2
						.getRawVolume() - band2
						.getRawVolumeWithoutBG()) ? -1 : 1);
			}

			else if (getColumn().equals(BandTableSection.columnIds[9])) {
				// Each band divides by its own lane's stored volume here, unlike column 10, which
				// uses the shared total.
				result = ((band1.getRawVolumeWithoutBG()
						/ ((Lane1dArea) band1.eContainer()).getRawVolumeWithoutBG() * 100) < (band2
						.getRawVolumeWithoutBG()
						/ ((Lane1dArea) band2.eContainer()).getRawVolumeWithoutBG() * 100) ? -1 : 1);
			}

			else if (getColumn().equals(BandTableSection.columnIds[10])) {
				result = ((band1.getRawVolumeWithoutBG() / lanevolume * 100) < (band2
						.getRawVolumeWithoutBG()
						/ lanevolume * 100) ? -1 : 1);
			}

			else if (getColumn().equals(BandTableSection.columnIds[11])) {
				result = (band1.getPeakValue() < band2
						.getPeakValue() ? -1 : 1);
			}

			else if (getColumn().equals(BandTableSection.columnIds[12])) {
				result = (band1.getPeakValueWithoutBG() < band2
						.getPeakValueWithoutBG() ? -1 : 1);
			}

			else if (getColumn().equals(BandTableSection.columnIds[13])) {
				// The peak intensity is recomputed from the image for both bands in every
				// comparison, and each call resets the image ROI.
				result = (BandTableSection.computePeakIntensity(band1) < BandTableSection.computePeakIntensity(band2) ? -1 : 1);
			}

			else if (getColumn().equals(BandTableSection.columnIds[15])) {
				result = (band1.getNormValue() < band2
						.getNormValue() ? -1 : 1);
			}

			else if (getColumn().equals(BandTableSection.columnIds[16])) {
				result = ((band1.getQuantValue() / quantvolume * 100) < (band2
						.getQuantValue()
						/ quantvolume * 100) ? -1 : 1);
			}

			else if (getColumn().equals(BandTableSection.columnIds[17])) {

				result = ((band1.getQuantValue()
						/ ((Lane1dArea) band1.eContainer()).getQuantValue() * 100) < (band2
						.getQuantValue()
						/ ((Lane1dArea) band2.eContainer()).getQuantValue() * 100) ? -1
						: 1);
			}
        }

		// Direction 1 reverses the order by negating the result; this also turns a 0 into 0.
		if (getDirection() == 1) {
            result = -result;
        }
        return result;
    }
}
