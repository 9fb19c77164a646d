/*
 * Reads a classpath resource byte by byte and splits it into lines, or into tokens separated by
 * spaces, tabs or CR LF, and parses tokens as int or float on request. The constructor opens the
 * stream. readLine, readToken and readChar then share it, along with the current and eof fields,
 * so calls must follow the order of the data and close must come last.
 */
package app;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceReader
{
    
    public DataInputStream stream;
    /**
     * Set once a read reaches the end of the stream; after that, readLine and readToken return
     * null without touching the stream.
     */
    private boolean eof;
    /**
     * Holds the last byte read, cast to a char on its own, so multi-byte encodings are not
     * decoded; it is reset to '\0' before each read and stays so if the read fails.
     */
    public char current;
    
    public ResourceReader( String filename )
    {
        InputStream is = getClass().getResourceAsStream( filename );
        stream = new DataInputStream( is );
        eof = false;
    }
    
    public final int readInt() throws IOException
    {
        // Two separators in a row give an empty token, and a call after end of file gives null;
        // either makes parseInt throw NumberFormatException.
        final String s = readToken();
        return Integer.parseInt( s );
    }
    
    public final float readFloat() throws IOException
    {
        final String s = readToken();
        return Float.parseFloat( s );
    }
    
    public final String readLine() throws IOException
    {
        current = '\0';
        if( eof )
            return null;
        
        StringBuffer buffer = new StringBuffer();
        for(;;)
        {
            current = '\0';
            try     { current = (char )stream.readByte(); }
            catch ( Exception ex )
            {
                // end of file
                eof = true;
                return buffer.toString().trim();
            }
            if ( current == '\r' )
            {
                try     { current = readChar(); }
                catch ( Exception ex )
                {
                    eof = true;
                    return buffer.toString().trim();
                }
                // Only CR LF ends a line, and only when the line holds more than blank space, so
                // empty lines are skipped; a CR followed by another byte is dropped and that byte
                // kept, and a bare LF does not end a line.
                if( current == '\n' && !buffer.toString().trim().equals( "" ) )
                    return buffer.toString().trim();
                else if( current != '\n' )
                    buffer.append( current );
            }
            else
                buffer.append( current );
        }
    }
    
    public final String readToken() throws IOException
    {
        current = '\0';
        if( eof )
            return null;
        
        StringBuffer buffer = new StringBuffer();
        
        for(;;)
        {
            current = '\0';
            try     { current = (char )stream.readByte(); }
            catch ( Exception ex )
            {
                // end of file
                eof = true;
                return buffer.toString().trim();
            }
            if ( current == ' ' )
            {
                return buffer.toString().trim();
            }
            else if ( current == '\r' )
            {
                try     { current = readChar(); }
                catch ( Exception ex )
                {
                    eof = true;
                    return buffer.toString().trim();
                }
                // As in readLine, CR LF ends a token only if it is non-empty, while a space or tab
                // ends it even when it is empty.
                if( current == '\n' && !buffer.toString().trim().equals( "" ) )
                    return buffer.toString().trim();
                else if( current != '\n' )
                    buffer.append( current );
            }
            else if ( current == '\t' )
                return buffer.toString().trim();
            else
                buffer.append( current );
        }
    }
    
    public final char readChar() throws IOException
    {
        current = '\0';
        current = (char )stream.readByte();
        return current;
    }
    
    public final void close() throws IOException
    {
        stream.close();
        stream = null;
    }
}
