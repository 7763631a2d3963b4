/*
 * Shows a list of text entries that scroll either upward row by row or leftward pixel by pixel,
 * and reports clicks on an entry to listeners. Entries are kept by id in insertion order.
 * updatePage measures them with the current font, shortens them in vertical mode, and fills page
 * with their ids, repeated until they cover the component. It then places two copies of that page
 * one after the other. A daemon ticker moves both copies every interval and redraws them into an
 * off-screen cache image, which paintComponent only copies to the screen. Mouse moves redraw the
 * cache so the entry under the pointer is highlighted and becomes hoverItemId, which a press hands
 * to the selected listeners.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PheBulletin extends JComponent implements IControl {

	private static final long serialVersionUID = 5143993129575579951L;
	private Logger logger = LoggerFactory.getLogger(PheBulletin.class); 

	/**
	 * Only BOTTOM_TO_TOP is tested for; every other orientation value takes the horizontal,
	 * right-to-left path.
	 */
	public static final int RIGHT_TO_LEFT = 1;
	public static final int BOTTOM_TO_TOP = 2;
	
	private int orientation = BOTTOM_TO_TOP;
	/**
	 * Pixel gap between icon and text. In horizontal mode it is also added to every cell width,
	 * with or without an icon.
	 */
	private int ICON_TEXT_DISTANCE = 5;

	/**
	 * Insertion-ordered map, so rows appear in the order ids were first put. Putting an existing
	 * id replaces its entry but keeps its position.
	 */
	private Map<String, Item> items = Collections.synchronizedMap(new LinkedHashMap<String, PheBulletin.Item>());
	
	private Image cacheImage;
	/**
	 * Ids of one page in display order, with the items repeated in whole rounds, so an id may
	 * appear several times.
	 */
	private List<String> page = new LinkedList<String>();
	
	/**
	 * Origin of the first page copy. In vertical mode y is the baseline of its first row.
	 */
	private float x;
	private float y;
	
	/**
	 * Origin of the second copy, kept one page length behind the first so the two leapfrog while
	 * scrolling.
	 */
	private float x2;
	private float y2;
	
	private ImageIcon icon;
	private ImageIcon hoverIcon;
	/**
	 * Set to the first item's text height when an icon exists. Otherwise they keep their last
	 * value, 0 at start.
	 */
	private float iconWidth = 0;
	private float iconHeight = 0;
	private Color hoverColor;
	/**
	 * Milliseconds the ticker sleeps between steps.
	 */
	private long interval = 1000;
	private int spacing;
	
	/**
	 * Last pointer position inside a page, or -1 when the pointer is outside both pages.
	 */
	private float hoverX = -1;
	private float hoverY = -1;
	private boolean isHover = false;
	private String hoverItemId;
	private float alpha = 1f;
	
	/**
	 * Guards the cache image, is held across item edits, and is held while the cache is redrawn.
	 */
	private Lock lock = new ReentrantLock();
	
	/**
	 * Length and height of one page copy, used to wrap a copy behind the other.
	 */
	private float pageWidth;
	private float pageHeight;
	private List<SelectedListener> selectedListeners = new ArrayList<SelectedListener>();
	private Runnable ticker;
	/**
	 * The ticker runs only while this field still refers to its own thread, so replacing or
	 * nulling it ends the older loop.
	 */
	private volatile Thread refreshThread;
	
	public PheBulletin() {
		set();
	}
	
	private void set(){
		setDoubleBuffered(true);
		setBorder(BorderFactory.createEmptyBorder());
		
		addMouseMotionListener(new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				locationHoverItem(e.getX(), e.getY());
			}
		});

		addMouseListener(new MouseAdapter() {
			
			public void mousePressed(MouseEvent e) {
				// Cleared first so that a press outside every entry leaves it null and fires no
				// event.
				hoverItemId = null;
				locationHoverItem(e.getX(), e.getY());
				if (hoverItemId != null) {
					notifySelectedListeners();
				}
			}
			
			public void mouseExited(MouseEvent e) {
				// Only ends the hover pause, so scrolling resumes on the next tick.
				isHover = false;
			}
		});

		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				updatePage();
			}
		});
		
		// The ticker loop runs while the component is displayable: addNotify starts it and
		// removeNotify ends it. Each tick does its work on the event thread through invokeAndWait,
		// then sleeps interval ms. Any exception, including an interrupt, is logged and ends
		// scrolling until the component is next added.
		ticker = new Runnable() {
			public void run() {
				try {
					while (refreshThread == Thread.currentThread()) {
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								// If the cache has not been created yet, for example because the
								// size was still zero, layout is retried on every tick.
								if(!isInitFinish()){
									updatePage();
								}
								drawBulletinImageCache();
								// Scrolling pauses while the pointer is over a page.
								if (!isHover && page.size() > 0) {
									if (orientation == BOTTOM_TO_TOP) {
										String id = page.get(0);
										Item item = items.get(id);
										// Each step moves up by the first row's height plus
										// spacing. With rows 16 high and spacing 4, that is 20
										// pixels per interval.
										y -= (item.rec.getHeight() + spacing);
										y2 -= (item.rec.getHeight() + spacing);
										// Once a copy has fully left the top, it moves below the
										// other copy. With pageHeight 140 and y reaching -140, y
										// becomes y2 + 140.
										if (y + pageHeight <= 0) {
											y = y2 + pageHeight;
										} 
										if (y2 + pageHeight <= 0) {
											y2 = y + pageHeight;
										} 
									} else {
										// Horizontal mode moves one pixel per tick and wraps the
										// same way at the left edge.
										x -= 1;
										x2 -= 1;
										if (x + pageWidth < 0) {
											x = x2 + pageWidth;
										}
										if (x2 + pageWidth < 0) {
											x2 = x + pageWidth;
										}
									}
									
								}
								repaint();
							}
						});
						Thread.sleep(interval);
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		};
	}

	public void addNotify() {
		super.addNotify();
		// A fresh daemon thread is started each time the component becomes displayable. Any
		// earlier thread stops because the field no longer names it.
		refreshThread = new Thread(ticker);
		refreshThread.setDaemon(true);
		refreshThread.start();
	}

	public void removeNotify() {
		// The running loop sees the change after its current step and sleep, and ends.
		refreshThread = null;
		super.removeNotify();
	}
	
	/**
	 * Hit-tests the pointer against both page boxes, each stretched up by one row height. On a hit
	 * it redraws the cache, which sets hoverItemId when an entry lies under the pointer, and that
	 * choice picks the cursor.
	 */
	private void locationHoverItem(int mouseX, int mouseY){
		if (page.size() == 0) {
			isHover = false;
			return;
		}
		String id = page.get(0);
		Item item = items.get(id);
		float offsetY = (float) item.rec.getHeight();
		if ((mouseX >= x && mouseX <= x + pageWidth && mouseY >= y - offsetY && mouseY <= y + pageHeight) 
			|| (mouseX >= x2 && mouseX <= x2 + pageWidth && mouseY >= y2 - offsetY && mouseY <= y2 + pageHeight)) {
			isHover = true;
			hoverX = mouseX;
			hoverY = mouseY;
			// Tooltip and hover id are reset so that the redraw below sets them again only for a
			// matching entry.
			setToolTipText(null);
			hoverItemId = null;
			drawBulletinImageCache();
			if (hoverItemId == null) {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			} else {
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			repaint();
		} else {
			isHover = false;
			hoverX = -1;
			hoverY = -1;
		}
	}

	/**
	 * 画轮播图缓存图片
	 */
	protected void drawBulletinImageCache() {
		// Nothing can be drawn before the component has a peer and a non-zero size.
		if (!isDisplayable()) return;
		Dimension size = getSize();
		if (size.height <= 0 || size.width <= 0) return;
		Graphics2D gc = null;
		lock.lock();
		try {
			if (cacheImage == null)
				return;
			gc = (Graphics2D) cacheImage.getGraphics();
			// The alpha also applies to the background fill, so with alpha below 1 earlier frames
			// still show through.
			gc.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
			int w = cacheImage.getWidth(this);
			int h = cacheImage.getHeight(this);
			gc.setColor(getBackground());
			gc.fillRect(0, 0, w, h);
			gc.setColor(getForeground());
			gc.setFont(getFont());
			// This return still runs the finally block, which unlocks and disposes the graphics.
			if (page.size() <= 0)
				return;
			if (orientation == BOTTOM_TO_TOP) {
				float rowX = x;
				float rowY = y;
				Item item;
				// Walks rows downward from the copy's baseline until it passes the bottom edge.
				// The update step uses the row just drawn, since it runs after the body.
				for (int i = 0; rowY <= size.height && i < page.size(); rowY += item.rec.getHeight() + spacing, i++) {
					String id = page.get(i);
					item = items.get(id);
					// Rows whose text would reach above the top edge are skipped but still advance
					// rowY.
					if (rowY < item.rec.getHeight() + item.rec.getCenterY() || rowY > size.height)
						continue;
					// The text box of this row, used for the hover test.
					float startY = (float) (rowY - item.rec.getCenterY() - item.rec.getHeight());
					float endY = (float) (startY + item.rec.getHeight());
					float startX = rowX;
					float endX = (float) (startX + item.rec.getWidth());
					float offsetX = 0;
					// The hovered row is drawn with hoverIcon, or icon if none, in hoverColor. Its
					// id is recorded and its full text becomes the tooltip; this is how
					// hoverItemId gets set.
					if (isHover && (hoverY >= startY && hoverY <= endY && hoverX >= startX && hoverX <= endX)) {
						ImageIcon activeIcon = hoverIcon;
						if (activeIcon == null) {
							activeIcon = icon;
						}
						if (activeIcon != null) {
							// The icon's top lines up with the top of the text bounds and is
							// scaled to iconWidth by iconHeight.
							gc.drawImage(activeIcon.getImage(), (int) rowX, (int) (rowY + item.rec.getMinY()), (int) iconWidth,
									(int) iconHeight, this);
							offsetX = iconWidth + ICON_TEXT_DISTANCE;
						}
						Color color = gc.getColor();
						gc.setColor(hoverColor);
						gc.drawString(item.showText, rowX + offsetX, rowY);
						gc.setColor(color);
						hoverItemId = item.id;
						setToolTipText(item.text);
					} else {
						if (icon != null) {
							gc.drawImage(icon.getImage(), (int) rowX, (int) (rowY + item.rec.getMinY()), (int) iconWidth,
									(int) iconHeight, this);
							offsetX = iconWidth + ICON_TEXT_DISTANCE;
						}
						gc.drawString(item.showText, rowX + offsetX, rowY);
					}
				}
				
				// The second copy is drawn with exactly the same steps.
				rowX = x2;
				rowY = y2;
				for (int i = 0; rowY <= size.height && i < page.size(); rowY += item.rec.getHeight() + spacing, i++) {
					String id = page.get(i);
					item = items.get(id);
					if (rowY < item.rec.getHeight() + item.rec.getCenterY() || rowY > size.height)
						continue;
					float startY = (float) (rowY - item.rec.getCenterY() - item.rec.getHeight());
					float endY = (float) (startY + item.rec.getHeight());
					float startX = rowX;
					float endX = (float) (startX + item.rec.getWidth());
					float offsetX = 0;
					if (isHover && (hoverY >= startY && hoverY <= endY && hoverX >= startX && hoverX <= endX)) {
						ImageIcon activeIcon = hoverIcon;
						if (activeIcon == null) {
							activeIcon = icon;
						}
						if (activeIcon != null) {
							gc.drawImage(activeIcon.getImage(), (int) rowX, (int) (rowY + item.rec.getMinY()), (int) iconWidth,
									(int) iconHeight, this);
							offsetX = iconWidth + ICON_TEXT_DISTANCE;
						}
						Color color = gc.getColor();
						gc.setColor(hoverColor);
						gc.drawString(item.showText, rowX + offsetX, rowY);
						gc.setColor(color);
						hoverItemId = item.id;
						setToolTipText(item.text);
					} else {
						if (icon != null) {
							gc.drawImage(icon.getImage(), (int) rowX, (int) (rowY + item.rec.getMinY()), (int) iconWidth,
									(int) iconHeight, this);
							offsetX = iconWidth + ICON_TEXT_DISTANCE;
						}
						gc.drawString(item.showText, rowX + offsetX, rowY);
					}
				}
				
			} else {
				// Every horizontal cell shares baseline y. Each cell advances by its text width,
				// spacing and any icon offset.
				float rowX = x;
				float rowY = y ;
				for (int i = 0; rowY <= size.height && i < page.size(); i++) {
					String id = page.get(i);
					Item item = items.get(id);	
					float offsetX = 0;
					// Cells outside the visible span are not drawn but still advance rowX.
					if (rowX + pageWidth < 0 || rowX > size.width) {
						
					} else {
						float startY = (float) (rowY - item.rec.getCenterY() - item.rec.getHeight());
						float endY = (float)(startY + item.rec.getHeight());
						float startX = rowX;
						float endX = (float)(startX + item.rec.getWidth());
						if (isHover && (hoverY >= startY && hoverY <= endY && hoverX >= startX && hoverX <= endX)) {
							ImageIcon activeIcon = hoverIcon;
							if (activeIcon == null) {
								activeIcon = icon;
							}
							if (activeIcon != null) {
								gc.drawImage(activeIcon.getImage(), (int) rowX, (int) (rowY + item.rec.getMinY()),
										(int) iconWidth, (int) iconHeight, this);
								offsetX = iconWidth + ICON_TEXT_DISTANCE;
							}
							Color color = gc.getColor();
							gc.setColor(hoverColor);
							gc.drawString(item.showText, rowX + offsetX, rowY);
							gc.setColor(color);
							hoverItemId = item.id;
							setToolTipText(item.text);
						} else {
							if (icon != null) {
								gc.drawImage(icon.getImage(), (int) rowX, (int) (rowY + item.rec.getMinY()),
										(int) iconWidth, (int) iconHeight, this);
								offsetX = iconWidth + ICON_TEXT_DISTANCE;
							}
							gc.drawString(item.showText, rowX + offsetX, rowY);
						}
					}				
					rowX += item.rec.getWidth() + spacing + offsetX;
				}
				
				rowX = x2;
				rowY = y2;
				for (int i = 0; rowY <= size.height && i < page.size(); i++) {
					String id = page.get(i);
					Item item = items.get(id);	
					float offsetX = 0;
					if (rowX + pageWidth < 0 || rowX > size.width) {
						
					} else {
						float startY = (float) (rowY - item.rec.getCenterY() - item.rec.getHeight());
						float endY = (float)(startY + item.rec.getHeight());
						float startX = rowX;
						float endX = (float)(startX + item.rec.getWidth());
						if (isHover && (hoverY >= startY && hoverY <= endY && hoverX >= startX && hoverX <= endX)) {
							ImageIcon activeIcon = hoverIcon;
							if (activeIcon == null) {
								activeIcon = icon;
							}
							if (activeIcon != null) {
								gc.drawImage(activeIcon.getImage(), (int) rowX, (int) (rowY + item.rec.getMinY()),
										(int) iconWidth, (int) iconHeight, this);
								offsetX = iconWidth + ICON_TEXT_DISTANCE;
							}
							Color color = gc.getColor();
							gc.setColor(hoverColor);
							gc.drawString(item.showText, rowX + offsetX, rowY);
							gc.setColor(color);
							hoverItemId = item.id;
							setToolTipText(item.text);
						} else {
							if (icon != null) {
								gc.drawImage(icon.getImage(), (int) rowX, (int) (rowY + item.rec.getMinY()),
										(int) iconWidth, (int) iconHeight, this);
								offsetX = iconWidth + ICON_TEXT_DISTANCE;
							}
							gc.drawString(item.showText, rowX + offsetX, rowY);
						}
					}				
					rowX += item.rec.getWidth() + spacing + offsetX;
				}
			}
			
		} finally {
			lock.unlock();
			if(gc != null){
				gc.dispose();
			}
		}
	}

	/**
	 * Returns true once updatePage has created the cache image.
	 */
	private boolean isInitFinish() {
		lock.lock();
		try {
			if(cacheImage == null){
				return false;
			}
			return true;
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * 更新分页信息
	 */
	private void updatePage() {
		// Cleared first, so an undisplayable or empty bulletin has no page, and both the ticker
		// and the hover test then do nothing.
		page.clear();
		if(!isDisplayable()) return;
		
		if (items.size() <= 0) {
			return;
		}
		
		Dimension size = getSize();
		int width = size.width;
		int height = size.height;
		if (width <= 0 || height <= 0) {
			
		} else {
			Graphics gc = null;
			try {
				// Needs a displayable component, which is checked above. It is used only to
				// measure text.
				gc = getGraphics();
				gc.setFont(getFont());
				if(orientation == BOTTOM_TO_TOP){
					float maxWidth = 0;
					for (Item item : items.values()) {
						Rectangle2D rec = getFontMetrics(getFont()).getStringBounds(item.text, gc);
						// Bounds of the full text are stored on the item for drawing and for hit
						// tests.
						item.rec = rec;
						float w = (float)rec.getWidth();
						if (maxWidth < w) {
							maxWidth = w;
						}
					}
					
					Item firstItem = items.values().iterator().next();
					
					float prefixLen = 0;
					if (icon != null) {
						// The icon is a square as high as the first item's text.
						iconWidth = iconHeight = (float)firstItem.rec.getHeight();
						prefixLen = iconWidth + ICON_TEXT_DISTANCE;
						maxWidth += prefixLen;
					}
					
					// The width is capped at the component width, and longer texts are shortened
					// with "...". With width 150, widest text 180 and icon prefix 21, maxWidth
					// becomes 150 and texts wider than 129 are cut.
					maxWidth = maxWidth > size.width ? size.width : maxWidth;
					for (Item item : items.values()) {
						if (item.rec.getWidth() > maxWidth - prefixLen) {
							item.showText = adjustStrLength(item.text, maxWidth - prefixLen, gc);
						} else {
							item.showText = item.text;
						}
					}
					
					float cellY = 0;
					// Adds whole rounds of items until they reach the height. With 3 items of
					// height 16, spacing 4 and height 100, each round is 60 high, so two rounds
					// give 6 ids and cellY 120.
					while (cellY < height) {
						for (Item item : items.values()) {
							page.add(item.id);
							cellY += (item.rec.getHeight() + spacing);
						}
					}
					
					// Centred horizontally, starting just below the bottom edge so the first row
					// scrolls in.
					x = (width - maxWidth) / 2;
					y = (float)(height + firstItem.rec.getCenterY());
					
					pageWidth = maxWidth;
					// Adds one extra row and gap. In the example above, pageHeight is 120 + 16 + 4
					// = 140.
					pageHeight = (float)(cellY + firstItem.rec.getHeight() + spacing);
					x2 = x;
					y2 = y + pageHeight;
					
				} else {
					// Horizontal text is never shortened.
					for (Item item : items.values()) {
						Rectangle2D rec = getFontMetrics(getFont()).getStringBounds(item.text, gc);
						item.rec = rec;
						item.showText = item.text;
					}
					
					Item firstItem = items.values().iterator().next();
					
					if (icon != null) {
						iconWidth = iconHeight = (float)firstItem.rec.getHeight();
					}
					
					float cellX = 0;
					// Adds whole rounds until the total width reaches the component width.
					while (cellX < width) {
						for (Item item : items.values()) {
							page.add(item.id);
							cellX += (item.rec.getWidth() + iconWidth + ICON_TEXT_DISTANCE + spacing);
						}
					}
					
					// The first copy starts at the right edge and the second right behind it, with
					// the baseline vertically centred.
					x = width;
					y = (float)(height / 2 + firstItem.rec.getCenterY());
					
					pageWidth = cellX;
					pageHeight = (float)firstItem.rec.getHeight();
					
					x2 = x + pageWidth;
					y2 = y;
				}
			
				// A new cache image is made only when there is none or the size has changed.
				if (cacheImage == null || cacheImage.getHeight(this) != size.height || cacheImage.getWidth(this) != size.width) {
					cacheImage = createImage(size.width, size.height);
				}
				
			} finally {
				if(gc != null){
					gc.dispose();
				}
			}
		}
	}
	
	/**
	 * Removes one character at a time from the end until the text plus "..." fits limit or nothing
	 * is left. At least one character is always removed.
	 */
	private String adjustStrLength(String s, float limit, Graphics gc) {
		String suffix = "...";
		Rectangle2D rec = getFontMetrics(getFont()).getStringBounds(suffix, gc);
		float suffixLen = (float)rec.getWidth();
		String str = s;
		float w = 0;
		do {
			int len = str.length();
			str = str.substring(0, len - 1);
			w = (float)(getFontMetrics(getFont()).getStringBounds(str, gc).getWidth() + suffixLen);
		}while (str.length() > 0 && w > limit);
		return new String(str + suffix);
	}
	
	public ImageIcon getHoverIcon() {
		return hoverIcon;
	}

	public void setHoverIcon(ImageIcon hoverIcon) {
		this.hoverIcon = hoverIcon;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	/**
	 * Changing the icon changes the widths, so the layout is redone. The hover icon reuses the
	 * same size and needs no relayout.
	 */
	public void setIcon(ImageIcon icon) {
		this.icon = icon;
		updatePage();
	}

	public Color getHoverColor() {
		return hoverColor;
	}

	public void setHoverColor(Color hoverColor) {
		this.hoverColor = hoverColor;
	}

	public long getInterval() {
		return interval;
	}

	/**
	 * Takes effect after the ticker's current sleep.
	 */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	public int getSpacing() {
		return spacing;
	}

	/**
	 * Drawing uses the new spacing at once, but page sizes keep the old value until the next
	 * updatePage.
	 */
	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}
	
	/**
	 * New font metrics change every measured size, so the layout is redone.
	 */
	public void setFont(Font font) {
		super.setFont(font);
		updatePage();
	}

	public int getOrientation() {
		return orientation;
	}
	
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public float getAlpha() {
		return alpha;
	}

	/**
	 * Rebuilds the page for the new orientation.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
		updatePage();
	}
	
	public void put(String id, String text) {
		put(id, text, null);
	}
	
	/**
	 * Adds the entry, or replaces one with the same id, then redoes the layout, which also
	 * restarts the scroll position.
	 */
	public void put(String id, String text, Object data) {
		Item item = new Item();
		item.id = id;
		item.text = text;
		item.data = data;
		lock.lock();
		try {
			items.put(id, item);
			updatePage();
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * An unknown id leaves the items as they are but still redoes the layout.
	 */
	public void remove(String id) {
		lock.lock();
		try {
			items.remove(id);
			updatePage();
		} finally {
			lock.unlock();
		}
	}
	
	public void clear() {
		lock.lock();
		try {
			items.clear();
			updatePage();
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * rec and showText are filled by updatePage. text stays whole for tooltips and events.
	 */
	private class Item{
		public String id;
		public String text;
		public String showText;
		public Object data;
		public Rectangle2D rec;
	}

	/**
	 * Carries the selected item's id, full text and data.
	 */
	public static class SelectedEvent {
		public String id;
		public String text;
		public Object data;
		public SelectedEvent() {
		}
		public SelectedEvent(String id, String text, Object data) {
			this.id = id;
			this.text = text;
			this.data = data;
		}
	}
	
	public interface SelectedListener {
		void selected(SelectedEvent e);
	}
	
	public void addSelectedListener(SelectedListener selectedListener) {
		selectedListeners.add(selectedListener);
	}

	public void removeSelectedListener(SelectedListener selectedListener) {
		selectedListeners.remove(selectedListener);
	}
	
	/**
	 * Sends one event for the entry resolved during the press to each listener, in the order they
	 * were added.
	 */
	private void notifySelectedListeners() {
		if (hoverItemId == null) {
			return;
		}
		Item item = items.get(hoverItemId);
		if (item == null) {
			return;
		}
		SelectedEvent event = new SelectedEvent(item.id, item.text, item.data);
		for (int i = 0; i < selectedListeners.size(); i++) {
			SelectedListener listener = selectedListeners.get(i);
			listener.selected(event);
		}
	}
	
	/**
	 * Only set by bindMControl and returned by mControl().
	 */
	protected MObject mControl;

	public void bindMControl(MObject mControl) {
		this.mControl = mControl;
	}

	public MObject mControl() {
		return mControl;
	}

	/**
	 * Copies the cache to the screen. Before a cache exists, it only clears the area.
	 */
	@Override
	public void paintComponent(Graphics g) {
		if (cacheImage != null) {
			g.drawImage(cacheImage, 0, 0, this);
		} else {
			Dimension size = getSize();
			g.clearRect(0, 0, size.width, size.height);
		}
	}
}
