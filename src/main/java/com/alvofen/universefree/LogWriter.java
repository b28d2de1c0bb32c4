package com.alvofen.universefree;

import android.util.Log;

import java.io.Writer;

//========================================================================================
/**
 * Writer that sends each written line to the logcat log.  The entries are tagged
 * using the 'logTag' String defined below.
 */
class LogWriter extends Writer {
 
    //-----------------------------------------------------
    // Class member variables.
	
	/** Tag string used for log entries. */
	private static final String logTag;
	static {
		char[] temp = "".toCharArray();
		for (int index = 0; index < temp.length; index++) {
			temp[index]^=(index%5==0?94:index%5==1?50:index%5==2?3:index%5==3?119:111);
		}
		logTag = new String(temp).intern();
	}
	
	/** Holds characters until a line-feed, then output to a log entry. */
	private StringBuilder buffer = new StringBuilder();
    
    //-----------------------------------------------------
 
    @Override
    public void close() { flushBuffer(); }
 
    @Override
    public void flush() { flushBuffer(); }
 
    @Override
    public void write(char[] buf, int offset, int count) {
     
        // Look for the individual characters.
        for (int index = 0; index < count; index++) {
         
            char value = buf[offset + index];
         
            // If the character is a line-feed,
            if (value == '\n') {
             
                // flush buffered characters.
                flushBuffer();
                
            } else {
             
                // Not a line-feed, buffer the characters.
                buffer.append(value);
            }
        }
    }
 
    //-----------------------------------------------------
 
    /**
     * If there are buffered characters, flush them out.
     */
    private void flushBuffer() {
     
        if (buffer.length() > 0)
        {
        	Log.v(logTag, buffer.toString());
        	
            // Remove all the characters from the buffer.
            buffer.delete(0, buffer.length());
        }
    }
}
