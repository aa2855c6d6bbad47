package edu.elnotra.cmpe.ftsa.neural.data;

import java.util.Vector;

/**
 * <p>Title: Data Divider class for Neural Networks</p>
 */

public abstract class DataSetDivisor {
    private static final long serialVersionUID = 8369647685621312659L;

    public static int K=1;
    public int kindex=0;
    public int validationType=NO_VALIDATION;
    public static final int NO_VALIDATION = 0;
    public static final int VALIDATION = 1;
    public static final int K_FOLD_VALIDATION = 2;

    private DataSet dataset;
    private DataSet trainDataSet;
    private DataSet validationDataSet;
    private DataSet testDataSet;
    
    public int getValidationType() {
         return validationType;
    }

    public abstract void noValidation();

    public abstract void applyValidation();

    public abstract void applyKFoldValidation(int K, int kindex);

    public void log(Object message){
        System.out.println(message);
    }

    public void lognoln(Object message){
        System.out.print(message);
    }

     /**
      * An unknown validationType matches no case, so nothing runs.
      */
     public void validator(){
          switch (validationType) {
              case NO_VALIDATION:
                  noValidation();
                  break;
              case VALIDATION:
                  applyValidation();
                  break;
              case K_FOLD_VALIDATION:
                  // Uses the static K shared by all instances together with this instance's
                  // kindex.
                  applyKFoldValidation(K,kindex);
                  break;
          }
     }

     // moves the trailing ratio part of source into a new vector
     public Vector moveFromOneToOther(Vector source, double ratio){
        int size=source.size();
        int testsize=(int) (size*ratio);
        Vector newVec=new Vector();
        Object obj;
        int cnt=size-testsize;
        for(int i=cnt;i<size;i++){
            // Always reads index cnt, because each removal shifts the next tail element into that
            // slot.
            obj=source.elementAt(cnt);
            newVec.addElement(obj);
            // removeElement drops the first equal element, so with duplicate entries an earlier
            // copy may be removed instead of the tail one.
            source.removeElement(obj);
        }
        return newVec;
     }

    /**
     * @return the testDataSet
     */
    public DataSet getTestDataSet() {
        return testDataSet;
    }

    /**
     * @return the trainDataSet
     */
    public DataSet getTrainDataSet() {
        return trainDataSet;
    }

    /**
     * @return the validationDataSet
     */
    public DataSet getValidationDataSet() {
        return validationDataSet;
    }

    /**
     * @param validationType the validationType to set
     */
    public void setValidationType(int validationType) {
        this.validationType = validationType;
    }

    /**
     * @param testDataSet the testDataSet to set
     */
    public void setTestDataSet(DataSet testDataSet) {
        this.testDataSet = testDataSet;
    }

    /**
     * @param trainDataSet the trainDataSet to set
     */
    public void setTrainDataSet(DataSet trainDataSet) {
        this.trainDataSet = trainDataSet;
    }

    /**
     * @param validationDataSet the validationDataSet to set
     */
    public void setValidationDataSet(DataSet validationDataSet) {
        this.validationDataSet = validationDataSet;
    }

    /**
     * @return the dataset
     */
    public DataSet getDataset() {
        return dataset;
    }

    /**
     * @param dataset the dataset to set
     */
    public void setDataset(DataSet dataset) {
        this.dataset = dataset;
    }


}
