package javatools.smtp;

/**
   Describes whether or not a user has permission to do
   something. This is used for the RCPT command.

*/
public class AcceptRequest{
   
    EmailPath sender;
    EmailPath recipient;
    String inetAddress;
   
    /**
     * sender is whatever MAIL last set, so it is null if RCPT arrives before any MAIL; inetAddress
     * is the client's host address.
     */
    public AcceptRequest(EmailPath sender, EmailPath recipient, String inetAddress) {
        this.sender= sender;
        this.recipient= recipient;
        this.inetAddress= inetAddress;
    }

    public EmailPath getRecipient() {
        return recipient;
    }

    public String getInetAddress() {
        return inetAddress;
    }

    public EmailPath getSender() {
        return sender;
    }
}
