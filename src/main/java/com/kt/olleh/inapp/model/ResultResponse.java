/*
 * Reads resultCode and resultMessage from inside the value section through BaseResponse.parse,
 * alongside the inherited tr_id, code and reason. ResultCodeResponse reads the same tags from a
 * flat list instead.
 */
package com.kt.olleh.inapp.model;

import org.w3c.dom.Node;

import com.kt.olleh.inapp.util.StringUtil;

/**
 * 결과 응답 정보를 담는 모델 클래스.
 */
public class ResultResponse extends BaseResponse {

    public String resultCode = null;
    public String resultMessage = null;

    /**
     * 응답 생성자.
     */
    public ResultResponse() {
    }

    @Override
    protected boolean parseElement(Node node) {
        boolean result = false;
        if (node != null) {
            String nodeName = node.getNodeName();
            if (nodeName != null) {
                if (nodeName.equalsIgnoreCase("resultCode")) {
                    resultCode = getNodeText(node);
                    result = true;
                } else if (nodeName.equalsIgnoreCase("resultMessage")) {
                    resultMessage = getNodeText(node);
                    result = true;
                }
            }
        }
        return result;
    }

    /*
     * 필드값들 출력.
     */

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();


        buffer.append(super.toString());
        StringUtil.appendField(buffer, "resultCode", resultCode);
        StringUtil.appendField(buffer, "resultMessage", resultMessage);
        return buffer.toString();
    }
}
