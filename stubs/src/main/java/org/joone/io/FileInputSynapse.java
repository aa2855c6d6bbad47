package org.joone.io;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Vector;

/**
 * Replacement of the org.joone engine's FileInputSynapse, written for this project from the
 * calls in joone/TimeSeriesTest (no registry serves the engine). Reads a text file of columns
 * separated by ';' from the first row on (rows and columns are counted from 1). The column
 * selector lists columns and ranges, such as "3-40" or "1,3,5-7"; without one every column is
 * taken. A selected cell that is not a number stops the run.
 */
public class FileInputSynapse extends StreamInputSynapse {

	private String fileName;

	private int firstRow = 1;

	private String columnSelector;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFirstRow(int firstRow) {
		this.firstRow = firstRow;
	}

	public void setAdvancedColumnSelector(String columnSelector) {
		this.columnSelector = columnSelector;
	}

	protected Vector<double[]> readRows() {
		Vector<Integer> columns = new Vector<Integer>();
		if (columnSelector != null)
			for (String part : columnSelector.split(",")) {
				String[] ends = part.trim().split("-");
				int last = Integer.parseInt(ends[ends.length - 1].trim());
				for (int c = Integer.parseInt(ends[0].trim()); c <= last; c++)
					columns.add(c);
			}
		Vector<double[]> rows = new Vector<double[]>();
		try (BufferedReader br = new BufferedReader(new FileReader(fileName))) {
			String line;
			for (int n = 1; (line = br.readLine()) != null; n++) {
				if (n < firstRow || line.trim().length() == 0)
					continue;
				String[] cells = line.split(";");
				int size = columns.isEmpty() ? cells.length : columns.size();
				double[] row = new double[size];
				for (int i = 0; i < size; i++) {
					int c = columns.isEmpty() ? i + 1 : columns.get(i);
					String cell = c <= cells.length ? cells[c - 1].trim() : "";
					try {
						row[i] = Double.parseDouble(cell);
					} catch (NumberFormatException e) {
						throw new IllegalArgumentException(fileName + " row " + n + " column " + c
								+ ": not a number: '" + cell + "'");
					}
				}
				rows.add(row);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return rows;
	}
}
