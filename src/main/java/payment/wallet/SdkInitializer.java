/*
 * Runs the SDK's setup against the server in three chained asynchronous steps: it requests init
 * parameters, initializes with the returned fund app id, and then verifies the developer with the
 * returned random and sign values. A static flag blocks a second init while a chain is pending,
 * and every exit path clears it. fetchSequence follows the same callback chaining to fetch a user
 * sequence and then submit it, without that flag.
 */
package payment.wallet;

import android.content.Context;

import com.belvalin.wallet.PayCallback;
import com.belvalin.wallet.SdkLogger;
import payment.wallet.api.ApiClient;
import payment.wallet.request.ApiRequest;
import payment.wallet.util.ErrorResponses;
import payment.wallet.util.ErrorResponses.ErrorCode;
import payment.wallet.util.ParamChecker;

import java.util.HashMap;
import java.util.Map;

public class SdkInitializer {
	/**
	 * 是否正在初始化
	 */
	private static boolean initializing = false;

	/**
	 * store the initializing state, default is false
	 * 
	 * @param state
	 */
	static void setInitializing(boolean state) {
		// Package-private so other code in the package can reset the same static guard that init
		// reads and writes.
		initializing = state;
	}

	/**
	 * 初始化
	 * @param map 包含的属性：发起方的商户编号（必需）、发起方的商户密钥（必需）、Context(必需)
	 * @param cb 回调函数
	 */
	public void init(Map<String, Object> map, final PayCallback cb) {
		// A rejected repeat call returns without touching the flag, so the pending chain still
		// clears it when it finishes.
		if (initializing) {
			cb.onFailure(ErrorResponses.build(ErrorCode.PROCESS_ERROR.toString(), "SDK正在初始化，不要重复初始化SDK"));
			return;
		}
		// The flag is set before validation, so each early return below must clear it, or every
		// later init call would be refused.
		initializing = true;
		final Context context = (Context) map.get("Context");
		final String merAppId = (String) map.get("merAppId");
		final String merAppKey = (String) map.get("merAppKey");

		if (context == null) {
			cb.onFailure(ErrorResponses.build(ErrorCode.PARAM_ERROR.toString(), "context参数有误"));
			initializing = false;
			return;
		}

		// 验证商户ID和商户密钥
		if (ParamChecker.isEmpty(merAppId) || merAppId.length() < 6) {
			// The merchant id needs at least 6 characters and the key at least 10, so an id of
			// "12345" fails here.
			cb.onFailure(ErrorResponses.build(ErrorCode.PARAM_ERROR.toString(), "参数有误：请输入正确的商户ID！"));
			initializing = false;
			return;
		}
		if (ParamChecker.isEmpty(merAppKey) || merAppKey.length() < 10) {
			cb.onFailure(ErrorResponses.build(ErrorCode.PARAM_ERROR.toString(), "参数有误：请输入正确的商户密钥！"));
			initializing = false;
			return;
		}
		// Only the two checked credentials and a fixed terminal type go out; the Context is passed
		// separately.
		Map<String, Object> initInfo = new HashMap<String, Object>();
		initInfo.put("merAppId", merAppId);
		initInfo.put("merAppKey", merAppKey);
		initInfo.put("terminalType", "android");

		// 第一步：请求初始化参数
		ApiClient.requestInit(context, initInfo, new PayCallback() {

			@Override
			public void onFailure(Map<String, Object> result) {

				initializing = false;
				cb.onFailure(result);
			}

			@Override
			public void onSuccess(Map<String, Object> result) {
				String fundAppId;
				// Only a returnCode of "00" continues. Any other value, including a missing one,
				// falls to the else branch and is forwarded unchanged.
				if ("00".equals(result.get("returnCode"))) {
					fundAppId = (String) result.get("fundAppId");
					final String random = (String) result.get("random");
					final String sign = (String) result.get("sign");
					// 校验返回的参数
					if (ParamChecker.isEmpty(fundAppId) || fundAppId.length() < 24) {
						// Each failed response check clears the flag before reporting a server
						// error. fundAppId and sign need 24 characters, and random needs 6.
						initializing = false;
						cb.onFailure(ErrorResponses.build(ErrorCode.SERVER_ERROR.toString(), "服务器商户id配置异常！"));
						return;
					}
					if (ParamChecker.isEmpty(random) || random.length() < 6) {
						initializing = false;
						cb.onFailure(ErrorResponses.build(ErrorCode.SERVER_ERROR.toString(), "随机数异常！"));
						return;
					}
					if (ParamChecker.isEmpty(sign) || sign.length() < 24) {
						initializing = false;
						cb.onFailure(ErrorResponses.build(ErrorCode.SERVER_ERROR.toString(), "加密信息异常！"));
						return;
					}
					// Step two gets fundAppId and Context only. random and sign are held by the
					// closures for step three.
					Map<String, Object> dataMap = new HashMap<String, Object>();
					dataMap.put("fundAppId", fundAppId);
					dataMap.put("Context", context);

					// 第二步：初始化
					new ApiRequest(new PayCallback() {
						@Override
						public void onSuccess(Map<String, Object> initResults) {
							// 初始化成功
							SdkLogger.logError("HRSDK初始化成功！");
							// 第三步：验证开发者
							Map<String, Object> params = new HashMap<String, Object>();
							// Verification starts only inside initialize's success callback, so
							// the three requests run strictly one after another.
							params.put("random", random);
							params.put("sign", sign);
							params.put("Context", context);
							new ApiRequest(new PayCallback() {
								
								@Override
								public void onFailure(Map<String, Object> result) {
									// 开发者验证失败
									SdkLogger.logError("HRSDK验证开发者失败！");
									initializing = false;
									cb.onFailure(result);
								}
								
								@Override
								public void onSuccess(Map<String, Object> result) {
									// 开发者验证成功
									SdkLogger.logError("HRSDK验证开发者成功！");
									// The flag is cleared before the caller is notified, so a
									// callback that calls init again is not rejected.
									initializing = false;
									cb.onSuccess(result);
								}
							}).verify(params);
						}

						@Override
						public void onFailure(Map<String, Object> initResults) {
							// 初始化失败
							SdkLogger.logError("HRSDK初始化失败！");
							initializing = false;
							cb.onFailure(initResults);
						}
					}).initialize(dataMap);

				} else {
					// 请求失败
					initializing = false;
					cb.onFailure(result);
				}

			}
		});
	}

