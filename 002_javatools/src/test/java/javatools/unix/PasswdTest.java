/*
 * Writes a three-line passwd file to a temporary file and checks that Passwd splits each line into
 * its seven colon-separated fields. It also checks lookup by uid and by the name field, and that
 * an unknown uid gives null.
 */
package javatools.unix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class PasswdTest {

	@Test
	public void findsEntriesByUidAndByName() throws Exception {
		File file = File.createTempFile("passwd", "");
		file.deleteOnExit();
		Files.write(file.toPath(), ("root:x:0:0:root:/root:/bin/bash\n"
				+ "daemon:x:1:1::/usr/sbin:/usr/sbin/nologin\n"
				+ "ann:x:1000:100:Ann Smith,,,:/home/ann:\n").getBytes());
		Passwd passwd = new Passwd(file.getPath());

		Passwd.Entry daemon = passwd.findByUid(1);
		assertEquals("daemon x 1 1  /usr/sbin /usr/sbin/nologin", daemon.getUserId() + " " + daemon.getPassword() + " "
				+ daemon.getUid() + " " + daemon.getGid() + " " + daemon.getName() + " " + daemon.getDirectory() + " "
				+ daemon.getShell());
		// ann's line ends with an empty shell field, which comes back as "".
		assertEquals("", passwd.findByUid(1000).getShell());
		assertEquals(0, passwd.findByName("root").getUid());
		// findByName matches the fifth field exactly, commas included, not the login "ann".
		assertEquals("ann", passwd.findByName("Ann Smith,,,").getUserId());
		assertNull(passwd.findByUid(7));
	}
}
