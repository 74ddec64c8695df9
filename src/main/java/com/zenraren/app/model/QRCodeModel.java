package com.zenraren.app.model;

/**
 * 二维码内容
 * The fields are the query keys of the URL: TextUtil.getQRCodeModel parses them back.
 */
public class QRCodeModel {

    private static final String QRCODE_URL = "http://app.example/download";

    private String action;
    private String uid;
    private String groupId;
    private String cid;

    public QRCodeModel(String action, String uid, String groupId, String cid) {
        this.action = action;
        this.uid = uid;
        this.groupId = groupId;
        this.cid = cid;
    }

    /**
     * The URL with the set fields as query parameters; null fields are left out.
     */
    public String getUrl() {
        StringBuilder sb = new StringBuilder(QRCODE_URL);
        String[][] params = {{"action", action}, {"uid", uid}, {"groupId", groupId}, {"cid", cid}};
        char sep = '?';
        for (String[] p : params) {
            if (p[1] != null) {
                sb.append(sep).append(p[0]).append('=').append(p[1]);
                sep = '&';
            }
        }
        return sb.toString();
    }
}
