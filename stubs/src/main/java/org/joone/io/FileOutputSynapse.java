package org.joone.io;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.joone.engine.Pattern;

/**
 * Replacement of the org.joone engine's FileOutputSynapse, written for this project from the
 * calls in joone/TimeSeriesTest (no registry serves the engine). Writes one line per pattern,
 * its values separated by ';'. The file is emptied when a run starts; nothing is written in
 * validation mode, so a validated clone leaves the file alone.
 */
public class FileOutputSynapse extends StreamOutputSynapse {

	private String fileName;

	private boolean validation;

	private transient BufferedWriter out;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void reset(boolean validation) {
		this.validation = validation;
		try {
			if (!validation && out == null)
				out = new BufferedWriter(new FileWriter(fileName));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	protected void write(Pattern pattern) {
		if (validation || out == null)
			return;
		double[] v = pattern.getArray();
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < v.length; i++)
			line.append(i == 0 ? "" : ";").append(v[i]);
		try {
			out.write(line.toString());
			out.newLine();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void close() {
		try {
			if (out != null)
				out.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			out = null;
		}
	}
}
