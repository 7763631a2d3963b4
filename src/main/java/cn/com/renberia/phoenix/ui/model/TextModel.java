/*
 * Extends the property and listener model of a text control with input verifiers grouped by verify
 * policy, kept in a map under the inherited lock. Adding, removing and flushing follow the same
 * pattern as listeners: update the map under the lock, then, if the control is bound, send add or
 * remove verifier commands to the UI context, storing the returned native handle on each added
 * verifier.
 */
package cn.com.renberia.phoenix.ui.model;

import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.policy.VerifyPolicy;
import cn.com.renberia.phoenix.ui.verifier.InputVerifier;
import cn.com.renberia.phoenix.ui.widget.Control;
import cn.com.renberia.phoenix.ui.widget.UIContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextModel extends Model{
	/**
	 * Verifiers per policy in insertion order; a verifier added twice appears twice.
	 */
	protected Map<VerifyPolicy, List<InputVerifier>> inputVerifierMap = new HashMap<VerifyPolicy, List<InputVerifier>>();

	public TextModel(Control control) {
		super(control);
	}
	
	public void addInputVerifier(VerifyPolicy policy, InputVerifier inputVerifier) {
		lock.lock();
		try {
			List<InputVerifier> inputVerifiers = inputVerifierMap.get(policy);
			if(inputVerifiers == null) {
				inputVerifiers = new ArrayList<InputVerifier>();
				inputVerifierMap.put(policy, inputVerifiers);
			}
			inputVerifiers.add(inputVerifier);
		}finally {
			lock.unlock();
		}
		
		if(isBinded()) {
			UIContext context = control.getUIContext();
			// command 53: add input verifier
			inputVerifier.mSetNativeObject(context.command(control, PHE.ACTIONS.ADD_INPUT_VERIFIER, new Object[]{policy, inputVerifier}));
		}
	}
	
	public void removeInputVerifier(VerifyPolicy policy, InputVerifier inputverifier) {
		lock.lock();
		try{
			List<InputVerifier> inputVerifiers = inputVerifierMap.get(policy);
			if(inputVerifiers != null) {
				// Removes only the first equal entry; the remove command goes to the context
				// whenever bound, even if the verifier was not in the map.
				inputVerifiers.remove(inputverifier);
			}
		}finally {
			lock.unlock();
		}
		
		if(isBinded()) {
			UIContext context = control.getUIContext();
			// command 54: remove input verifier
			context.command(control, PHE.ACTIONS.REMOVE_INPUT_VERIFIER, new Object[]{policy, inputverifier});
		}
	}
	
	public void removeInputVerifier(VerifyPolicy policy) {
		List<InputVerifier> inputVerifiers = null;
		lock.lock();
		try{
			// Detaching the whole list means later adds under this policy start a new list.
			inputVerifiers = inputVerifierMap.remove(policy);
		}finally {
			lock.unlock();
		}
		
		if(inputVerifiers == null || !isBinded())
			return;
		
		UIContext context = control.getUIContext();
		for(int i=0; i<inputVerifiers.size(); i++) {
			InputVerifier inputVerifier = inputVerifiers.get(i);
			context.command(control, PHE.ACTIONS.REMOVE_INPUT_VERIFIER, new Object[]{policy, inputVerifier});
		}
	}
	
	public void removeAllInputVerifier() {
		// The snapshot keeps the cleared lists available for sending remove commands once the lock
		// is free.
		Map<VerifyPolicy, List<InputVerifier>> removeInputVerifierMap = new HashMap<VerifyPolicy, List<InputVerifier>>();
		lock.lock();
		try {
			removeInputVerifierMap.putAll(inputVerifierMap);
			inputVerifierMap.clear();
		}finally {
			lock.unlock();
		}
		
		if(!isBinded())
			return;
		
		UIContext context = control.getUIContext();
		for(VerifyPolicy policy : removeInputVerifierMap.keySet()) {
			List<InputVerifier> inputVerifiers = removeInputVerifierMap.get(policy);
			if(inputVerifiers != null) {
				for(int i=0; i<inputVerifiers.size(); i++) {
					InputVerifier inputVerifier = inputVerifiers.get(i);
					context.command(control, PHE.ACTIONS.REMOVE_INPUT_VERIFIER, new Object[]{policy, inputVerifier});
				}
			}
		}
	}
	
	@Override
	public void flush() {
		// Properties and listeners are replayed before verifiers, and each verifier then gets a
		// fresh native handle from its add command.
		super.flush();
		Map<VerifyPolicy, List<InputVerifier>> upateInputVerifierMap = new HashMap<VerifyPolicy, List<InputVerifier>>();
		lock.lock();
		try {
			// The map is copied under the lock so the command loop below runs without holding it.
			upateInputVerifierMap.putAll(inputVerifierMap);
		}finally {
			lock.unlock();
		}
		
		if(!isBinded()) {
			return;
		}
		
		UIContext context = control.getUIContext();
		for(VerifyPolicy policy : upateInputVerifierMap.keySet()) {
			List<InputVerifier> inputVerifiers = upateInputVerifierMap.get(policy);
			if(inputVerifiers != null) {
				for(int i=0; i<inputVerifiers.size(); i++) {
					InputVerifier inputVerifier = inputVerifiers.get(i);
					inputVerifier.mSetNativeObject(context.command(control, PHE.ACTIONS.ADD_INPUT_VERIFIER, new Object[]{policy, inputVerifier}));
				}
			}
		}
	}
}
