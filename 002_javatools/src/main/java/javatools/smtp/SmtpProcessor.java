package javatools.smtp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javatools.util.FileLog;

/**
 * Runs one SMTP session per accepted socket. Subclasses decide each recipient in cannotAccept and
 * receive the mail through process.
 */
public abstract class SmtpProcessor extends Thread {

    Socket              socket      = null;
    /**
     * Milliseconds, about 16.7 minutes. A read that waits longer throws an IOException, which ends
     * the session.
     */
    int timeout = 1000000;
    /**
     * Compared with Thread.activeCount(), which counts the thread group the listener passes in.
     * With 30, a 31st concurrent session gets 421 and is closed.
     */
    int maxThreads = 30;

    String cr="\r\n";

    public SmtpProcessor(Socket socket, ThreadGroup group) {
        super(group, "SmtpListener");
        this.socket = socket;
        start();
    }

    /**
       @return - the socket associated with this request
       This method allows subclasses to access information about the request
     *
     */
    public Socket getSocket() {
        return socket;
    }

    /**
       Sends one reply line to the client.
     */
    public void print(PrintWriter out, String msg) {
        // SMTP reply lines end in CRLF. The flush sends each reply at once, since the client waits
        // for it.
        out.print(msg+cr);
        out.flush();
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public void run() {
        BufferedReader in             = null;
        PrintWriter out= null;
        String portName = null;
        String receivedTimeStamp = null;
        boolean finished = false;
        String nextLine = null;
        String command = null;
        String argument = null;

        List recipients =new ArrayList();
        EmailPath sender= null;

        try {

            in= new BufferedReader(
                     new InputStreamReader(socket.getInputStream()));
            out= new PrintWriter(new OutputStreamWriter(socket.getOutputStream()),
                     true);
            socket.setSoTimeout(timeout);

            receivedTimeStamp = new String("Received: from "+SmtpListener.thisDomain);

            if( Thread.activeCount() <= maxThreads) {
                //print the welcome message
                print(out,"220 "+SmtpListener.thisDomain+" SMTP Robot Ready");
            } else {
                print(out,"421 "+SmtpListener.thisDomain+" Service not available, closing transmission channel");
                finished = true;
            }

            while(!finished){
                command = new String();
                argument = null;

                nextLine = in.readLine();
                FileLog.singleton().error("SmtpProcessor", "line: "+nextLine);

                if ( nextLine == null ) {
                    //something must have happened with the connection. We're done.
                    break;
                }

                //advance to command
                if ( nextLine.length() >= 4 ) {
                    // The verb is the first four characters, upper-cased. Lines shorter than four
                    // leave command empty, so they get 502.
                    command = nextLine.substring(0,4).toUpperCase();
                }
                if ( nextLine.length() > 5 ) {
                    // Index 5 skips the space after the verb: "MAIL FROM:<a@b>" gives
                    // "FROM:<a@b>". Lines of four or five characters leave argument null.
                    argument = nextLine.substring(5);
                }

                //process the command
                if(command.equals("HELO")){
                    print(out,"250 "+SmtpListener.thisDomain);
                    continue;
                }

                if(command.equals("NOOP")){
                    print(out,"250 OK");
                    continue;
                }

                if(command.equals("RSET")){
                    // A new list is made instead of calling clear(), so a list already handed to a
                    // StoreRequest is not changed.
                    recipients = new ArrayList();
                    sender = null;
                    print(out,"250 OK") ;
                    continue;
                }

                if(command.equals("QUIT")){
                    print(out,"221 "+SmtpListener.thisDomain+" Service closing transmission channel");
                    finished = true;
                    continue;
                }

                if(command.equals("MAIL")){
                    sender = new EmailPath(argument);

                    //a new mail starts with no recipients
                    recipients = new ArrayList();
                    print(out,"250 OK");
                    continue;
                }

                if(command.equals("RCPT")){
                    try{
                        EmailPath recipient = new EmailPath( argument);
                        // sender may still be null here if no MAIL came first, and cannotAccept
                        // must allow for that.
                        AcceptRequest ar = new AcceptRequest(sender, recipient, getSocket().getInetAddress().getHostAddress());
                        String error = cannotAccept(ar);
                        if (error==null){
                            recipients.add(recipient);
                            print(out,"250 OK");
                        }else{
                            print(out, "550 "+error);
                        }
                    } catch (SmtpException e) {
                        FileLog.singleton().error("SMTPFAIL", e.toString());
                        // 451 is a temporary failure, so the client may retry the recipient later.
                        print(out, "451 Service temporarily unavailable, try again later: "+e);
                    }
                    continue;
                }

                if(command.equals("DATA")){
                    print(out,"354 Start mail input; end with <CRLF>.<CRLF>");
                    StringBuffer mailDataBuffer = new StringBuffer();
                    // read lines until a line holding a single period
                    // has been encountered
                    while (((nextLine = in.readLine()) != null ) && (!(nextLine.equals(".")) ) ) {
                        if ( (nextLine.length()>0) && (nextLine.charAt(0)=='.') ) {
                            //the receiver must delete the first character
                            //of the line if the character is a period (".")
                            nextLine =nextLine.substring(1);
                        }

                        //add appropriate EOLs
                        mailDataBuffer.append(nextLine+cr);
                    }

                    try{
                        // The terminating "." line is not included, and every stored line ends in
                        // CRLF. getBytes() uses the platform default charset. The recipients list
                        // is passed as is.
                        process(new StoreRequest(sender, recipients, getSocket().getInetAddress().getHostAddress(), mailDataBuffer.toString().getBytes()));
                        print(out,"250 OK");
                    } catch (SmtpException e) {
                        FileLog.singleton().error("SMTPFAIL", e.toString());
                        print(out, "451 Service temporarily unavailable, try again later: "+e);
                    }
                    continue;
                }

                //unknown command!!
                print(out,"502 Command not implemented");
            }

        }catch(IOException e){
        }finally{
            try{
                socket.close();
            }catch(IOException e){
            }
        }
    }

    /**
       Decides whether the recipient of the request is accepted.
       Returns null to accept it, otherwise the error sent with the 550 reply.
       An SmtpException is answered with a 451 reply.
     *
     * @throws SmtpException
     */
    public abstract String cannotAccept(AcceptRequest request) throws SmtpException;

    /**
       Processes the mail data for a single recipient.
    */
    public void process(EmailPath sender, EmailPath recipient, byte[] data) throws SmtpException{
    }

    /**
       Processes an incoming mail.
       This parses the request into the individual recipients.
    */
    public void process(StoreRequest sr) throws SmtpException{
        // Recipients are handled in RCPT order. The first SmtpException skips the rest, and the
        // whole message is answered with 451.
        Iterator it = sr.getRecipients().iterator();
        while (it.hasNext()){
            process(sr.sender, (EmailPath)it.next(), sr.data);
        }
    }
}
