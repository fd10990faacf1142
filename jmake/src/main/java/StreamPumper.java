import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class StreamPumper extends Thread
{
  private static final int BUFFER_SIZE = 512;

  private InputStream is = null;
  private OutputStream os = null;


  public StreamPumper( InputStream is, OutputStream os )
  {
    this.is = is;
    this.os = os;
  } // End Constructor: Convenience

  public void run()
  {
    // The reader keeps the bytes of a character split between two reads until it is whole.
    InputStreamReader reader = new InputStreamReader( is );
    char[] buffer = new char[ BUFFER_SIZE ];
    int count = 0;

    String cBuff = "";
    try
    {
      // read returns -1 at end of stream, which ends the loop.
      while( ( count = reader.read( buffer ) ) > 0 )
      {
        // Get string representation of read characters
        cBuff += new String( buffer, 0, count );

        // lastIndexOf writes all complete lines in one piece; text after the last newline waits
        // for more input.
        int iIndexOfNewline = cBuff.lastIndexOf( "\n" );
        while( iIndexOfNewline != ( -1 ) )
        {
          String line = cBuff.substring( 0, iIndexOfNewline + 1 );
          cBuff = cBuff.substring( iIndexOfNewline + 1 );
          // A null output stream still drains the input.
          if( os != null ) os.write( line.getBytes() );
          iIndexOfNewline = cBuff.lastIndexOf( "\n" );
        }
      }

      if( os != null ) os.write( cBuff.getBytes() );
    }
    catch( IOException ex )
    {
      // Stream failed or was closed: stop pumping
    }
  }
}
