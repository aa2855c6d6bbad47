/*
 * Builds a windowed DataSet straight from a delimited file, with no volatility step and no
 * normalization. Each constructor stores the file layout and calls init, which calls readData.
 * readData opens an FTSAFileReader over either all columns or the firstCol..lastCol range and
 * transposes its rows into series. It then slides a window of windowSize steps over them, with the
 * step after each window as the target. getUnNormalizedData returns the same dataset, since
 * nothing here is normalized.
 */
package edu.elnotra.cmpe.ftsa.io.reader;

import edu.elnotra.cmpe.ftsa.io.FTSAFileReader;
import edu.elnotra.cmpe.ftsa.neural.data.DataSet;
import edu.elnotra.cmpe.ftsa.neural.data.DataSetReader;
import edu.elnotra.cmpe.ftsa.neural.data.Pattern;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

public class FileDSReader extends DataSetReader {

  
	private String delimiter = ";";
	private DataSet dataset;

	private int windowSize = 1;
	

	/**
	 * Passes null for startDate and endDate; the numColumns form sets readAllCols.
	 */
	public FileDSReader(String filename, int numColumns, int titleRow,
			int colHeaderRow, String dateFormat, String delimiter,
			int seriesType, int dataType, int windowSize
	) {
		this(filename, numColumns, titleRow, colHeaderRow, dateFormat,
				delimiter, seriesType, dataType, null, null, windowSize);

	}

	public FileDSReader(String filename, int firstCol, int lastCol,
			int titleRow, int colHeaderRow, String dateFormat,
			String delimiter, int seriesType, int dataType, int windowSize
	) {
		this(filename, firstCol, lastCol, titleRow, colHeaderRow, dateFormat,
				delimiter, seriesType, dataType, null, null, windowSize);
	}

	public FileDSReader(String filename, int numColumns, int titleRow,
			int colHeaderRow, String dateFormat, String delimiter,
			int seriesType, int dataType, String startDate, String endDate, int windowSize
	) {
		this.fileName = filename;
		this.numColumns = numColumns;
		this.readAllCols = true;
		this.titleRow = titleRow;
		this.columnHeadersRow = colHeaderRow;
		this.dateFormat = dateFormat;
		this.delimiter = delimiter;
		this.seriesType = seriesType;
		this.dataType = dataType;
		this.startDate = startDate;
		this.endDate = endDate;
		this.windowSize = windowSize;
		init();
	}

	public FileDSReader(String filename, int firstCol, int lastCol,
			int titleRow, int colHeaderRow, String dateFormat,
			String delimiter, int seriesType, int dataType, String startDate, String endDate, int windowSize) {
		this.fileName = filename;
		this.firstCol = firstCol;
		this.lastCol = lastCol;
		// numColumns set to -1 and readAllCols cleared steer readData to the column-range
		// FTSAFileReader constructor.
		this.numColumns = -1;
		this.readAllCols = false;
		this.titleRow = titleRow;
		this.columnHeadersRow = colHeaderRow;
		this.dateFormat = dateFormat;
		this.delimiter = delimiter;
		this.seriesType = seriesType;
		this.dataType = dataType;
		this.startDate = startDate;
		this.endDate = endDate;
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
		return dataset;
	}
	
	public void setData(DataSet data) {
		dataset = data;
	}

	/**
	 * A fresh Random per call; nextInt throws if the dataset is empty.
	 */
	public Pattern getRandomInputVector() {
		Random rand = new Random();
		return dataset.getPattern(rand.nextInt(dataset.getData().size()));
	}

    public void reset() {

    }

