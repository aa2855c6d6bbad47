/*
 * Declares what a clustering reader adds to DataSetReader: k-means setup over a channel range,
 * setting the number of centers, and access to the resulting Block centers and to the blocks
 * indexed by filter and space.
 */
package edu.elnotra.cmpe.ftsa.neural.data;

import edu.elnotra.cmpe.ftsa.statistics.kmeans.Block;

public abstract class ClusterDataSetReader extends DataSetReader {
  public abstract void reset();

  public abstract Pattern getRandomInputVector();

  public abstract DataSet getData();

  public abstract void setData(DataSet vector);

  public abstract DataSet getUnNormalizedData();

  public abstract Pattern getInputVector(int index);

  public abstract void readData();

  public abstract void initForKMeans(int firstChannel, int lastChannel,
      int distanceMetric, int spaceDimension);

  public abstract void setNumberOfCenters(int numCenters);

  public abstract int getBlockWidth();

  public abstract Block[] getCenters();

  public abstract Block[][] getBlocks();

  public abstract Block getBlock(int filter, int space);

}
