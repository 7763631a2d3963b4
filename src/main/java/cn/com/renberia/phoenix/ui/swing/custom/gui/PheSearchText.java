/*
 * A search field that matches what the user types against a list of strings and shows the matches
 * in a popup list under the field, with the matched part in bold. Key handling and document
 * inserts call showInputTip. That method rebuilds the matches under a write lock, then posts a
 * task to PheEventQueue, and only the most recently posted task changes the popup. Up, Down, Left
 * and Right are replayed into the popup list as synthetic key events. Enter or a double click
 * copies the selected match into the field, and selection listeners are fired on Enter release or
 * double click. matchedItemIndexs maps each popup row back to its position in items, and a grey
 * placeholder stands in for empty text while the field is unfocused.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.gui.part.PartImageText;
import cn.com.renberia.phoenix.ui.swing.util.PheEventQueue;
import cn.com.renberia.phoenix.ui.swing.util.PheUIUtil;
import cn.com.renberia.phoenix.ui.swing.util.PinyinUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InvocationEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PheSearchText extends AbstractInputEditor<PartImageText>implements IControl{

	private static final long serialVersionUID = -1812926186375266388L;
	protected MObject mControl;
	private static Logger logger = LoggerFactory.getLogger(PheSearchText.class);
	/**
	 * Loaded once for the class and set on each editor built by createInputEditor.
	 */
	private static ImageIcon DEFAULT_IMAGE = PheUIUtil.loadImage("icon/searchImage.png");
	
	/**
	 * Codes returned by getStringFeature. Only ASCII a-z and A-Z count as letters. NON_LETTER
	 * skips the upper and lower case variants in matching, and only ALL_LETTER turns on pinyin
	 * matching.
	 */
	private interface StringFeature{
		/**全英文的字符串*/
		public static final int ALL_LETTER = 1;
		/**英文和其他字符混合的字符串*/
		public static final int PART_LETTER = 2;
		/**不含英文的字符串*/
		public static final int NON_LETTER = 3;
	}
	
	/**
	 * setItems stores the caller's list itself, so clear() empties that same list and getItems
	 * returns it.
	 */
	private List<String> items = new ArrayList<String>();
	
	private TipPopupMenu inputPopupTip;
	/**
	 * Number of rows the popup height is sized for; with more matches the list scrolls.
	 */
	private int maxItemShown = 15;
	/**
	 * -1 means no limit and 0 means getMatchedItems always returns no rows; any other value keeps
	 * only that many of the first matches.
	 */
	private int maxItemMatched = -1;
	/**
	 * When true the popup width follows the list's preferred width, otherwise it follows this
	 * field's width.
	 */
	private boolean autoAdaptdItemLength = false;
	
	/**
	 * Gate for showInputTip. Key presses and typing set it true; setValue and a focus loss that
	 * restores the placeholder set it false, so text set in code does not open the popup.
	 */
	private boolean isEnableInputPopupTip = false;
	
	/**
	 * When true each refreshed popup selects row 0; when false it starts with no selection, and
	 * the first Down only selects row 0.
	 */
	private boolean autoMatch = true;
	
	private Color inputTipTextColor = new Color(100,100,100);
	private String inputTipText = "搜索...";
	/**
	 * True while the placeholder text sits in the editor; getValue then reports "" instead of the
	 * placeholder.
	 */
	private boolean isOpenInputTip = false;
	private boolean autoClearInputContent = true;
	/**
	 * Editor colour saved in focusLost before the placeholder colour is applied, and restored when
	 * the placeholder is removed.
	 */
	private Color inputEditorForeground;
	
	/**
	 * Entry i holds the items index shown in popup row i; rebuilt on every getMatchedItems(String)
	 * call.
	 */
	private List<Integer> matchedItemIndexs = new ArrayList<Integer>();
	
	private List<ActionListener> selectionListeners = new ArrayList<ActionListener>();

	/**
	 * Write lock guards listener changes and the match rebuild; the read lock guards the snapshot
	 * taken when firing listeners.
	 */
	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	
	/**
	 * Each showInputTip call takes the next id from taskIdSeed and stores it here; a posted task
	 * whose id no longer equals this value does nothing.
	 */
	private long currentTaskId = 0;
	private long taskIdSeed = 0;
	private Lock taskLock = new ReentrantLock();
	/**
	 * 构造函数
	 */
	public PheSearchText(){
		// The field starts unfocused, so it opens showing the placeholder in its grey colour.
		isEnableInputPopupTip = false;
		
		inputEditor.setForeground(inputTipTextColor);
		inputEditor.setText(inputTipText);
		isOpenInputTip = true;
		
		inputPopupTip = new TipPopupMenu();
		
		
		this.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
				// Clearing through setValue also turns the popup gate off, and the selection and
				// popup rows are emptied with the text.
				if(autoClearInputContent){
					PheSearchText.this.setValue("");
					setSelectedIndex(-1);
					inputPopupTip.setItems(new ArrayList<String>());
				}
				
				String text = getValue();
				
				// The placeholder only returns when the text is empty after the optional clear and
				// a placeholder string is set.
				if(inputTipText != null && text.length() == 0){
					isEnableInputPopupTip = false;
					
					// The current colour is saved first so focusGained or setValue can put it
					// back.
					inputEditorForeground = inputEditor.getForeground();
					inputEditor.setForeground(inputTipTextColor);
					inputEditor.setText(inputTipText);
					isOpenInputTip = true;
				}
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				// Removes the placeholder before the user types so getValue and matching see an
				// empty field.
				if(isOpenInputTip){
					inputEditor.setForeground(inputEditorForeground);
					inputEditor.setText("");
					isOpenInputTip = false;
				}
				
			}
		});
		
		// Must run after inputPopupTip is created, because it attaches a mouse listener to the
		// popup's list.
		initPopupInputTip();
	}
	
	

	
	@Override
	protected JTextComponent getTextComponent() {
		return inputEditor.getTextEditor();
	}
	


	/* （非 Javadoc）
	 * @see cn.com.renberia.phoenix.ui.swing.custom.gui.AbstractInputEditor#updateBorder(javax.swing.border.Border, javax.swing.JComponent)
	 */
	@Override
	protected void updateBorder(Border currentBorder, JComponent comp) {
		super.updateBorder(currentBorder, comp);
		
		// The image text editor is redrawn so it picks up the new border.
		inputEditor.reDraw();
	}

	/**
	 * 添加下来框选中事件监听
	 * @param selectionListener
	 */
	public void addSelectionListener(ActionListener selectionListener){
		lock.writeLock().lock();
		try{
			selectionListeners.add(selectionListener);
		}finally{
			lock.writeLock().unlock();
		}
	}
	
	/**
	 * 移除下拉框选中事件监听
	 * @param selectionListener
	 */
	public void removeSelectionListener(ActionListener selectionListener){
		lock.writeLock().lock();
		try{
			selectionListeners.remove(selectionListener);
		}finally{
			lock.writeLock().unlock();
		}
	}
	
	/**
	 * Listeners are copied under the read lock and called after it is released. A listener that
	 * adds or removes listeners then needs the write lock, which a thread already holding the read
	 * lock could never get. Each call is wrapped so that one listener throwing is logged and the
	 * rest still run.
	 */
	private void fireSelectionListener(){
		List<ActionListener> listeners = new ArrayList<ActionListener>();
		lock.readLock().lock();
		try{
			listeners.addAll(selectionListeners);
		}finally{
			lock.readLock().unlock();
		}
		
		ActionEvent event = new ActionEvent(this, 1, null);
		for(int i = 0; i < listeners.size(); i++){
			ActionListener listener = listeners.get(i);
			try{
				listener.actionPerformed(event);
			}catch(Exception e){
				logger.error(e.getMessage(), e);
			}
		}
	}
	
	/**
	 * 初始化弹出提示
	 */
	private void initPopupInputTip(){
		// On a double click the selected text is read before the popup hides. setValue then turns
		// the popup gate off so the new text does not reopen it, and listeners fire last.
		inputPopupTip.addPopupInputTipMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount() == 2){
					String text = getSelectedText(); 
					hideInputTip();
					setValue(text);
					
					fireSelectionListener();
				}
			}
		});
	}
	
	@Override
	protected PartImageText createInputEditor() {
		// Each new editor gets the default search icon and the component's current arc.
		PartImageText text = new PartImageText();
		text.setImage(DEFAULT_IMAGE);
		text.setArc(this.arc);
		return text;
	}
	
	public void setArc(int arc){
		// The null check lets setArc run before the editor has been created.
		if(inputEditor != null)
			inputEditor.setArc(arc);
		super.setArc(arc);
	}

	@Override
	public void setBorder(Border border) {
		// The border goes on the inner editor, not on this component.
		inputEditor.setBorder(border);
	}

	@Override
	protected boolean insertUpdate(AbstractDocument.DefaultDocumentEvent chng, AttributeSet attr) {
		// Every insert reruns matching and refreshes the popup, but only while the gate is open.
		showInputTip(true);
		
		return super.insertUpdate(chng, attr);
	}
	
	/* （非 Javadoc）
 * @see cn.com.renberia.phoenix.ui.swing.custom.gui.AbstractInputEditor#handleKeyPressed(java.awt.event.KeyEvent)
 */
