package com.obnozo.labimage1d.touch.external;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.LIAbstractCompositeTouchProgress;
import com.obnozo.labimage1d.touch.Touch1dProcessActions;

public class LIHelper1dTouch extends Touch1dProcessActions
{

    /**
     * Runs the detect lanes-and-bands process.
     * 
     * @param project
     *            the project in which the lanes/bands shall be saved/created
     */
    public static boolean detectLanesAndBands( final Project project, final LIAbstractCompositeTouchProgress liProgressGroupTouch,
            final ILITouchProcess process )
    {

        return Touch1dProcessActions.executeProcess( project, liProgressGroupTouch, process );
    }

    /**
     * Runs the detect peaks-and-calculate-areas process.
     */
    public static boolean addMarkerAndCalculate( final ILITouchProcess process, final LIAbstractCompositeTouchProgress liProgressGroupTouch )
    {

        return Touch1dProcessActions.runFittingStep( process, liProgressGroupTouch );
    }

    /**
     * Runs the add-and-calculate-quantification process.
     */
    public static boolean addAndCalculateQuantification( final ILITouchProcess process,
            final LIAbstractCompositeTouchProgress liProgressGroupTouch )
    {

        return Touch1dProcessActions.runUnitStep( process, liProgressGroupTouch );
    }

    /**
     * Gets the double value for the provided preference identifier.
     */
    public static double getDouble( final ILITouchProcess process, final String identifier )
    {

        return Touch1dProcessActions.getPreferenceDouble( process, identifier );
    }

    /**
     * Gets the integer value for the provided preference identifier.
     */
    public static int getInt( final ILITouchProcess process, final String identifier )
    {

        return Touch1dProcessActions.getPreferenceInt( process, identifier );
    }

    /**
     * Gets the boolean value for the provided preference identifier.
     */
    public static boolean getBoolean( final ILITouchProcess process, final String identifier )
    {

        return Touch1dProcessActions.getPreferenceBoolean( process, identifier );
    }

    /**
     * Gets the string value for the provided preference identifier.
     */
    public static String getString( final ILITouchProcess process, final String identifier )
    {

        return Touch1dProcessActions.getPreferenceString( process, identifier );
    }

    /**
     * Changes the lane border.
     */
    public static void changeLaneBorder( final LICanvasSwt1dTouch canvas, final boolean image, final boolean leftBorder )
    {

        Touch1dProcessActions.moveSelectedLane( canvas, image, leftBorder );
    }

    /**
     * Changes the band border.
     */
    public static void changeBandBorder( final LICanvasSwt1dTouch canvas, final boolean image, final boolean leftBorder )
    {

        Touch1dProcessActions.moveSelectedBand( canvas, image, leftBorder );
    }

    public static boolean borderToggled;

}
