/*
 * Carries one received mail: its sender path, its accepted recipient paths, the client's IP
 * address and the message bytes, which SmtpProcessor hands to process for each recipient in turn.
 */
package javatools.smtp;

import java.util.LinkedList;
import java.util.List;

public class StoreRequest{
    EmailPath sender;
    List recipients = new LinkedList();
    byte[] data;
    String inetAddress;

    public StoreRequest(EmailPath sender, List recipients, String inetAddress, byte[] data){
        this.sender=sender;
        // The caller's list itself replaces the default LinkedList, so later changes to that list
        // show here.
        this.recipients=recipients;
        this.inetAddress= inetAddress;
        this.data= data;
    }

    public List getRecipients() {
        return recipients;
    }

    public String getInetAddress() {
        return inetAddress;
    }

    public EmailPath getSender() {
        return sender;
    }

    public byte[] getData() {
        return data;
    }
}
