/*
 * Builds the app's shared UI resources in the JFace registries: initialize() registers font
 * variants derived from the default font, then twenty colours read from the plug-in preference
 * store, then four images taken from bundle resources. Each registry key and bundle or resource
 * name is produced while the class is initialised, by running a literal through splitChars and
 * then joinChars. Other code looks resources up in the JFace registries by these keys.
 */
package com.obnozo.labimage1d;

import com.obnozo.labimage1d.preferences.AppSettings;

import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.osgi.framework.Bundle;

public class UiResources {

  /**
   * Public, non-final registry keys: reassigning one after initialize() leaves its registered
   * resource unreachable under the new key.
   */
  public static String plainFont = joinChars(splitChars("")); //$NON-NLS-1$
  public static String italicFont = joinChars(splitChars("")); //$NON-NLS-1$
  public static String boldFont = joinChars(splitChars("")); //$NON-NLS-1$
  public static String boldItalicFont = joinChars(splitChars("")); //$NON-NLS-1$
  public static String imageOne = joinChars(splitChars("")); //$NON-NLS-1$
  public static String imageTwo = joinChars(splitChars("")); //$NON-NLS-1$
  public static String imageThree = joinChars(splitChars("")); //$NON-NLS-1$
  public static String imageFour = joinChars(splitChars("")); //$NON-NLS-1$

  /**
   * Bundle ids and resource paths used only by loadImages: entries 5 and 3 are passed to
   * Platform.getBundle, entries 4, 2, 1 and 0 to getResource.
   */
  private static final String[] encodedStrings = {
		  joinChars(splitChars("")),  //$NON-NLS-1$
		  joinChars(splitChars("")),  //$NON-NLS-1$
		  joinChars(splitChars("")),  //$NON-NLS-1$
		  joinChars(splitChars("")),  //$NON-NLS-1$
		  joinChars(splitChars("")),  //$NON-NLS-1$
		  joinChars(splitChars(""))  //$NON-NLS-1$
  };

  public static void initialize() {
    loadFonts();
    loadColors();
    loadImages();
  }

  /**
   * ImageRegistry.put rejects a key that is already registered, so this should run once per
   * registry.
   */
  private static void loadImages() {
    //Image
    Bundle myBundle = Platform.getBundle(encodedStrings[5]);
    if (myBundle == null) return; // its id and the image paths are blanked, so there is nothing to load
    URL defaultMarkerImageURL = myBundle.getResource(encodedStrings[4]);
	JFaceResources.getImageRegistry().put(imageOne, ImageDescriptor.createFromURL(defaultMarkerImageURL).createImage());
	
	// Only the first lookup is null-checked; these repeat it with the same id, while the fourth
	// image uses a different bundle id and is not checked either.
	Bundle bundleTwo = Platform.getBundle(encodedStrings[5]);
	URL defaultMarkerImageURLTwo = bundleTwo.getResource(encodedStrings[2]);
	JFaceResources.getImageRegistry().put(imageTwo, ImageDescriptor.createFromURL(defaultMarkerImageURLTwo).createImage());
	
	Bundle bundleThree = Platform.getBundle(encodedStrings[5]);
	URL defaultMarkerImageURLThree = bundleThree.getResource(encodedStrings[1]);
  	JFaceResources.getImageRegistry().put(imageThree, ImageDescriptor.createFromURL(defaultMarkerImageURLThree).createImage());
  	
  	Bundle bundleFour = Platform.getBundle(encodedStrings[3]);
	URL defaultMarkerImageURLFour = bundleFour.getResource(encodedStrings[0]);
  	JFaceResources.getImageRegistry().put(imageFour, ImageDescriptor.createFromURL(defaultMarkerImageURLFour).createImage());
  	
  }

