package edu.elnotra.cmpe.ftsa.io;

import edu.elnotra.cmpe.ftsa.neural.data.DataSet;
import edu.elnotra.cmpe.ftsa.neural.data.DataSetDivisor;

import java.util.Vector;

public class FTSADataSetDivisor extends DataSetDivisor {
	
	private static final long serialVersionUID = 693956412403013359L;
	/**
	 * The defaults. Declaration order matters: remaningPer and trainPercentage are computed from
	 * the fields above them, e.g. 1.0 - 0.1 - 0.2 = 0.7.
	 */
	private static final double TEST_PERCENTAGE = 0.1;
	//	to keep initializations order
	private static final double VALIDATION_PERCENTAGE = 0.2;
	private static final double remaningPer = 1.0 - TEST_PERCENTAGE;
	private static final double TRAIN_PERCENTAGE = remaningPer - VALIDATION_PERCENTAGE;
	private double testPercentage, trainPercentage, validationPercentage;


	public FTSADataSetDivisor(DataSet dataset,int validationType){
       this(dataset,validationType,TRAIN_PERCENTAGE,VALIDATION_PERCENTAGE,TEST_PERCENTAGE);
	}

	public FTSADataSetDivisor(DataSet dataset,int validationType,double trainPer, double validationPer, double testPer){
	    this.testPercentage = testPer;
	    this.trainPercentage = trainPer;
	    this.validationPercentage = validationPer;
	    setValidationType(validationType);
	    setDataset(dataset);
	    // Dataset and validation type must be set before validator() runs.
	    validator();
	}

	public void noValidation(){
        log("No Validation");
		Vector wholeData = getDataset().getData();
        // The test share is removed from wholeData, so the train set gets only what is left.
        Vector testVec = moveFromOneToOther(wholeData, testPercentage);
        DataSet test = new DataSet(testVec);
        setTestDataSet(test);
        setTrainDataSet(new DataSet(wholeData));
	}


	public void applyValidation(){


		Vector wholeData = getDataset().getData();

		log("Validation , size: " + wholeData.size());

	    // Create test data
        Vector testVec = moveFromOneToOther(wholeData,testPercentage);

        log("test size: " + testVec.size());

	    DataSet test = new DataSet(testVec);
	    setTestDataSet(test);

	    // Create validation data
	    Vector validationVec = moveFromOneToOther(wholeData,validationPercentage);

        log("validation size: " + validationVec.size());

	    setValidationDataSet(new DataSet(validationVec));

	    log("train size: " + wholeData.size());

	    // Create traindata from the remaining data
	    setTrainDataSet(new DataSet(wholeData));
	}

	public void applyKFoldValidation(int K,int kindex) {
		log("K Fold Validation");
		Vector wholeData = getDataset().getData();

		Vector testVec = moveFromOneToOther(wholeData,testPercentage);
		DataSet test = new DataSet(testVec);
	    setTestDataSet(test);

		// Create validation data from the kindex-th fold
		int size = wholeData.size();
		// Integer division; e.g. 95 rows with K=10 give kstep 9, and any remainder rows stay in
		// training.
		int kstep = size/K;
		int start = kstep * kindex;
		int end = start + kstep;
		// Clamps the last fold to the end of the data.
		if(end > size) end = size;

		Vector validationVec = new Vector(kstep);
		for(int i = start; i < end; i++ ){
		    // elements shift left after each removal, so the fold always starts at index start
		    Object obj = wholeData.get(start);
			validationVec.add(obj);
			wholeData.remove(start);
		}

		setValidationDataSet(new DataSet(validationVec));

	    // Create traindata from the remaining data
	    setTrainDataSet(new DataSet(wholeData));
	}

}
