/*
 * Reads an HTTP response from a raw input stream and returns its body bytes, alongside helpers
 * that hex-dump a packet and encode an int. readHttpBody reads header lines through readLine, then
 * takes one of three body paths: chunked data gathered into a growing buffer, a Content-Length
 * read by readFixedLengthBody, or, with neither, a hex length line or the rest of the stream via
 * readUntilStreamEnd. Every read consumes the stream, so it must start at the response headers.
 */
package com.cynetix.lguiab.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class HttpResponseReader {
	static public void dumpPacket(byte[] packet, int size) {
		String dumpMessage = "############ Packet ############\n";

		for (int i = 0; i < size; i += 16) {
			// The row label is the row index's low hex digit plus "0", so i=32 gives "20:", and
			// i=256 wraps back to "00:".
			dumpMessage += Integer.toHexString((i >> 4) & 0x0f) + "0:";

			for (int j = 0; j < Math.min(size - i, 16); j++) {
				dumpMessage += " "
						+ (((packet[i + j] & 0xff) < 16) ? "0" : "")
						+ Integer.toHexString((packet[i + j] & 0xff));
			}

			dumpMessage += " ";
			for (int j = 0; j < Math.min(size - i, 16); j++) {
				byte _tmpByte = (byte) (packet[i + j] & 0xff);
				// The byte is signed, so only values 33 to 122 print as characters; space, control
				// bytes and anything above 127 (negative here) print as '.'.
				dumpMessage += (_tmpByte > 32 && _tmpByte < 123) ? (char) _tmpByte
						: '.';
			}

			dumpMessage += "\r\n";
		}

		dumpMessage += "\n#################################";

		Logger.logDebug(dumpMessage);
	}
	
	static public byte[] intToBytes(int i) {
	 	byte[] data = new byte[4];
	 	
	 	// Big-endian order: 0x01020304 becomes {1, 2, 3, 4}.
	 	data[0] = (byte)((i >> 24) & 0xff);
	 	data[1] = (byte)((i >> 16) & 0xff);
	 	data[2] = (byte)((i >> 8) & 0xff);
	 	data[3] = (byte)(i & 0xff);
	 	
	 	return data;
	}
	
	static public byte[] readHttpBody(InputStream in){
		int		contentLength		= -1;
		ByteArrayOutputStream bos	= new ByteArrayOutputStream();
		byte[] body					= new byte[0];
		byte[] buffer				= new byte[100000];
		
		String line;
		
		boolean bExistContentLength	= false;
		boolean chunked				= false;
		int chunkedLength			= 0;
		int bufferedLength			= 0;
		
		try{
			while(true){
				line = readLine(in);
				if(line == null){
					break;
				}
				// Only the first matching line counts, and the match is case-sensitive; a
				// non-numeric value throws NumberFormatException, which reaches the caller.
				if(bExistContentLength == false && line.indexOf("Content-Length:") > -1){
					contentLength = Integer.valueOf(line.substring(line.indexOf("Content-Length:") + "Content-Length:".length()).trim());
					
					bExistContentLength = true;
				}
				
				// A blank line ends the headers of a non-chunked response, leaving line non-null
				// so the check after the loop passes.
				if(chunked == false && line.length() == 0){
					break;
				}
				// Any header line containing "chunked" switches modes, even one seen before other
				// headers.
				if(chunked == false && line.indexOf("chunked") > -1){
					// the headers after it, up to the blank line that ends them
					while(line != null && line.length() > 0){
						line = readLine(in);
					}
					
					chunked = true;
					continue;
				}
				if(chunked == true){
					try{
						if(line.toString().equalsIgnoreCase("0")){
							bos.flush();
							break;
						}else{
							// the chunk's bytes as they come, then the line break that ends them
							byte[] chunk = readFixedLengthBody(in, Integer.valueOf(line,16));
							chunkedLength += chunk.length;
							// The buffer grows to double its size or to the exact need, whichever
							// is larger: 99990 used of 100000 plus a 20-byte chunk gives 200000.
							if(chunk.length > buffer.length - bufferedLength){
								buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, bufferedLength + chunk.length));
							}
							System.arraycopy(chunk, 0, buffer, bufferedLength, chunk.length);
							bufferedLength	+=	chunk.length;
							readLine(in);
							continue;
						}
					}catch(Exception e){
						// not a chunk size line: collect its bytes into the buffer
						byte[] lineBytes = line.getBytes("ISO-8859-1");
						if(lineBytes.length > buffer.length - bufferedLength){
							buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, bufferedLength + lineBytes.length));
						}
						System.arraycopy(lineBytes, 0, buffer, bufferedLength, lineBytes.length);
						bufferedLength	+=	lineBytes.length;					
						continue;
					}
				}
			}
			// A null line means the stream ended before a blank line or a "0" chunk.
			if(line == null){
				throw new Exception("unexcepted header data format");
			}
			if(chunked){
				Logger.logDebug("total chunked length :" + chunkedLength);
				body = Arrays.copyOf(buffer, bufferedLength);
			}else if (contentLength != -1) {
				body = readFixedLengthBody(in,contentLength);			
			} else {
				String countOfLine = readLine(in);
				if(countOfLine == null){
					throw new Exception("there is no HTTP body data");
				}
				int chunkLengthOfLine = -1;
				try {
					// For example, "1f" reads 31 bytes, while "hello" leaves the value at -1.
					chunkLengthOfLine = Integer.valueOf(countOfLine.trim(), 16);
				} catch (Exception e) {
					// not a hex length: read until the stream ends
				}
				if (chunkLengthOfLine != -1) {
					body = readFixedLengthBody(in, chunkLengthOfLine);
				} else {
					// the line read above is the body's first line
					bos.write((countOfLine + "\n").getBytes("ISO-8859-1"));
					bos.write(readUntilStreamEnd(in));
					body = bos.toByteArray();
				}
			}	
		}catch(Throwable t){
			// propagate any failure to the caller unchanged
			throw sneakyThrow(t);
		}
		
		return body;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

	private static byte[] readFixedLengthBody(InputStream in, int readSize) throws IOException{
		
		int i = readSize;
		int totalReadSize = i;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024*2];
				
		
		int readedSize = 0;
		int inputStreamReadRetryCount = 0;

		Logger.logDebug("[WIFI G/W][RESPONSE]While Read SCKET Buffer[HEADER/BODY] START");
		while( readedSize < totalReadSize) {
			// Each read asks for at most 2048 bytes, so readSize 5000 takes 2048, 2048, then 904.
			int nextCnt = ( (i-readedSize)<buf.length )?(i-readedSize):buf.length;
			int tempReaded = in.read(buf, 0, nextCnt);

			if( tempReaded == -1 ) {
				// An end of stream before readSize bytes have arrived is an error.
				throw new IOException("inputstream has returned an unexpected EOF");
			} else if( tempReaded == 0 ) {
				// Zero-byte reads are counted across the whole call and never reset, and the tenth
				// one throws.
				inputStreamReadRetryCount++;
				if( inputStreamReadRetryCount == 10 )
					throw new IOException("inputstream-read-retry-count( " + inputStreamReadRetryCount + ") exceed !");
			}
			
			if( tempReaded != 0 ) 
				bos.write(buf, 0, tempReaded);
			readedSize	+= tempReaded;
		}
		
		bos.flush();

		Logger.logDebug("[WIFI G/W][RESPONSE]While Read SCKET Buffer[HEADER/BODY] END readed : "+readedSize);
		 
		return bos.toByteArray();
	}
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		boolean isEOF = false;
		while (true) {
			int i = in.read();
			if (i == -1) {
				isEOF = true;
				break;
			}
			// CR and LF are both dropped, and only LF ends the line.
			if (i != 13 && i != 10) {
				bos.write((byte) i);
			}
			
			if (i == 10) {
				break;
			}
		}
		bos.flush();

		// Null comes back only at end of stream with no bytes; a final line without LF is still
		// returned.
		if (isEOF && bos.size() == 0) {
			return null;
		}

		return bos.toString("ISO-8859-1");
	}

	private static byte[] readUntilStreamEnd(InputStream in) throws IOException {	
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024 * 2];
		int readedSize = 0;
		int tempReaded = 0;
		int inputStreamReadRetryCount = 0;
		while (true) {
			tempReaded = in.read(buf);
			
			// Reading stops only at end of stream.
			if (tempReaded == -1) {
				break;
			} else if (tempReaded == 0) {
				inputStreamReadRetryCount++;
				if( inputStreamReadRetryCount == 10 )
					throw new IOException("inputstream-read-retry-count( " + inputStreamReadRetryCount + ") exceed !");
			}
			
			if (tempReaded != 0) {
				readedSize += tempReaded;
				bos.write(buf, 0, tempReaded);
			}
		}
		bos.flush();
		if (readedSize == 0) {
			return new byte[0];
		}
		return bos.toByteArray();
	}
}
