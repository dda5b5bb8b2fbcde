/*
 * Clusters lanes into a dendrogram from their pairwise similarity. build stores the lanes and
 * measure name, scores every unordered pair with the lane matcher chosen by that name, puts the
 * scores in a symmetric matrix, merges clusters until one root remains, and lays out the plot.
 * getConfig and getPlot then return the results, or null if no build has finished. exportToFile
 * reuses the stored lanes and measure name, so it needs an earlier build call with a non-null
 * list.
 */
package com.obnozo.labimage1d.dendrogram2;

import com.obnozo.labimage1d.lanecomparison.BinaryLaneMatcher;
import com.obnozo.labimage1d.lanecomparison.CorrelationLaneMatcher;
import com.obnozo.labimage1d.lanecomparison.WeightedLaneMatcher;

import datamodel1d.Lane1dArea;
import datamodel1d.Project1D;
import datamodel1d.Roi1dArea;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

import multidendrograms.core.clusterings.HierarchicalClustering;
import multidendrograms.core.definitions.SymmetricMatrix;
import multidendrograms.core.utils.SmartAxis;
import multidendrograms.data.ProximityPair;
import multidendrograms.definitions.Config;
import multidendrograms.definitions.SettingsInfo;
import multidendrograms.dendrogram.DendrogramPlot;
import multidendrograms.direct.DirectClustering;
import multidendrograms.initial.InitialProperties;
import multidendrograms.initial.LogManager;
import multidendrograms.types.DendrogramOrientation;
import multidendrograms.types.LabelOrientation;
import multidendrograms.types.MethodType;
import multidendrograms.types.OriginType;
import multidendrograms.types.ProximityType;

import org.eclipse.ui.PlatformUI;

public class DendrogramBuilder {
   /**
    * Decimal precision passed both to the clustering and to the display settings.
    */
   private static final int DEFAULT_PRECISION = 5;
   private SymmetricMatrix proximityMatrix;
   private Config config;
   private List<Lane1dArea> areas;
   private String measureName;
   private DendrogramPlot plot;
   private HierarchicalClustering clustering;
   /**
    * Matrix labels in index order, filled by fillMatrix and read by the clustering and by the
    * config's getNames.
    */
   List<String> nodeNames;

