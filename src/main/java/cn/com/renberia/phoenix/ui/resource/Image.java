/*
 * Holds image data from one of three sources (a URI, a byte array or an input stream) plus
 * optional size, format name and filter color. String paths become absolute file URIs through
 * File.toURI. A stream that is not already a ByteArrayInputStream is read fully and closed in the
 * constructor, so the object keeps an in-memory stream. getInputStream and getContent return bytes
 * from whichever of stream or array was set, and a path-only image yields null from both.
 */
package cn.com.renberia.phoenix.ui.resource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class Image extends Resource {
	/**
	 * Format names for the format argument; setFormat accepts any string, not just these.
	 */
	public interface ImageFormat {
		String BMP = "BMP";
		String GIF = "GIF";
		String JPG = "JPG";
		String JPEG = "JPEG";
		String PNG = "PNG";
		String PBM = "PBM";
		String PGM = "PGM";
		String PPM = "PPM";
		String TIFF = "TIFF";
		String XBM = "XBM";
		String XPM = "XPM";
	}

	/**
	 * -1 marks a size that was not given; byte, stream and single-path constructors leave it at -1
	 * unless overridden.
	 */
	private int width = -1;
	private int height = -1;

	private URI path;

	private byte[] content;

	private InputStream in;
	
	private String format;
	
	private Color filterColor;

	public Image(URI path, String format) {
		this(path, -1, -1, format);
	}

	public Image(String path, String format) {
		// The filter color is set by the three-argument constructor or setFilterColor; every other
		// constructor leaves it null.
		this(path, format, null);
	}

	public Image(String path, String format, Color filterColor) {
		try {
			// File.toURI makes relative paths absolute against the working directory, e.g. "a.png"
			// becomes a file: URI ending in "/a.png".
			URI uri = new File(path).toURI();
			this.path = uri;
			this.format = format;
			this.filterColor = filterColor;
		} catch (Exception e) {
			// Any failure is rethrown unchecked, keeping the message and the cause.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public Image(URI path, int width, int height, String format) {
		this.path = path;
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public Image(String path, int width, int height, String format) {
		try {
			URI uri = new File(path).toURI();
			this.path = uri;
			this.width = width;
			this.height = height;
			this.format = format;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	public Image(InputStream in) {
		this(in, null);
	}
	
	public Image(InputStream in, String format) {
		this(in, -1, -1, format);
	}
	
	public Image(InputStream in, int width, int height, String format) {
		// A ByteArrayInputStream is stored as given; any other stream is drained into memory.
		if (!(in instanceof ByteArrayInputStream)) {
			try {
				// available() only sizes the starting buffer; the output stream grows to fit the
				// rest.
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream(in.available());
				byte[] buffer = new byte[1024];
				int len = -1;
				// Reads 1024-byte chunks until read returns -1; a 3000-byte stream takes three
				// reads of 1024, 1024 and 952.
				while ((len = in.read(buffer)) != -1) {
					byteOut.write(buffer, 0, len);
				}
				this.in = new ByteArrayInputStream(byteOut.toByteArray());					
			} 
			catch (IOException e) {
				throw new RuntimeException(e);
			}
			finally {
				// The caller's stream is closed here whether reading succeeded or not, and a close
				// failure is rethrown unchecked.
				if (in != null) {
					try {
						in.close();
					} 
					catch (IOException e) {
						throw new RuntimeException(e);
					}
				}
			}			
		}
		else {
			// Stored without copying or closing, so the caller shares its read position.
			this.in = in;
		}
		this.format = format;
		this.width = width;
		this.height = height;
	}

	public Image(byte[] content) {
		this(content, null);
	}
	
	public Image(byte[] content, String format) {
		this(content, -1, -1, format);
	}

	public Image(byte[] content, int width, int height, String format) {
		this.content = content;
		this.width = width;
		this.height = height;
		this.format = format;
	}
	
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public URI getPath() {
		return path;
	}

	public void setPath(URI path) {
		this.path = path;
	}
	
	public String getFormat() {
		return format;
	}
	
	public void setFormat(String format) {
		this.format = format;
	}

	public InputStream getInputStream() {
		// The stored stream is the same object on every call, so reads advance a shared position;
		// a byte array gives a fresh stream each time.
		if (this.in != null) {
			return this.in;
		}
		if (this.content != null) {
			return new ByteArrayInputStream(this.content);
		}
		else {
			return null;
		}
	}
	
	public byte[] getContent() {
		// The array is returned itself, not a copy; for stream-backed images the bytes are read
		// from the stream's current position and not cached, so a 3000-byte stream gives 3000
		// bytes on the first call and an empty array on the next.
		byte[] res = this.content;
		if (res == null) {
			if (this.in != null) {
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
				try {
					byte[] buffer = new byte[1024];
					int len = -1;
					while ((len = this.in.read(buffer)) != -1) {
						byteOut.write(buffer, 0, len);
					}
					res = byteOut.toByteArray();
				}
				catch (IOException e) {
					// A read failure returns null rather than the bytes read so far.
					res = null;
				}
			}
		}
		return res;
	}
	

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Image {");
		// Path is left out when null, so byte and stream images print as "Image { width: -1
		// height: -1}".
		if (this.getPath() != null) {
			sb.append("path: " + this.getPath());
		}
		sb.append(" width: " + this.getWidth() + " height: " + this.getHeight());
		sb.append('}');
		return sb.toString();
	}

	public Color getFilterColor() {
		return filterColor;
	}

	public void setFilterColor(Color filterColor) {
		this.filterColor = filterColor;
	}
}
