/*
 * Turns raw operator replies into TokenResultListener callbacks and local broadcasts on
 * MAIN_ACTION and LOGIN_ACTION. parseResponse logs the reply and branches on operator type 1, 2 or
 * 3, and each type has its own JSON layout and success code. A recognised success goes to
 * reportSuccess, which builds a TokenResult with result code 6666. Any other reply falls through
 * to reportFailure with a code chosen from the ability type. JSON errors map to 10009 and other
 * exceptions map to 10000.
 */
package cc.selvozo.linkaccount.auth;

import android.content.Intent;
import android.text.TextUtils;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.callback.TokenResult;
import cc.selvozo.linkaccount.callback.TokenResultListener;
import cc.selvozo.linkaccount.common.ErrorCodes;
import cc.selvozo.linkaccount.common.LinkConfig;
import cc.selvozo.linkaccount.common.LinkConstants;
import cc.selvozo.linkaccount.util.Logger;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultDispatcher {
    /**
     * Builds the error JSON from the code and message and passes it to onFailed; for ability type
     * 0 it also broadcasts 40215. With no listener nothing is broadcast and only code 10008 is
     * logged.
     */
    public static void reportFailure(int errorCode, int authType, TokenResultListener listener, String errorMsg) {
        if (listener != null) {
            String errorJson = ErrorCodes.buildErrorJson(errorCode, errorMsg);
            Logger.logWithCode(errorCode, errorMsg, null);
            listener.onFailed(authType, errorJson);
            
            if (authType == 0) {
                Intent intent = new Intent();
                intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
                intent.putExtra("code", 40215);
                LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
            }
        } else {
            Logger.logWithCode(10008, "", null);
        }
    }
    
    /**
     * The mobile reaches the TokenResult only when LinkConfig allows it and the value is
     * non-empty. Ability types 1 and 2 set the access token and a non-null gwAuth and broadcast
     * 40214, with broad_arg1 "1" for type 1 and "0" for type 2; type 0 broadcasts 40215. All
     * broadcasts go out before onSuccess runs.
     */
    public static void reportSuccess(int internalOperatorType, int authType, TokenResultListener listener, String accessCode, String gwAuth, String mobile, String rawData) {
        if (listener != null) {
            TokenResult tokenResult = new TokenResult();
            tokenResult.setResultCode(6666);
            tokenResult.setOperatorType(LinkConstants.operatorCodeOf(internalOperatorType));
            tokenResult.setPlatform("1");
            
            LinkConfig config = LinkConfig.getInstance(LinkAccount.getInstance().getApplicationContext());
            if (config.isMobileReturnEnabled() && !TextUtils.isEmpty(mobile)) {
                tokenResult.setMobile(mobile);
            }
            
            if (authType == 1 || authType == 2) {
                tokenResult.setAccessToken(accessCode);
                if (gwAuth == null) {
                    gwAuth = "";
                }
                tokenResult.setGwAuth(gwAuth);
                
                Intent intent = new Intent();
                intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
                intent.putExtra("code", 40214);
                intent.putExtra("broad_arg1", authType == 1 ? "1" : "0");
                intent.putExtra("broad_object", accessCode);
                LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
            } else if (authType == 0) {
                Intent intent = new Intent();
                intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
                intent.putExtra("code", 40215);
                LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
            }
            
            listener.onSuccess(authType, tokenResult, rawData);
        } else {
            Logger.broadcastLog(10008, authType, "", null);
        }
    }
    
    /**
     * A null response throws from replaceAll and is reported as 10000; a response that is not
     * valid JSON is reported as 10009.
     */
    public static void parseResponse(int internalOperatorType, int authType, String response, TokenResultListener listener) {
        try {
            Logger.innerLog("运营商原始结果数据：operatorType=" + internalOperatorType + ", abilityType=" + authType + "，result=" + response);
            // Example: {"mobile":"x","token":"t"} becomes {"token":"t"}, but a field with no
            // trailing comma, such as the last one, stays. Callers and the logMessage call see
            // only this cleaned text, while the raw reply goes to innerLog and to the JSON parser.
            String cleanedResponse = response.replaceAll("\"(mobile|number)\":\".*?\",+", "");
            Logger.logMessage("原始结果数据：operatorType=" + internalOperatorType + ", abilityType=" + authType + "，result=" + cleanedResponse);
            
            // Computed up front so every fall-through failure uses the code for this ability type,
            // whatever the operator.
            int errorCode = ErrorCodes.mapPrefetchErrorCode(authType);
            JSONObject jsonResponse;
            JSONObject dataObject;
            String accessCode;
            String mobile;
            
            // Login replies broadcast 40202 on LOGIN_ACTION before parsing, so this broadcast goes
            // out even when the JSON is invalid.
            if (authType == 1) {
                Intent intent = new Intent();
                intent.setAction("cc.linkedme.linkaccount.LOGIN_ACTION");
                intent.putExtra("code", 40202);
                LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
            }
            
            jsonResponse = new JSONObject(response);
            
            switch (internalOperatorType) {
                case 1:
                    // Operator type 1 reads a flat object; resultCode defaults to "1" when absent,
                    // so a missing code counts as a failure.
                    String resultCode = jsonResponse.optString("resultCode", "1");
                    
                    // Only 103000 succeeds: token becomes the access code, and for ability type 0
                    // mobile is also read and broadcast as auth info.
                    if ("103000".equals(resultCode)) {
                        accessCode = jsonResponse.optString("token", "");
                        String mobileNum = "";
                        
                        if (authType == 0) {
                            mobileNum = jsonResponse.optString("mobile", "");
                            broadcastAuthInfo(internalOperatorType, accessCode, mobileNum);
                        }
                        
                        reportSuccess(internalOperatorType, authType, listener, accessCode, "", mobileNum, cleanedResponse);
                        return;
                    } else if ("103119".equals(resultCode) && authType == 0) {
                        LinkConfig config = LinkConfig.getInstance(LinkAccount.getInstance().getApplicationContext());
                        config.setAuthBlocked(true);
                        
                        Intent intent = new Intent();
                        intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
                        intent.putExtra("code", 40211);
                        intent.putExtra("broad_object", config.getBroadcastPayload());
                        
                        LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
                    }
                    break;
                    
                case 2:
                    // Operator type 2 nests its payload as a JSON string in resultData, which is
                    // parsed again; an empty or malformed string throws JSONException and is
                    // reported as 10009.
                    resultCode = jsonResponse.optString("resultCode", "1");
                    String resultData = jsonResponse.optString("resultData", "");
                    
                    if ("0".equals(resultCode)) {
                        dataObject = new JSONObject(resultData);
                        // Login replies carry access_token and the other ability types carry
                        // accessCode; an empty value is treated as failure even when resultCode is
                        // "0".
                        accessCode = dataObject.optString(authType == 1 ? "access_token" : "accessCode", "");
                        
                        if (!accessCode.equals("")) {
                            mobile = "";
                            if (authType == 0) {
                                mobile = dataObject.optString("mobile", "");
                                // Auth info is broadcast only when the nested operatorType is
                                // "CU", but the mobile is reported either way.
                                if (dataObject.optString("operatorType", "").equals("CU")) {
                                    broadcastAuthInfo(internalOperatorType, accessCode, mobile);
                                }
                            }
                            
                            reportSuccess(internalOperatorType, authType, listener, accessCode, "", mobile, cleanedResponse);
                            return;
                        }
                    }
                    break;
                    
                case 3:
                    // Operator type 3 uses result and data instead, with result defaulting to
                    // "-10001"; unlike type 2, an empty accessCode still counts as success.
                    String innerResultCode = jsonResponse.optString("result", "-10001");
                    String innerResultData = jsonResponse.optString("data", "");
                    
                    if ("0".equals(innerResultCode)) {
                        dataObject = new JSONObject(innerResultData);
                        accessCode = dataObject.optString("accessCode", "");
                        // Only this branch passes a gwAuth through; the other operator types pass
                        // an empty string.
                        String gwAuth = dataObject.optString("gwAuth", "");
                        mobile = "";
                        
                        if (authType == 0) {
                            mobile = dataObject.optString("number", "");
                            // Here the phone is held in number, not mobile, and auth info is
                            // broadcast only when the nested operatorType is "CT".
                            if (dataObject.optString("operatorType", "").equals("CT")) {
                                broadcastAuthInfo(internalOperatorType, accessCode, mobile);
                            }
                        }
                        
                        reportSuccess(internalOperatorType, authType, listener, accessCode, gwAuth, mobile, cleanedResponse);
                        return;
                    } else if ("-6".equals(innerResultCode) && authType == 0) {
                        LinkConfig config = LinkConfig.getInstance(LinkAccount.getInstance().getApplicationContext());
                        config.setAuthBlocked(true);
                        
                        Intent intent = new Intent();
                        intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
                        intent.putExtra("code", 40211);
                        intent.putExtra("broad_object", config.getBroadcastPayload());
                        LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
                    }
                    break;
                    
                default:
                    // Unknown operator types return without calling the listener, so no success or
                    // failure is reported.
                    return;
            }
            
            // Reached by every break above, and the listener gets the cleaned reply as the error
            // message.
            reportFailure(errorCode, authType, listener, cleanedResponse);
            
        } catch (JSONException e) {
            Logger.logDeviceError(e);
            reportFailure(10009, authType, listener, "");
        } catch (Exception e) {
            Logger.logDeviceError(e);
            reportFailure(10000, authType, listener, e.getMessage());
        }
    }
    
    /**
     * Packs the access code, mobile and operator type into an AuthBroadcastPayload and sends it on
     * MAIN_ACTION with code 40201. It is called only after ability type 0 successes.
     */
    public static void broadcastAuthInfo(int operatorType, String accessCode, String mobile) {
        AuthBroadcastPayload payload = new AuthBroadcastPayload();
        payload.setAccessCode(accessCode);
        payload.setMobile(mobile);
        payload.setOperatorType(operatorType);
        
        Intent intent = new Intent();
        intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
        intent.putExtra("code", 40201);
        intent.putExtra("broad_object", payload);
        
        LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
    }
}
