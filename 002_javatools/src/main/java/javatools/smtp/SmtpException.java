package javatools.smtp;

import javatools.util.CommonException;

/**
   Represents an exception occurred with a SMTP Processor. The processor
   will display as best it can what has occurred, but here's the issue that
   was generally at the cause.
 */
public class SmtpException extends CommonException{

    /**
     * SmtpProcessor answers an SmtpException with a 451 reply and keeps the session open.
     */
    public SmtpException(String s) {
        super(s);
    }

    public SmtpException(String s, Throwable e) {
        super(s, e);
    }

    public SmtpException(Throwable e) {
        super(e);
    }

}
