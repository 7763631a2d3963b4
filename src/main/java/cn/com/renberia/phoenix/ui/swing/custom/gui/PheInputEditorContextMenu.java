/*
 * Builds and shows a shared right-click popup menu for an InputEditor. show picks one of two
 * menus: an editable one (cut, copy, paste, search) or a read-only one (copy, search). Each menu
 * is built once under a lock and then reused for every editor. The static inputEditor field holds
 * the editor from the latest show call, and the menu actions act on it. Copy writes its selected
 * text to ClipBoard, while cut and paste build Ctrl+X or Ctrl+V key events and pass them to the
 * editor's notifyEvent, so show must run before any action fires.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.swing.custom.input.InputEditor;
import cn.com.renberia.phoenix.ui.swing.util.ClipBoard;

import icons.ImagePathFinder;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * @ClassName PheInputEditorContextMenu
 */
public class PheInputEditorContextMenu {

	/**
	 * Cached menus, one per mode; each stays null until the first show call in that mode, then
	 * holds the same instance.
	 */
	private static JPopupMenu readOnlyContextMenu;
	private static JPopupMenu editableContextMenu;
	/**
	 * A single lock guards the lazy creation of both menus.
	 */
	private static ReentrantLock lock = new ReentrantLock();
	/**
	 * Target of all menu actions; each show call replaces it, so an action always works on the
	 * editor most recently passed to show.
	 */
	private static InputEditor inputEditor;
	
	/**
	 * With editable true the menu gets cut, copy, paste, a separator and search; with false it
	 * gets copy, a separator and search.
	 */
	private static JPopupMenu createContextMenu(boolean editable) {
		
		JPopupMenu menu = null;
		
		if(editable) {
			
			menu = new JPopupMenu("editableContextMenu");
			
			JMenuItem cutMenuItem = new JMenuItem("剪切");
			cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));					
			cutMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleClipEvent(e);
				}
			});
			menu.add(cutMenuItem);			
			
			// The icon is looked up as a class resource, relative to the package of
			// ImagePathFinder.
			JMenuItem copyMenuItem = new JMenuItem("复制", new ImageIcon(ImagePathFinder.class.getResource("treeIcon1.png")));
			copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
			copyMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleCopyEvent(e);
				}
			});
			
			menu.add(copyMenuItem);
			
			JMenuItem pasteMenuItem = new JMenuItem("粘贴");
			pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
			pasteMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					handlePasteEvent(e);
				}
			});
			menu.add(pasteMenuItem);
			
			menu.addSeparator();
			
			JMenuItem findMenuItem = new JMenuItem("搜索");
			menu.add(findMenuItem);
			
		} else {
			
			menu = new JPopupMenu("readOnlyContextMenu");		
			JMenuItem copyMenuItem = new JMenuItem("复制", new ImageIcon(ImagePathFinder.class.getResource("treeIcon1.png")));
			copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
			copyMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleCopyEvent(e);
				}
			});
			menu.add(copyMenuItem);
			
			menu.addSeparator();
			
			JMenuItem findMenuItem = new JMenuItem("搜索");
			menu.add(findMenuItem);			
			
		}
				
		return menu;		
	}
	
	/**
	 * Unlike cut and paste, copy takes the selection directly and sends no key events.
	 */
	private static void handleCopyEvent(ActionEvent e) {		
		ClipBoard.setPasteText(inputEditor.getSelectedText());		
	}
	
	/**
	 * Replays Ctrl+X as the three events a real keystroke produces, in order: pressed, typed,
	 * released.
	 */
	private static void handleClipEvent(ActionEvent e) {
		
		// The cast holds because show returns early unless the editor is a Component.
		Component source = (Component) inputEditor;
		
		KeyEvent keyPressEvent = new KeyEvent(
				source, 
				KeyEvent.KEY_PRESSED, 
				System.currentTimeMillis(), 
				InputEvent.CTRL_MASK, 
				KeyEvent.VK_X, 
				'X');		
		inputEditor.notifyEvent(keyPressEvent);
		
		// AWT requires KEY_TYPED events to carry VK_UNDEFINED as the key code, so the key is given
		// only through the character 'X'.
		KeyEvent keyTypedEvent = new KeyEvent(
				source, 
				KeyEvent.KEY_TYPED, 
				System.currentTimeMillis(), 
				InputEvent.CTRL_MASK, 
				KeyEvent.VK_UNDEFINED, 
				'X');		
		inputEditor.notifyEvent(keyTypedEvent);
		
		KeyEvent keyReleseEvent = new KeyEvent(
				source, 
				KeyEvent.KEY_RELEASED, 
				System.currentTimeMillis(), 
				InputEvent.CTRL_MASK, 
				KeyEvent.VK_X, 
				'X');	
		inputEditor.notifyEvent(keyReleseEvent);			
	}
	
	/**
	 * Same three-event replay as cut, with V in place of X.
	 */
	private static void handlePasteEvent(ActionEvent e) {
		
		Component source = (Component) inputEditor;
		
		KeyEvent keyPressEvent = new KeyEvent(
				source, 
				KeyEvent.KEY_PRESSED, 
				System.currentTimeMillis(), 
				InputEvent.CTRL_MASK, 
				KeyEvent.VK_V, 
				'V');		
		inputEditor.notifyEvent(keyPressEvent);
		
		KeyEvent keyTypedEvent = new KeyEvent(
				source, 
				KeyEvent.KEY_TYPED, 
				System.currentTimeMillis(), 
				InputEvent.CTRL_MASK, 
				KeyEvent.VK_UNDEFINED, 
				'V');		
		inputEditor.notifyEvent(keyTypedEvent);
		
		KeyEvent keyReleaseEvent = new KeyEvent(
				source, 
				KeyEvent.KEY_RELEASED, 
				System.currentTimeMillis(), 
				InputEvent.CTRL_MASK, 
				KeyEvent.VK_V, 
				'V');		
		inputEditor.notifyEvent(keyReleaseEvent);		
	}
	
	/**
	 * Returns without showing anything when the source is not a Component or is disabled; the menu
	 * kind is chosen from isEditable on each call.
	 */
	public static void show(InputEditor source, int x, int y) {
		
		if(!(source instanceof Component)) return;
		
		// Set before the enabled check, so a disabled editor still becomes the action target even
		// though no menu appears.
		inputEditor = source;
		Component component = (Component) source;
		
		if(!component.isEnabled()) return;
		
		if(source.isEditable()) {
			
			// Double-checked creation: the outer check skips locking once the menu exists, and the
			// inner check stops a thread that waited on the lock from building a second menu.
			if(null == editableContextMenu) {
				 lock.lock();
				 try {
					 if(null == editableContextMenu) {
						 editableContextMenu = createContextMenu(true);
					 }
				 }finally {
					lock.unlock();
				}
			}
			
			// x and y are in the coordinate space of the editor component.
			editableContextMenu.show(component, x, y);
			
		} else {
						
			if(null == readOnlyContextMenu) {
				 lock.lock();
				 try {
					 if(null == readOnlyContextMenu) {
						 readOnlyContextMenu = createContextMenu(false);
					 }
				 } finally {
					lock.unlock();
				}
			}			
			
			readOnlyContextMenu.show(component, x, y);
		}		
		
	}
	
}
