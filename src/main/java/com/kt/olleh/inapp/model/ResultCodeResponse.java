/*
 * Reads resultCode and resultMessage straight from the given node list, without BaseResponse's
 * result and value sections, so callers must pass the nodes that hold these tags. parse sends each
 * node to parseResult, which fills the matching field using this class's own getNodeText.
 */
package com.kt.olleh.inapp.model;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.kt.olleh.inapp.util.StringUtil;

/**
 * 결과 응답 정보를 담는 클래스.
 */
public class ResultCodeResponse {

    public String resultCode = null;
    public String resultMessage = null;

    /**
     * 응답 생성자.
     */
    public ResultCodeResponse() {}

    private boolean parseResult(Node node) {
        boolean result = false;

        if (node != null) {
            String nodeName = node.getNodeName();

            if (nodeName != null) {
                if (nodeName.equalsIgnoreCase("resultCode")) {
                    resultCode = getNodeText(node);
                    result = true;
                }
                else if (nodeName.equalsIgnoreCase("resultMessage")) {
                    resultMessage = getNodeText(node);
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Joins the values of all children, unlike BaseResponse.getNodeText, which keeps only the
     * first. For example, a text child "OK" followed by a CDATA child " done" gives "OK done".
     * With no children the result is null. A child whose value is null, such as a nested element,
     * adds the text "null" through string concatenation.
     */
    private String getNodeText(Node node) {
        String text = null;

        NodeList children = node.getChildNodes();
        if (children != null) {
            int numChildren = children.getLength();
            if (numChildren > 0) {
                text = "";

                for (int i = 0; i < numChildren; i++) {
                    Node child = children.item(i);
                    text = text + child.getNodeValue();
                }
            }
        }

        return text;
    }

    private void parseNodes(NodeList nodes) {
        if (nodes != null) {
            int numNodes = nodes.getLength();
            for (int i = 0; i < numNodes; i++) {
                Node node = nodes.item(i);
                parseResult(node);
            }
        }
    }

    /**
     * Returns true whenever nodes is non-empty, even if no resultCode or resultMessage tag was
     * among them.
     */
    public boolean parse(NodeList nodes) {
        boolean result = false;

        if (nodes != null) {
            int numNodes = nodes.getLength();

            if (numNodes > 0) {
                parseNodes(nodes);
                result = true;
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
        StringBuffer buffer = new StringBuffer();

        StringUtil.appendField(buffer, "resultCode", resultCode);
        StringUtil.appendField(buffer, "resultMessage", resultMessage);

        return buffer.toString();
    }
}
