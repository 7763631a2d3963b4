/*
 * Keeps a bounded list of an InputEditor's text snapshots and moves the editor backward and
 * forward through them. record appends the editor's current text, while undo and predo walk
 * historyIndex through historyRecords and push the chosen snapshot back with setValue. All three
 * methods share the list and the index under recordLock. Before stepping, undo and predo save any
 * unrecorded text at the end of the list, so a later step can return to it.
 */
package cn.com.renberia.phoenix.ui.swing.util;

import cn.com.renberia.phoenix.ui.swing.custom.input.InputEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PheUndoManager {
    /**
     * Guards historyRecords and historyIndex together; being reentrant, a thread that already
     * holds it may lock it again.
     */
    protected Lock recordLock = new ReentrantLock();
    /**
     * Cap on stored snapshots; record and undo drop the oldest entry once the list has reached
     * this size.
     */
    protected int maxHistoryRecNum = 100;
    /**
     * Position of the snapshot the editor is taken to show; record resets it to the last entry.
     */
    protected int historyIndex;
    protected List<String> historyRecords = new ArrayList<String>();
    
    protected InputEditor editor;
    
    public PheUndoManager(InputEditor editor) {
        this.editor = editor;
    }
    
    public void record() {
        String value = editor.getValue();
        if (value == null) {
            return;
        }
        this.recordLock.lock();
        try {
            int size = historyRecords.size();
            // filter not changed text
            if (size > 0) {
                String lastRecord = historyRecords.get(size - 1);
                if (lastRecord.equals(value)) {
                    return;
                }
            }
            // if over limit, then discard the most early record
            if (size >= this.maxHistoryRecNum) {
                this.historyRecords.remove(0);
            }
            // Entries after historyIndex left by an earlier undo stay in place; the new text is
            // appended after them and the index jumps to it.
            this.historyRecords.add(value);
            this.historyIndex = historyRecords.size() - 1;  
        } finally {
            this.recordLock.unlock();
        }
    }
    
    public void undo() {
        String currentValue = editor.getValue();
        
        this.recordLock.lock();
        try {
            int size = historyRecords.size();
            if (size == 0) {
                return;
            }
            // At the newest snapshot but with different editor text, the unsaved edit is stored
            // first so predo can come back to it; e.g. records [a, ab] at index 1 with the editor
            // showing abc become [a, ab, abc] at index 2, then the step below shows ab.
            if (this.historyIndex == size - 1) {
                String lastValue = historyRecords.get(size - 1);
                if (!lastValue.equals(currentValue)) {                    
                    if (size >= this.maxHistoryRecNum) {
                        this.historyRecords.remove(0);
                        // Removing the head shifts every entry one place left, so the index moves
                        // with it.
                        this.historyIndex = this.historyIndex - 1;
                    }
                    this.historyRecords.add(currentValue);
                    this.historyIndex = this.historyIndex + 1;
                }
            }
            if (this.historyIndex == 0) {
                return;
            }
            historyIndex = historyIndex - 1;
            // Skips snapshots equal to the shown text, so each undo changes what the editor
            // displays.
            while (this.historyIndex >= 0) {
                String value = historyRecords.get(historyIndex);
                if (!value.equals(currentValue)) {
                    this.editor.setValue(value);
                    break;
                }
                this.historyIndex = this.historyIndex - 1;                
            }
            // Every earlier snapshot matched, so the editor is left unchanged and the index stops
            // at the first entry.
            if (this.historyIndex < 0) {
                this.historyIndex = 0;
            }
        } finally {
            this.recordLock.unlock();
        }
    }
    
    public void predo() {
        String currentValue = editor.getValue();
        
        this.recordLock.lock();
        try {
            int size = historyRecords.size();
            if (size == 0) {
                return;
            }
            if (this.historyIndex == size - 1) {
                String lastValue = historyRecords.get(size - 1);
                // Unsaved text is appended here as in undo, without the size cap, and the local
                // size grows so the bounds below still hold.
                if (!lastValue.equals(currentValue)) {                    
                    this.historyRecords.add(currentValue);
                    this.historyIndex = this.historyIndex + 1;
                    size = size + 1;
                }
            }
            if (this.historyIndex == size - 1) {
                return;
            }
            historyIndex = historyIndex + 1;
            // Moves forward past snapshots equal to the current text; if all match, the index is
            // clamped to the last entry and the editor is not changed.
            while (this.historyIndex < size) {
                String value = historyRecords.get(historyIndex);
                if (!value.equals(currentValue)) {
                    this.editor.setValue(value);
                    break;
                }
                this.historyIndex = this.historyIndex + 1;                
            }
            if (this.historyIndex >= size) {
                this.historyIndex = size - 1;
            }
        } finally {
            this.recordLock.unlock();
        }
    }
}
