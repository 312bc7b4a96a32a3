package com.kt.olleh.inapp.model;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.kt.olleh.inapp.util.StringUtil;

/**
 * 아이템 가격 정보를 담는 모델 클래스.
 */
public class ItemPrice {

    private String title = null;
    private String diId = null;
    @SuppressWarnings("unused")
    private String unused = null;
    public String price = null;


    /**
     * Fields start null and are filled only by parseElement or the setters.
     */
    public ItemPrice() {
    }

    /**
     * did에 설정된 가격.
     * 
     * @return 가격
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }


    /**
     * NodeList를 순회하면서 파싱.
     * 
     * @param nodes 파싱할 노드 목록
     */
    public void parseNodes(NodeList nodes) {
        // The nodes argument must not be null, because getLength is called without a check.
        int numNodes = nodes.getLength();

        // Every node goes through parseElement, so unmatched tags are skipped silently.
        for (int i = 0; i < numNodes; i++) {
            Node node = nodes.item(i);
            parseElement(node);
        }
    }

    /**
     * 노드 한개를 파싱.
     * 
     * @param node 파싱할 노드
     * @return 처리 여부
     */
    public boolean parseElement(Node node) {
        // Tag matching ignores case. The result is true only for the four tags handled here.
        boolean result = false;
        if (node != null) {
            String nodeName = node.getNodeName();
            if (nodeName != null) {
                if (nodeName.equalsIgnoreCase("di_title")) {
                    setTitle(BaseResponse.getNodeText(node));
                    result = true;
                } else if (nodeName.equalsIgnoreCase("di_id")) {
                    setDiId(BaseResponse.getNodeText(node));
                    result = true;
                } else if (nodeName.equalsIgnoreCase("price")) {
                    // Both "price" and "PRICE_VAT" write the same field. Whichever of the two
                    // comes later in document order is the value that remains.
                    setPrice(BaseResponse.getNodeText(node));
                    result = true;
                } else if (nodeName.equalsIgnoreCase("PRICE_VAT")) {
                    setPriceVat(BaseResponse.getNodeText(node));
                    result = true;
                }
            }

        }
        return result;
    }

    /**
     * did에 설정된 타이틀
     * 
     * @return 타이틀
     */
    public String getTitle() {
        return title;
    }

    /**
     * 가격 설정
     * 
     * @param priceVat 설정할 가격
     */
    public void setPriceVat(String priceVat) {
        // This writes the same field that setPrice writes, so both setters overwrite each other.
        this.price = priceVat;
    }

    /**
     * 아이템 고유번호.
     * 
     * @return did
     */
    public String getDiId() {
        return diId;
    }

    /**
     * did 타이틀 설정.
     * @param title 설정할 타이틀
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * did 설정.
     * @param diId 설정할 did
     */
    public void setDiId(String diId) {
        this.diId = diId;
    }

    @Override
    public String toString() {
        // Unlike the response classes, this output has no header fields, only title, id and price.
        StringBuffer buffer = new StringBuffer();
        StringUtil.appendField(buffer, "di_title", getTitle());
        StringUtil.appendField(buffer, "di_id", getDiId());
        StringUtil.appendField(buffer, "price", getPrice());

        return buffer.toString();
    }
}
