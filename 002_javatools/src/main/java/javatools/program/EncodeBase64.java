package javatools.program;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import sun.misc.BASE64Encoder;

/**
 * The program receives one argument with the name of the file.
 * If there are no arguments, input comes from standard input.
 */

public class EncodeBase64 {
	public static void main(String args[]) throws IOException {
		/**
		 * Reads a file and encodes it in Base64
		 */
		InputStream s;

		if (args.length == 0) {
			s = System.in;
		} else {
			s = new FileInputStream(args[0]);
		}
    
		BASE64Encoder encoder = new BASE64Encoder();
		encoder.encode(s, System.out);
	}
}
