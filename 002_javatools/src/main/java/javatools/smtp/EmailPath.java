package javatools.smtp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
   This is a structure for a relayed mail path, such as
   @a,@b:user@c. The mail is sent to the first host of the path,
   which relays it along the remaining hosts until the last one
   delivers it to the user.
*/
public class EmailPath {

    //the user attached to the last host in the relay chain
    String user="";

    /**
       For the path
        @a,@b:user@c
       the list of hosts would contain a,b,c
    */
    List hosts  = new ArrayList();


    public EmailPath(String path){

        if (path.indexOf('<') >=0){
            path=path.substring(path.indexOf('<')+1, path.indexOf('>'));
        }

        StringTokenizer st = new StringTokenizer(path, ",:");
        while(st.hasMoreTokens()){
            String one = st.nextToken();
            if (st.hasMoreElements()){
                hosts.add(one.substring(1));
            }else{
                EmailAddress em = new EmailAddress(one);
                hosts.add(em.getHost());
                user = em.getUser();
            }
        }
    }

    public EmailAddress getEmailAddress(){
        // The last host is the one that delivers to the user.
        return new EmailAddress(user, (String)hosts.get(hosts.size()-1));
    }

    public String getUser() {
        return user;
    }


    /**
       @return - the next host in line
    */
    public String nextHost(){
        return (String)hosts.get(0);
    }

    /**
       @return - the hosts of the path, in order
    */
    public List getHosts(){
        return hosts;
    }

    /**
     * Moves the next host of this path to the front of the given path,
     * as long as this path still contains relay hosts.
     *
     * @param to
     */
    public void moveTo(EmailPath to){

        // The last host is never moved, so this path always keeps at least one host.
        if (containsRelayHosts()){
            Object host = hosts.remove(0);
            to.hosts.add(0,host);
        }
    }


    /**
     * @return true if the path contains more than one host
     */
    public boolean containsRelayHosts(){
        return (1 < hosts.size());
    }


    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        String rtn="";
        Iterator it = hosts.iterator();
        boolean first=true;
        while (it.hasNext()){
            String s = (String)it.next();

            // Rebuilds the parsed form, so "@a,@b:user@c" round-trips, and a single host gives
            // "user@c".
            if (it.hasNext()){
                if (!first) rtn+=",";
                rtn+="@"+s;
            }else{
                if (!first) rtn+=":";
                rtn+=user+"@"+s;
            }

            first=false;
        }
        return rtn;
    }

}
