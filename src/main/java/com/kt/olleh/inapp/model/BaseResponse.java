/*
 * Parses a reply, given as a DOM node list, into public string fields that stay null until a
 * matching tag is read. parse takes the children of the first node named result and passes each
 * one to parseHeader, which fills trId, code and reason. It then takes the children of the first
 * node named value and passes each one to the subclass's parseElement. Tag names are compared
 * ignoring case at every step.
 */
package com.kt.olleh.inapp.model;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.kt.olleh.inapp.util.StringUtil;

/**
 * 응답 모델의 상위 추상 클래스.
 */
public abstract class BaseResponse {
    public String trId = null;
    public String code = null;
    public String reason = null;

    public BaseResponse() {
    }

    /**
     * Only the first node with the name counts, and later ones are skipped. Returns null when
     * nothing matches, which the callers in parse treat as an empty section.
     */
    private NodeList findChildNodes(NodeList nodes, String name) {
        if (nodes != null) {
            int numNodes = nodes.getLength();
            for (int i = 0; i < numNodes; i++) {
                Node node = nodes.item(i);
                if (node.getNodeName().equalsIgnoreCase(name)) {
                    return node.getChildNodes();
                }
            }
        }
        return null;
    }

    /*
     * result 태그를 파싱하는 부분.
     */

    private void parseHeaders(NodeList nodes) {
        if (nodes != null) {
            int numNodes = nodes.getLength();
            for (int i = 0; i < numNodes; i++) {
                Node node = nodes.item(i);
                parseHeader(node);
            }
        }
    }

    /**
     * 노드에서 텍스트 값을 가져오는 메소드.
     * 
     * @param node 노드
     * @return 텍스트 값
     */
    protected static String getNodeText(Node node) {
        // Takes the value of the first child that has one. In DOM an element child has a null
        // value, so this is the first text, CDATA or comment child. If a tag's text is split over
        // several pieces, only the first is kept, and a tag with no children gives null. node must
        // not be null.
        String value = null;

        NodeList children = node.getChildNodes();
        if (children != null) {
            int numChildren = children.getLength();
            if (numChildren > 0) {
                for (int i = 0; i < numChildren; i++) {
                    Node child = children.item(i);
                    String nodeName = child.getNodeName();
                    String nodeText = child.getNodeValue();
                    if (nodeName != null && nodeText != null) {
                        value = child.getNodeValue();
                        break;
                    }
                }
            }
        }

        return value;
    }

    /*
     * value 태그를 파싱하는 부분.
     */

    private void parseElements(NodeList nodes) {
        if (nodes != null) {
            int numNodes = nodes.getLength();
            for (int i = 0; i < numNodes; i++) {
                Node node = nodes.item(i);
                parseElement(node);
            }
        }
    }

    /**
     * 서브 클래스에서 재정의해야 되는 파싱 메서드.
     * 
     * @param node 파싱할 노드
     * @return 성공 여부
     */
    protected abstract boolean parseElement(Node node);

    /**
     * Returns true whenever nodes is non-empty, even if neither a result nor a value section was
     * found, so true does not mean any field was set.
     */
    public boolean parse(NodeList nodes) {
        boolean result = false;
        if (nodes != null) {
            int numNodes = nodes.getLength();
            if (numNodes > 0) {
                NodeList headers = findChildNodes(nodes, "result");
                parseHeaders(headers);

                NodeList elems = findChildNodes(nodes, "value");
                parseElements(elems);
                result = true;
            }
        }
        return result;
    }

    /**
     * Unknown names return false and leave the fields as they are. If a tag repeats, the later
     * value wins.
     */
    protected boolean parseHeader(Node node) {
        boolean result = false;
        if (node != null) {
            String nodeName = node.getNodeName();
            if (nodeName != null) {
                if (nodeName.equalsIgnoreCase("tr_id")) {
                    trId = getNodeText(node);
                    result = true;
                } else if (nodeName.equalsIgnoreCase("code")) {
                    code = getNodeText(node);
                    result = true;
                } else if (nodeName.equalsIgnoreCase("reason")) {
                    reason = getNodeText(node);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 통신 후 파싱한 결과 값 출력.
     * 
     * @return 개발자용 파싱 결과 텍스트
     */
    @Override
    public String toString() {
        // Only the three header fields are written here; subclasses append their own fields after
        // this.
        StringBuffer buffer = new StringBuffer();

        StringUtil.appendField(buffer, "tr_id", trId);
        StringUtil.appendField(buffer, "code", code);
        StringUtil.appendField(buffer, "reason", reason);

        return buffer.toString();
    }
}
