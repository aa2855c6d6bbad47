package javatools.smtp;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javatools.thread.Server;
import javatools.util.FileLog;
import javatools.util.ResetException;
import javatools.util.Resetable;

public abstract class SmtpListener extends Thread implements Server, Resetable{

    //this needs to be set
    public static String thisDomain= null;


    //the error that occurred when we tried to set up the initial
    //listener
    IOException exception;

    private static ThreadGroup group = new ThreadGroup("SmtpProcessor");
    ServerSocket serverSocket =null;
    private int port;


    /**
     * Only the port and domain are stored here. The socket is opened in run(), so a bind failure
     * is kept in exception instead of being thrown.
     */
    public SmtpListener(int port, String domain)throws IOException {
        super("SmtpReader");
        this.port= port;
        // Static, so the last listener constructed sets the domain that every processor uses in
        // its replies.
        thisDomain= domain;
    }

    public void reset() throws ResetException {
    }


    public void shutdown() {
        //it is good enough to close the socket, since accept() in run() then
        //fails and run() ends once the socket is gone
        try{
            serverSocket.close();
            serverSocket=null;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void run() {
        try {
            if (serverSocket != null){
                serverSocket.close();
            }
            serverSocket= new ServerSocket(port);
        } catch (IOException e) {
            exception=e;
            FileLog.singleton().error("SmtpListener", e.toString());
        }

        // If binding failed, serverSocket stays null and no connection is ever accepted. After
        // shutdown() the null or closed socket ends the loop.
        while(serverSocket != null && !serverSocket.isClosed()){
            try{
                Socket connectionSocket = serverSocket.accept();
                // SmtpProcessor starts its own thread in its constructor, so accept() returns to
                // the loop at once.
                newProcessor(connectionSocket, group);
            }catch (Throwable e) {
                //reset the server if we died
                FileLog.singleton().error("SmtpListener", e.toString());
                // A failure on one connection is logged and accepting continues.
                try {
                    reset();
                } catch (ResetException e2) {
                    FileLog.singleton().error("SmtpListener", e2.toString());
                }
            }
        }
    }

    /**
       Creates the processor for an accepted connection.
    */
    public abstract SmtpProcessor newProcessor(Socket con, ThreadGroup group) throws SmtpException;
}
