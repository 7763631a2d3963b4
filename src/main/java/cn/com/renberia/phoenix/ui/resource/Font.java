/*
 * Describes a font by family, size and four style flags. Family, size, bold and italic have
 * setters, so a Font can change after it is built. Every constructor except the no-argument one
 * fills all six fields, the shorter one by delegating.
 */
package cn.com.renberia.phoenix.ui.resource;

/**
 * 字体资源：字体名称、大小、粗体、斜体、删除线和下划线
 */
public class Font extends Resource {

	private String family;

	private int size;

	private boolean bold;

	private boolean italic;

	private boolean strikeout;

	private boolean underline;

	/**
	 * Leaves family null, size 0 and every style flag false until the setters are called.
	 */
	public Font() {
	}

	public Font(String family, int size, boolean bold, boolean italic) {
		// Strikeout and underline default to false.
		this(family, size, bold, italic, false, false);
	}

	public Font(String family, int size, boolean bold, boolean italic, boolean strikeout, boolean underline) {
		this.family = family;
		this.size = size;
		this.bold = bold;
		this.italic = italic;
		this.strikeout = strikeout;
		this.underline = underline;
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public boolean isItalic() {
		return italic;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}
}
