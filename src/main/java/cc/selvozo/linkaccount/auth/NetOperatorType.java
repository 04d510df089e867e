/*
 * Parses the operator and network type codes from a JSON object and stores each code with a
 * Chinese label taken from a four-entry table.
 */
package cc.selvozo.linkaccount.auth;

import org.json.JSONObject;

/*
运营商及网络状态
*/
public class NetOperatorType {

    public int netType;
    public String netTypeValue;
    public int operatorType;

    public String operatorTypeValue;

    public NetOperatorType(JSONObject jsonObj) {
        String[] operatorTypesValues = { "未知", "移动", "联通", "电信" };
        String[] newTypesValues = { "未知", "数据流量", "纯WiFi", "流量+WiFi" };
        //0 未知 1 数据流量 2 纯WiFi 3 流量+WiFi
        this.operatorType = Integer.parseInt(jsonObj.optString("operatorType", String.valueOf(0)));
        // Both keys are read as strings with default "0" and then parsed. They must be integers
        // from 0 to 3 because they index the tables; for example,
        // {"operatorType":"3","networkType":"1"} gives 电信 and 数据流量. Missing keys give 未知 for both.
        this.netType = Integer.parseInt(jsonObj.optString("networkType", String.valueOf(0)));
        this.operatorTypeValue = operatorTypesValues[this.operatorType];
        this.netTypeValue = newTypesValues[this.netType];
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setNetTypeValue(String netTypeValue) {
        this.netTypeValue = netTypeValue;
    }

    public String getNetTypeValue() {
        return netTypeValue;
    }

    /**
     * Changes only the code and does not recompute operatorTypeValue; setOperatorTypeValue
     * likewise leaves the code alone.
     */
    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
    }

    public void setOperatorTypeValue(String operatorTypeValue) {
        this.operatorTypeValue = operatorTypeValue;
    }

    public int getOperatorType() {
        return operatorType;
    }


    public String getOperatorTypeValue() {
        return operatorTypeValue;
    }

    @Override
    public String toString() {
        return "NetOperatorType{" +
                "netType=" + netType +
                ", netTypeValue='" + netTypeValue + '\'' +
                ", operatorType=" + operatorType +
                ", operatorTypeValue='" + operatorTypeValue + '\'' +
                '}';
    }
}
