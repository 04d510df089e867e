/*
 * Reports a registration (sign-up or login) of the given kind: 0 WeChat, 1 QQ, 4 phone or
 * one-key.
 */
package com.valdanor.pap.action;

import java.util.HashMap;
import java.util.Map;

public class PAPActionHelper {

    public static void onEventRegister(int type, boolean success) {
        Map<String, String> params = new HashMap<>();
        params.put("register_type", String.valueOf(type));
        params.put("success", String.valueOf(success));
        PAPAction.onActionTrack(ActionType.REGISTER, params, null, false);
    }
}
