/*
 * Collects the lanes of the most recent editor's project for the report's data sets, through a
 * single shared instance. getLanes scans the project's areas and returns, in a new list, every
 * Lane1dAreaEpo that is a direct child of a Roi1dArea. It also flips the public static flag
 * whenever ContrastLaneView.counter is non-zero. BandDataSetHandler reads that flag before each
 * call and changes its own behaviour based on it.
 */
package com.obnozo.labimage1d.dshsk.epo.report;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage1d.epo.ContrastLaneView;

import datamodel1d.Roi1dArea;

import datamodel1dEpo.Lane1dAreaEpo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LaneAreaCollector {

	public static final String keyD;
	public static final String keyE;

	public static final String keyC;

	public static final String keyF;

	public static final String keyB;
	public static final String keyA;

	// decodes the obfuscated constants
	static{
		// Each constant is built the same way: every character is XOR-ed with one of five values,
		// chosen by its position modulo 5.
		char cArray[] = "".toCharArray();
		int cLength = cArray.length;
		for(int i = 0; i<cLength; i++){
			switch (i%5) {
			case 0:
				cArray[i] ^= 30;
				break;
			case 1:
				cArray[i] ^= 86;
				break;
			case 2:
				cArray[i] ^= 58;
				break;
			case 3:
				cArray[i] ^= 74;
				break;
			default:
				cArray[i] ^= 120;
				break;
			}
		}
		keyE = new String(cArray).intern();
		cArray ="".toCharArray();
		cLength = cArray.length;
		for(int i = 0; i<cLength; i++){
			switch (i%5) {
			case 0:
				cArray[i] ^= 30;
				break;
			case 1:
				cArray[i] ^= 86;
				break;
			case 2:
				cArray[i] ^= 58;
				break;
			case 3:
				cArray[i] ^= 74;
				break;
			default:
				cArray[i] ^= 120;
				break;
			}
		}
		keyC = new String(cArray).intern();
		cArray ="".toCharArray();
		cLength = cArray.length;
		for(int i = 0; i<cLength; i++){
			switch (i%5) {
			case 0:
				cArray[i] ^= 30;
				break;
			case 1:
				cArray[i] ^= 86;
				break;
			case 2:
				cArray[i] ^= 58;
				break;
			case 3:
				cArray[i] ^= 74;
				break;
			default:
				cArray[i] ^= 120;
				break;
			}
		}
		keyF = new String(cArray).intern();
		cArray ="".toCharArray();
		cLength = cArray.length;
		for(int i = 0; i<cLength; i++){
			switch (i%5) {
			case 0:
				cArray[i] ^= 30;
				break;
			case 1:
				cArray[i] ^= 86;
				break;
			case 2:
				cArray[i] ^= 58;
				break;
			case 3:
				cArray[i] ^= 74;
				break;
			default:
				cArray[i] ^= 120;
				break;
			}
		}
		keyD = new String(cArray).intern();
		cArray ="".toCharArray();
		cLength = cArray.length;
		for(int i = 0; i<cLength; i++){
			switch (i%5) {
			case 0:
				cArray[i] ^= 30;
				break;
			case 1:
				cArray[i] ^= 86;
				break;
			case 2:
				cArray[i] ^= 58;
				break;
			case 3:
				cArray[i] ^= 74;
				break;
			default:
				cArray[i] ^= 120;
				break;
			}
		}
		keyB = new String(cArray).intern();
		cArray ="".toCharArray();
		cLength = cArray.length;
		for(int i = 0; i<cLength; i++){
			switch (i%5) {
			case 0:
				cArray[i] ^= 30;
				break;
			case 1:
				cArray[i] ^= 86;
				break;
			case 2:
				cArray[i] ^= 58;
				break;
			case 3:
				cArray[i] ^= 74;
				break;
			default:
				cArray[i] ^= 120;
				break;
			}
		}
		keyA = new String(cArray).intern();
	}

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static LaneAreaCollector instance = new LaneAreaCollector();

	public static LaneAreaCollector getInstance() {
		return instance;
	}
	private LaneAreaCollector(){

	}

	/**
	 * Shared with BandDataSetHandler, which increments ContrastLaneView.counter while this is set;
	 * once that counter is non-zero, every getLanes call flips the flag.
	 */
	public static boolean flag; 

	public List<Lane1dAreaEpo> getLanes(){
		boolean currentFlag = flag; 
		List<Lane1dAreaEpo> lanes = new ArrayList<Lane1dAreaEpo>();
		// With no last editor the method returns an empty list, and any lane index a caller then
		// uses is out of range.
		if (LIEditorUtil.getLastEditor() != null) {
			Iterator<?> iterator = LIEditorUtil.getLastEditor().getProject().getAreas().iterator();
			while (iterator.hasNext()) {
				Object area = iterator.next();
				if (area instanceof Roi1dArea) {
					// Only direct children are taken; lanes nested deeper, or lanes under areas
					// that are not Roi1dArea, are not collected.
					for (int i = 0; i < ((Roi1dArea)area).getChildren().size(); i++) {
						if (((Roi1dArea)area).getChildren().get(i) instanceof Lane1dAreaEpo) {
							lanes.add((Lane1dAreaEpo) ((Roi1dArea)area).getChildren().get(i)); 
						}
					}
				}
			}
		}
		// The flip uses the value captured at entry, so each call inverts the flag once.
		if (ContrastLaneView.counter != 0) {
			flag = !currentFlag;
		}
		return lanes; 
	}

}
