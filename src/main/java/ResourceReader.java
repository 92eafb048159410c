/*
 * Reads a bundled resource as text: readText decodes it as UTF-8 through readLinesFromStream and
 * returns either the whole content or one zero-based line. maxLineIndex -1 means the whole file;
 * any other index returns only that line, or null when the file has fewer lines. Errors while
 * opening or reading are swallowed and give null, and the stream is closed in every case.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public final class ResourceReader {
	
	public static final String readText(String fileName, int maxLineIndex) {
		return readResource(fileName, maxLineIndex, false);
	}
	
	private static String readResource(String fileName, int maxLineIndex, boolean bytesAsChars) {
		
		if (null == fileName)
			throw new NullPointerException("fileName can't be null");
		
		if (0 == fileName.length())
			throw new IllegalArgumentException("fileName can't be empty");
		
		String data= null;
		InputStream is= null;
		
		try {	
			// The resource is looked up through the String class, the runtime class of fileName.
			is= fileName.getClass().getResourceAsStream(fileName);
			
			if (bytesAsChars) 
				data= readBytesAsText(is, maxLineIndex);
			else 
				data= readLinesFromStream(is, maxLineIndex);

		}	
		catch(Exception ex) {
		}
		finally {
			if (null != is)
				try { is.close(); } catch(IOException ex) {}
		}
		
		// A single-line result loses a trailing carriage return left by CRLF line endings.
		if (null != data && maxLineIndex >= 0 && data.endsWith("\r"))
			data= data.substring(0, data.length() - 1);
		
	    return data;

	}
	
	private final static String readLinesFromStream(InputStream is, int maxLineIndex) throws UnsupportedEncodingException, IOException {
		
		InputStreamReader reader = new InputStreamReader(is, "UTF-8");
		char chars[]= new char[512];
		int offset= 0;
        int line= 0;
		StringBuffer sb= new StringBuffer();
		
		// The first pass runs with c equal to 0 before any read, so it appends nothing; real
		// chunks arrive on later passes.
		for (int c= 0; ; c= reader.read(chars)) {
			
			if (-1 == c)
                break;
            
            if (-1 == maxLineIndex) {
            	sb.append(chars, 0, c);
                continue;
            }
            
            if (line > maxLineIndex)
                break;
			
			String chunk= new String(chars, 0, c);
			
			int start= -1;

			// Already on the target line from a previous chunk, so the text continues from the
			// chunk start.
			if (line == maxLineIndex) {
				offset= 0;
			}
			else {
				// Skips line breaks until the target line, e.g. chunk "a\nb\nc" with index 1 finds
				// the break at 1, so the line starts at 2.
				for (; line < maxLineIndex; line++) {
					offset= chunk.indexOf('\n', start + 1);
					if (-1 == offset) break;
					start= offset;
				}
				offset++;
			}
						
			if (line == maxLineIndex) {
				start= offset;
                // The target line ends at the next break, which also pushes line past the index so
                // the next chunk stops the loop, or at the chunk end when it continues in the next
                // chunk.
                int end= chunk.indexOf('\n', start);
                if (-1 == end) {
                	end = c;
                }
                else line++;
                String s= chunk.substring(start, end);
                sb.append(s);				
			}

		}
		
		// Fewer lines than requested gives null rather than an empty string.
		if (line < maxLineIndex)
			return null;

		return sb.toString(); 

	}
	
	private final static String readBytesAsText(InputStream is, int maxLineIndex) throws IOException {
		
		byte bytes[]= new byte[512];
		int offset= 0;
        int line= 0;
		StringBuffer sb= new StringBuffer();
		
		for (int c= 0; ; c= is.read(bytes)) {
			
			if (-1 == c)
                break;
            
            // Each byte becomes one char; with index -1 everything is kept, otherwise lines are
            // counted on '\n' and only chars of the target line are appended.
            for (int b= 0; b < c; b++) {
                char ch= (char)(bytes[b] < 0xC0 ? bytes[b]:(bytes[b]+0x350));
                
                if (-1 == maxLineIndex) {
                	sb.append(ch);
                    continue;
                }

                if ('\n' == ch) {
                	line++;
                }		
                else if (line > maxLineIndex) {
                	break;
                }
                else if (line == maxLineIndex) { 
                	sb.append(ch);
                }
            }
			
		}
		
		if (line < maxLineIndex)
			return null;

		return sb.toString(); 

	}

}
