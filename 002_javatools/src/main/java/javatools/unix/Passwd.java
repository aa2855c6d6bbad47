package javatools.unix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
   Lookup of unix passwd entries by name or uid.
*/
public class Passwd {

    /**
       Access the Passwd entries by either name or uid.
    */
    Map byName = new HashMap();
    Map byUid  = new HashMap();

	public Passwd(String fileName) throws IOException, FileNotFoundException {
		init(fileName);
	}

	public Passwd(File file) throws IOException, FileNotFoundException {
		init(file);
	}

	/**
	   This parses the already open reader.
	 * @param in
	 */
	public void Passwd(BufferedReader in) throws IOException {
		init(in);
	}

	/**
	   @param name
	   @return the Entry by name or Null
	 */
	public Entry findByName(String name) {
		return (Entry)byName.get(name);
	}

    /**
       @param uid
       @return the Entry by uid or Null
     */
    public Entry findByUid(int uid) {
        return (Entry)byUid.get(new Integer(uid));
    }

	void init(String fileName) throws IOException, FileNotFoundException  {
		init(new File(fileName));
	}

	void init(File file) throws IOException, FileNotFoundException  {
		// The file is closed even when a line fails to parse.
		try (BufferedReader in = new BufferedReader(
								new InputStreamReader(
									new FileInputStream(file)))) {
			init(in);
		}
	}

	void init(BufferedReader in) throws IOException {
		String line=null;

		while((line=in.readLine()) != null){
			Entry e = new Entry();

			// Limit -1 keeps trailing empty fields, so a line with an empty last field still
			// yields seven fields. A line with fewer than seven fields, or a non-numeric uid or
			// gid, throws and stops the load.
			String[] fields=line.split(":", -1);

			e.userId= fields[0];
			e.password= fields[1];
			e.uid= Integer.parseInt(fields[2]);
			e.gid= Integer.parseInt(fields[3]);
			e.name= fields[4];
			e.directory= fields[5];
			e.shell= fields[6];

			// byName is keyed by the name field, not userId, so findByName matches that field.
			// With duplicate names or uids, the later line replaces the earlier one.
			byName.put(e.name, e);
            byUid.put(new Integer(e.uid), e);
		}
	}

	/**
	   This represents each line in the passwd file
	*/
	public class Entry{
		String userId;
		String password;
		int uid;
		int gid;
		String name;
		String directory;
		String shell;


		public String getUserId() {
			return userId;
		}

		public String getPassword() {
			return password;
		}

		public int getUid() {
			return uid;
		}

		public int getGid() {
			return gid;
		}

		public String getName() {
			return name;
		}

		public String getDirectory() {
			return directory;
		}

		public String getShell() {
			return shell;
		}

	}

}