@Override
	protected void handleKeyPressed(KeyEvent e) {
		super.handleKeyPressed(e);
		
		// Any key press opens the gate, so later inserts and key handling may show the popup.
		isEnableInputPopupTip = true;
		
		int c = e.getKeyCode();
		if(c == KeyEvent.VK_DOWN){
			if(isInputTipShowing()){
				// Without auto match the first Down only selects row 0 and does not move; later
				// presses go to the list.
				if(!autoMatch){
					int index = getSelectedIndex();
					if(index == -1){
						setSelectedIndex(0);
						return;
					}
				}
						
				
				inputPopupTip.scrollDown();	
			}else{
				int matchedItemCount = inputPopupTip.getItemCount(); 
				
				//编辑框为空且已匹配条目数与总条目数不同时，重新匹配后显示
				String text = getValue();
				// Empty text matches every item through the prefix pass. For example, with 20
				// items and 5 rows left from an earlier search, the popup is rebuilt with update
				// true so it lists all 20 (or the first maxItemMatched).
				if(text.length() == 0 && matchedItemCount != items.size()){
					showInputTip(true);
					
					return;
				}
				
				if(matchedItemCount > 0){
					// update false shows the popup with the rows it already holds and does not
					// refill them; matchedItemIndexs is still rebuilt from the current text.
					showInputTip(false);
					
					if(!autoMatch){
						int index = getSelectedIndex();
						if(index == -1){
							setSelectedIndex(0);
						}
					}
				}else{
					showInputTip(true);
				}
				
			}
		}else if(c == KeyEvent.VK_UP){
			if(isInputTipShowing())
				inputPopupTip.scrollUp();
		}else if(c == KeyEvent.VK_LEFT){
			if(isInputTipShowing())
				inputPopupTip.scrollLeft();
		}else if(c == KeyEvent.VK_RIGHT){
			if(isInputTipShowing())
				inputPopupTip.scrollRight();
		}else if(c == KeyEvent.VK_ESCAPE){
			if(isInputTipShowing())
				hideInputTip();
		}else if(c == KeyEvent.VK_ENTER){
			if(isInputTipShowing()){
				String text = getSelectedText();
				// The field takes the selected text only when a row is selected, since
				// getSelectedText returns "" when none is.
				if(text != null && getSelectedIndex() != -1)
					setValue(text);
				
				hideInputTip();	
			}
		}
		
		
	}

	@Override
	protected void handleKeyTyped(KeyEvent e) {
		super.handleKeyTyped(e);
		
		isEnableInputPopupTip = true;
	}

	@Override
	protected void handleKeyReleased(KeyEvent e) {
		
		// Acts only when the superclass's press flag is set. Enter release fires listeners even
		// when no popup was shown.
		if(press){
			int c = e.getKeyCode();
			if(c == KeyEvent.VK_ENTER){
				fireSelectionListener();
			}else if(c == KeyEvent.VK_DELETE || c == KeyEvent.VK_BACK_SPACE){
				// Deleting down to empty hides the popup instead of listing every item; any other
				// text is matched again.
				String text = getValue();
				if(text.length() == 0)
					hideInputTip();
				else
					showInputTip(true);
			}
		}
		
		super.handleKeyReleased(e);
	}
	
	/**
	 * 获取输入框右边的图标
	 * @return 输入框右边的图标
	 */
	public ImageIcon getImage() {
		return inputEditor.getImage();
	}

	/**
	 * 设置输入框右边的图标
	 * @param image 图标
	 */
	public void setImage(ImageIcon image) {
		inputEditor.setImage(image);
	}
	
	/**
	 * 设置是否自动匹配下拉框内容，即弹出下拉框时是否自动选择第一条内容
	 * @param autoMatch 
	 */
	public void setAutoMatch(boolean autoMatch){
		this.autoMatch = autoMatch;
	}
	
	/**
	 * 判断是否自动匹配下拉框内容
	 * @return 是否自动匹配下拉框内容
	 */
	public boolean isAutoMatch(){
		return autoMatch;
	}
	
	/**
	 * 获取编辑框为空时显示的提示文字
	 * @return 编辑框为空时显示的提示文字
	 */
	public String getInputTipText() {
		return inputTipText;
	}

	/**
	 * 设置编辑框为空时显示的提示文字，默认为<b>搜索...</b>
	 * @param inputTipText 编辑框为空时显示的提示文字
	 */
	public void setInputTipText(String inputTipText) {
		this.inputTipText = inputTipText;
	}

	/**
	 * 获取焦点丢失是否自动清空编辑框的内容
	 * @return 是否自动清空编辑框的内容
	 */
	public boolean isAutoClearInputContent() {
		return autoClearInputContent;
	}

	/**
	 * 设置焦点丢失是否自动清空编辑框的内容，默认为<b>true</b>
	 * @param autoClearInputContent 是否自动清空编辑框的内容
	 */
	public void setAutoClearInputContent(boolean autoClearInputContent) {
		this.autoClearInputContent = autoClearInputContent;
	}

	public void setMaxItemMatched(int maxItemMatched){
		this.maxItemMatched = maxItemMatched;
	}
	
	public int getMaxItemMatched(){
		return maxItemMatched;
	}
	
	public void setMaxItemShown(int maxItemShown){
		this.maxItemShown = maxItemShown;
	}
	
	public int getMaxItemShown(){
		return maxItemShown;
	}
	
	public void setItems(List<String> items){
		this.items = items;
	}
	
	public List<String> getItems(){
		return items;
	}
	
	/**
	 * Returns the raw items behind the current popup rows, in row order and without the HTML
	 * bolding.
	 */
	public List<String> getMatchedItems(){
		List<String> matchedItems = new ArrayList<String>();
		
		for(int i = 0; i < matchedItemIndexs.size(); i++){
			int index = matchedItemIndexs.get(i);
			String item = items.get(index);
			
			matchedItems.add(item);
		}
		
		return matchedItems;
	}

	
	public void clear(){
		// This empties the list passed to setItems as well, since it is held by reference.
		items.clear();
		matchedItemIndexs.clear();
		
		inputPopupTip.clear();
	}
	
	public void setAutoAdaptContentLength(boolean autoAdaptdItemLength){
		this.autoAdaptdItemLength = autoAdaptdItemLength;
	}
	
	public boolean isAutoAdaptCotnentLength(){
		return autoAdaptdItemLength;
	}
	
	@Override
	public String getSelectedText(){
		// Maps the selected popup row through matchedItemIndexs to the plain item; with no
		// selection it returns "".
		int selectedIndex = getSelectedIndex();
		if(selectedIndex == -1)
			return "";
			
		int index = matchedItemIndexs.get(selectedIndex);
		return items.get(index);
	}
	
	public void setSelectedText(String text){
		// Only the first equal item is found. If it is not among the current matches,
		// matchedItemIndexs.indexOf gives -1 and the selection is cleared; if it is not in items
		// at all, nothing changes.
		int index = items.indexOf(text);
		if(index != -1){
			index = matchedItemIndexs.indexOf(index);
			inputPopupTip.setSelectedIndex(index);
		}
	}
	
	public void setSelectedIndex(int index){
		inputPopupTip.setSelectedIndex(index);
	}
	
	public int getSelectedIndex() {
		return inputPopupTip.getSelectedIndex();
	}

	
	public void setSelectionForeground(Color selectionForeground){
		inputPopupTip.setSelectionForeground(selectionForeground);
	}
	
	public Color getSelectionForeground(){
		return inputPopupTip.getSelectionForeground();
	}
	
	public void setSelectionBackground(Color selectionBackground){
		inputPopupTip.setSelectionBackground(selectionBackground);
	}
	
	public Color getSelectionBackground(){
		return inputPopupTip.getSelectionBackground();
	}
	
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		
		// The null check covers calls made before the constructor has created the popup.
		if(inputPopupTip != null)
			inputPopupTip.setFont(font);
	}
	
	@Override
	public void setForeground(Color color) {
		super.setForeground(color);
		
		if(inputPopupTip != null)
			inputPopupTip.setForeground(color);
	}
	
	@Override
	public void setEditable(boolean editable) {
		inputEditor.setEditable(editable);
	}

	@Override
	public boolean isEditable() {
		return inputEditor.isEditable();
	}
	
	public void setHorizontalAlignment(int alignment){
		inputEditor.setHorizontalAlignment(alignment);
	}
	
	public int getHorizontalAlignment(){
		return inputEditor.getHorizontalAlignment();
	}
	
	@Override
	public void setSelectionStart(int selectionStart) {
		inputEditor.setSelectionStart(selectionStart);
		
	}

	@Override
	public int getSelectionStart() {
		return inputEditor.getSelectionStart();
	}

	@Override
	public void setSelectionEnd(int selectionEnd) {
		inputEditor.setSelectionEnd(selectionEnd);
	}

	@Override
	public int getSelectionEnd() {
		return inputEditor.getSelectionEnd();
	}

	@Override
	public void setCaretPosition(int position) {
		inputEditor.setCaretPosition(position);
	}
	
	@Override
	public int getCaretPosition() {
		return inputEditor.getCaretPosition();
	}

	public void selectAll() {
		String s = inputEditor.getText();
        // Null or empty text leaves the selection as it is.
        if (s != null && s.length() > 0) {
            int start = 0;
            int end = s.length();
            
            inputEditor.setSelectionStart(start);
            inputEditor.setSelectionEnd(end);
        }
	}
	
	/**
	 * Wraps the item in an html tag and bolds the first literal occurrence of matchedPart.
	 * Pattern.quote and quoteReplacement keep regex characters, '$' and '\' in the texts from
	 * being treated as syntax. For example, "Apple" with "App" gives "<html><b>App</b>le". An
	 * empty matchedPart returns the text unchanged.
	 */
	private String formatItem(String text, String matchedPart){
		if(matchedPart.length() == 0)
			return text;
		
		StringBuilder res = new StringBuilder();
		res.append("<html>");
		
		StringBuilder sb = new StringBuilder("<b>");
		sb.append(matchedPart);
		sb.append("</b>");
		String replacement = sb.toString();
		String s = text.replaceFirst(Pattern.quote(matchedPart), Matcher.quoteReplacement(replacement));
		
		res.append(s);
		
		return res.toString();
	}
	
	/**
	 * Builds the popup rows in passes: whole-item equality (as typed, upper case, lower case),
	 * then prefix, then substring, then pinyin. matchedIndexList records each item once, so an
	 * item keeps the row of the earliest pass that matched it and the rows come out ranked by
	 * pass. It is called from showInputTip under the write lock.
	 */
	private List<String> getMatchedItems(String text){
		
		List<String> formatMatchedItems = new ArrayList<String>();
		
		// matchedItemIndexs is cleared before both early returns, so no indexes from the
		// previous search stay in place.
		matchedItemIndexs.clear();
		if(items == null || items.size() == 0)
			return formatMatchedItems;
		
		// A limit of 0 returns no rows.
		if(maxItemMatched == 0)
			return formatMatchedItems;
		
		int stringFeature = getStringFeature(text);
		
		List<Integer> matchedIndexList = new ArrayList<Integer>();
		
		// indexOf finds only the first equal entry; later duplicates still match in the prefix
		// pass, because an equal string starts with the text.
		int index = items.indexOf(text);
		
		//精确匹配
		if(index != -1){
			String item = formatItem(items.get(index), text);
			formatMatchedItems.add(item);
			
			matchedIndexList.add(index);
		}
		
		String upperText = null;
		String lowerText = null;
		
		// upperText and lowerText stay null for NON_LETTER, and each later use of them sits behind
		// the same check.
		if(stringFeature != StringFeature.NON_LETTER){
			upperText = text.toUpperCase();
			
			//精确匹配大写
			index = items.indexOf(upperText);
			
			if(index != -1 && !matchedIndexList.contains(index)){
				String item = formatItem(items.get(index), upperText);
				formatMatchedItems.add(item);
				
				matchedIndexList.add(index);
			}
			
			lowerText = text.toLowerCase();
			
			//精确匹配小写
			index = items.indexOf(lowerText);
			
			if(index != -1 && !matchedIndexList.contains(index)){
				String item = formatItem(items.get(index), lowerText);
				formatMatchedItems.add(item);
				
				matchedIndexList.add(index);
			}
		}
		
		int size = items.size();
		
		//前缀匹配
		for(int i = 0; i < size; i++){
			if(matchedIndexList.contains(i))
				continue;
			
			String item = items.get(i);
			
			if(item.startsWith(text)){
				item = formatItem(item, text);
				formatMatchedItems.add(item);
				
				matchedIndexList.add(i);
			}else{
				if(stringFeature != StringFeature.NON_LETTER){
					if(item.startsWith(lowerText)){
						item = formatItem(item, lowerText);
						formatMatchedItems.add(item);
						
						matchedIndexList.add(i);
					}else if(item.startsWith(upperText)){
						item = formatItem(item, upperText);
						formatMatchedItems.add(item);
						
						matchedIndexList.add(i);
					}
				}
			}
		}
		
		//模糊匹配
		for(int i = 0; i < size; i++){
			if(matchedIndexList.contains(i))
				continue;
			
			String item = items.get(i);
			
			index = item.indexOf(text);
			
			if(index != -1){
				//精确匹配
				item = formatItem(item, text);
				formatMatchedItems.add(item);
				
				matchedIndexList.add(i);
			}else{
				if(stringFeature != StringFeature.NON_LETTER){
					// Case-insensitive substring test. The bolding uses lowerText, so it only
					// shows where that lower-case form appears literally in the item.
					String lowerItem = item.toLowerCase();
						
					index = lowerItem.indexOf(lowerText);
					//大小写匹配
					if(index != -1){
						item = formatItem(item, lowerText);
						formatMatchedItems.add(item);
						
						matchedIndexList.add(i);
					}
				}
			}
		}
		
		
		// Pinyin matching runs only when every character typed is an ASCII letter. Any exception
		// ends this pass for the remaining items, and matches found before it are kept.
		if(stringFeature == StringFeature.ALL_LETTER){
		//拼音匹配
			try{
			for(int i = 0; i < size; i++){
				if(matchedIndexList.contains(i))
					continue;
				
				String item = items.get(i);
				
				char[] chinese = item.toCharArray();
				
				// One row of candidate spellings per character, as the loops index it with
				// chinese[j].
				String[][] spells = PinyinUtil.cn2Spell(chinese);
				
				StringBuilder matchedPart = new StringBuilder();
				int fromIndex = 0;
				int txtLen = lowerText.length();
				
				
				int j = 0;
				// Walks the item's characters and consumes the lower-case text with one spelling
				// per character. A mismatch resets both the position and the collected characters,
				// so the typed text must be spelled by a run of adjacent characters.
				for(; fromIndex < txtLen && j < spells.length; j++){
					boolean matched = false;
					
					for(int k = 0; k < spells[j].length; k++){
						String s = spells[j][k];
						
						int len = s.length();
						
						int endIndex = fromIndex + len;
						// The last spelling may be typed only in part. For example, for spellings
						// "zhong" then "guo" and the text "zhongg", the first moves fromIndex to
						// 5. For the second, endIndex 8 is past 6, so "guo" is cut to "g", which
						// matches, and fromIndex becomes 8.
						if(endIndex > txtLen){
							s = s.substring(0, txtLen - fromIndex);
						
							endIndex = txtLen;
						}
						
						String part = lowerText.substring(fromIndex, endIndex);
						
						if(part.equals(s)){
							fromIndex += len;
							matched = true;
							
							break;
						}
						
					}
					
					if(matched){
						matchedPart.append(chinese[j]);
					}else{
						matchedPart = new StringBuilder();
						fromIndex = 0;
					}
				}
				
				
				
				// The whole text was consumed, so the matched run of characters is bolded.
				if(fromIndex >= txtLen){
					item = formatItem(item, matchedPart.toString());
					formatMatchedItems.add(item);
					
					matchedIndexList.add(i);
				}else{
					//判断是否含有首字母匹配
					if(txtLen < chinese.length){
						matchedPart = new StringBuilder();
						int pos = 0;
						
						char[] txtChars = lowerText.toCharArray();
						
						for(j = 0; pos < txtChars.length && j < spells.length; ){
							boolean matched = false;
							
							for(int k = 0; k < spells[j].length; k++){
								String s = spells[j][k];
								
								char firstChar = s.charAt(0);
								if(firstChar == txtChars[pos]){
									matched = true;
								}
							}
							
							if(matched){
								matchedPart.append(chinese[j]);
								pos++;
							}else{
								matchedPart = new StringBuilder();
								pos = 0;
							}
							
							j++;
							
						}
						
						if(pos >= txtChars.length){
							item = formatItem(item, matchedPart.toString());
							formatMatchedItems.add(item);
							
							matchedIndexList.add(i);
						}
							
						
					}
				}
				
			}
			
			}catch(Exception e){
				
			}
		}
	
		matchedItemIndexs.clear();
		// maxItemMatched of -1 means no limit. Both matchedItemIndexs and the returned rows are
		// cut to the first maxItemMatched entries.
		if(maxItemMatched != -1 && matchedIndexList.size() >= maxItemMatched){
			
			for(int j = 0; j < maxItemMatched; j++){
				matchedItemIndexs.add(matchedIndexList.get(j));
			}
				
			// subList is a view, so it is copied into an independent list before returning.
			return new ArrayList<String>(formatMatchedItems.subList(0, maxItemMatched));
		}
		
		matchedItemIndexs.addAll(matchedIndexList);
		
		return formatMatchedItems;
	}
	
	private void showInputTip(boolean update){
		// Does nothing while the gate is closed, which also leaves matchedItemIndexs untouched.
		if(!isEnableInputPopupTip){
			return;
		}
		
		String inputValue = getValue();
		
		List<String> matchedItems;
		//完成列表匹配
		lock.writeLock().lock();
		try{
			// Matching runs on the calling thread. Only the popup changes are deferred to the
			// posted task.
			matchedItems = getMatchedItems(inputValue);
		}finally{
			lock.writeLock().unlock();
		}
		
		Runnable showTipTask = null;
		
		taskLock.lock();
		// The id is taken and the task posted under one lock, so tasks are posted in increasing id
		// order and the newest id is the one stored.
		try{
			long taskId = taskIdSeed++;
			currentTaskId = taskId;
			
			// 只执行最新一次提交的任务
			showTipTask = new Runnable() {
				
				@Override
				public void run() {
					// A task superseded by a later call returns, so quick typing only applies the
					// newest matches.
					if(taskId != currentTaskId)
						return;
					
					// The popup is only shown while the editor owns focus; otherwise it is hidden.
					if(!inputEditor.isFocusOwner()){
						if(isInputTipShowing()){
							hideInputTip();
						}
						
						return;
					}
					
					// With update false an already visible popup falls through and is refilled
					// like a normal update.
					if(!update){
						if(!inputPopupTip.isShowing()){
							int x = 0;
							// y equal to the component's height places the popup directly under
							// the field.
							int y = getHeight();
							inputPopupTip.show(PheSearchText.this, x, y);
								
							return;
						}
					}
					
					if(matchedItems == null  || matchedItems.size() == 0){
						inputPopupTip.clear();
						
						if(inputPopupTip.isShowing()){
							hideInputTip();
						}
						
						return;
					}
					
					inputPopupTip.setItems(matchedItems);
					
					
					Dimension preferredSize = inputPopupTip.getInputTipPreferredSize();
					
					int width = 0;
					if(autoAdaptdItemLength)
						width = preferredSize.width;
					else
						width = getWidth();
					
					int height = preferredSize.height;
					// Height is cut to maxItemShown rows plus the non-row extra. For example, a
					// preferred height of 330 and a content height of 300 for 20 rows give delta
					// 30, and with 15 shown, 300/20*15+30 = 255.
					if(matchedItems.size() > maxItemShown){
						Dimension contentSize = inputPopupTip.getInputTipContentPreferredSize();
						double delta = preferredSize.getHeight() - contentSize.getHeight();
						
						height = (int)(contentSize.getHeight() / matchedItems.size() * maxItemShown + delta);
					}
					
					inputPopupTip.setPopupSize(width, height);
					
					if(!inputPopupTip.isShowing()){
						int x = 0;
						int y = getHeight();
						inputPopupTip.show(PheSearchText.this, x, y);
					}
					
					//已经显示则需要对大小重新处理
					if(!autoAdaptdItemLength){
						preferredSize = inputPopupTip.getInputTipPreferredSize();
						height = preferredSize.height;
						if(matchedItems.size() > maxItemShown){
							Dimension contentSize = inputPopupTip.getInputTipContentPreferredSize();
							double delta = preferredSize.getHeight() - contentSize.getHeight();
							
							height = (int)(contentSize.getHeight() / matchedItems.size() * maxItemShown + delta);
						}
						
						inputPopupTip.setPopupSize(width, height);
					}
					
					// The selection is set last because setItems has just replaced the list data.
					if(matchedItems != null && matchedItems.size() > 0){
						if(autoMatch)
							inputPopupTip.setSelectedIndex(0);
						else
							inputPopupTip.setSelectedIndex(-1);
					}
					
				}
			};
			
			// Posting the task instead of running it defers all popup changes until PheEventQueue
			// dispatches the event.
			InvocationEvent event = new InvocationEvent(Toolkit.getDefaultToolkit(), showTipTask);
			PheEventQueue.getInstance().postEvent(event);
		}finally{
			taskLock.unlock();
		}
		
	}
	
	
	private void hideInputTip(){
		inputPopupTip.setVisible(false);
	}
	
	public boolean isInputTipShowing(){
		// The null check covers calls made before the constructor has created the popup.
		if(inputPopupTip == null)
			return false;
			
		return inputPopupTip.isShowing();
	}
	
	/**
	 * The popup is a one-cell grid holding a PheScrollPane around a JList. The list never keeps
	 * focus, so typing stays in the editor while navigation keys are replayed into the list.
	 */
	private class TipPopupMenu extends JPopupMenu {

		private static final long serialVersionUID = 1L;
		
		private final Color DEFAULT_SELECTION_BACKGROUND = new Color(235, 230, 230);
		private final Color DEFAULT_SELECTION_FOTEGROUND = new Color(0, 0, 0);
		
		
		private PheScrollPane scrollView;
		
		private JList list;
		
		
		/**
    	 * 创建下拉提示实例
    	 */
		public TipPopupMenu(){
			setLayout(new GridLayout(1, 1));
			
			list = new JList();
			// Takes the font the popup itself received when it was constructed.
			list.setFont(getFont());
			
			list.setOpaque(false);
			
			list.setBorder(BorderFactory.createEmptyBorder());
			
			list.setAutoscrolls(true);
			
			list.setSelectionForeground(DEFAULT_SELECTION_FOTEGROUND);
			list.setSelectionBackground(DEFAULT_SELECTION_BACKGROUND);
			
			// Keeping the list unfocusable leaves focus in the editor, which the posted task
			// requires or it hides the popup.
			list.setFocusable(false);
			
			

            scrollView = new PheScrollPane();
            scrollView.setWheelScrollingEnabled(true);

            scrollView.setBorder(BorderFactory.createEmptyBorder());

            
            scrollView.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            scrollView.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

            scrollView.setViewportView(list);
            
            add(scrollView);
            
            setFocusable(false);
		}
		
		public void scrollLeft(){
			KeyEvent keyPressEvent = new KeyEvent(list, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_LEFT, (char)KeyEvent.VK_LEFT);
 			list.dispatchEvent(keyPressEvent);
 			
 			KeyEvent keyReleseEvent = new KeyEvent(list, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_LEFT, (char)KeyEvent.VK_LEFT);
 			list.dispatchEvent(keyReleseEvent);
		}
		
		public void scrollRight(){
			KeyEvent keyPressEvent = new KeyEvent(list, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_RIGHT, (char)KeyEvent.VK_RIGHT);
 			list.dispatchEvent(keyPressEvent);
 			
 			KeyEvent keyReleseEvent = new KeyEvent(list, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_RIGHT, (char)KeyEvent.VK_RIGHT);
 			list.dispatchEvent(keyReleseEvent);
		}
		
		public void scrollDown(){
			// The list is focusable only while the synthetic press and release are dispatched,
			// then set back.
			list.setFocusable(true);
			
			KeyEvent keyPressEvent = new KeyEvent(list, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_DOWN, (char)KeyEvent.VK_DOWN);
 			list.dispatchEvent(keyPressEvent);
 			
 			KeyEvent keyReleseEvent = new KeyEvent(list, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_DOWN,(char)KeyEvent.VK_DOWN);
 			list.dispatchEvent(keyReleseEvent);
			
 			list.setFocusable(false);
		}
		
		public void scrollUp(){
			list.setFocusable(true);
			
			KeyEvent keyPressEvent = new KeyEvent(list, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_UP, (char)KeyEvent.VK_UP);
 			list.dispatchEvent(keyPressEvent);
 			
 			KeyEvent keyReleseEvent = new KeyEvent(list, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_UP, (char)KeyEvent.VK_UP);
 			list.dispatchEvent(keyReleseEvent);
			
 			list.setFocusable(false);
		}
		
		public void addPopupInputTipMouseListener(MouseListener mouseListener){
			list.addMouseListener(mouseListener);
		}
		
		public void removePopupInputTipMouseListener(MouseListener mouseListener){
			list.removeMouseListener(mouseListener);
		}
		
		public void addPopupInputTipKeyListener(KeyListener keyListener){
			list.addKeyListener(keyListener);
		}
		
		public void removePopupInputTipKeyListener(KeyListener keyListener){
			list.removeKeyListener(keyListener);
		}
		
		public boolean isPopupInputTipFocusOwner(){
			return list.isFocusOwner();
		}
		
		
		/**
		 * 设置数据源
		 * @param items 数据源
		 */
		public void setItems(List<String> items){
				
			// The rows are copied into an array, so later changes to the passed list do not reach
			// the popup.
			list.setListData(items.toArray());
		}
		
		/**
		 * 获取数据源总数
		 * @return 数据源总数
		 */
		public int getItemCount(){
			ListModel listModel = list.getModel();
			return listModel.getSize();
		}
		
		/**
		 * 清楚所有数据
		 */
		public void clear(){
			list.setListData(new Object[0]);
		}
		
		/**
		 * 返回选中的索引
		 * @return 选中的索引
		 */
		public int getSelectedIndex(){
			return list.getSelectedIndex();
		}
		
		/**
		 * 设置选中的索引
		 * @param index
		 */
		public void setSelectedIndex(int index){
			// -1 clears the selection instead of being passed on to the list.
			if(index == -1){
				list.clearSelection();
			}else{
				list.setSelectedIndex(index);
			}
		}
		
		/**
		 * 设置选中项的前景色
		 * @param selectionForeground
		 */
		public void setSelectionForeground(Color selectionForeground){
			list.setSelectionForeground(selectionForeground);
		}
		
		/**
		 * 获取选中项的前景色
		 * @return 选中项的前景色
		 */
		public Color getSelectionForeground(){
			return list.getSelectionForeground();
		}
		
		/**
		 * 设置选中项的背景色
		 * @param selectionBackground
		 */
		public void setSelectionBackground(Color selectionBackground){
			list.setSelectionBackground(selectionBackground);
		}
		
		/**
		 * 获取选中项的背景色
		 * @return 选中项的背景色
		 */
		public Color getSelectionBackground(){
			return list.getSelectionBackground();
		}
		
		/**
		 * 设置字体
		 * @param font 字体
		 */
		public void setFont(Font font){
			// The null check is needed because the look and feel can set the font while JPopupMenu
			// is still being constructed, before list is assigned.
			if(list != null)
				list.setFont(font);
			
			super.setFont(font);
		}
		
		/**
		 * 设置前景色
		 * @param color 前景色
		 */
		public void setForeground(Color color){
			if(list != null)
				list.setForeground(color);
			
			super.setForeground(color);
		}
		
		/**
		 * Returns the list's preferred size plus the popup insets, plus the horizontal scroll bar
		 * height when that bar is visible. The height difference from
		 * getInputTipContentPreferredSize is the delta showInputTip adds to the row heights.
		 */
		public Dimension getInputTipPreferredSize(){
			Dimension preferredSize = list.getPreferredSize();
			
			Insets inserts = getInsets();
			
			int height = (int) preferredSize.getHeight() + inserts.top + inserts.bottom;
			
			JScrollBar bar = scrollView.getHorizontalScrollBar();
			if(bar.isVisible())
				height += bar.getHeight();
			
			int width = (int) preferredSize.getWidth() + inserts.left + inserts.right;
			
			preferredSize = new Dimension(width, height);
			
			return preferredSize;
		}
		
		public Dimension getInputTipContentPreferredSize(){
			return list.getPreferredSize();
		}

	}

	
	/* （非 Javadoc）
	 * @see cn.com.renberia.phoenix.ui.swing.custom.base.IControl#bindMControl(cn.com.renberia.phoenix.ui.core.MObject)
	 */
	@Override
	public void bindMControl(MObject mControl) {
		this.mControl = mControl;
	}

	/* （非 Javadoc）
	 * @see cn.com.renberia.phoenix.ui.swing.custom.base.IControl#mControl()
	 */
	@Override
	public MObject mControl() {
		return mControl;
	}
	
	@Override
	public String getValue() {
		// While the placeholder shows, the field counts as empty.
		if(isOpenInputTip)
			return "";
		
		return inputEditor.getText();
	}

	@Override
	public void setValue(String value) {
		// The gate is closed first so the text change made here does not open the popup. The
		// placeholder is removed before the old value is read, so listeners are given the real
		// previous text.
		isEnableInputPopupTip = false;
		
		if(isOpenInputTip){
			inputEditor.setForeground(inputEditorForeground);
			inputEditor.setText("");
			isOpenInputTip = false;
		}
		
		String oldValue =  inputEditor.getText();
		inputEditor.setText(value);
		
		notifyValueChanged(oldValue, value);
	}

	/**
	 * Counts ASCII letters only. For example, "ab1" has 2 of 3 letters, giving PART_LETTER; null
	 * or empty text gives NON_LETTER.
	 */
	private int getStringFeature(String text){
		if(text == null || text.length() == 0){
			return StringFeature.NON_LETTER;
		}
		
		char[] charArray = text.toCharArray();
		
		int letterNum = 0;
		
		for(int i = 0; i < charArray.length; i++){
			char c = charArray[i];
			if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')){
				letterNum++;
			}
		}
		
		if(letterNum == 0)
			return StringFeature.NON_LETTER;
		
		if(letterNum == charArray.length)
			return StringFeature.ALL_LETTER;
		
		return StringFeature.PART_LETTER;
	}
}
