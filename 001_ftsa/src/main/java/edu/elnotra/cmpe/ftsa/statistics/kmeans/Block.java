/*
 * Holds one float feature vector with class labels for k-means clustering. compare orders vectors
 * lexicographically, and distanceTo gives the squared Euclidean distance scaled by 255 squared.
 * classify and findClosestCenter use that distance to pick the nearest center.
 */
package edu.elnotra.cmpe.ftsa.statistics.kmeans;

import java.util.Comparator;

public class Block implements Comparator {

  public static int sortFeature = -1;
 
  /** The attribute values of a block */
  public float[] features;
 
  
  /** The class, or predicted class label, of a block. */
  int trueClass;
  /**
   * Both labels start at -1; classify sets trainedClass to the index of the nearest center.
   */
  int trainedClass;

  public double[] outputs;


  public Block(int numFeatures) {
    this.features = new float[numFeatures];
    this.trueClass = -1;
    this.trainedClass = -1;
  }

  public Block(float[] features) {
    this.features = features;
    this.trueClass = -1;
    this.trainedClass = -1;
  }
 
  public Block(Block ex) {
    this(ex, ex.features.length);
  }

  /**
   * The copy has the source's full length, but only the first numFeatures values are copied; the
   * remaining slots stay 0.
   */
  public Block(Block ex, int numFeatures){
    features = new float[ex.features.length];
    trueClass = ex.trueClass;
    trainedClass = ex.trainedClass;

    for(int i = 0; i < numFeatures; i++){
      features[i] = ex.features[i];
    }
  }

  public boolean compareTo(Block ex) {
    if(this.compare(this, ex) == 0) {
      return true;
    } else {
      return false;
    }

  }

  /**
   * The first differing feature decides, so (1, 5) sorts before (2, 0); vectors of different
   * lengths throw.
   */
  public int compare(Object o1, Object o2) {


    Block b1 = (Block) o1;
    Block b2 = (Block) o2;

    int n = b1.features.length;
    int n2 = b2.features.length;

    if (n != n2){
      throw  new RuntimeException("Size of the blocks do not match");

    } else {

      for(int i = 0; i < n; i++){
        if(b1.features[i] < b2.features[i]){
          return - 1;
 
        } else if(b1.features[i] > b2.features[i]){
          return 1;
        }
      }

      return 0;
    }
  }

  public boolean equals(Object e) {
    throw  new RuntimeException("No equals available");
  }

  public String toStr(){
    String result = "";
 
    for(int i = 0 ; i < features.length ; i++){
      result += String.valueOf(features[i]) + " ";
    }
    result += String.valueOf(trainedClass);
    return result;
  } 


  public double distanceTo(Block ex) {
    return distanceTo(ex, features.length);
  }

  /**
   * If ex is shorter, the caught exception ends the loop early, so only the leading features are
   * summed.
   */
  public void addAtt(Block ex) {
	  try {
    for (int i = 0; i < features.length; i++) {
      features[i] += ex.features[i];
    }} catch (ArrayIndexOutOfBoundsException e) {}
  }
  
  /**
   * Only the first numFeatures values count; features 0 and 255 in a single slot give exactly 1.0.
   */
  public double distanceTo(Block ex, int numFeatures) {
    double total = 0;
    for (int i = 0; i < numFeatures; i++) {
      total += (features[i] - ex.features[i]) * (features[i] - ex.features[i]);
    }

    // squared distance normalised by 255 * 255
    return total/ 65025.0;
  }

  public void classify(Block[] kCenters){
	  double minDist = 10000000.0d;
	  trainedClass = -1;
	  for (int i=0; i<kCenters.length; i++) {
		  double distTo = this.distanceTo(kCenters[i]);
		  // Strict less-than keeps the lowest index on ties. If no center is closer than 10000000,
		  // trainedClass stays -1.
		  if (distTo < minDist) {
			  trainedClass = i;
			  minDist = distTo;
		  }
	  }
  }
  
  /**
   * Same search as classify, but with a 1000000 cutoff, and it returns the index instead of
   * storing it.
   */
  public int findClosestCenter(Block[] kCenters) {
	  double minDist = 1000000.0d;
	  int tClass = -1;
	  for (int i=0; i<kCenters.length; i++) {
		  double distTo = distanceTo(kCenters[i]);
		  if (distTo < minDist) {
			  tClass = i;
			  minDist = distTo;
		  }
	  }
	  return tClass;
  }


}
