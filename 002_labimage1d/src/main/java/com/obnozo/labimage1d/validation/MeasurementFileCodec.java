/*
 * Builds and reads an encrypted text file with two kinds of lines, main-section lines and
 * secondary-section lines, each marked by a leading key, plus one checksum line. saveEncryptedFile
 * copies a chosen text file as main lines, adds the secondary lines that exportProjectToString
 * derives from a saved project's ROIs, lanes and bands, appends a CRC32 of all those lines and
 * encrypts the whole text. readVerifiedSections decrypts such a file, regroups the lines by key,
 * recomputes the CRC32 and hands back both sections only when it matches. Every text constant,
 * including the key and the patterns, is fixed once in the static initializer and shared by all
 * methods.
 */
package com.obnozo.labimage1d.validation;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterPolynomialRegression;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.impl.BinaryResourceImpl;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Writes and reads encrypted measurement files. The plaintext carries a CRC32
 * checksum of its sections, so that changed files are detected on reading.
 * Also exports the band data of a project as text sections.
 */
public class MeasurementFileCodec {
	
	/**
	 * Prefix of every main-section line; readVerifiedSections sorts lines by it and uses it as a
	 * key of the returned map.
	 */
	public static final String measurementFileExtension;
	public static final String mainSectionKey;
	public static final String secondarySectionKey;
	/**
	 * Marks the line holding the checksum; that line is written after the checksum is computed, so
	 * it is not part of the summed text.
	 */
	private static final String checksumPrefix;
	private static final String cipherTransformation;
	private static final String secretKeyText;
	/**
	 * Built in the static block from secretKeyText and used by both encrypt and decrypt, so a file
	 * only opens with the same key text and algorithm.
	 */
	private static final SecretKey secretKey;
	private static final String productName;
	private static final String versionLabel;
	private static final String vendorName;
	/**
	 * Put in front of the epoch-millisecond values in validityStart and validityEnd.
	 */
	protected static final String dateStampPrefix;
	private static final String validityStart;
	private static final String validityEnd;
	private static final String validationMessage;
	private static final String positionSection;
	private static final String heightSection;
	private static final String correctionSection;
	private static final String regressionSection;
	private static final String bandSection;
	private static final String normMarkerSection;
	private static final String quantMarkerSection;
	private static final String mwSection;
	private static final String quantSection;
	private static final String normSection;
	/**
	 * Separates the values inside each exported section line and the lane numbers that
	 * parseIndexSet reads from a section label.
	 */
	private static final char fieldSeparator = ';';
	/**
	 * Written as-is as the third value of the lane position line.
	 */
	private static int pixelScale;
	/**
	 * Written as-is as the third value of the band height line.
	 */
	private static float binWidth;
	/**
	 * Each run of five correction factors shares one offset: indices 0 to 4 use offsetFactors[0],
	 * 5 to 9 use offsetFactors[1].
	 */
	private static final int groupSize = 5;
	/**
	 * Indexed by a running band counter; with ten entries, a counter of 10 or more throws, and the
	 * export then returns an empty string.
	 */
	private static final float[] correctionFactors;
	private static final float[] offsetFactors;
	private static final int fitDegree = 2;
	private static final int peakFitDegree = 2;
	private static final int primaryIndex = 0;
	private static final int secondaryIndex = 0;
	private static final int tertiaryIndex = 0;
	private static final int quaternaryIndex = 0;
	private static final int quinaryIndex = 0;
	private static final int defaultPrecision = 2;
	/**
	 * Index use in this class: [0] number pattern, [1] and [2] dialog filters, [3] output file
	 * name, [4] and [5] patterns removed from the read sections, [6] lane-list regex, [7] key
	 * algorithm name.
	 */
	private static final String[] lookupStrings;
	
