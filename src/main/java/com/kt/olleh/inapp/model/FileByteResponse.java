/*
 * Reads app_id and file2byte from a reply's value section through BaseResponse.parse, and appends
 * both to the inherited toString output.
 */
package com.kt.olleh.inapp.model;

import org.w3c.dom.Node;

import com.kt.olleh.inapp.util.StringUtil;

/**
 * 파일 데이터를 담는 모델 클래스.
 */
public class FileByteResponse extends BaseResponse {
    public String appId = null;
    /**
     * Holds the file2byte tag's text as it is. getNodeText keeps only the first text piece, so
     * content split across several text nodes comes back cut short.
     */
    public String file2Byte = null;

    public FileByteResponse() {}

    @Override
    protected boolean parseElement(Node node) {
        boolean result = false;
        if (node != null) {
            String nodeName = node.getNodeName();
            if (nodeName != null) {
                if (nodeName.equalsIgnoreCase("app_id")) {
                    appId = getNodeText(node);
                    result = true;
                } else if (nodeName.equalsIgnoreCase("file2byte")) {
                    file2Byte = getNodeText(node);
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
        StringUtil.appendField(buffer, "app_id", appId);
        StringUtil.appendField(buffer, "file2byte", file2Byte);

        return buffer.toString();
    }
}
