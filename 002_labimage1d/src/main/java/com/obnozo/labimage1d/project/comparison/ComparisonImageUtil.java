/*
 * Helpers for the project comparison views: exporting a table or tree viewer to a delimited text
 * file, building a row-average intensity series, getting each project's image cropped to its 1D
 * region, and tinting and additively merging project images in each project's color. Images from
 * getProjectImage go into a map; mergeProjectImages sizes a canvas from that map with maxDimension
 * and adds each image into it with blendInto, which works pixel by pixel through splitRgb and
 * packRgb. Settings are read through the keys in resourceKeys, which the static initializer fills
 * once.
 */
package com.obnozo.labimage1d.project.comparison;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.Project1D;
import datamodel1d.Roi1dArea;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;
import ij.process.LUT;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.hibernate.LazyInitializationException;
import org.hibernate.Session;
import org.jfree.data.xy.XYSeries;

public class ComparisonImageUtil {
	/**
	 * Index 0 names the separator preference, 1 is the export filter extension, 2 names the invert
	 * preference and 3 selects the persistence utility.
	 */
	private static final String resourceKeys[] = new String[4];
	static {
		resourceKeys[0] = decodeString("");
		resourceKeys[1] = decodeString("");

		resourceKeys[2] = decodeString("");
		resourceKeys[3] = decodeString("");
	}

