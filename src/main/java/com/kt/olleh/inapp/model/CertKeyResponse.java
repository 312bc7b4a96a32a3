/*
 * Reads the app_id, seq_key, di_id and cert_key tags of a reply's value section into strings,
 * filled through BaseResponse.parse.
 */
package com.kt.olleh.inapp.model;

import org.w3c.dom.Node;

/**
 * 서버로 부터 가져온 인증키 정보 모델 클래스.
 */
public class CertKeyResponse extends BaseResponse {
    /**
     * toString is inherited unchanged, so these four fields do not appear in its output.
     */
    public String appId = null;
    public String seqKey = null;
    public String diId = null;
    public String certKey = null;

    public CertKeyResponse() {}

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
                } else if (nodeName.equalsIgnoreCase("cert_key")) {
                    certKey = getNodeText(node);
                    result = true;
                }
            }
        }
        return result;
    }
}