	/**
	 * Reads rows from firstRow on and returns them transposed, one row per column; any exception,
	 * including the column check below, is printed and null is returned.
	 */
	private double[][] getData(final String filename, final int firstRow,
			int rowSize, int firstCol, int lastCol, String delimiter) {

		Vector data = new Vector();
		int colsize = 0;

		boolean unlimitedRows = false;
		// -1 means no row cap: the limit starts at 10000 and doubles each time it is reached.
		if (rowSize == -1) {
			unlimitedRows = true;
			rowSize = 10000;
		}

		try {
			FileReader fr = new FileReader(filename);
			BufferedReader br = new BufferedReader(fr);

			String s = null;

			// firstRow is 1-based, so firstRow 3 discards two lines.
			int skip = 1;
			while (skip < firstRow && (s = br.readLine()) != null) {
				skip++;
			}

			int rowcount = 0;

			// With a fixed limit, rowSize + 1 rows are read, e.g. rowSize 3 reads four lines.
			while (rowcount <= rowSize) {

				s = br.readLine();
				if (s == null)
					break;

				StringTokenizer st = new StringTokenizer(s, delimiter);
				int last = st.countTokens();
				if (lastCol < last)
					last = lastCol;

				// firstCol is 1-based and clamped to 1; last is the smaller of lastCol and the
				// token count of this line.
				if (firstCol < 1)
					firstCol = 1;
				if (firstCol > last)
					throw new RuntimeException(
							"First column cannot be later than last column");

				colsize = last - firstCol + 1;

				double[] row = new double[colsize];

				int cnt = 1;

				while (cnt < firstCol && st.hasMoreTokens()) {
					st.nextToken();
					cnt++;
				}

				int index = 0;
				while (st.hasMoreTokens() && (cnt + index) <= last) {
					String x = st.nextToken();
					// An unparsable token is printed and skipped without advancing index, so the
					// next token takes its slot.
					try {
						row[index] = (new Double(x)).doubleValue();
						index++;
					} catch (Exception nfe) {
						nfe.printStackTrace();
					}
				}

				rowcount++;

				data.addElement(row);

				if (unlimitedRows && rowcount == rowSize)
					rowSize += rowSize;
			}

			int size = data.size();
			// colsize comes from the last row read, but each row keeps its own array, so rows of
			// different lengths stay as they are.
			double[][] datax = new double[size][colsize];
			for (int i = 0; i < size; i++) {
				datax[i] = (double[]) data.elementAt(i);
			}
			datax = reverseMatrix(datax);
			return (datax);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public double[][] reverseMatrix(double[][] datax) {
		// Transposes, e.g. 2x3 becomes 3x2; the size comes from row 0, so no row may be longer
		// than row 0, shorter rows leave 0.0, and an empty array throws.
		double[][] datay = new double[datax[0].length][datax.length];

		for (int i = 0; i < datax.length; i++) {
			for (int y = 0; y < datax[i].length; y++) {
				datay[y][i] = datax[i][y];
			}
		}

		return datay;
	}

	public void readData() {

		dataset = new DataSet();
		if (readAllCols) {
			ftsaReader = new FTSAFileReader(fileName, numColumns, titleRow,
					columnHeadersRow, dateFormat, delimiter, 1, 1, startDate,
					endDate);
		} else {
			ftsaReader = new FTSAFileReader(fileName, firstCol, lastCol,
					titleRow, columnHeadersRow, dateFormat, delimiter, 1, 1,
					startDate, endDate);
		}


		// The reader's rows are file lines; transposed, each row is one series.
		double[][] data = reverseMatrix(ftsaReader.getSeries());

		// Patterns number series length minus windowSize; inputs are time-major, all series at
		// step j, then at step j+1, and so on.
		for (int j = 0; j + windowSize < data[0].length; j++) {
			Pattern p = new Pattern();

			double[] in = new double[data.length * windowSize];
			for (int k = 0; k < windowSize; k++) {
				for (int i = 0; i < data.length; i++) {
					in[k * data.length + i] = data[i][j + k];
				}
			}

			double[] out = new double[data.length];
			for (int i = 0; i < data.length; i++) {
				out[i] = data[i][j + windowSize];
			}

			// Patterns here carry no date.
			p.setInput(in);
			p.setOutput(out);

			dataset.addPattern(p);
		}

	}

}
