package com.velnerix.cme.adaptor;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Registry;

import java.io.IOException;

import org.omg.CORBA.SystemException;

/**
 * Holds parallel arrays of messages, codes and severities; index 0 is the top entry read by
 * toString, getError and getErrorCode.
 */
public class AdaptorException extends Exception
{
   private String  errorStrings[];
   private int     errorCodes[];
   private int     errorSeverities[];
   private int     errorCodeCount;

    public AdaptorException( IMANException e )
    {
      // errorStrings of the source must hold at least one entry, since its first message becomes
      // this exception's message.
      super(  e.errorStrings[0] );
      initialize( e );
    }

    public AdaptorException( Exception e )
    {
        super( e.getMessage() );
        initialize( e );
    }

    /**
     * msg must be non-empty; each entry gets code 0 and severity 3.
     */
    public AdaptorException( String msg[] )
    {
        super( msg[0] );
        errorCodeCount  = msg.length;
        errorStrings    = new String[errorCodeCount];
        errorCodes      = new int[errorCodeCount];
        errorSeverities = new int[errorCodeCount];
        for( int i = 0; i < errorCodeCount; i++ )
        {
            errorStrings[i]    = msg[i];
            errorCodes[i]      = 0;
            errorSeverities[i] = 3;
        }
    }

   /**
    * Returns the message at the top of the error stack.
    *
    * @return  First error message.
    */
   public String toString()
   {
      return( errorStrings[0] );
   }

   
   /**
    * Fetches the error message string conatained within the exception.
    *
    * @return  Error message string.
    */
   public String getError()
   {
      return( errorStrings[0] );
   }

   
   /**
    * Fetches the error code from the top of the error stack.
    *
    * @return  Error Code.
    */
   public int getErrorCode()
   {
      return( errorCodes[0] );
   }

   
   /**
    * Returns a multiple line string which lists all of the errors and their
    * messages in the exception.
    *
    * @return  String containing details of exception, including error stacks.
    */
   public String getDetailsMessage()
   {
      String message = "";

      // Joins every message with newlines and then drops the last newline, so {"a","b"} gives
      // "a\nb".
      for( int i = 0; i < errorStrings.length; i++ )
         message += errorStrings[i] + '\n';
      if ( message.length() > 0 )
         message = message.substring( 0, message.length() - 1 );

      return( message );
   }


   /**
    * Prints every entry of the error stack, with its severity and code,
    * to the standard error stream.
    */
   public void dump()
   {
      for (int i = 0; i < errorCodeCount; i += 1)
      {
          System.err.println("AdaptorException [" + i + "][" + errorSeverities[i] +
                             "][" + errorCodes[i] + "][" + errorStrings[i] + "]" );
      }
   }


   private void initialize( Exception exc )
   {
     if (exc instanceof IMANException)
     {
        IMANException newExc = (IMANException)exc;
        errorCodeCount  = newExc.errorCodeCount;
        // The arrays are shared with the source exception, not copied.
        errorStrings    = newExc.errorStrings;
        errorCodes      = newExc.errorCodes;
        errorSeverities = newExc.errorSeverities;
     }
     else
     {
        errorStrings = new String[1];
        if (exc.getMessage() != null)
        {
            errorStrings[0] = exc.getMessage();
        }
        else
        {           
            // When the source has no message, a registry text chosen by exception kind is used
            // instead.
            Registry r = Registry.getRegistry(this);
            if (exc instanceof SystemException)
            {
                errorStrings[0] = r.getString("fatalCommunicationException");                
            }
            else if ( exc instanceof IOException)
            {
                errorStrings[0] = r.getString("ioException");
            }
            else //Just in case some class falls through.
                errorStrings[0] = r.getString("exception", "General IMANException.");
        }
        errorCodeCount       = 1;
        errorCodes       = new int[1];
        errorCodes[0]        = 0;
        errorSeverities      = new int[1];
        errorSeverities[0]   = 3;
     }
   }
}
