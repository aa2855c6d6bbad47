/*
 * Holds an email address as separate user and host parts, built either from both parts or by
 * splitting one string at '@', and rejoins them as user@host.
 */
package javatools.smtp;

import java.util.StringTokenizer;

public class EmailAddress{

    String user;
    String host;
   
    public EmailAddress(String user, String host) {
        this.user= user;
        this.host= host;
    }
   
    public EmailAddress(String address){
        StringTokenizer st = new StringTokenizer(address, "@");
        user=st.nextToken();
        // With no '@' the host is empty, so "bob" prints as "bob@"; an empty string makes
        // nextToken throw NoSuchElementException.
        host=st.hasMoreTokens() ? st.nextToken() : "";
    }

    public String getUser() {
        return user;
    }

    public String getHost() {
        return host;
    }

    /**  
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return user+"@"+host;
    }
   
}
