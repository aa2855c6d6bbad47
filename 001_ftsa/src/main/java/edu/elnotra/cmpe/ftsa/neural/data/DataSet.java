package edu.elnotra.cmpe.ftsa.neural.data;

import java.util.Vector;

/**
 * Holds patterns in a raw Vector; size is a cached count of them.
 */
public class DataSet {
  private static final long serialVersionUID = 7383547559482136554L;
  private Vector data;
  private Pattern NNPattern;
  private int size;

  /**
   * Only this constructor creates the NNPattern field; the Vector constructor leaves it null.
   */
  public DataSet() {
    data = new Vector();
    NNPattern = new Pattern();
  }
  
  public DataSet(Vector dataset){
    data=dataset;
    this.size=dataset.size();
  }

  public void setData(Vector inData) {
    this.data = inData;
    size = inData.size();
  }

  /**
   * Getting the data also refreshes the cached size, in case the Vector was changed directly.
   */
  public Vector getData() {
    size = data.size();
    return data;
  }

  public Pattern getPattern(int index) {
    return (Pattern) data.elementAt(index);
  }

  /**
   * Adding or removing a pattern updates the cached size.
   */
  public void addPattern(Pattern NNPattern) {
    data.addElement(NNPattern);
    size = data.size();
  }

  public void removePattern(int index) {
    data.removeElementAt(index);
    size = data.size();
  }

  /**
   * @return the size
   */
  public int getSize() {
    return size;
  }

  /**
   * @param size the size to set
   */
  public void setSize(int size) {
    this.size = size;
  }
}
