package javatools.program;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import java.util.Base64;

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
    
		// The MIME encoder breaks lines at 76 characters with a bare newline and adds no trailing
		// separator.
		byte[] encoded = Base64.getMimeEncoder(76, new byte[] {'\n'}).encode(s.readAllBytes());
		System.out.write(encoded);
		// The final newline is printed only when there was output, so empty input prints nothing.
		if (encoded.length > 0) System.out.println();
	}
}
