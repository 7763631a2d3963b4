/*
 * An accordion panel that stacks one clickable bar per entry, with the bars up to and including
 * the selected one in a top grid, the rest in a bottom grid, and the selected entry's content in
 * the BorderLayout centre. A bar click goes through handleEvent, which updates the selected index,
 * toggles the bars' selected states, notifies the selection listeners and, for JPopupMenu content,
 * pops the menu beside the bar instead of embedding it. Each state change sets needRender under
 * the lock and calls render, which rebuilds the layout only while the accordion is visible and the
 * flag is set.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.JPopupMenu;

public class PheAccordion extends PheComposite {
	private static final long serialVersionUID = 6466626734889218125L;
	/**
	 * Pairs a bar button with the container it reveals; every accessor forwards to the bar, and
	 * the getters return null, or 0 for alignment, when bar is null.
	 */
	public static class BarInfo {
		public PheAccordionBar bar = new PheAccordionBar();
		public Container content;
		public BarInfo(String text, int textAlignment, Font font, Color fg, ImageIcon image, ImageIcon hoverImage, ImageIcon pressedImage, ImageIcon selectedImage, Container content) {
			bar.setTextPosition(textAlignment);
			bar.setForeground(fg);
			bar.setFont(font);
			bar.setImageStretch(true);
			// Fixes each bar's preferred height at 26 pixels and leaves the width value at -1.
			bar.setPreferredSize(new Dimension(-1,26));
			bar.setText(text);
			bar.setIcon(image);
			bar.setRolloverIcon(hoverImage);
			bar.setPressedIcon(pressedImage);
			bar.setSelectedIcon(selectedImage);
			this.content = content;
		}
		
		public void setSelectedImage(ImageIcon selectedImage) {
			if(bar != null) {
				bar.setSelectedIcon(selectedImage);
			}
		}
		public ImageIcon getSelectedImage() {
			if(bar != null) {
				return (ImageIcon)bar.getSelectedIcon();
			}
			return null;
		}
		public void setPressedImage(ImageIcon pressedImage) {
			if(bar != null) {
				bar.setPressedIcon(pressedImage);
			}
		}
		public ImageIcon getPressedImage() {
			if(bar != null) {
				return (ImageIcon)bar.getPressedIcon();
			}
			return null;
		}
		public void setHoverImage(ImageIcon hoverImage) {
			if(bar != null) {
				bar.setRolloverIcon(hoverImage);
			}
		}
		public ImageIcon getHoverImage() {
			if(bar != null) {
				return (ImageIcon)bar.getRolloverIcon();
			}
			return null;
		}
		public void setImage(ImageIcon image) {
			if(bar != null) {
				bar.setIcon(image);
			}
		}
		public ImageIcon getImage() {
			if(bar != null) {
				return (ImageIcon)bar.getIcon();
			}
			return null;
		}
		public void setFont(Font font) {
			if(bar != null) {
				bar.setFont(font);
			}
		}
		public Font getFont() {
			if(bar != null) {
				return bar.getFont();
			}
			return null;
		}
		public void setForeground(Color fg) {
			if(bar != null) {
				bar.setForeground(fg);
			}
		}
		public Color getForeground() {
			if(bar != null) {
				return bar.getForeground();
			}
			return null;
		}
		public void setTextAlignment(int textAlignment) {
			if(bar != null) {
				bar.setTextPosition(textAlignment);
			}
		}
		public int getTextAlignment() {
			if(bar != null) {
				return bar.getTextPosition();
			}
			return 0;
		}
		public void setText(String text) {
			if(bar != null) {
				bar.setText(text);
			}
		}
		public String getText() {
			if(bar != null) {
				return bar.getText();
			}
			return null;
		}
		public PheAccordionBar getBar() {
			return bar;
		}
		public Container getContent() {
			return content;
		}
	}
	private PheComposite topPanel;
	private PheComposite bottomPanel;
	private List<BarInfo> bars = new ArrayList<BarInfo>();
	/**
	 * Starts at 0 even when there are no bars, so render checks it against bars.size() before
	 * reading a bar.
	 */
	private int index = 0;
	/**
	 * Remembers the container now placed in the centre so render can remove it before the next one
	 * is added.
	 */
	private Container currentContent;
	private List<ActionListener> selectionListeners = new ArrayList<ActionListener>();
	/**
	 * Dirty flag: render does nothing unless it is set, and render's finally block clears it.
	 */
	private boolean needRender = false;
	private Lock lock = new ReentrantLock();
	/**
	 * Mirrors setVisible so render can skip work while hidden; needRender then stays set, so the
	 * next render call after showing rebuilds the layout.
	 */
	private boolean isVisible = true;
	private int spacing;
	
	/**
	 * Both side panels are transparent (alpha 0), and their GridLayout rows and gap are reset on
	 * every render.
	 */
	public PheAccordion() {
		topPanel = new PheComposite();
		topPanel.setAlpha(0.0f);
		topPanel.setLayout(new GridLayout(1,1));
		
		bottomPanel = new PheComposite();
		bottomPanel.setAlpha(0.0f);
		bottomPanel.setLayout(new GridLayout(1,1));
		
		setLayout(new BorderLayout());
		add(topPanel, BorderLayout.NORTH);
		add(bottomPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Uses one image for the normal, hover, pressed and selected states, with text alignment 0.
	 */
	public void addBar(String text, ImageIcon image, Container content) {
		addBar(text, 0, image, image, image, content);
	}
	
	/**
	 * The selected-state image defaults to the normal image.
	 */
	public void addBar(String text, int textAlignment, ImageIcon image, ImageIcon hoverImage, ImageIcon pressedImage, Container content){
		addBar(text, textAlignment, image, hoverImage, pressedImage, image, content);
	}
	
	/**
	 * New bars take the accordion's current font and foreground, and later setFont and
	 * setForeground calls push changes to every bar; each bar's clicks are routed to handleEvent.
	 */
	public void addBar(String text, int textAlignment, ImageIcon image, ImageIcon hoverImage, ImageIcon pressedImage, ImageIcon selectedImage, Container content) {
		needRender = true;
		BarInfo barInfo = new BarInfo(text, textAlignment, getFont(), getForeground(), image, hoverImage, pressedImage, selectedImage, content);
		barInfo.getBar().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleEvent(e);
			}
		});
		bars.add(barInfo);
		
		lock.lock();
		try {
			this.needRender = true;
		} finally {
			lock.unlock();
		}

		render();
	}

	/**
	 * An out-of-range index is silently ignored, and no re-render is requested because the changes
	 * go straight to the existing bar.
	 */
	public void setBarInfoAt(int index, String text, int textAlignment,
			ImageIcon image, ImageIcon hoverImage, ImageIcon pressedImage, ImageIcon selectedImage) {
		if (index < 0 || index >= bars.size()) {
			return;
		}
		BarInfo barInfo = bars.get(index);
		barInfo.setText(text);
		barInfo.setTextAlignment(textAlignment);
		barInfo.setImage(image);
		barInfo.setHoverImage(hoverImage);
		barInfo.setPressedImage(pressedImage);
		barInfo.setSelectedImage(selectedImage);
	}

	public BarInfo getBarInfoAt(int index) {
		if (index < 0 || index >= bars.size()) {
			return null;
		}
		return bars.get(index);
	}

	public int getBarCount() {
		return bars.size();
	}

	/**
	 * After clearing, index 0 has no bar, so render removes the old centre content and leaves both
	 * grids empty.
	 */
	public void clear() {
		bars.clear();
		index = 0;
		lock.lock();
		try {
			this.needRender = true;
		} finally {
			lock.unlock();
		}
		render();
	}

	/**
	 * Both the old and the new index must be valid list positions, or bars.get throws; for
	 * example, selecting 1 before any bar exists fails while reading bar 0. The new bar is set to
	 * selected later, by render's non-popup branch or by handleEvent.
	 */
	public void setSelectedIndex(int index) {
		if (this.index != index) {
			BarInfo oldSelectedBarInfo = bars.get(this.index);
			oldSelectedBarInfo.getBar().setSelected(false);
			
			this.index = index;
			
			BarInfo newSelectedBarInfo = bars.get(this.index);
			newSelectedBarInfo.getBar().setSelected(false);

			lock.lock();
			try {
				this.needRender = true;
			} finally {
				lock.unlock();
			}

			render();
		}
	}
	
	public int getSelectedIndex() {
		return index;
	}

	@Override
	public void setVisible(boolean aFlag) {
		// The finally block makes sure the superclass still changes visibility even if render
		// throws.
		try {
			this.isVisible = aFlag;
			render();
		} finally {
			super.setVisible(aFlag);
		}
	}
	
	/**
	 * Takes effect only at the next rebuild, where it becomes the vertical gap of both grids.
	 */
	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}
	
	public int getSpacing() {
		return spacing;
	}
	
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		for (int i = 0;i<bars.size();i++) {
			BarInfo barInfo = bars.get(i);
			barInfo.bar.setFont(font);
		}
	}
	
	@Override
	public void setForeground(Color fg) {
		super.setForeground(fg);
		for (int i = 0;i<bars.size();i++) {
			BarInfo barInfo = bars.get(i);
			barInfo.bar.setForeground(fg);
		}
	}
	
	protected void render() {
		if (!this.isVisible) {
			return;
		}
		
		lock.lock();
		try {
			if (!needRender) {
				return;
			}
			// With no bars left after clear there is no current bar, and the panels are emptied.
			BarInfo currentBarInfo = index < bars.size() ? bars.get(index) : null;
			Container content = currentBarInfo == null ? null : currentBarInfo.getContent();
			
			// Popup content is never embedded: all bars go into the top grid, the bottom grid is
			// emptied, and the menu is shown by handleEvent instead.
			if (content instanceof JPopupMenu) {
				int totalBarNum = bars.size();
				topPanel.removeAll();
				GridLayout topLayout = (GridLayout)topPanel.getLayout();
				
				topLayout.setVgap(spacing);
				topLayout.setRows(totalBarNum);
				topLayout.setColumns(1);
				
				for(int i = 0;i<totalBarNum;i++) {
					BarInfo barInfo = bars.get(i);
					topPanel.add(barInfo.getBar(), JLayeredPane.DEFAULT_LAYER, i);
				}
				topPanel.validate();
				
				bottomPanel.removeAll();
				bottomPanel.validate();
			}
			else {
				int totalBarNum = bars.size();
				// For example, with 5 bars and index 2 the top grid holds bars 0 to 2 and the
				// bottom grid holds bars 3 and 4; min caps the count when index is past the end.
				int topBarNum = Math.min(index+1, totalBarNum);
				int bottomBarNum = totalBarNum - topBarNum;
				topPanel.removeAll();
				GridLayout topLayout = (GridLayout)topPanel.getLayout();
				
				topLayout.setVgap(spacing);
				topLayout.setRows(topBarNum);
				topLayout.setColumns(1);
				
				for(int i = 0;i<topBarNum;i++) {
					BarInfo barInfo = bars.get(i);
					topPanel.add(barInfo.getBar(), JLayeredPane.DEFAULT_LAYER, i);
				}
				topPanel.validate();
				
				if (currentContent != null) {
					remove(currentContent);
				}
				
				// Only this branch marks the current bar selected and swaps its content into the
				// centre.
				if (index < totalBarNum) {
					PheAccordionBar bar = currentBarInfo.getBar();
					if (!bar.isSelected()) {
						bar.setSelected(true);
					}
					currentContent = currentBarInfo.getContent();
					remove(currentContent);
					add(currentContent, BorderLayout.CENTER);
				}
				
				bottomPanel.removeAll();
				GridLayout bottomLayout = (GridLayout)bottomPanel.getLayout();
				
				bottomLayout.setVgap(spacing);
				bottomLayout.setRows(bottomBarNum);
				bottomLayout.setColumns(1);
				
				for(int i = index+1;i<totalBarNum;i++) {
					BarInfo barInfo = bars.get(i);
					bottomPanel.add(barInfo.getBar(), JLayeredPane.DEFAULT_LAYER, i);
				}
				bottomPanel.validate();
			}
			validate();
		} finally {
			needRender = false;
			lock.unlock();
		}
	}
	
	/**
	 * Passes the bar's original ActionEvent to each listener in the order they were added.
	 */
	protected void fireSelectionListener(ActionEvent e) {
		for (int i=0;i<selectionListeners.size();i++) {
			ActionListener listener = selectionListeners.get(i);
			listener.actionPerformed(e);
		}
	}
	
	public void addSelectionListener(ActionListener actionListener) {
		selectionListeners.add(actionListener);
	}
	
	public void removeSelectionListener(ActionListener actionListener) {
		selectionListeners.remove(actionListener);
	}
	
	/**
	 * Finds the clicked bar by identity against the event source; the source must be one of the
	 * bars, since selectedBarInfo is dereferenced after the loop. setSelectedIndex renders before
	 * the loop has finished clearing the other bars' selection.
	 */
	private void handleEvent(ActionEvent e) {
		BarInfo selectedBarInfo = null;
		for (int i=0;i<bars.size();i++) {
			BarInfo barInfo = bars.get(i);
			PheAccordionBar accordionBar = barInfo.getBar();
			if (accordionBar == e.getSource()) {
				setSelectedIndex(i);
				accordionBar.setSelected(true);
				selectedBarInfo = barInfo;
			} else {
				if (accordionBar.isSelected()) {
					accordionBar.setSelected(false);
				}
			}
		}
		
		fireSelectionListener(e);
		
		//show popup menu
		Container content = selectedBarInfo.getContent();
		if (content instanceof JPopupMenu) {
			JPopupMenu menu = (JPopupMenu)content;
			PheAccordionBar bar = selectedBarInfo.getBar();
			Rectangle rec = bar.getBounds();
			// The x coordinate is the bar's left edge within its parent plus its width, with y at
			// 0; for example, a bar at x 0 with width 180 opens the menu at 180, so it appears at
			// the bar's right edge.
			menu.show(bar, rec.x+rec.width,0);
		}
	}
}