	// reverses the XOR masking applied to string literals
	private static String decodeString(String encoded) {
		// Each character is XORed with one of five masks chosen by its index modulo 5, and the
		// result is interned.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 123;
				break;
			case 1:
				mask = 81;
				break;
			case 2:
				mask = 6;
				break;
			case 3:
				mask = 31;
				break;
			default:
				mask = 93;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * @param viewer
	 */
	public static void exportViewerToFile(final ColumnViewer viewer,final String fileName) {
		final FileDialog fileDialog = new FileDialog(new Shell(PlatformUI.getWorkbench().getDisplay()),SWT.SAVE);
		String[] extensions = new String[1];
		extensions[0] = resourceKeys[1];
		fileDialog.setFilterExtensions(extensions);
		fileDialog.setFileName(fileName);

		String path = fileDialog.open();
		// A cancelled dialog returns null, and then nothing is created or written.
		if(path != null){
			BufferedWriter outputStream = null;
			try {
				File file = new File(path);
				file.createNewFile();
				outputStream = new BufferedWriter(new FileWriter(file));

				//write column header
				if(viewer instanceof TreeViewer){
					((TreeViewer) viewer).expandAll();
					// The tree was expanded just above so that nested items exist when writeItems
					// walks them.
					Tree tree = ((TreeViewer) viewer).getTree();
					for(int i=0; i < tree.getColumns().length; i++){ 
						// Every header and data cell is followed by the separator from the
						// workbench preference store, so each line also ends with a separator.
						outputStream.write(tree.getColumn(i).getText() + PlatformUI.getPreferenceStore().getString(resourceKeys[0]));
					}
					outputStream.newLine();

					//write table content
					writeItems(outputStream, tree.getItems(), tree.getColumnCount());
				}
				if(viewer instanceof TableViewer){
					Table table = ((TableViewer) viewer).getTable();
					for(int i=0; i < table.getColumns().length; i++){ 
						outputStream.write(table.getColumn(i).getText() + PlatformUI.getPreferenceStore().getString(resourceKeys[0]));
					}
					outputStream.newLine();

					//write table content
					writeItems(outputStream, table.getItems(), table.getColumnCount());
				}
				outputStream.flush();
			}
			catch (Exception e) {
				// Any failure while creating or writing the file shows a single error dialog; the
				// finally block still flushes and closes the writer if it was opened.
				MessageDialog.openError(fileDialog.getParent(), Messages.Error, Messages.ExportAllDataToCSVCommandHandler_CommandResultErrorExport);
			}
			finally{
				if(outputStream != null){
					try {
						outputStream.flush();
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * @param outputStream
	 * @param items
	 * @param columnCount
	 * @throws IOException 
	 */
	private static void writeItems(BufferedWriter outputStream,Item[] items, int columnCount) throws IOException {
		// Tree items are written depth first, each parent row before its children; table items are
		// written as one flat list.
		for (Item item : items) {
			//write item properties
			if(item instanceof TreeItem){
				for(int col=0; col < columnCount; col++){
					outputStream.write(((TreeItem)item).getText(col) + PlatformUI.getPreferenceStore().getString(resourceKeys[0]));
				}
				outputStream.newLine();
				if(((TreeItem)item).getItemCount() > 0){
					//write children
					writeItems(outputStream,((TreeItem)item).getItems(),columnCount);
				}
			}
			if(item instanceof TableItem){
				for(int col=0; col < columnCount; col++){
					outputStream.write(((TableItem)item).getText(col) + PlatformUI.getPreferenceStore().getString(resourceKeys[0]));
				}
				outputStream.newLine();
			}
		}
	}

	/**
	 * @param precision
	 * @return
	 */
	public static DecimalFormat createDecimalFormat(int precision){
		// Works on a clone, so changing its digits leaves the format from LIHelperPlatform
		// untouched. Equal minimum and maximum give a fixed digit count: precision 2 renders 3.5
		// as 3.50 with a point separator.
		DecimalFormat df = (DecimalFormat) LIHelperPlatform.getDecimalFormat().clone();
		df.setMaximumFractionDigits(precision);
		df.setMinimumFractionDigits(precision);

		return df;
	}

	/**
	 * @param ip
	 * @param name
	 * @return
	 */
	public static XYSeries buildIntensitySeries(ImageProcessor ip,String name){
		XYSeries series = new XYSeries(name);
		// Each point is a row index paired with that row's mean pixel value. The running sum is
		// truncated to int after every addition: values 10.7, 20.2 and 30.9 give 10, 30, then 60,
		// and 60/3 = 20. A zero width divides by zero in double arithmetic, and the resulting NaN
		// casts to 0.
		for(int i=0; i < ip.getHeight(); i++){
			int average = 0;
			for(int j=0; j < ip.getWidth(); j++){
				average = (int) (average+ip.getPixelValue(j,i));
			}
			average = (int) ((double) average/ip.getWidth());
			series.add(i,average);
		}

		return series;
	}

	@SuppressWarnings("unchecked")
	public static ImagePlus getProjectImage(Project project){
		try {
			if(project instanceof Project1D){
				
				
				// Only the first Roi1dArea is used; a 1D project without one falls through to the
				// whole image below.
				for (Area area : project.getAreas()) {
					if(area instanceof Roi1dArea){
						Rectangle roi = new Rectangle();
						int bottom = 0;
						int right = 0;
						for (Coordinate coordinate : area.getCoordinates()) {
							// Coordinates of any other type are ignored; if a corner is missing,
							// its values stay 0 and width and height are computed from that.
							switch (coordinate.getT()) {
							// top-left corner
							case 9:
								roi.x = coordinate.getX();
								roi.y = coordinate.getY();
								break;
							// bottom-right corner
							case 20:
								right = coordinate.getX();
								bottom = coordinate.getY();
								break;
							default:
							}
						}
						// Corners (10,5) and (110,45) give a region 100 wide and 40 high.
						roi.width = right - roi.x;
						roi.height = bottom - roi.y;
						
						ImagePlus thirdCopy = ProjectImageHelper.createThirdImageCopy(project);
						ImageProcessor ip = thirdCopy.getProcessor();
						ip.setRoi(roi);
						ip = ip.crop();
						ip = ip.convertToRGB();
						
						return new ImagePlus(new String(),ip);
					}
				}
			}
		}
		catch (LazyInitializationException e) {
			// The project's lazy data could not be loaded, so the project is attached to a new
			// session with update and the whole method runs again; the session is closed after
			// that retry returns or throws.
			Session session = null;
			try {
				session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(resourceKeys[3]).createSession();
				session.update(project);
				
				return getProjectImage(project);
			}
			finally{
				if(session != null){
					session.close();
				}
			}
		}
		
		// Reached for non-1D projects and for 1D projects with no Roi1dArea: the full image
		// converted to RGB.
		ImagePlus thirdCopy = ProjectImageHelper.createThirdImageCopy(project);
		ImageProcessor ip = thirdCopy.getProcessor();
		ip = ip.convertToRGB();
		
		return new ImagePlus(new String(),ip);
	}

	/**
	 * @param projects
	 * @param bestMatch
	 */
	public static ImagePlus mergeProjectImages(List<Project> projects,HashMap<Project, ImagePlus> bestMatch, HashMap<Project, Boolean> projectsVisibility) {
		// The canvas is as wide as the widest image and as tall as the tallest, and those two
		// sizes may come from different projects.
		Dimension d = maxDimension(bestMatch);

		ColorProcessor cp = new ColorProcessor(d.width,d.height);
		for (Project project : projects) {
			// A null visibility map shows every project; otherwise only projects mapped to true
			// are added, in list order.
			if(projectsVisibility != null && !projectsVisibility.get(project)) continue;
			
			Color color = ProjectColors.getInstance().getAwtColor(project);
			blendInto(cp, bestMatch.get(project),color);
		}
		
		return new ImagePlus(new String(),cp);
	}

	/**
	 * @param projects
	 * @param bestMatch
	 */
	public static ImagePlus mergeProjectImages(List<Project> projects,HashMap<Project, ImagePlus> bestMatch) {
		return mergeProjectImages(projects, bestMatch, null);
	}

	/**
	 * @param sum
	 * @param cp
	 * @param color
	 * @return
	 */
	private static ColorProcessor blendInto(ColorProcessor sum, ImagePlus cp, Color color) {
		// A project with no image leaves the sum unchanged.
		if(cp == null) return sum;
		
		ij.process.ImageProcessor ip = cp.getProcessor();		
		// Converts to 8-bit with scaling, then reuses those grey pixels under a lookup table built
		// from the color, so each pixel becomes a shade of that color.
		ByteProcessor bcp = (ByteProcessor) ip.convertToByte(true);

		ByteProcessor bp = new ByteProcessor(bcp.getWidth(),bcp.getHeight(),(byte[]) bcp.getPixels(),LUT.createLutFromColor(color));
		// Here the inversion comes after the color table is attached, whereas colorize inverts the
		// grey image before building its colored processor.
		if(Activator.getDefault().getPreferenceStore().getBoolean(resourceKeys[2])){
			bp.invert();
		}

		// Loops over the canvas size, which can be larger than this project's image.
		for(int i=0; i < sum.getWidth(); i++){
			for(int j=0; j < sum.getHeight(); j++){
				int[] byteRgb = splitRgb(getRgbAt(bp, i, j));
				int[] sumRgb = splitRgb(sum.get(i, j));

				// Channels are added and clamped at 255: a red of 200 plus a red of 100 gives 255.
				sum.putPixel(i, j, packRgb(Math.min(255, byteRgb[0]+sumRgb[0]), Math.min(255, byteRgb[1]+sumRgb[1]), Math.min(255, byteRgb[2]+sumRgb[2])));
			}
		}
		
		return sum;
	}

	/**
	 * @param cp
	 * @param color
	 * @return
	 */
	public static ImagePlus colorize(ImagePlus cp, Color color) {
		// Produces one tinted RGB image the same size as the input, with no blending into other
		// images.
		ColorProcessor sum = new ColorProcessor(cp.getWidth(),cp.getHeight());
		
		ij.process.ImageProcessor ip = cp.getProcessor();		
		ByteProcessor bcp = (ByteProcessor) ip.convertToByte(true);
		if(Activator.getDefault().getPreferenceStore().getBoolean(resourceKeys[2])){
			bcp.invert();
		}

		ByteProcessor bp = new ByteProcessor(bcp.getWidth(),bcp.getHeight(),(byte[]) bcp.getPixels(),LUT.createLutFromColor(color));

		for(int i=0; i < sum.getWidth(); i++){
			for(int j=0; j < sum.getHeight(); j++){
				int[] byteRgb = splitRgb(getRgbAt(bp, i, j));
				sum.putPixel(i, j, packRgb(byteRgb[0], byteRgb[1], byteRgb[2]));
			}
		}
		
		return new ImagePlus(new String(),sum);
	}

	/**
	 * @param bestMatch
	 * @return
	 */
	private static Dimension maxDimension(
			HashMap<Project, ImagePlus> bestMatch) {
		// An empty map yields a 0 by 0 dimension.
		Dimension max = new Dimension();

		for (ImagePlus imagePlus : bestMatch.values()) {
			if(imagePlus.getWidth() > max.width){
				max.width = imagePlus.getWidth();
			}

			if(imagePlus.getHeight() > max.height){
				max.height = imagePlus.getHeight();
			}
		}

		return max;
	}

	/**
	 * @param rgb
	 * @return
	 */
	private static int[] splitRgb(int rgb){
		int[] args = new int[3];

		// The masks pick out one byte each: 0x123456 splits into 18, 52 and 86.
		args[0] = (rgb & 16711680) >> 16;
		args[1] = (rgb & 65280) >> 8;
		args[2] = (rgb & 255);

		return args;
	}

	private static int getRgbAt(ByteProcessor bp,int x, int y) {
		ColorModel cm = bp.getColorModel();
		// Maps the 8-bit pixel index through the processor's color model to a packed RGB value.
		int rgb = cm.getRGB(bp.getPixel(x, y));

		return rgb;
	}

	/**
	 * @param red
	 * @param green
	 * @param blue
	 * @return
	 */
	private static int packRgb(int red, int green, int blue) {
		//Set alpha to 1
		return 0xFF<<24 |(red<<16 & 0xFF0000) | (green<<8 & 0xFF00) | blue&0xFF;
	}
}
