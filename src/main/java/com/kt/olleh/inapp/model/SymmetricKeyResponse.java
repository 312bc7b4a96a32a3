/*
 * Reads symmetric_key and seq_key from a reply's value section through BaseResponse.parse, and
 * appends both to the inherited toString.
 */
package com.kt.olleh.inapp.model;

import org.w3c.dom.Node;

import com.kt.olleh.inapp.util.StringUtil;

/**
 * 서버로 부터 가져온 암호화 키 정보 모델 클래스.
 */
public class SymmetricKeyResponse extends BaseResponse {
    /**
     * Kept as the tag's raw text; this class does no decoding.
     */
    public String symmetricKey = null;
    public String seqKey = null;

    public SymmetricKeyResponse() {
    }

    @Override
    protected boolean parseElement(Node node) {
        boolean result = false;
        if (node != null) {
            String nodeName = node.getNodeName();
            if (nodeName != null) {
                if (nodeName.equalsIgnoreCase("symmetric_key")) {
                    symmetricKey = getNodeText(node);
                    result = true;
                } else if (nodeName.equalsIgnoreCase("seq_key")) {
                    seqKey = getNodeText(node);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * The output includes symmetricKey in full, written after the header fields.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(super.toString());
        StringUtil.appendField(buffer, "symmetric_key", symmetricKey);
        StringUtil.appendField(buffer, "seq_key", seqKey);

        return buffer.toString();
    }
}