   // Text constants, kept XOR-encoded in the class file
   private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode("") };

   /**
    * Reverses the stored form by XOR-ing each character with a key chosen by its position modulo
    * 5, so the key sequence repeats every five characters; the result is interned.
    */
   private static String decode(String text) {
      char[] chars = text.toCharArray();
      for (int index = 0; index < chars.length; index++) {
         int key;
         switch (index % 5) {
            case 0:
               key = 20;
               break;
            case 1:
               key = 48;
               break;
            case 2:
               key = 57;
               break;
            case 3:
               key = 92;
               break;
            default:
               key = 111;
               break;
         }
         chars[index] = (char) (chars[index] ^ key);
      }
      return new String(chars).intern();
   }

   public void build(MethodType methodType, List<Lane1dArea> areas, String measureName) {
      this.areas = areas;
      this.measureName = measureName;

      // Library logging is switched off on every call, even before the empty-input check.
      LogManager.LOG.setLevel(Level.OFF);

      SettingsInfo settings;

      // Null or empty input returns before the matrix is rebuilt, so config and plot keep whatever
      // an earlier build left.
      if (areas == null || areas.isEmpty()) {
         return;
      }

      try {
         // -- Set proximity values
         List<ProximityPair<Lane1dArea>> proximities = buildPairs();
         fillMatrix(proximities);

         if (proximityMatrix.numberOfRows() == 0)
            return;

         clustering = DirectClustering.newClustering(methodType, proximityMatrix, nodeNames.toArray(new String[0]), ProximityType.DISTANCE, DEFAULT_PRECISION, false, 0);

         // Each iteration merges clusters; an exception in one iteration is printed and the loop
         // tries again while more than one root is left.
         while (clustering.numberOfRoots() > 1) {
            try {
               clustering.iteration();
            } catch (Exception ex) {
               ex.printStackTrace();
            }
         }

         settings = new SettingsInfo();
         settings.setPrecision(DEFAULT_PRECISION);

         settings.setDendrogramOrientation(DendrogramOrientation.WEST);
         settings.setNodeRadius(5);
         settings.setNodeNameOrientation(LabelOrientation.HORIZONTAL);
         settings.setNodeNameFont(InitialProperties.getFontDendroNames());
         settings.setAxisLabelFont(InitialProperties.getFontDendroLabels());

         settings.setAxisIncrement(0.05);
         settings.setAxisTicks(1);
         settings.setAxisLabelDecimals(2);

         // getNames builds a fresh array from nodeNames on each call, so the labels follow the
         // matrix order set in fillMatrix.
         config = new Config(settings) {
            public String[] getNames() {
               return nodeNames.toArray(new String[0]);
            }
         };
         config.setHierarchicalClustering(clustering);

         // Axis bounds come from the clustered tree's root, and the second argument says whether
         // the origin type is uniform.
         final SmartAxis axis = new SmartAxis(config.getRoot(), settings.getOriginType().equals(OriginType.UNIFORM_ORIGIN));
         settings.setAxisMinValue(axis.smartMin());
         settings.setAxisMaxValue(axis.smartMax());

         plot = new DendrogramPlot(clustering.getRoot(), config);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Gives each area a matrix index in order of first appearance across the pairs and records its
    * name at the same time. With buildPairs' order (0,1),(0,2),(1,2) for three areas, area 0 gets
    * row 0, area 1 gets column 1 and area 2 gets index 2, so indices match list positions. A
    * single area gives no pairs, which leaves nodeNames empty.
    */
   private void fillMatrix(List<ProximityPair<Lane1dArea>> proximities) {
      this.proximityMatrix = new SymmetricMatrix(areas.size());
      Hashtable<Lane1dArea, Integer> positions = new Hashtable<Lane1dArea, Integer>();
      int index = 0;
      this.nodeNames = new LinkedList<String>();

      int row, column;
      double proximity;

      for (ProximityPair<Lane1dArea> pair : proximities) {

         // -- Get matrix indices
         if (positions.containsKey(pair.getElement1()))

            row = positions.get(pair.getElement1());

         else {
            row = index;
            positions.put(pair.getElement1(), index++);

            nodeNames.add(nodeName(pair.getElement1()));
         }

         if (positions.containsKey(pair.getElement2()))

            column = positions.get(pair.getElement2());

         else {
            column = index;
            positions.put(pair.getElement2(), index++);

            nodeNames.add(nodeName(pair.getElement2()));
         }

         // -- Set proximity
         proximity = pair.getProximity();

         // NaN scores are skipped, which leaves that cell unset.
         if (!Double.valueOf(proximity).isNaN()) {
            proximityMatrix.setElement(row, column, proximity);
         }
      }
   }

   public void exportToFile(File file) {
      List<ProximityPair<Lane1dArea>> proximityPairs = buildPairs();

      try {
         BufferedWriter writer = new BufferedWriter(new FileWriter(file));

         for (int index = 0; index < proximityPairs.size(); index++) {
            // Each pair becomes one line: the first name, the separator read from the preference
            // store under STRINGS[0], the second name, the separator again, and the score.
            writer.write(proximityPairs.get(index).getElement1().getName() + PlatformUI.getPreferenceStore().getString(STRINGS[0]) + proximityPairs.get(index).getElement2().getName() + PlatformUI.getPreferenceStore().getString(STRINGS[0]) + proximityPairs.get(index).getProximity()
                  + "\n");
         }
         writer.flush();
         writer.close();
      } catch (IOException ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Produces n*(n-1)/2 pairs of distinct list positions, with the first index always the lower
    * one; for example, four areas give six pairs, and fewer than two areas give an empty list.
    */
   private List<ProximityPair<Lane1dArea>> buildPairs() {
      List<ProximityPair<Lane1dArea>> proximityPairs = new ArrayList<ProximityPair<Lane1dArea>>();

      for (int e1 = 0; e1 < areas.size() - 1; e1++) {
         for (int e2 = e1 + 1; e2 < areas.size(); e2++) {
            proximityPairs.add(new ProximityPair<Lane1dArea>(areas.get(e1), areas.get(e2), proximity(areas.get(e1), areas.get(e2))));
         }
      }

      return proximityPairs;
   }

   /**
    * Joins the project, ROI and lane names with their spaces removed, relying on the lane sitting
    * in a Roi1dArea inside a Project1D; for example, project "Gel A", ROI "Roi 1" and lane "Lane
    * 3" give "GelARoi1Lane3".
    */
   public static String nodeName(Lane1dArea lane) {
      return ((Project1D) lane.eContainer().eContainer()).getName().replaceAll(" ", "") + "" + ((Roi1dArea) lane.eContainer()).getName().replaceAll(" ", "") + ""
            + lane.getName().replaceAll(" ", "");
   }

   /**
    * Picks the matcher by comparing measureName with three STRINGS entries; any other name scores
    * every pair as 0.
    */
   private double proximity(Lane1dArea lane1, Lane1dArea lane2) {
      if (measureName.equals(STRINGS[1])) {
         return new WeightedLaneMatcher(lane1, lane2).computeSimilarity();
      } else if (measureName.equals(STRINGS[3])) {
         return new CorrelationLaneMatcher(lane1, lane2).computeSimilarity();
      } else if (measureName.equals(STRINGS[2])) {
         return new BinaryLaneMatcher(lane1, lane2).computeSimilarity();
      } else {
         return 0;
      }
   }

   public Config getConfig() {
      return config;
   }

   public DendrogramPlot getPlot() {
      return plot;
   }
}
