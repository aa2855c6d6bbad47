package javatools.thread;

/**
   This is a simple Runnable that adds only one method, shutdown().

*/
public interface Server extends Runnable{
    /**
     * Should make run() return. SmtpListener does this by closing its server socket.
     */
    void shutdown();
}
