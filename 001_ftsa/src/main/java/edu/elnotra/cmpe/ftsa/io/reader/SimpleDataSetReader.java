/*
 * Turns the series of an FTSAReader into two matching sliding-window data sets: dataset holds each
 * series normalized on its own, and unNormalizedDataset holds it left at volatility. Both are
 * filled in the same loop, so pattern k in one matches pattern k in the other. The constructor
 * calls init, which calls readData, so both sets are ready after construction.
 */
package edu.elnotra.cmpe.ftsa.io.reader;

import edu.elnotra.cmpe.ftsa.io.FTSAReader;
import edu.elnotra.cmpe.ftsa.neural.data.DataSet;
import edu.elnotra.cmpe.ftsa.neural.data.DataSetReader;
import edu.elnotra.cmpe.ftsa.neural.data.Pattern;
import edu.elnotra.cmpe.ftsa.util.FTSAUtils;
import edu.elnotra.cmpe.ftsa.util.MathUtils;
import edu.elnotra.cmpe.ftsa.util.Normalizer;

import java.util.Date;
import java.util.Random;

public class SimpleDataSetReader extends DataSetReader {

	private String delimiter = ";";
	private DataSet unNormalizedDataset;
	private DataSet dataset;

	private int windowSize = 1;

	public SimpleDataSetReader(FTSAReader reader, int windowSize) {
		ftsaReader = reader;
		this.windowSize = windowSize;
		init();
	}
    
	public void init() {
		dataset = new DataSet();
		readData();
	}

	public Pattern getInputVector(int index) {

		return dataset.getPattern(index);
	}

	public DataSet getData() {
		return dataset;
	}

	public DataSet getUnNormalizedData() {
		return unNormalizedDataset;
	}
	
	public void setData(DataSet data) {
		dataset = data;
	}

	public Pattern getRandomInputVector() {
		Random rand = new Random();
		return dataset.getPattern(rand.nextInt(dataset.getData().size()));
	}

	public void reset() {}

	public void readData() {

		dataset = new DataSet();
		unNormalizedDataset = new DataSet();
		
		// Without a reader, both sets stay empty rather than null.
		if(ftsaReader == null)
			return;
		
		double[][] data = ftsaReader.getSeries();
		// The copy is taken before any transform, so the normalizer touches only data.
		double[][] unnormdata = new double[data.length][data[0].length];
				
		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < data[i].length; j++)
				unnormdata[i][j] = data[i][j];
		}
			
		data = ftsaReader.reverseMatrix(data);
		unnormdata = ftsaReader.reverseMatrix(unnormdata);
		
		/** Volatility of each series */
		for (int i = 0; i < data.length; i++){
			data[i] = MathUtils.volatility(data[i], MathUtils.VOLATILITY_DECREASING);
			unnormdata[i] = MathUtils.volatility(unnormdata[i], MathUtils.VOLATILITY_DECREASING);  
		}
	
		/** Apply the normalizer for each seprate series */
		Normalizer normalizer = new Normalizer();
		// Each series is normalized separately, so scales are not shared across series.
		for (int i = 0; i < data.length; i++)
			data[i] = normalizer.normalize(data[i], 1);
		
		Date[] dates = ftsaReader.getDateSeriesDate();
		// With 10 volatility values and windowSize 3, seven patterns result; the input holds steps
		// j to j+2 of every series in step order, and the output holds step j+3.
		for (int j = 0; j + windowSize < data[0].length; j++) {

			Pattern p = new Pattern();
			Pattern up = new Pattern();
			double[] in = new double[data.length * windowSize];
			double[] uin = new double[unnormdata.length * windowSize];
			for (int k = 0; k < windowSize; k++) {
				for (int i = 0; i < data.length; i++) {
					in[k * data.length + i] = data[i][j + k];
					// Indexed with data.length, which equals unnormdata.length since both are the
					// same series.
					uin[k * data.length + i] = unnormdata[i][j + k];
				}
			}

			double[] out = new double[data.length];
			double[] uout = new double[unnormdata.length];
			for (int i = 0; i < data.length; i++) {
				out[i] = data[i][j + windowSize];
				uout[i] = unnormdata[i][j + windowSize];
			}

			p.setInput(in);
			p.setOutput(out);
			// Both patterns take the date at j + windowSize, the step their output comes from.
			p.setDate(new FTSAUtils().getDf().format(dates[j + windowSize]));
			
			up.setInput(uin);
			up.setOutput(uout);
		    up.setDate(new FTSAUtils().getDf().format(dates[j + windowSize]));
		    
			dataset.addPattern(p);
			unNormalizedDataset.addPattern(up);
		}

	}
}