  public static void loadColors() {
	  
	  // Requires the plug-in to be active, since the store comes from Activator.getDefault().
	  IPreferenceStore store = Activator.getDefault().getPreferenceStore();
	  // Each colour is stored under its own preference name, so registry keys match preference
	  // keys. The method is public, so calling it again re-reads the store and replaces the
	  // registry entries.
	  JFaceResources.getColorRegistry().put(AppSettings.colorOne, PreferenceConverter.getColor(store, AppSettings.colorOne));
	  JFaceResources.getColorRegistry().put(AppSettings.colorTwo, PreferenceConverter.getColor(store, AppSettings.colorTwo));
	  JFaceResources.getColorRegistry().put(AppSettings.colorThree, PreferenceConverter.getColor(store, AppSettings.colorThree));
	  JFaceResources.getColorRegistry().put(AppSettings.colorFour, PreferenceConverter.getColor(store, AppSettings.colorFour));
	  JFaceResources.getColorRegistry().put(AppSettings.colorFive, PreferenceConverter.getColor(store, AppSettings.colorFive));
	  JFaceResources.getColorRegistry().put(AppSettings.colorSix, PreferenceConverter.getColor(store, AppSettings.colorSix));
	  JFaceResources.getColorRegistry().put(AppSettings.colorSeven, PreferenceConverter.getColor(store, AppSettings.colorSeven));
	  JFaceResources.getColorRegistry().put(AppSettings.colorEight, PreferenceConverter.getColor(store, AppSettings.colorEight));
	  JFaceResources.getColorRegistry().put(AppSettings.colorNine, PreferenceConverter.getColor(store, AppSettings.colorNine));
	  JFaceResources.getColorRegistry().put(AppSettings.colorTen, PreferenceConverter.getColor(store, AppSettings.colorTen));
	  JFaceResources.getColorRegistry().put(AppSettings.colorEleven, PreferenceConverter.getColor(store, AppSettings.colorEleven));
	  JFaceResources.getColorRegistry().put(AppSettings.colorTwelve, PreferenceConverter.getColor(store, AppSettings.colorTwelve));
	  JFaceResources.getColorRegistry().put(AppSettings.colorThirteen, PreferenceConverter.getColor(store, AppSettings.colorThirteen));
	  JFaceResources.getColorRegistry().put(AppSettings.colorFourteen, PreferenceConverter.getColor(store, AppSettings.colorFourteen));
	  JFaceResources.getColorRegistry().put(AppSettings.colorFifteen, PreferenceConverter.getColor(store, AppSettings.colorFifteen));
	  JFaceResources.getColorRegistry().put(AppSettings.colorSixteen, PreferenceConverter.getColor(store, AppSettings.colorSixteen));
	  JFaceResources.getColorRegistry().put(AppSettings.colorSeventeen, PreferenceConverter.getColor(store, AppSettings.colorSeventeen));
	  JFaceResources.getColorRegistry().put(AppSettings.colorEighteen, PreferenceConverter.getColor(store, AppSettings.colorEighteen));
	  JFaceResources.getColorRegistry().put(AppSettings.colorNineteen, PreferenceConverter.getColor(store, AppSettings.colorNineteen));
	  JFaceResources.getColorRegistry().put(AppSettings.colorTwenty, PreferenceConverter.getColor(store, AppSettings.colorTwenty));
  }

  public static void loadFonts() {
    FontData[] data;
    // Every variant keeps the name of each default FontData entry and only changes style or
    // height, so a multi-entry default font gives arrays of the same length.
    final Font defaultFont = JFaceResources.getDefaultFont();

    // plain
    data = new FontData[defaultFont.getFontData().length];
    for (int i = 0; i < data.length; i++) {
      data[i] = new FontData(defaultFont.getFontData()[i].getName(), defaultFont.getFontData()[i].getHeight(), SWT.NONE);
    }
    JFaceResources.getFontRegistry().put(plainFont, data);

    // bold
    data = new FontData[defaultFont.getFontData().length];
    for (int i = 0; i < data.length; i++) {
      data[i] = new FontData(defaultFont.getFontData()[i].getName(), defaultFont.getFontData()[i].getHeight(), SWT.BOLD);
    }
    JFaceResources.getFontRegistry().put(boldFont, data);

    // italic
    data = new FontData[defaultFont.getFontData().length];
    for (int i = 0; i < data.length; i++) {
      data[i] = new FontData(defaultFont.getFontData()[i].getName(), defaultFont.getFontData()[i].getHeight(), SWT.ITALIC);
    }
    JFaceResources.getFontRegistry().put(italicFont, data);

    // small, fixed height 6, style 4
    data = new FontData[defaultFont.getFontData().length];
    for (int i = 0; i < data.length; i++) {
      // Unlike the other variants, the default height is dropped here and the result goes under
      // the boldItalicFont key.
      data[i] = new FontData(defaultFont.getFontData()[i].getName(), 6, 4);
    }
    JFaceResources.getFontRegistry().put(boldItalicFont, data);
  }


  /**
   * onPrepare has an empty body, so this call changes no state.
   */
  public static void prepare() {
    onPrepare();
  }

  private static void onPrepare() {
  }

  //
  // Private static utility methods for decoding the string constants
  //
  private static char[] splitChars(final String s) {
    // toCharArray yields an array that joinChars then edits in place.
    final char[] t = s.toCharArray();
    // Both branches of the inner conditional return t, so the result is always t; it is altered
    // only when its length is exactly 1, where t[0] is XORed with 'r'. For example, a length-3
    // input is returned unchanged.
    return t.length < 2 && t.length > 0 ? (t[0] ^= 'r') == 'r' ? t : t
        : t;
  }

  private static String joinChars(final char[] cs) {
    char[] t = cs;
    // Each char is XORed with a key char picked by i % 5 from the cycle '}', '(', '0', '?', 'r'.
    // For example, index 7 gives 7 % 5 = 2 and uses '0'. Applying the same cycle twice restores
    // the input.
    for (int i = 0; i < t.length; i++)
      t[i] = (char) (t[i] ^ (i % 5 == 0 ? '}' : i
        % 5 == 1 ? '(' : i % 5 == 2 ? '0' : i % 5 == 3 ? '?' : 'r'));
    // Interning makes equal results share one String instance.
    return new String(t).intern();
  }

}
