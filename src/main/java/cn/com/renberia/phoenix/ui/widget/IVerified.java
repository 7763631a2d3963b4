/*
 * Declares how a data-modifying widget registers and removes input verifiers per verify policy. It
 * fires those verifiers with an event and gets a boolean result, and it holds the policy for
 * handling results after verification.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.policy.PostVerifyHandlePolicy;
import cn.com.renberia.phoenix.ui.policy.VerifyPolicy;
import cn.com.renberia.phoenix.ui.verifier.InputVerifier;
import cn.com.renberia.phoenix.ui.verifier.InputVerifyEvent;

/**
 * 所有可修改数据的UI都该实现此接口
 */
public interface IVerified {

	void addInputVerifier(VerifyPolicy policy, InputVerifier verifier);

	void removeInputVerifier(VerifyPolicy policy, InputVerifier verifier);

	boolean fireInputVerifier(VerifyPolicy policy, InputVerifyEvent ived);

	void setPostVerifyHandlePolicy(PostVerifyHandlePolicy policy);

	PostVerifyHandlePolicy getPostVerifyHandlePolicy();
}
