/*
 * Builds a touch start screen with one card per contributed touch process, laid out in at most
 * three grid columns. buildProjectCards runs once from the constructor: it reads the extension
 * registry, creates each process, and gives its card a picture or text tile plus a new-project and
 * an open-project button. Tapping the tile or the new-project button goes through
 * selectDeviceInstance, which reuses a device choice stored in the process's preference store or
 * asks through a dialog, then replaces the main composite with the process's create-project view.
 * layout sizes the tiles from the workbench shell, and the tile images are disposed together with
 * this composite.
 */
package com.obnozo.labimage1d.touch;

import com.obnozo.labimage.core.diagram.external.device.LIDialogDevicesRegiseredApp;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.IMAGE;
import com.obnozo.labimage.core.touch.external.LIButtonTouch;
import com.obnozo.labimage.core.touch.external.LICanvasText;
import com.obnozo.labimage.core.touch.external.LICompositeTouch;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;
import com.obnozo.labimage1d.external.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ProjectStartComposite extends LICompositeTouch implements DisposeListener{

	/**
	 * Images created from extension icons, kept so widgetDisposed can release them, because SWT
	 * images are not freed with the widgets that paint them.
	 */
	private List<Image> images;
	/**
	 * Tiles whose GridData size hints layout rewrites on every pass.
	 */
	private List<Canvas> canvases = new ArrayList<Canvas>();
	/**
	 * Caps the grid's column count in buildProjectCards and is also the divisor that turns the
	 * card count into a row count in layout.
	 */
	private int maxColumns = 3;
	private float heightRatio = (float)1/6;
	/**
	 * Card grids copy the value current when they are built; later changes made by layout do not
	 * reach them.
	 */
	private int spacing =1;
	private final float buttonSizeRatio = 0.05f; // button size relative to the screen
	
	/**
	 * Cards are built before this object registers as its own dispose listener.
	 */
	public ProjectStartComposite() {
		super(LIStartViewTouch.getMainComposite(), null);
		buildProjectCards();
		addDisposeListener(this);
	}
	
	@Override
	public String getHeaderText() {
		return Messages.CompositeTouch1dStart_0;
	}

	@Override
	public void layout(boolean changed, boolean all) {
		
		// One pixel of spacing per 1000 pixels of shell height, with a floor of 1; a shell 800
		// high gives 0, which is raised to 1.
		spacing = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds().height / 1000;
		if (spacing < 1) {
			spacing = 1;
		}
		
		// Example: a 1920x1080 shell with 3 columns and 3 cards gives min(640,
		// (1080/(4/3))/(1+3/3)=405, 300) = 300, so every tile is 300 square.
		int squareSize = Math.min(
			Math.min(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds().width / ((GridLayout) getLayout()).numColumns,
				(int) (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds().height / (1+2*heightRatio)) / (1 + getChildren().length / maxColumns)),
			300
		);
		
		// Only tiles with GridData are resized; each tile's width gets the spacing added so the
		// two buttons below it fit.
		for (Canvas canvas : canvases){
			
			if (canvas.getLayoutData() instanceof GridData) {
				
				((GridData) canvas.getLayoutData()).widthHint = squareSize + spacing;
				((GridData) canvas.getLayoutData()).heightHint = squareSize;
						
			}
			
		}
			
		
	}

	private void buildProjectCards() {

		images = new ArrayList<Image>();
		
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] configurationElements = registry.getConfigurationElementsFor(
				strings[5],
				strings[4]);
		for (IConfigurationElement element : configurationElements){
			
			try {
				
				// Each contributed process adds one column until there are three, so one or two
				// processes give a single row with no empty columns.
				if (((GridLayout) getLayout()).numColumns < maxColumns) {
					((GridLayout) getLayout()).numColumns++;
				}
				
				// Each card is a two-column grid: the tile spans both columns and the two buttons
				// share the row below it.
				Composite composite = new Composite(this, SWT.NONE);
				GridLayout gridLayout = new GridLayout(2, true);
				gridLayout.verticalSpacing = spacing;
				gridLayout.horizontalSpacing = spacing;
				gridLayout.marginWidth = 0;
				gridLayout.marginHeight = 0;
				composite.setLayout(gridLayout);
				composite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
				
				// create the touch based process of the extension
				final ILITouchProcess process = (ILITouchProcess) element.createExecutableExtension(strings[7]);

				Canvas canv;
				
				// The icon path is resolved inside the contributing plug-in's namespace; without
				// the attribute the tile falls back to the process's short name as text.
				if (element.getAttribute(strings[6]) != null) {
					ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(
						element.getNamespaceIdentifier(),
						element.getAttribute(strings[6])
					);
					Image image = descriptor.createImage();
					images.add(image);
					canv = new ImageCanvas(composite, image);
				} else {
					canv = new LICanvasText(composite, process.getShortName());
				}
				
				canv.setLayout(new GridLayout());
				GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
				
				gd.horizontalSpan = 2;
				canv.setLayoutData(gd);	
				canv.addMouseListener(new MouseAdapter() {
					
					// The tile and the new-project button differ only in the setting name stored
					// with the process id, which tells which control started the project.
					private final String settingName = canvasSettingName;
					
					@Override
					public void mouseUp(MouseEvent e) {
						// A null instance means the dialog was cancelled or gave no device, and
						// then the view stays as it is.
						DeviceInstance instance = selectDeviceInstance(process);
						if(instance != null){
							instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(settingName, process.getId()));
							LIStartViewTouch.updateMainComposite(process.getCompositeCreateProject(LIStartViewTouch.getMainComposite(), instance));
						}
					}
				});		
				canvases.add(canv);
				
				
				LIButtonTouch buttonTouch = new LIButtonTouch(composite, LIHelperTouchGui.getImage(IMAGE.NEW_PROJECT));
				buttonTouch.setRatioButtonWidthToHeight(3f);
				buttonTouch.setRatioButtonSizeToScreen(buttonSizeRatio);
				buttonTouch.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));	
				buttonTouch.setCalculateSize(true);
				
				buttonTouch.addMouseListener(new MouseAdapter() {
					
					private final String settingName = newProjectSettingName;
					
					@Override
					public void mouseUp(MouseEvent e) {
						DeviceInstance instance = selectDeviceInstance(process);
						if(instance != null){
							instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(settingName, process.getId()));
							LIStartViewTouch.updateMainComposite(process.getCompositeCreateProject(LIStartViewTouch.getMainComposite(), instance));
						}
					}
				});		
				
			
				
				LIButtonTouch buttonTouch2 = new LIButtonTouch(composite, LIHelperTouchGui.getImage(IMAGE.OPEN_PROJECT));
				buttonTouch2.setRatioButtonWidthToHeight(3f);
				buttonTouch2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));		
				buttonTouch2.setRatioButtonSizeToScreen(buttonSizeRatio);
				buttonTouch2.setCalculateSize(true);
				
				buttonTouch2.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseUp(MouseEvent e) {
						LIStartViewTouch.updateMainComposite(process.getCompositeOpenProject(LIStartViewTouch.getMainComposite()));
					}
				});		
				
				
				
			} catch (CoreException e){
				// A failing extension is only logged, and the loop goes on with the next element.
				e.printStackTrace();
			}
			
		}
		
	}


	/**
	 * Returns the device instance for a new project, or null if the user makes no choice; the
	 * preference key is the process id plus a fixed suffix.
	 */
	final DeviceInstance selectDeviceInstance(ILITouchProcess process){
		final String deviceIDProcess = process.getPreferenceStore().getString(process.getId() + strings[0]);
		// With no stored choice, or the stored value equal to strings[1], the user is asked; any
		// other stored value is used without a dialog.
		if (deviceIDProcess.isEmpty() || deviceIDProcess.equals(strings[1])){
			
			List instances = LIHelperDevices.getDevices(strings[2]);

			LIDialogDevicesRegiseredApp dialogExtendedQuestion = new LIDialogDevicesRegiseredApp(instances);
			if (dialogExtendedQuestion.open() == Window.OK && dialogExtendedQuestion.getDeviceId() != null){
				// The strings[3] choice creates a new instance through createDeviceInstanceFile
				// instead of cloning a registered device.
				if(dialogExtendedQuestion.getDeviceId().equals(strings[3])){
					if (dialogExtendedQuestion.isStoreDecision()){
						// store the user's decision in the preferences
						process.getPreferenceStore().setValue(process.getId() + strings[0], strings[3]);
					}
					return LIHelperDevices.createDeviceInstanceFile();
				}else{
					// Clones the chosen registered device, and when asked to, stores that clone's
					// id so later calls go straight to getDeviceInstanceClone.
					DeviceInstance deviceInstance = LIHelperDevices.selectAndCloneDeviceInstance(dialogExtendedQuestion.getDeviceId(), strings[2], true);
					if (dialogExtendedQuestion.isStoreDecision()){
						// store the id of the selected device instance in the preferences
						process.getPreferenceStore().setValue(process.getId() + strings[0], deviceInstance.getId());
					}
					return deviceInstance;
				}
			}else{
				return null;
			}
		}else{
			if(deviceIDProcess.equals(strings[3])){
				return LIHelperDevices.createDeviceInstanceFile();
			}else{
				return LIHelperDevices.getDeviceInstanceClone(deviceIDProcess);
			}
		}
	}
	
	/**
	 * Tile that paints one image stretched to fill its own bounds.
	 */
	class ImageCanvas extends Canvas implements PaintListener, DisposeListener{
		
		private Image image;
		
		public ImageCanvas(Composite parent, Image image) {
			super(parent, SWT.NONE);
			this.image = image;
			addPaintListener(this);
			addDisposeListener(this);
		}

		@Override
		public void paintControl(PaintEvent e) {
			// The whole image is scaled into the canvas, so a tile whose shape differs from the
			// image distorts it.
			e.gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, 
					0, 0, ((Canvas)e.widget).getBounds().width, ((Canvas)e.widget).getBounds().height);
		}

		@Override
		public void widgetDisposed(DisposeEvent e) {
			// The outer widgetDisposed also disposes this image; the isDisposed check keeps the
			// second dispose from acting on an already freed image.
			if (image != null && !image.isDisposed())
				image.dispose();
		}
		
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Frees every tile image created in buildProjectCards, skipping those already freed by
		// their canvas.
		for (Image image : images)
			if (image != null && !image.isDisposed())
				image.dispose();				
	}
	
	// XOR-decodes an obfuscated string literal with a five element key
	private static String decode(String text, int[] key) {
		// Each char is XORed with key[i % 5], so the key repeats every five characters and must
		// have at least five entries; interning makes equal results one shared instance.
		char[] chars = text.toCharArray();
		int i = 0;
		while (i < chars.length) {
			chars[i] ^= key[i % 5];
			i++;
		}
		return new String(chars).intern();
	}
	
	private static final String strings[];
	private static final String canvasSettingName;
	private static final String newProjectSettingName;
	static {
		// All eight entries of strings share this key, while the two setting names use keys of
		// their own.
		int[] key = {95, 100, 52, 88, 3};
		String[] s = new String[8];
		for (int index = 0; index < s.length; index++) {
			s[index] = decode("", key);
		}
		strings = s;
		canvasSettingName = decode("", new int[] {16, 88, 33, 72, 43});
		newProjectSettingName = decode("", new int[] {19, 13, 108, 23, 91});
	}


}
