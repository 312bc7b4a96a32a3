/*
 * Reads seven tags from a reply's value section into string fields through BaseResponse.parse:
 * app_id, seq_key, di_id, item_size, download_info1, download_info2 and cert_key. It then adds
 * them to the inherited toString output. Values stay as raw text, and item_size is not turned into
 * a number here.
 */
package com.kt.olleh.inapp.model;

import java.util.ArrayList;

import org.w3c.dom.Node;

import com.kt.olleh.inapp.util.StringUtil;

/**
 * 다운로드 정보를 담는 모델 클래스.
 */
public class DownloadInfoResponse extends BaseResponse {
    public String appId = null;
    public String seqKey = null;
    public String diId = null;
    /**
     * Held as the tag's text, so a missing or empty tag leaves null rather than zero.
     */
    public String itemSize = null;
    public String downloadInfo1 = null;
    public String downloadInfo2 = null;
    public ArrayList items = null;
    public String certKey = null;

    public DownloadInfoResponse() {}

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
                } else if (nodeName.equalsIgnoreCase("item_size")) {
                    itemSize = getNodeText(node);
                    result = true;
                } else if (nodeName.equalsIgnoreCase("download_info1")) {
                    downloadInfo1 = getNodeText(node);
                    result = true;
                } else if (nodeName.equalsIgnoreCase("download_info2")) {
                    downloadInfo2 = getNodeText(node);
                    result = true;
                } else if (nodeName.equalsIgnoreCase("cert_key")) {
                    certKey = getNodeText(node);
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
        // Writes the header fields first, then the seven value fields in the order they are
        // parsed.
        StringBuffer buffer = new StringBuffer();

        buffer.append(super.toString());
        StringUtil.appendField(buffer, "app_id", appId);
        StringUtil.appendField(buffer, "seq_key", seqKey);
        StringUtil.appendField(buffer, "di_id", diId);
        StringUtil.appendField(buffer, "item_size", itemSize);
        StringUtil.appendField(buffer, "download_info1", downloadInfo1);
        StringUtil.appendField(buffer, "download_info2", downloadInfo2);
        StringUtil.appendField(buffer, "cert_key", certKey);

        return buffer.toString();
    }

}
