/*
 * Carries a stack of parallel error entries, each a text, a numeric code and a severity, held in
 * three public arrays with errorCodeCount as their count. Index 0 is the entry that toString,
 * getError, getErrorCode and getSeverity report. Constructors fill the arrays from a server-side
 * ICCTException, another IMANException or InterfaceExceptionStack, a plain Exception, or bare
 * strings. When the Debug channel named IMANException is on, each constructor prints what it built
 * and a stack trace. isErrorCode and hasErrorCode map a label to a code through the exceptions
 * registry and compare it with the first entry or with every entry.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.util.InterfaceExceptionStack;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.omg.CORBA.SystemException;

public class IMANException extends Exception implements InterfaceExceptionStack
{
	public int errorCodeCount;

	public int errorSeverities[];

	public int errorCodes[];

	public String errorStrings[];

    /**
     * Shares the source's arrays rather than copying them, so a later change to an element shows
     * through both exceptions; the source must hold at least one string, because entry 0 becomes
     * the message.
     */
    public IMANException(IMANException ex)
    {
        super(ex.errorStrings[0]);
        this.errorCodeCount = ex.errorCodeCount;
        this.errorStrings = ex.errorStrings;
        this.errorCodes = ex.errorCodes;
        this.errorSeverities = ex.errorSeverities;
        
        if( Debug.isOn("IMANException") )
        {
            Debug.println("\n==> Constructed IMANException(IMANException [" + ex.toString() + "]");
            Debug.printStackTrace("TraceBack", "About to throw IMANException [" + this.toString() + "], traceback is as follows:" );
        }
    }

    /**
     * Rebuilds each non-null text with new String but shares the code and severity arrays with ex;
     * the loop reads errorCodeCount entries, so ex.errorStrings must be at least that long.
     */
    public IMANException(ICCTException ex)
    {
        super(new String(ex.errorStrings[0]));
        this.errorCodeCount = ex.errorCodeCount;
        this.errorStrings = new String[this.errorCodeCount];
        
        for(int i = 0; i < this.errorCodeCount; i++)
        {
            if(ex.errorStrings[i] != null)
            {
                this.errorStrings[i] = new String(ex.errorStrings[i]);
            }
            else  // keep the index so the entries stay aligned with the codes
            {
                this.errorStrings[i] = null;
            }
        }
        this.errorCodes = ex.errorCodes;
        this.errorSeverities = ex.errorSeverities;
        
        if( Debug.isOn("IMANException") )
        {
            Debug.println("\n==> Constructed IMANException(ICCTException [" + ex + "]");
            Debug.printStackTrace("TraceBack", "About to throw IMANException [" + this.toString() + "], traceback is as follows:" );
        }
    }

    /**
     * Decodes the first string and the whole string array with the given encoding through
     * SequenceHelper, which can fail with UnsupportedEncodingException; codes and severities stay
     * shared with ex.
     */
    public IMANException(ICCTException ex, String encoding) throws UnsupportedEncodingException
    {
        super(SequenceHelper.toString(ex.errorStrings[0], encoding));
        this.errorCodeCount = ex.errorCodeCount;
        this.errorStrings = SequenceHelper.toStringArray(ex.errorStrings,encoding);
        this.errorCodes = ex.errorCodes;
        this.errorSeverities = ex.errorSeverities;
        
        if( Debug.isOn("IMANException") )
        {
            Debug.println("\n==> Constructed IMANException(ICCTException [" + ex + "]");
            Debug.printStackTrace("TraceBack", "About to throw IMANException [" + this.toString() + "], traceback is as follows:" );
        }
    }

    /**
     * The message comes from getMessage and may be null, while the entries are chosen by type:
     * ICCTException first, then any InterfaceExceptionStack such as another IMANException, else
     * one entry built from the message.
     */
    public IMANException(Exception exception)
    {
        super(exception.getMessage());
        if( exception instanceof ICCTException)
        {
            initialize((ICCTException)exception);
        }
        else
        if( exception instanceof InterfaceExceptionStack)
        {
            initialize( (InterfaceExceptionStack)exception );
        }
        else
        {
            initialize(exception);
        }
        
        if( Debug.isOn("IMANException") )
        {
            Debug.println("\n==> Constructed IMANException(Exception [" + exception + "]");
            Debug.printStackTrace("TraceBack", "About to throw IMANException [" + this.toString() + "], traceback is as follows:" );
        }
    }

    public IMANException(String message)
    {
        this( new String[] { message } );
        if( Debug.isOn("IMANException") )
        {
            Debug.println("\n==> Constructed IMANException(String [" + message + "]");
            Debug.printStackTrace("TraceBack", "About to throw IMANException [" + this.toString() + "], traceback is as follows:" );
        }
    }

    /**
     * An empty array throws ArrayIndexOutOfBoundsException at strings[0]; otherwise every entry
     * gets code 0 and severity 3.
     */
    public IMANException(String[] strings)
    {
        super(strings[0]);
        
        this.errorCodeCount = strings.length;
        
        this.errorStrings = new String[errorCodeCount];
        this.errorCodes = new int[errorCodeCount];
        this.errorSeverities = new int[errorCodeCount];
        
        for(int i = 0; i < this.errorCodeCount; i++)
        {
            this.errorStrings[i] = strings[i];
            this.errorCodes[i] = 0;
            this.errorSeverities[i] = 3;
        }
        
        if( Debug.isOn("IMANException") )
        {
            Debug.print("\n==> Constructed IMANException(String[] ");
			for(int i =0; i<errorCodeCount; i++)
				Debug.print("[" + strings[i] + "],");
			Debug.println(")");
            Debug.printStackTrace("TraceBack", "About to throw IMANException [" + this.toString() + "], traceback is as follows:" );
        }
    }

    public IMANException(int severities[], int codes[], String strings[])
    {
        // The count comes from strings alone, so severities and codes must each be at least as
        // long or the loop throws; all three arrays are copied element by element, not shared.
        super(strings[0]);
        errorCodeCount = strings.length;
        errorStrings = new String[errorCodeCount];
        errorCodes = new int[errorCodeCount];
        errorSeverities = new int[errorCodeCount];
        for(int i = 0; i < errorCodeCount; i++)
        {
            errorStrings[i] = strings[i];
            errorCodes[i] = codes[i];
            errorSeverities[i] = severities[i];
        }
        if( Debug.isOn("IMANException") )
        {
            Debug.print("\n==> Constructed IMANException(String[] ");
			for(int i =0; i<errorCodeCount; i++)
				Debug.print("[" + strings[i] + "],");
			Debug.println(")");
            Debug.printStackTrace("TraceBack", "About to throw IMANException [" + this.toString() + "], traceback is as follows:" );
        }
    }

    public String toString()
    {
        return errorStrings[0];
    }

    public String getError()
    {
        return errorStrings[0];
    }

    public String getError(String lineSeparator)
    {
        return errorStrings[0];
    }

    public int getErrorCode()
    {
        return errorCodes[0];
    }

    public int getSeverity()
    {
        return errorSeverities[0];
    }

    public boolean isErrorCode(String label)
    {
        // A label with no registry value reads as 0, so it matches a first entry with code 0, such
        // as any exception built from plain strings.
        Registry localRegistry = Registry.getRegistry(this, "exceptions");
        int i = localRegistry.getInt(label, 0);
        return errorCodes[0] == i;
    }

    public boolean hasErrorCode(String string)
    {
        Registry reg = Registry.getRegistry(this, "exceptions");
        int i = reg.getInt(string, 0);
        // Scans only the first errorCodeCount codes and stops at the first match; codes {0, 515}
        // with a label mapped to 515 return true on the second entry.
        for(short k = 0; k < errorCodeCount; k++)
            if(errorCodes[k] == i)
                return true;
        return false;
    }

    /**
     * Returns the internal array itself, so callers can see and change this exception's entries.
     */
    public String[] getErrorStack()
    {
        return errorStrings;
    }

    public int[] getErrorCodes()
    {
        return errorCodes;
    }

    public int[] getErrorSeverities()
    {
        return errorSeverities;
    }

    /**
     * Walks the whole array rather than errorCodeCount and puts a newline only between entries:
     * {"a","b"} gives "a\nb", and a null entry appears as the text null.
     */
    public String getDetailsMessage()
    {
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < errorStrings.length; i++)
        {
            if(i > 0)
                buf.append('\n');
            buf.append(errorStrings[i]);
        }
        return buf.toString();
    }

    public void dump()
    {
        for(int i = 0; i < errorCodeCount; i++)
            System.err.println("IMANException [" + i + "][" + errorSeverities[i] + "][" + errorCodes[i] + "][" + errorStrings[i] + "]");
    }

    /**
     * Counterpart of the ICCTException constructor for use after super has set the message; it
     * sizes the text array by the source array's length, not by its count.
     */
    private void initialize(ICCTException exception)
    {
        errorCodeCount = exception.errorCodeCount;
        errorStrings = new String[exception.errorStrings.length];
        for(int i = 0; i < exception.errorStrings.length; i++)
        {
            if(exception.errorStrings[i] != null)
                errorStrings[i] = new String(exception.errorStrings[i]);
            else
                errorStrings[i] = null;
        }
        errorCodes = exception.errorCodes;
        errorSeverities = exception.errorSeverities;
    }

    protected void initialize(ICCTException ex, String encoding) throws UnsupportedEncodingException
    {
        this.errorCodeCount = ex.errorCodeCount;
        this.errorStrings = SequenceHelper.toStringArray(ex.errorStrings,encoding);			
        this.errorCodes = ex.errorCodes;
        this.errorSeverities = ex.errorSeverities;
    }

    /**
     * Always yields exactly one entry with code 0 and severity 3; a wrapped exception with no
     * message gets a registry text chosen by type, CORBA SystemException before IOException before
     * the catch-all, whose default is the literal General IMANException.
     */
    private void initialize(Exception exception)
    {
        errorStrings = new String[1];
        
        if(exception.getMessage() != null )
        {
            errorStrings[0] = exception.getMessage();
        }
        else
        {
            
            Registry reg = Registry.getRegistry(this);
            
            if( exception instanceof SystemException )
            {
                errorStrings[0] = reg.getString("fatalCommunicationException");
            }
            else 
            if( exception instanceof IOException)
            {
                errorStrings[0] = reg.getString("ioException");
            }
            else
            {
                errorStrings[0] = reg.getString( "exception", "General IMANException." );
            }
        }
        errorCodeCount = 1;
        errorCodes = new int[] {
            0
        };
        errorSeverities = new int[] {
            3
        };
    }

    /**
     * Takes the three arrays exactly as the source returns them; the count follows the text
     * array's length.
     */
    private void initialize(InterfaceExceptionStack intex)
    {
        errorSeverities = intex.getErrorSeverities();
        errorCodes = intex.getErrorCodes();
        errorStrings = intex.getErrorStack();
        errorCodeCount = errorStrings.length;
    }
}
