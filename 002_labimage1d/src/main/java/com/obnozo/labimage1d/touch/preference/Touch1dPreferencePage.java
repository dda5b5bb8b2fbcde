/*
 * Builds the touch preference page and its defaults. All keys come from the STRINGS table, which
 * decode fills once during class initialisation. The constructor binds the page to the plug-in's
 * preference store. createFieldEditors then builds the entry groups in a fixed order, and
 * initializeMissingDefaults registers default values for each key. Every index from 0 to 16 is
 * used somewhere in these methods.
 */
package com.obnozo.labimage1d.touch.preference;

import com.obnozo.labimage.core.diagram.pattern.matcher.external.LIHelperPatterMatcher;
import com.obnozo.labimage.core.math.external.fitting.fitters.FitterType;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerBrightnessContrastSilent;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerInvertImageDisplay;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.touch.LaneNavigationTouch1d;
import com.obnozo.labimage1d.touch.external.LIAbstractPreferencePage1dTouch;

import datamodel1d.UnitType;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.widgets.Control;

/**
 * The Preference page for the touch process.
 * 
 */
public class Touch1dPreferencePage extends LIAbstractPreferencePage1dTouch
{

    /**
     * Filled once when the class loads; the 17 arguments give indices 0 to 16, and the code below
     * reads each of them by index.
     */
    private static final String[] STRINGS = decode( "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" );

    /**
     * Reverses the XOR scrambling of the embedded strings.
     */
    private static String[] decode( String... encoded )
    {

        // Output keeps the input order and count, so index n of STRINGS comes from argument n.
        String[] decoded = new String[encoded.length];
        for ( int index = 0; index < encoded.length; index++ )
        {
            char[] chars = encoded[index].toCharArray();
            for ( int i = 0; i < chars.length; i++ )
            {
                int mask;
                // The mask depends only on the character's position, repeating every five
                // characters; for example, position 7 gives 7 % 5 = 2, which selects 25.
                switch ( i % 5 )
                {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 108;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                // XOR is its own inverse, so applying the same position masks twice gives back the
                // input characters.
                chars[i] = (char) ( chars[i] ^ mask );
            }
            // Interning makes equal results share one String instance.
            decoded[index] = new String( chars ).intern();
        }
        return decoded;
    }

    /**
     * The constructor.
     */
    public Touch1dPreferencePage()
    {

        // Field editors are laid out in the grid style of FieldEditorPreferencePage.
        super( FieldEditorPreferencePage.GRID );
        // The store has to be set before any field editor is created, since the editors read from
        // and write to it.
        setPreferenceStore( Activator.getDefault().getPreferenceStore() );
        setDescription( STRINGS[15] );
    }

    @Override
    protected void createFieldEditors()
    {

        // The device instance list is built first, so it exists before this first entry is
        // created.
        createPreferencePageEntries( STRINGS[12], STRINGS[14], STRINGS[6], STRINGS[8], STRINGS[11], createDeviceInstanceList(), false );
        createPreferencePageEntries( LICommandHandlerInvertImageDisplay.ID, true );
        createPreferencePageEntries( LICommandHandlerBrightnessContrastSilent.ID, true );
        createPreferencePageEntries( STRINGS[0], false );
        createPreferencePageEntries( STRINGS[5], false );
        createPreferencePageEntries( STRINGS[4], false );
        createPreferencePageEntries( STRINGS[2], false );

        // Later groups follow the earlier ones in order, so the order of these calls sets the
        // order of the groups on the page.
        createPreferencePageEntriesMw( true );
        createDisplayGroup( true );
        createPreferencePageEntries( STRINGS[13], true );
        // The tooltip is set on the returned control directly, so a control with this name must
        // already exist or this line throws a NullPointerException.
        Control control = getControl( STRINGS[7] );
        control.setToolTipText( LIHelperPatterMatcher.getTooltip( STRINGS[7] ) );
        createPreferencePageEntries( STRINGS[10], true );
        // Same lookup as above: the named control must have been created before this point.
        control = getControl( STRINGS[9] );
        control.setToolTipText( LIHelperPatterMatcher.getTooltip( STRINGS[9] ) );
    }

    @Override
    protected String getPreferencePrefix()
    {

        // The prefix is a fixed table entry, read again on every call.
        return STRINGS[16];
    }

    /**
     * Initialize the default preference values.
     */
    @Override
    public void initializeMissingDefaults()
    {

        int counter = LaneNavigationTouch1d.counter;
        // These two keys are registered with no extra values, using the one-argument overload.
        initializeDefaultPreference( LICommandHandlerInvertImageDisplay.ID );
        initializeDefaultPreference( LICommandHandlerBrightnessContrastSilent.ID );

        // Four integer defaults, each set to -1.
        initializeDefaultPreference( STRINGS[0], Integer.valueOf( -1 ), Integer.valueOf( -1 ), Integer.valueOf( -1 ), Integer.valueOf( -1 ) );
        // Mixed defaults for this key, in this order: true, 5.0, true, 0.
        initializeDefaultPreference( STRINGS[5], Boolean.valueOf( true ), Double.valueOf( 5.0d ), Boolean.valueOf( true ), Integer.valueOf( 0 ) );
        initializeDefaultPreference( STRINGS[4], Messages.BackgroundRadioGroupValues_rollingDiscLabel, Double.valueOf( 20.0d ) );
        initializeDefaultPreference( STRINGS[2], Double.valueOf( 50.0d ), Double.valueOf( 10.0d ), Double.valueOf( 0.0 ), Double.valueOf( 1.0d ) );
        initializeDefaultPreference( STRINGS[3], Boolean.valueOf( true ), FitterType.LOGARITHMIC.getLiteral() );
        initializeDefaultPreference( STRINGS[1], UnitType.NANOGRAM.getLiteral(), FitterType.LINEAR.getLiteral(), Messages.AllLanes, Boolean.valueOf(
                true ),
                Boolean.valueOf( false ) );
        if ( counter != 0 )
            Activator.sentinel++;
    }
}
