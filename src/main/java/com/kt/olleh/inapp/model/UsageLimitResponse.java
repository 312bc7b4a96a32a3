/*
 * Reads app_id, seq_key, di_id, use_limt_cnt and down_limt_cnt from a reply's value section into
 * string fields through BaseResponse.parse. It then appends them to the inherited toString output.
 */
package com.kt.olleh.inapp.model;

import org.w3c.dom.Node;

import com.kt.olleh.inapp.util.StringUtil;

/**
 * 사용량 제한 관련 서버 결과 데이터를 담는 모델 클래스.
 */
public class UsageLimitResponse extends BaseResponse {
    public String appId = null;
    public String seqKey = null;
    public String diId = null;
    /**
     * The two counts are stored as text, so a caller has to parse them to use them as numbers. A
     * missing or empty tag leaves null.
     */
    public String useLimitCount = null;
    public String downLimitCount = null;

    public UsageLimitResponse() {
    }

    @Override
    protected boolean parseElement(Node node) {
        boolean result = false;
        if (node != null) {
            String nodeName = node.getNodeName();
            if (nodeName != null) {
                if (nodeName.equalsIgnoreCase("app_id")) {
                    appId = getNodeText(node);
                    result = true;
                } else if (nodeName.equalsIgnoreCase("seq_key")) {
                    seqKey = getNodeText(node);
                    result = true;
                } else if (nodeName.equalsIgnoreCase("di_id")) {
                    diId = getNodeText(node);
                    result = true;
                } else if (nodeName.equalsIgnoreCase("use_limt_cnt")) {
                    useLimitCount = getNodeText(node);
                    result = true;
                } else if (nodeName.equalsIgnoreCase("down_limt_cnt")) {
                    downLimitCount = getNodeText(node);
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // Labels repeat the tag names as parsed, in the same order as in parseElement.
        StringBuffer buffer = new StringBuffer();

        buffer.append(super.toString());
        StringUtil.appendField(buffer, "app_id", appId);
        StringUtil.appendField(buffer, "seq_key", seqKey);
        StringUtil.appendField(buffer, "di_id", diId);
        StringUtil.appendField(buffer, "use_limt_cnt", useLimitCount);
        StringUtil.appendField(buffer, "down_limt_cnt", downLimitCount);

        return buffer.toString();
    }
}