	/**
	 * 获取用户序列号。
	 * @param map 包含：发起方的商户编号（必需）、发起方的用户编号（必需）。
	 * @param cb 回调函数，成功时结果中包含 sequence。
	 */
	public void fetchSequence(Map<String, Object> map, final PayCallback cb) {
		// Unlike init, this does not consult or set the initializing flag.
		final String merAppId = (String) map.get("merAppId");
		final String merUserId = (String) map.get("merUserId");
		
		// 验证参数
		if (ParamChecker.isEmpty(merAppId) || merAppId.length() < 1) {
			cb.onFailure(ErrorResponses.build(ErrorCode.PARAM_ERROR.toString(), "参数有误：请输入正确的商户ID！"));
			return;
		}
		if (ParamChecker.isEmpty(merUserId) || merUserId.length() < 1) {
			cb.onFailure(ErrorResponses.build(ErrorCode.PARAM_ERROR.toString(), "参数有误：请输入正确的用户ID！"));
			return;
		}
		
		Map<String, Object> sequenceRequest = new HashMap<String, Object>();
		sequenceRequest.put("merAppId", merAppId);
		sequenceRequest.put("merUserId", merUserId);
		sequenceRequest.put("terminalType", "android");

		// 第一步：请求用户序列号
		ApiClient.requestSequence(sequenceRequest, new PayCallback() {
			
			@Override
			public void onFailure(Map<String, Object> result) {
				
				// Transport-level failures are passed through to the caller as they are.
				cb.onFailure(result);
			}
			
			@Override
			public void onSuccess(Map<String, Object> result) {
				
				if ("00".equals(result.get("returnCode"))) {
					Map<String, Object> dataMap = new HashMap<String, Object>();
					// The value is read from and resent under the key "sequcence", while the
					// caller's success map receives it as "sequence".
					String sequence = (String) result.get("sequcence");
					if (ParamChecker.isEmpty(sequence) || sequence.length() < 1) {
						cb.onFailure(ErrorResponses.build(ErrorCode.SERVER_ERROR.toString(), "用户序列号异常！"));
						return;
					}
					dataMap.put("sequcence", sequence);
					// 第二步：提交用户序列号
					new ApiRequest(new PayCallback() {
						@Override
						public void onSuccess(Map<String, Object> uResults) {
							SdkLogger.logError("sequence==>" + sequence);
							// The step-two result map is changed in place, and any "sequence"
							// entry the server returned is overwritten.
							uResults.put("sequence", sequence);
							cb.onSuccess(uResults);
						}
						@Override
						public void onFailure(Map<String, Object> uResults) {
							// 直接返回
							cb.onFailure(uResults);
						}
					}).sendSequence(dataMap);
					
				} else {
					// 获取用户序列号失败
					cb.onFailure(result);
				}
			}
		});

	}
}
