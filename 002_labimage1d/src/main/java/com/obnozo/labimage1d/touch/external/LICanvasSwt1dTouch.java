/*
 * Touch canvas subclass that passes every call to Lane1dTouchCanvas: lane and band creation and
 * removal, point-based add, remove and select, hide flags and the shown image. Callers use the
 * selected edit part and the hide flags to control what the inherited drawing shows and acts on.
 * Creating lanes or bands needs the region edit part, and for bands the lane edit part, plus a
 * point on the canvas.
 */
package com.obnozo.labimage1d.touch.external;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartBand1d;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartRoi1D;
import com.obnozo.labimage1d.touch.Lane1dTouchCanvas;

import org.eclipse.gef.EditPart;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * The touch canvas shows the image together with its lanes and bands.
 * 
 */
public class LICanvasSwt1dTouch extends Lane1dTouchCanvas
{

    public LICanvasSwt1dTouch( final Composite parent, final Project project )
    {

        super( parent, project );
    }

    public LICanvasSwt1dTouch( final Composite parent, final int style, final Project project )
    {

        super( parent, style, project );
    }

    /**
     * This constructor has no style argument and passes style 0 along with the lane identifier
     * string.
     */
    public LICanvasSwt1dTouch( final Composite parent, final Project project, String faNodeEditPartLane )
    {

        super( parent, 0, project, faNodeEditPartLane );
    }

    @Override
    public EditPart getSelectedEditPart()
    {

        return super.getSelectedEditPart();
    }

    @Override
    public void setSelectedEditPart( final EditPart selectedEditPart )
    {

        super.setSelectedEditPart( selectedEditPart );
    }

    @Override
    public boolean isHideLanes()
    {

        return super.isHideLanes();
    }

    /**
     * Only stores the flag through the superclass; whether the canvas redraws at once is decided
     * there.
     */
    @Override
    public void setHideLanes( boolean hideLanes )
    {

        super.setHideLanes( hideLanes );
    }

    @Override
    public boolean isHideBands()
    {

        return super.isHideBands();
    }

    @Override
    public void setHideBands( boolean hideBands )
    {

        super.setHideBands( hideBands );
    }

    /**
     * The point is in canvas coordinates; the superclass decides which lane or band the point
     * refers to.
     */
    @Override
    public void addElement( Point selectedPoint )
    {

        super.addElement( selectedPoint );
    }

    @Override
    public void removeElement( Point selectedPoint )
    {

        super.removeElement( selectedPoint );
    }

    @Override
    public void selectElement( Point selectedPoint )
    {

        super.selectElement( selectedPoint );
    }

    @Override
    public void createLane( NOAbstractNodeEditPartRoi1D nodeEditPart, Point position )
    {

        super.createLane( nodeEditPart, position );
    }

    @Override
    public void removeLane( NOAbstractNodeEditPartLane1D lane )
    {

        super.removeLane( lane );
    }

    /**
     * Needs both the region and the lane edit part, since a band is created inside a given lane at
     * the given point.
     */
    @Override
    public void createBand( NOAbstractNodeEditPartRoi1D nodeEditPart, NOAbstractNodeEditPartLane1D laneNode, Point position )
    {

        super.createBand( nodeEditPart, laneNode, position );
    }

    @Override
    public void removeBand( NOAbstractNodeEditPartBand1d band )
    {

        super.removeBand( band );
    }

    @Override
    public void setImage( Image image )
    {

        super.setImage( image );
    }
}