	static {
		// Each text constant comes from passing a literal through toXorChars and then
		// fromXorChars; its final value is fixed by those two methods.
		productName = fromXorChars(toXorChars(""));
		secretKeyText = fromXorChars(toXorChars(""));
		versionLabel = fromXorChars(toXorChars(""));
		dateStampPrefix = fromXorChars(toXorChars(""));
		vendorName = fromXorChars(toXorChars(""));
		checksumPrefix = fromXorChars(toXorChars(""));
		secondarySectionKey = fromXorChars(toXorChars(""));
		measurementFileExtension = fromXorChars(toXorChars(""));
		cipherTransformation = fromXorChars(toXorChars(""));
		mainSectionKey = fromXorChars(toXorChars(""));
		String[] strings = new String[8];
		strings[0] = fromXorChars(toXorChars(""));
		strings[1] = fromXorChars(toXorChars(""));
		strings[2] = fromXorChars(toXorChars(""));
		strings[3] = fromXorChars(toXorChars(""));
		strings[4] = fromXorChars(toXorChars(""));
		strings[5] = fromXorChars(toXorChars(""));
		strings[6] = fromXorChars(toXorChars(""));
		strings[7] = fromXorChars(toXorChars(""));
		// lookupStrings must be filled before the next line, which takes the key algorithm name
		// from index 7.
		lookupStrings = strings;
		secretKey = new SecretKeySpec(secretKeyText.getBytes(), lookupStrings[7]);
		// Both bounds are local midnight, in the default time zone, of the first and the last day
		// of one calendar year, so their millisecond values depend on the machine's zone.
		validityStart = dateStampPrefix + (new GregorianCalendar(2022, 0, 1)).getTimeInMillis();
		validityEnd = dateStampPrefix + (new GregorianCalendar(2022, 11, 31)).getTimeInMillis();
		// The ten arguments alternate a message label and its value: product, version, vendor,
		// validity start and validity end.
		validationMessage = NLS.bind(fromXorChars(toXorChars("")),
				new Object[] { Messages.MeasurementFile_0, productName, Messages.MeasurementFile_1, versionLabel, Messages.MeasurementFile_2, vendorName, Messages.MeasurementFile_3, validityStart, Messages.MeasurementFile_4, validityEnd });
		// Each section title comes from binding one message into a pattern; parseIndexSet later
		// reads lane numbers out of some of these titles, so their text selects which lanes an
		// exported line covers.
		positionSection = NLS.bind(fromXorChars(toXorChars("")), Messages.MeasurementFile_5);
		heightSection = NLS.bind(fromXorChars(toXorChars("")), Messages.MeasurementFile_6);
		correctionSection = NLS.bind(fromXorChars(toXorChars("")), Messages.MeasurementFile_7);
		regressionSection = NLS.bind(fromXorChars(toXorChars("")), Messages.MeasurementFile_8);
		bandSection = NLS.bind(fromXorChars(toXorChars("")), Messages.MeasurementFile_9);
		normMarkerSection = NLS.bind(fromXorChars(toXorChars("")), Messages.MeasurementFile_10);
		quantMarkerSection = NLS.bind(fromXorChars(toXorChars("")), Messages.MeasurementFile_11);
		mwSection = NLS.bind(fromXorChars(toXorChars("")), Messages.MeasurementFile_12);
		quantSection = NLS.bind(fromXorChars(toXorChars("")), Messages.MeasurementFile_13);
		normSection = NLS.bind(fromXorChars(toXorChars("")), Messages.MeasurementFile_14);
		pixelScale = 25;
		binWidth = 0.1f;
		// Ten factors, two groups of five; each is used either raw (normalization marker line) or
		// minus its group offset, for example 1.47 - 0.32 = 1.15 for index 0 and 0.98 - 0.59 =
		// 0.39 for index 7.
		correctionFactors = new float[] { 1.47f, 1.16f, 0.99f, 0.80f, 0.66f, 1.47f, 1.16f, 0.98f, 0.81f, 0.65f };
		offsetFactors = new float[] { 0.32f, 0.59f };
	}
	
	public MeasurementFileCodec() {
	}
	
