/*
 * Reads seq_key and pin_set_ret from a reply's value section through BaseResponse.parse.
 * pin_set_ret is available both as a public field and through getPinSetRet.
 */
package com.kt.olleh.inapp.model;

import org.w3c.dom.Node;

import com.kt.olleh.inapp.util.StringUtil;

/**
 * PIN 세팅 정보.
 */
public class PinSetResponse extends BaseResponse {
    public String seqKey = null;
    public String pinSetRet = null;

    public PinSetResponse() {
    }

    /**
     * Returns null until a pin_set_ret tag has been parsed.
     */
    public String getPinSetRet() {
        return pinSetRet;
    }

    @Override
    protected boolean parseElement(Node node) {
        boolean result = false;
        if (node != null) {
            String nodeName = node.getNodeName();
            if (nodeName != null) {
                if (nodeName.equalsIgnoreCase("seq_key")) {
                    seqKey = getNodeText(node);
                    result = true;
                } else if (nodeName.equalsIgnoreCase("pin_set_ret")) {
                    pinSetRet = getNodeText(node);
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(super.toString());
        StringUtil.appendField(buffer, "seq_key", seqKey);
        StringUtil.appendField(buffer, "pin_set_ret", pinSetRet);

        return buffer.toString();
    }
}
