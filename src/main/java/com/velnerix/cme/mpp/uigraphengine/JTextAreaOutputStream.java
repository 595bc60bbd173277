/*
 * Redirects PrintStream output into a JTextArea. Each print and println overload shown turns its
 * argument into text, appends it to target and moves the caret to the end. When showOrig is true,
 * the same call is first passed on to orig. The three fields are set once in the constructor and
 * only read afterwards, so the object holds no text of its own.
 */
package com.velnerix.cme.mpp.uigraphengine;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JTextArea;

/**
 * Sends each print/println to a text area, and also echoes it to the original stream when showOrig
 * is set.
 */
class JTextAreaOutputStream extends PrintStream 
{
    private JTextArea target = null;
    /**
     * Every override calls orig when showOrig is true, so orig must be non-null whenever that flag
     * is set.
     */
    private PrintStream orig = null;
    private boolean showOrig = false;

    /**
     * The text area comes first, then the stream to echo to, then the flag that turns echoing on.
     */
    public JTextAreaOutputStream(JTextArea _target, PrintStream pOrig, boolean pShowOrig ) 
    {
        // Output reaching the base PrintStream without passing through these overrides goes into
        // this in-memory buffer, not the text area.
        super( new ByteArrayOutputStream() );
        target = _target;
        showOrig = pShowOrig;
        orig = pOrig;
    }

    public void print(boolean b)
    {
        // The echo comes before the append, so the original stream receives each value before the
        // text area does.
        if (showOrig)
            orig.print(b);
        // The text matches Boolean.toString, so the area shows the same words as the echoed
        // stream.
        if ( b == true)
            target.append("true");
        else
            target.append("false");
        // Moving the caret to the end keeps the newest output scrolled into view.
        target.setCaretPosition( target.getText().length() );  
    }

    public void println(boolean b)
    {
        if (showOrig)
            orig.println(b);
        if ( b == true)
            target.append("true\n");
        else
            target.append("false\n");
        target.setCaretPosition( target.getText().length() );  
    }

    public void print(char c)
    {
        if (showOrig)
            orig.print(c);
        // The single character is wrapped in a one-character String, so 'x' appends "x".
        char[] buf = new char[1];
        buf[0] = c;
        target.append(new String(buf,0,1));
        target.setCaretPosition( target.getText().length() );  
    }

    public void println(char c)
    {
        if (showOrig)
            orig.println(c);
        // The character and the newline are built together, so 'x' appends "x\n" in a single
        // append call.
        char[] buf = new char[2];
        buf[0] = c;
        buf[1] = '\n';
        target.append(new String(buf,0,2));
        target.setCaretPosition( target.getText().length() );  
    }

    public void print(char[] s)
    {
        if (showOrig)
            orig.print(s);
        target.append(new String(s));
        target.setCaretPosition( target.getText().length() );  
    }

    public void println(char[] s)
    {
        if (showOrig)
            orig.println(s);
        target.append(new String(s) + "\n");
        target.setCaretPosition( target.getText().length() );  
    }

    public void print(double d)
    {
        if (showOrig)
            orig.print(d);
        // Uses Java's standard double formatting: 0.1 appends "0.1" and 1e10 appends "1.0E10".
        target.append(Double.toString(d));
        target.setCaretPosition( target.getText().length() );  
    }

    public void println(double d)
    {
        if (showOrig)
            orig.println(d);
        target.append(Double.toString(d) + "\n");
        target.setCaretPosition( target.getText().length() );  
    }

    public void print(float f)
    {
        if (showOrig)
            orig.print(f);
        // Float.toString keeps float precision, so 0.1f appends "0.1" and not the longer double
        // expansion.
        target.append(Float.toString(f));
        target.setCaretPosition( target.getText().length() );  
    }

    public void println(float f)
    {
        if (showOrig)
            orig.println(f);
        target.append(Float.toString(f) + "\n");
        target.setCaretPosition( target.getText().length() );  
    }

    public void print(int i)
    {
        if (showOrig)
            orig.print(i);
        target.append(Integer.toString(i));
        target.setCaretPosition( target.getText().length() );  
    }

    public void println(int i)
    {
        if (showOrig)
            orig.println(i);
        target.append(Integer.toString(i) + "\n");
        target.setCaretPosition( target.getText().length() );  
    }

    public void print(long l)
    {
        if (showOrig)
            orig.print(l);
        target.append(Long.toString(l));
        target.setCaretPosition( target.getText().length() );  
    }

    public void println(long l)
    {
        if (showOrig)
            orig.println(l);
        target.append(Long.toString(l) + "\n");
        target.setCaretPosition( target.getText().length() );  
    }

    public void print(Object o)
    {
        if (showOrig)
            orig.print(o);
        // String.valueOf turns a null reference into the text "null" rather than failing.
        target.append(String.valueOf(o));
        target.setCaretPosition( target.getText().length() );  
    }

    public void println(Object o)
    {
        if (showOrig)
            orig.println(o);
        target.append(String.valueOf(o) + "\n");
        target.setCaretPosition( target.getText().length() );  
    }

    public void print(String s)
    {
        if (showOrig)
            orig.print(s);
        target.append(s);
        target.setCaretPosition( target.getText().length() );  
    }

    public void println(String s)
    {
        if (showOrig)
            orig.println(s);
        // String concatenation turns a null s into "null\n".
        target.append(s + "\n");
        target.setCaretPosition( target.getText().length() );  
    }

    public void println()
    {
        if (showOrig)
            orig.println();
        // Appends only a line break, which ends the current line in the area.
        target.append("\n");
        target.setCaretPosition( target.getText().length() );  
    }
}