	/**
	 * Returns a map of the two section texts when the decrypted checksum matches, otherwise null;
	 * a failed decryption or read also yields null.
	 */
	public Map<String, String> readVerifiedSections(File file) {
		// A CRC32 value lies in 0 to 4294967295, so the starting -1 never matches and a file with
		// no checksum line yields null.
		long checksumValue = -1L;
		long savedChecksum = -2L;
		Map<String, String> result = null;
		StringBuffer mainSB = new StringBuffer();
		StringBuffer secSB = new StringBuffer();
		try {
			byte[] bytes = decrypt(Files.readAllBytes(Paths.get(file.toURI())));
			if (bytes != null) {
				// Lines are split on the platform line separator, so a file must be read with the
				// separator it was written with or the sections will not regroup.
				String[] lines = new String(bytes).split(System.lineSeparator());
				for (int i = 0; i < lines.length; i++) {
					if (lines[i].startsWith(mainSectionKey)) {
						// Each kept line gets its separator back so that the rebuilt text equals
						// what the writer summed, line for line.
						mainSB.append(lines[i]).append(System.lineSeparator());
					} else if (lines[i].startsWith(checksumPrefix)) {
						checksumValue = Long.parseLong(lines[i].replace(checksumPrefix, new String()));
					} else if (lines[i].startsWith(secondarySectionKey)) {
						secSB.append(lines[i]).append(System.lineSeparator());
					}
				}
				// The sum covers all main lines followed by all secondary lines, the same order
				// saveEncryptedFile builds them in; lines starting with neither key are dropped
				// here and break the match.
				byte[] originalChecksum = (mainSB.toString() + secSB.toString()).getBytes();
				if (computeCrc32(originalChecksum) == checksumValue) {
					result = new HashMap<String, String>();
					// Every match of the pattern in lookupStrings[4] is removed from the joined
					// main text, and lookupStrings[5] is applied to the secondary text in the same
					// way.
					String value1 = mainSB.toString().replaceAll(lookupStrings[4], new String());
					result.put(mainSectionKey, value1);
					result.put(secondarySectionKey, secSB.toString().replaceAll(lookupStrings[5], new String()));
				}
				return result;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Asks for a text file and a project file, writes both together with a
	 * checksum encrypted next to the text file and returns the written file.
	 * @return the written file, or null if reading or writing failed
	 */
	protected File saveEncryptedFile() {
		try {
			// The buffer collects main lines, then the exported secondary lines; the checksum is
			// computed over exactly this text before its own line is added.
			StringBuffer sb = new StringBuffer();
			FileDialog openDialog = new FileDialog(LIHelperPlatform.getDisplay().getActiveShell());
			openDialog.setFilterExtensions(new String[] { lookupStrings[2] });
			String filePath = openDialog.open();
			BufferedReader br = new BufferedReader(new FileReader(filePath));
			// Every line of the chosen text file is stored with the main key in front so that
			// readVerifiedSections can tell it apart.
			while (br.ready()) {
				sb.append(mainSectionKey).append(br.readLine()).append(System.lineSeparator());
			}
			br.close();
			FileDialog fileDialog = new FileDialog(LIHelperPlatform.getDisplay().getActiveShell());
			fileDialog.setFilterExtensions(new String[] { lookupStrings[1] });
			// The second dialog picks the project file; an empty or cancelled choice gives an
			// empty export, leaving only the main lines and a line break before the checksum.
			sb.append(exportProjectToString(fileDialog.open())).append(System.lineSeparator());
			long crcCheckSum = computeCrc32(sb.toString().getBytes());
			sb.append(checksumPrefix).append(String.valueOf(crcCheckSum)).append(System.lineSeparator());
			byte[] encryptedData = encrypt(sb.toString().getBytes());
			// The result goes into the folder of the chosen text file under a fixed name, and
			// TRUNCATE_EXISTING overwrites an earlier file there.
			File encryptedFile = new File(new File(filePath).getParent() + File.separator + lookupStrings[3] + measurementFileExtension);
			Files.write(Paths.get(encryptedFile.toURI()), encryptedData, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
			return encryptedFile;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Standard CRC32 over the whole array; equal bytes always give an equal value, which is what
	 * the read-side comparison relies on.
	 */
	private long computeCrc32(byte[] data) {
		Checksum checksum = new CRC32();
		checksum.update(data, 0, data.length);
		return checksum.getValue();
	}
	
	/**
	 * A new Cipher is made per call from cipherTransformation and the shared key; any failure is
	 * printed and null is returned.
	 */
	private byte[] encrypt(byte[] data) {
		byte[] result = (byte[]) null;
		try {
			Cipher cipher = Cipher.getInstance(cipherTransformation);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			result = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Mirror of encrypt with the same transformation and key; a wrong key or damaged bytes make
	 * doFinal throw, and null is returned.
	 */
	private byte[] decrypt(byte[] data) {
		byte[] result = (byte[]) null;
		try {
			Cipher cipher = Cipher.getInstance(cipherTransformation);
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			result = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns the secondary-section text, or an empty string when the path is null or empty or any
	 * step throws, such as a file without a Project.
	 */
	private static String exportProjectToString(String filePath) {
		if (filePath != null && !filePath.isEmpty()) {
			try {
				BufferedInputStream bis = new BufferedInputStream(new FileInputStream(filePath));
				Project project = null;
				StringBuilder sb = new StringBuilder(secondarySectionKey).append(validationMessage).append(System.lineSeparator());
				// Binary resources are loaded one after another until the stream is empty; when
				// several hold a Project, the last one wins.
				while (bis.available() > 0) {
					BinaryResourceImpl resourceBinary = new BinaryResourceImpl();
					resourceBinary.load(bis, Collections.EMPTY_MAP);
					for (EObject eobject : resourceBinary.getContents()) {
						if (eobject instanceof Project) {
							project = (Project) eobject;
						}
					}
				}
				// Coordinates are gathered only along the ROI to lane to band hierarchy; areas at
				// other levels or of other types are skipped.
				List<Coordinate> roiCoordinates = new ArrayList<Coordinate>();
				List<Coordinate> laneCoordinates = new ArrayList<Coordinate>();
				List<Coordinate> bandCoordinates = new ArrayList<Coordinate>();
				List<Area> areas = project.getAreas();
				for (Area area : areas) {
					if (area instanceof Roi1dArea) {
						roiCoordinates.addAll(area.getCoordinates());
						for (Area lane : area.getChildren()) {
							if (lane instanceof Lane1dArea) {
								laneCoordinates.addAll(lane.getCoordinates());
								for (Area band : lane.getChildren()) {
									if (band instanceof Band1dArea) {
										bandCoordinates.addAll(band.getCoordinates());
									}
								}
							}
						}
					}
				}
				// The lane count written is size / 4, so 12 lane coordinates give 3.
				if (!laneCoordinates.isEmpty()) {
					sb.append(secondarySectionKey).append(positionSection).append(fieldSeparator);
					sb.append(laneCoordinates.size() / 4).append(fieldSeparator);
					sb.append(pixelScale).append(fieldSeparator);
					// every lane has four coordinates, the x of the first one is written
					for (int i = 0; i < laneCoordinates.size(); i += 4) {
						sb.append(((Coordinate) laneCoordinates.get(i)).getX()).append(fieldSeparator);
					}
					sb.append(System.lineSeparator());
				}
				// Every line below is written only when at least one band exists.
				if (!bandCoordinates.isEmpty()) {
					sb.append(secondarySectionKey).append(heightSection).append(fieldSeparator);
					sb.append(bandCoordinates.size() / 4).append(fieldSeparator);
					sb.append(binWidth).append(fieldSeparator);
					for (Area area : areas) {
						if (area instanceof Roi1dArea) {
							for (Area lane : area.getChildren()) {
								if (lane instanceof Lane1dArea) {
									for (Area band : lane.getChildren()) {
										if (band instanceof Band1dArea) {
											// Same relative centre as computeBandPositions, but
											// over every band of every lane: band y 40 to 60 in a
											// lane from y 0 to 200 gives (40 + 10) / 200 = 0.25,
											// written with two decimals.
											float bandYPosition = ((Coordinate) band.getCoordinates().get(0)).getY();
											float bandHeight = ((Coordinate) band.getCoordinates().get(1)).getY() - bandYPosition;
											float laneYStart = ((Coordinate) ((Area) band.eContainer()).getCoordinates().get(0)).getY();
											float laneYEnd = ((Coordinate) ((Area) band.eContainer()).getCoordinates().get(1)).getY();
											sb.append(formatNumberInEnglish(Float.valueOf((bandYPosition - laneYStart + bandHeight / 2.0f) / (laneYEnd - laneYStart)), 2))
													.append(fieldSeparator);
										}
									}
								}
							}
						}
					}
					sb.append(System.lineSeparator());
					
					sb.append(secondarySectionKey).append(correctionSection).append(fieldSeparator);
					for (int i = 0; i < correctionFactors.length; i++) {
						// Writes each factor minus its group offset, two decimals: index 5 gives
						// 1.47 - 0.59 = 0.88.
						sb.append(formatNumberInEnglish(Float.valueOf(correctionFactors[i] - offsetFactors[i / groupSize]), 2)).append(fieldSeparator);
					}
					sb.append(System.lineSeparator());
					
					sb.append(secondarySectionKey).append(regressionSection).append(fieldSeparator);
					// Lane numbers are read from the section title itself, and the relative
					// centres of all bands in those lanes follow in lane order.
					for (Float bandPosition : computeBandPositions(parseIndexSet(regressionSection), areas)) {
						sb.append(formatNumberInEnglish(Float.valueOf(bandPosition.floatValue()), 2)).append(fieldSeparator);
					}
					sb.append(System.lineSeparator());
					
					sb.append(secondarySectionKey).append(bandSection).append(fieldSeparator);
					// Areas are kept in a list because the two marker lines below read values from
					// it by index.
					List<Float> bandAreaList = computeBandAreas(parseIndexSet(bandSection), areas);
					for (Float bandAreaValue : bandAreaList) {
						sb.append(formatNumberInEnglish(Float.valueOf(bandAreaValue.floatValue()), 0)).append(fieldSeparator);
					}
					sb.append(System.lineSeparator());
					
					sb.append(secondarySectionKey).append(normMarkerSection).append(fieldSeparator);
					Set<Integer> normMarkerIndices = parseIndexSet(normMarkerSection);
					int normLaneNumber = 1;
					int normBandIndex = 0;
					for (Area area : areas) {
						if (area instanceof Roi1dArea) {
							for (Area lane : area.getChildren()) {
								// The lane counter grows only for Lane1dArea children, so lane
								// numbers count lanes alone, from 1, across all ROIs.
								if (lane instanceof Lane1dArea && normMarkerIndices.contains(normLaneNumber++)) {
									for (Area band : lane.getChildren()) {
										if (band instanceof Band1dArea) {
											// The running band index over the selected lanes picks
											// both the area from bandAreaList and the raw
											// correction factor, with no offset subtracted here.
											sb.append(formatNumberInEnglish(Float.valueOf(bandAreaList.get(normBandIndex).floatValue() * correctionFactors[normBandIndex]), 0))
													.append(fieldSeparator);
											normBandIndex++;
										}
									}
								}
							}
						}
					}
					sb.append(System.lineSeparator());
					
					sb.append(secondarySectionKey).append(quantMarkerSection).append(fieldSeparator);
					Set<Integer> quantMarkerIndices = parseIndexSet(quantMarkerSection);
					int quantMarkerLaneNumber = 1;
					int quantMarkerBandIndex = 0;
					for (Area area : areas) {
						if (area instanceof Roi1dArea) {
							for (Area lane : area.getChildren()) {
								if (lane instanceof Lane1dArea && quantMarkerIndices.contains(quantMarkerLaneNumber++)) {
									for (Area band : lane.getChildren()) {
										if (band instanceof Band1dArea) {
											// Unlike the line above, this product uses the factor
											// minus its group offset: an area of 420 at index 0
											// gives 420 × 1.15 = 483.
											float correctedQuant = bandAreaList.get(quantMarkerBandIndex)
													* (correctionFactors[quantMarkerBandIndex] - offsetFactors[quantMarkerBandIndex / groupSize]);
											quantMarkerBandIndex++;
											sb.append(formatNumberInEnglish(Float.valueOf(correctedQuant), 0)).append(fieldSeparator);
										}
									}
								}
							}
						}
					}
					sb.append(System.lineSeparator());
					
					// molecular weight markers: fit of the marker value against the band position
					List<LIDoublePrecisionPoint> mwData = new ArrayList<LIDoublePrecisionPoint>();
					List<Double> mwValues = new ArrayList<Double>();
					List<Float> mwPositions = new ArrayList<Float>();
					int mwLaneNumber = 1;
					for (Area area : areas) {
						if (area instanceof Roi1dArea) {
							for (Area lane : area.getChildren()) {
								if (lane instanceof Lane1dArea) {
									int laneBandIndex = 0;
									for (Area band : lane.getChildren()) {
										if (band instanceof Band1dArea) {
											// Collects marker bands from every lane; each position
											// is taken from computeBandPositions for that single
											// lane at the band's index within the lane.
											if (((Band1dArea) band).isMwMarker()) {
												mwValues.add(Double.valueOf(((Band1dArea) band).getMwValue()));
												Set<Integer> laneIndex = new HashSet<Integer>();
												laneIndex.add(mwLaneNumber);
												// laneBandIndex counts every band of the lane,
												// marker or not, so it matches the order
												// computeBandPositions returns.
												mwPositions.add(computeBandPositions(laneIndex, areas).get(laneBandIndex));
											}
											laneBandIndex++;
										}
									}
									mwLaneNumber++;
								}
							}
						}
					}
					for (int i = 0; i < mwPositions.size(); i++) {
						mwData.add(new LIDoublePrecisionPoint(mwPositions.get(i).floatValue(), mwValues.get(i).doubleValue()));
					}
					// A degree-2 polynomial is fitted with the band position as x and the marker
					// value as y.
					LIFitterPolynomialRegression mwRegression = new LIFitterPolynomialRegression(2, mwData);
					// The fit is then evaluated at the relative centre of every band in the lanes
					// named in the title and written with zero decimals.
					List<Float> mwSamplePositions = computeBandPositions(parseIndexSet(mwSection), areas);
					sb.append(secondarySectionKey).append(mwSection).append(fieldSeparator);
					for (int i = 0; i < mwSamplePositions.size(); i++) {
						sb.append(formatNumberInEnglish(Double.valueOf(mwRegression.computeValue(mwSamplePositions.get(i).floatValue())), 0))
								.append(fieldSeparator);
					}
					sb.append(System.lineSeparator());
					
					// quantification markers: fit of the marker value against the corrected band area
					List<Double> quantValues = new ArrayList<Double>();
					List<Float> quantPositions = new ArrayList<Float>();
					Set<Integer> quantIndices = parseIndexSet(quantSection);
					int quantLaneNumber = 1;
					int quantBandIndex = 0;
					for (Area area : areas) {
						if (area instanceof Roi1dArea) {
							for (Area lane : area.getChildren()) {
								if (lane instanceof Lane1dArea) {
									// Only lanes named in the quantification title contribute
									// marker points, and quantBandIndex counts bands over those
									// lanes only.
									if (quantIndices.contains(quantLaneNumber)) {
										int laneBandIndex = 0;
										for (Area band : lane.getChildren()) {
											if (band instanceof Band1dArea) {
												if (((Band1dArea) band).isQuantMarker()) {
													quantValues.add(Double.valueOf(((Band1dArea) band).getQuantValue()));
													Set<Integer> laneIndex = new HashSet<Integer>();
													laneIndex.add(quantLaneNumber);
													// The x value is the band area corrected by factor
													// minus group offset, using the running index over
													// selected lanes rather than the index within the
													// lane.
													quantPositions.add(Float.valueOf(computeBandAreas(laneIndex, areas).get(laneBandIndex).floatValue()
															* (correctionFactors[quantBandIndex] - offsetFactors[quantBandIndex / groupSize])));
												}
												laneBandIndex++;
												quantBandIndex++;
											}
										}
									}
									quantLaneNumber++;
								}
							}
						}
					}
					List<LIDoublePrecisionPoint> quantData = new ArrayList<LIDoublePrecisionPoint>();
					for (int i = 0; i < quantValues.size(); i++) {
						quantData.add(new LIDoublePrecisionPoint(quantPositions.get(i).floatValue(), quantValues.get(i).doubleValue()));
					}
					// The marker value is fitted against the corrected area with the same degree-2
					// regression class plus an extra flag.
					LIFitterPolynomialRegression quantRegression = new LIFitterPolynomialRegression(2, quantData, true);
					sb.append(secondarySectionKey).append(quantSection).append(fieldSeparator);
					List<Float> quantAreas = computeBandAreas(parseIndexSet(quantSection), areas);
					int quantResultLaneNumber = 1;
					int quantResultIndex = 0;
					for (Area area : areas) {
						if (area instanceof Roi1dArea) {
							for (Area lane : area.getChildren()) {
								if (lane instanceof Lane1dArea && quantIndices.contains(quantResultLaneNumber++)) {
									for (Area band : lane.getChildren()) {
										if (band instanceof Band1dArea) {
											// Each band of the selected lanes is written as the
											// fitted value at its corrected area, with zero
											// decimals.
											sb.append(formatNumberInEnglish(Double.valueOf(quantRegression.computeValue(quantAreas.get(quantResultIndex).floatValue()
													* (correctionFactors[quantResultIndex] - offsetFactors[quantResultIndex / groupSize]))), 0))
													.append(fieldSeparator);
											quantResultIndex++;
										}
									}
								}
							}
						}
					}
					sb.append(System.lineSeparator());
					
					// normalization markers: fit of the marker value against the corrected band area
					List<Double> normValues = new ArrayList<Double>();
					List<Float> normPositions = new ArrayList<Float>();
					Set<Integer> normIndices = parseIndexSet(normSection);
					int normFitLaneNumber = 1;
					int normFitBandIndex = 0;
					for (Area area : areas) {
						if (area instanceof Roi1dArea) {
							for (Area lane : area.getChildren()) {
								if (lane instanceof Lane1dArea) {
									// Same steps as the quantification block, but with
									// normalization markers and the lanes named in the
									// normalization title.
									if (normIndices.contains(normFitLaneNumber)) {
										int laneBandIndex = 0;
										for (Area band : lane.getChildren()) {
											if (band instanceof Band1dArea) {
												if (((Band1dArea) band).isNormMarker()) {
													normValues.add(Double.valueOf(((Band1dArea) band).getNormValue()));
													Set<Integer> laneIndex = new HashSet<Integer>();
													laneIndex.add(normFitLaneNumber);
													normPositions.add(Float.valueOf(computeBandAreas(laneIndex, areas).get(laneBandIndex).floatValue()
															* (correctionFactors[normFitBandIndex] - offsetFactors[normFitBandIndex / groupSize])));
												}
												laneBandIndex++;
												normFitBandIndex++;
											}
										}
									}
									normFitLaneNumber++;
								}
							}
						}
					}
					List<LIDoublePrecisionPoint> normData = new ArrayList<LIDoublePrecisionPoint>();
					for (int i = 0; i < normValues.size(); i++) {
						normData.add(new LIDoublePrecisionPoint(normPositions.get(i).floatValue(), normValues.get(i).doubleValue()));
					}
					LIFitterPolynomialRegression normRegression = new LIFitterPolynomialRegression(2, normData, true);
					sb.append(secondarySectionKey).append(normSection).append(fieldSeparator);
					List<Float> normAreas = computeBandAreas(parseIndexSet(normSection), areas);
					int normResultLaneNumber = 1;
					int normResultIndex = 0;
					for (Area area : areas) {
						if (area instanceof Roi1dArea) {
							for (Area lane : area.getChildren()) {
								if (lane instanceof Lane1dArea && normIndices.contains(normResultLaneNumber++)) {
									for (Area band : lane.getChildren()) {
										if (band instanceof Band1dArea) {
											// Normalization results are written with two decimals,
											// while the quantification results above use none.
											sb.append(formatNumberInEnglish(Double.valueOf(normRegression.computeValue(normAreas.get(normResultIndex).floatValue()
													* (correctionFactors[normResultIndex] - offsetFactors[normResultIndex / groupSize]))), 2))
													.append(fieldSeparator);
											normResultIndex++;
										}
									}
								}
							}
						}
					}
				}
				return sb.toString();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return new String();
	}
	
	/**
	 * Band areas (height times lane width) of all bands in the given lanes,
	 * lanes counted from 1.
	 */
	private static List<Float> computeBandAreas(Set<Integer> laneNumbers, List<Area> areas) {
		// Lane numbers count Lane1dArea children from 1 across all ROIs, the same numbering the
		// export loops use.
		List<Float> result = new ArrayList<Float>();
		int numberOfLanes = 1;
		for (Area gelArea : areas) {
			if (gelArea instanceof Roi1dArea) {
				for (Area laneArea : gelArea.getChildren()) {
					if (laneArea instanceof Lane1dArea && laneNumbers.contains(numberOfLanes++)) {
						for (Area bandArea : laneArea.getChildren()) {
							if (bandArea instanceof Band1dArea) {
								float bandYStart = ((Coordinate) bandArea.getCoordinates().get(0)).getY();
								float bandYEnd = ((Coordinate) bandArea.getCoordinates().get(1)).getY();
								float laneXStart = ((Coordinate) ((Area) bandArea.eContainer()).getCoordinates().get(0)).getX();
								float laneXEnd = ((Coordinate) ((Area) bandArea.eContainer()).getCoordinates().get(2)).getX();
								// Both extents are counted inclusively: band y 40 to 60 and lane x
								// 10 to 29 give (60 - 40 + 1) × (29 - 10 + 1) = 21 × 20 = 420.
								result.add(Float.valueOf((bandYEnd - bandYStart + 1.0f) * (laneXEnd - laneXStart + 1.0f)));
							}
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Relative positions of the band centres within their lane for all bands
	 * in the given lanes, lanes counted from 1.
	 */
	private static List<Float> computeBandPositions(Set<Integer> laneNumbers, List<Area> areas) {
		List<Float> result = new ArrayList<Float>();
		int numberOfLanes = 1;
		for (Area gelArea : areas) {
			if (gelArea instanceof Roi1dArea) {
				for (Area laneArea : gelArea.getChildren()) {
					if (laneArea instanceof Lane1dArea && laneNumbers.contains(numberOfLanes++)) {
						for (Area bandArea : laneArea.getChildren()) {
							if (bandArea instanceof Band1dArea) {
								float bandYPosition = ((Coordinate) bandArea.getCoordinates().get(0)).getY();
								float bandYLength = ((Coordinate) bandArea.getCoordinates().get(1)).getY() - bandYPosition;
								float laneYStart = ((Coordinate) ((Area) bandArea.eContainer()).getCoordinates().get(0)).getY();
								float laneYEnd = ((Coordinate) ((Area) bandArea.eContainer()).getCoordinates().get(1)).getY();
								// The band's top plus half its height, divided by the lane's
								// height: band y 40 to 60 in lane y 0 to 200 gives (40 + 10) / 200
								// = 0.25.
								result.add(Float.valueOf((bandYPosition - laneYStart + bandYLength / 2.0f) / (laneYEnd - laneYStart)));
							}
						}
					}
				}
			}
		}
		return result;
	}
	
	private static String formatNumberInEnglish(Object number, int f) {
		// English symbols keep the decimal point a dot whatever the default locale, so the
		// separated values in the file read the same on every machine.
		return formatNumber(number, f, Locale.ENGLISH);
	}
	
	public static String formatNumberLocal(Object number, int f) {
		// Uses the user's default locale, so the decimal separator may differ from the file
		// output.
		return formatNumber(number, f, Locale.getDefault());
	}
	
	private static String formatNumber(Object number, int f, Locale locale) {
		// Zero precision uses a pattern of its own; any other precision builds its pattern from
		// lookupStrings[0], extended once for each requested digit.
		if (f == 0) {
			return new DecimalFormat("", new DecimalFormatSymbols(locale)).format(number);
		}
		StringBuilder sb = new StringBuilder(lookupStrings[0]);
		for (int precision = 0; precision < f; precision++) {
			sb.append("");
		}
		return new DecimalFormat(sb.toString(), new DecimalFormatSymbols(locale)).format(number);
	}
	
	private static Set<Integer> parseIndexSet(String input) {
		// Only the first match counts; its first group is split on the field separator and each
		// part is parsed as a lane number, so a non-numeric part throws NumberFormatException.
		Matcher match = Pattern.compile(lookupStrings[6]).matcher(input);
		Set<Integer> laneNumbers = new HashSet<Integer>();
		// With no match the set stays empty, and every lookup keyed by it then selects no lanes.
		if (match.find()) {
			String[] laneX = match.group(1).split(String.valueOf(fieldSeparator));
			for (int ilaneX = 0; ilaneX < laneX.length; ilaneX++) {
				laneNumbers.add(Integer.parseInt(laneX[ilaneX]));
			}
		}
		return laneNumbers;
	}
	
	/**
	 * Returns the array unchanged unless it holds exactly one character, which is then XORed with
	 * 0x33.
	 */
	private static char[] toXorChars(String str) {
		char[] arr = str.toCharArray();
		int length;
		do {
			length = arr.length;
			if (length != 1) {
				return arr;
			}
		} while (length == 0);
		arr[0] ^= 0x33;
		return arr;
	}
	
	private static String fromXorChars(char[] arr) {
		// XORs each character in place with a key chosen by its position modulo 5 (33, 1, 46, 36,
		// 51), so the caller's array is changed.
		for (int i = 0; i < arr.length; i++) {
			switch (i % 5) {
				case 0:
					arr[i] ^= 33;
					break;
				case 1:
					arr[i] ^= 1;
					break;
				case 2:
					arr[i] ^= 46;
					break;
				case 3:
					arr[i] ^= 36;
					break;
				default:
					arr[i] ^= 51;
					break;
			}
		}
		// The result is interned, so equal constants share one String instance.
		return new String(arr).intern();
	}
	
}
