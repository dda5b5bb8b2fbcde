/*
 * Checks the lane and band names of the normalization handlers held by the
 * SmartProteinLayerNormalization singleton against the configured names that
 * SplNormalization.getString returns, and collects one formatted line per mismatch or missing
 * handler in the messageText field. If any line was collected, it builds a row with an error icon,
 * a fixed warning text and an image hyperlink under the given parent. Clicking the link opens an
 * error dialog with the collected text, and pressing its only button opens the normalization
 * wizard. The label and dialog texts come from a string table decoded once in the static block.
 */
package com.obnozo.labimage1d.pc.custom.nhd.smartproteinlayer;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage1d.pc.custom.nhd.spl.external.Messages;
import com.obnozo.labimage1d.project.comparison.external.IProjectComparisonError;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ProjectComparisonErrorView implements IProjectComparisonError {

	/**
	 * Taken from the plug-in activator each time an instance is constructed.
	 */
	private IPreferenceStore preferenceStore = Activator.getDefault()
			.getPreferenceStore();
	/**
	 * Rebuilt on every call to addErrorMessage and read by the hyperlink listener only when the
	 * link is clicked, so the dialog shows the text from the latest call on this instance, not
	 * necessarily from the call that created the link.
	 */
	private String messageText;
	/**
	 * Filled once by the static block below; the method addresses entries only by index.
	 */
	private static final String[] strings;
	static {
		String[] decoded = new String[17];
		// Each case writes to the current slot and then sets the index one higher, so results fill
		// slots 0 to 16 in order.
		int index = 0;
		String prevV = "";
		// Starts at -1 so the first result goes through the default branch; case 15 stores the
		// seventeenth result and ends the loop.
		int prevState = -1;
		l: while (true) {
			char[] data = prevV.toCharArray();
			int i = 0;
			int len = data.length;
			// strings of one character are decoded once before the length check
			boolean skipCheck = len == 1;
			while (true) {
				if (!skipCheck && len <= i) {
					String newV = new String(data).intern();
					switch (prevState) {
						case 0:
							decoded[index++] = newV;
							index = 2;
							prevV = "";
							prevState = 1;
							continue l;
						case 1:
							decoded[index++] = newV;
							index = 3;
							prevV = "";
							prevState = 2;
							continue l;
						case 2:
							decoded[index++] = newV;
							index = 4;
							prevV = "";
							prevState = 3;
							continue l;
						case 3:
							decoded[index++] = newV;
							index = 5;
							prevV = "";
							prevState = 4;
							continue l;
						case 4:
							decoded[index++] = newV;
							index = 6;
							prevV = "";
							prevState = 5;
							continue l;
						case 5:
							decoded[index++] = newV;
							index = 7;
							prevV = "";
							prevState = 6;
							continue l;
						case 6:
							decoded[index++] = newV;
							index = 8;
							prevV = "";
							prevState = 7;
							continue l;
						case 7:
							decoded[index++] = newV;
							index = 9;
							prevV = "";
							prevState = 8;
							continue l;
						case 8:
							decoded[index++] = newV;
							index = 10;
							prevV = "";
							prevState = 9;
							continue l;
						case 9:
							decoded[index++] = newV;
							index = 11;
							prevV = "";
							prevState = 10;
							continue l;
						case 10:
							decoded[index++] = newV;
							index = 12;
							prevV = "";
							prevState = 11;
							continue l;
						case 11:
							decoded[index++] = newV;
							index = 13;
							prevV = "";
							prevState = 12;
							continue l;
						case 12:
							decoded[index++] = newV;
							index = 14;
							prevV = "";
							prevState = 13;
							continue l;
						case 13:
							decoded[index++] = newV;
							index = 15;
							prevV = "";
							prevState = 14;
							continue l;
						case 14:
							decoded[index++] = newV;
							index = 16;
							prevV = "";
							prevState = 15;
							continue l;
						case 15:
							decoded[index++] = newV;
							break l;
						default:
							decoded[index++] = newV;
							index = 1;
							prevV = "";
							prevState = 0;
							continue l;
					}
				}
				skipCheck = false;
				// The key repeats every five characters: the character at index 9 has 9 % 5 = 4,
				// takes the default branch and is XORed with 31.
				switch (i % 5) {
					case 0:
						data[i] ^= 110;
						break;
					case 1:
						data[i] ^= 109;
						break;
					case 2:
						data[i] ^= 5;
						break;
					case 3:
						data[i] ^= 5;
						break;
					default:
						data[i] ^= 31;
						break;
				}
				i++;
			}
		}
		strings = decoded;
	}

	/**
	 * Compares the lane and band names of the normalization handlers with the
	 * configured ones and, on a mismatch, adds an error area with a hyperlink
	 * that offers to open the smart protein layer normalization wizard.
	 */
	public void addErrorMessage(PropertyChangeEvent event, Composite parent) {
		// An event whose property equals strings[7] ends the call without adding anything, while a
		// null event always runs the full check.
		if (event != null
				&& event.getProperty().equals(
						strings[7])) {
			return;
		}

		SmartProteinLayerNormalization proteinLayerNormalization = SmartProteinLayerNormalization.getInstance();
		// Only the map's values are used; the keys play no part in the check.
		HashMap<?, SplNormalization> hashMap = proteinLayerNormalization.getHandlers();

		messageText = new String();

		// checks the different handler types for differences between their
		// lane and band names and the configured ones
		// -1: not checked, 0: no difference, 1: difference
		int[] errorLane = { -1, -1, -1, -1 };
		int[] errorBand = { -1, -1, -1, -1 };

		// A null or empty map leaves every flag at -1, so the block further down reports all six
		// names as missing.
		if (hashMap != null && hashMap.size() > 0) {

			Iterator<SplNormalization> hashMapIterator = hashMap.values()
					.iterator();
			while (hashMapIterator.hasNext()) {

				SplNormalization handler = hashMapIterator.next();
				// Each handler class owns one flag slot (Glo 0, Gto 1, Bto 2), and other handler
				// types are skipped. If two handlers of the same class are present, both add their
				// lines but the later one decides the flag.
				if (handler instanceof GloCoefficientCalculator) {
					if (!handler.getLaneName().equals(
							SplNormalization
									.getString(strings[2]))) {
						// The prefix string is joined to the shared pattern before binding, so {0}
						// receives the configured name and {1} the handler's actual name.
						messageText = messageText
								+ NLS
										.bind(
												strings[5]
														+ Messages.ProjectComparisonErrorLaneBand_0,
												new Object[] {
														SplNormalization
																.getString(strings[2]),
														handler.getLaneName() });

						errorLane[0] = 1;
					} else {
						errorLane[0] = 0;
					}

					if (!handler.getBandName().equals(
							SplNormalization
									.getString(strings[1]))) {

						messageText = messageText
								+ NLS
										.bind(
												strings[5]
														+ Messages.ProjectComparisonErrorLaneBand_0,
												new Object[] {
														SplNormalization
																.getString(strings[1]),
														handler.getBandName() });

						errorBand[0] = 1;
					} else {
						errorBand[0] = 0;
					}
				} else if (handler instanceof GtoCoefficientCalculator) {
					if (!handler.getLaneName().equals(
							SplNormalization
									.getString(strings[10]))) {
						messageText = messageText
								+ NLS
										.bind(
												strings[12]
														+ Messages.ProjectComparisonErrorLaneBand_0,
												new Object[] {
														SplNormalization
																.getString(strings[10]),
														handler.getLaneName() });

						errorLane[1] = 1;
					} else {
						errorLane[1] = 0;
					}

					if (!handler.getBandName().equals(
							SplNormalization
									.getString(strings[15]))) {
						messageText = messageText
								+ NLS
										.bind(
												strings[12]
														+ Messages.ProjectComparisonErrorLaneBand_0,
												new Object[] {
														SplNormalization
																.getString(strings[15]),
														handler.getBandName() });

						errorBand[1] = 1;
					} else {
						errorBand[1] = 0;
					}
				} else if (handler instanceof BtoCoefficientCalculator) {
					if (!handler.getLaneName().equals(
							SplNormalization
									.getString(strings[16]))) {

						messageText = messageText
								+ NLS
										.bind(
												strings[4]
														+ Messages.ProjectComparisonErrorLaneBand_0,
												new Object[] {
														SplNormalization
																.getString(strings[16]),
														handler.getLaneName() });

						errorLane[2] = 1;
					} else {
						errorLane[2] = 0;
					}

					if (!handler.getBandName().equals(
							SplNormalization
									.getString(strings[8]))) {

						messageText = messageText
								+ NLS
										.bind(
												strings[4]
														+ Messages.ProjectComparisonErrorLaneBand_0,
												new Object[] {
														SplNormalization
																.getString(strings[8]),
														handler.getBandName() });

						errorBand[2] = 1;
					} else {
						errorBand[2] = 0;
					}
				}
			}
		}

		// handlers that were not found count as errors
		if (errorLane[0] == -1) {

			// A missing handler is reported with an empty string as its actual name.
			messageText = messageText
					+ NLS.bind(strings[5]
							+ Messages.ProjectComparisonErrorLaneBand_0,
							new Object[] { SplNormalization
									.getString(strings[2]), "" });
			errorLane[0] = 1;
		}

		if (errorBand[0] == -1) {

			messageText = messageText
					+ NLS.bind(strings[5]
							+ Messages.ProjectComparisonErrorLaneBand_0,
							new Object[] { SplNormalization
									.getString(strings[1]), "" });
			errorBand[0] = 1;
		}

		// GTO
		if (errorLane[1] == -1) {

			messageText = messageText
					+ NLS.bind(strings[12]
							+ Messages.ProjectComparisonErrorLaneBand_0,
							new Object[] { SplNormalization
									.getString(strings[10]), "" });
			errorLane[1] = 1;
		}

		if (errorBand[1] == -1) {

			messageText = messageText
					+ NLS.bind(strings[12]
							+ Messages.ProjectComparisonErrorLaneBand_0,
							new Object[] { SplNormalization
									.getString(strings[15]), "" });
			errorBand[1] = 1;
		}

		// BTO
		if (errorLane[2] == -1) {

			messageText = messageText
					+ NLS.bind(strings[4]
							+ Messages.ProjectComparisonErrorLaneBand_0,
							new Object[] { SplNormalization
									.getString(strings[16]), "" });
			errorLane[2] = 1;
		}

		if (errorBand[2] == -1) {

			messageText = messageText
					+ NLS.bind(strings[4]
							+ Messages.ProjectComparisonErrorLaneBand_0,
							new Object[] { SplNormalization
									.getString(strings[8]), "" });
			errorBand[2] = 1;
		}

		// in case there was an error with the comparison of the handlers, a
		// message is shown.
		if (!messageText.isEmpty()) {

			// Three columns hold, in order, the error icon, the warning text and the hyperlink.
			Composite inner = new Composite(parent, SWT.NONE);
			GridLayout gl = new GridLayout(3, false);
			inner.setLayout(gl);

			final Label warningLabel = new Label(inner, SWT.NONE);

			// The system image belongs to the Display, so unlike the plug-in image below it is not
			// disposed here.
			final Image warningImage = LIHelperPlatform.getDisplay()
					.getSystemImage(SWT.ICON_ERROR);
			warningLabel.setImage(warningImage);

			final Label warningTextLabel = new Label(inner, SWT.NONE);
			warningTextLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			String laneBand = new String();
			// At this point slots 0 to 2 hold only 0 or 1, because the block above turned every -1
			// into 1.
			if (errorLane[0] == 1 || errorBand[0] == 1) {
				laneBand = laneBand + strings[9];
			}

			if (errorLane[1] == 1 || errorBand[1] == 1) {
				laneBand = laneBand + strings[14];
			}

			if (errorLane[2] == 1 || errorBand[2] == 1) {
				laneBand = laneBand + strings[3];
			}

			if (errorLane[3] == 1 || errorBand[3] == 1) {
				laneBand = laneBand + strings[11];
			}

			if (laneBand.endsWith(strings[0]))
				laneBand.substring(0, laneBand.length() - 2);

			// The label shows only a fixed message; the per-name details appear only in the dialog
			// opened from the link.
			warningTextLabel
					.setText(Messages.ProjectComparisonErrorLaneBand_1);

			final ImageHyperlink imageHyperlink = new ImageHyperlink(inner,
					SWT.NONE);
			// createImage allocates a new image that this view owns; the dispose listener below
			// releases it together with the hyperlink.
			final Image image = AbstractUIPlugin.imageDescriptorFromPlugin(
					strings[6],
					strings[13]).createImage();

			imageHyperlink.setImage(image);
			imageHyperlink.addHyperlinkListener(new HyperlinkAdapter() {

				@Override
				public void linkActivated(HyperlinkEvent e) {

					// The dialog has no parent shell and a single button at index 0.
					MessageDialog dialog = new MessageDialog(
							null,
							Messages.ProjectComparisonErrorLaneBand_2,
							LIHelperPlatform.getDisplay().getSystemImage(
									SWT.ICON_ERROR),
							NLS
									.bind(
											Messages.ProjectComparisonErrorLaneBand_3,
											messageText), MessageDialog.ERROR,
							new String[] { Messages.ProjectComparisonErrorLaneBand_4 },
							0);

					final int res = dialog.open();

					// open returns the index of the pressed button, so only that one button leads
					// to the wizard; any other return value closes without further action.
					switch (res) {
					case 0:
						SmartProteinLayerNormalization.getInstance()
								.showWizard();
						break;
					}
					super.linkActivated(e);
				}
			});

			// Without this listener, every call that builds a new error row would keep an image
			// that is never released.
			imageHyperlink.addDisposeListener(new DisposeListener() {

				public void widgetDisposed(DisposeEvent arg0) {
					image.dispose();
				}
			});
		}
	}
}
