package com.fenvoza.healthcmmunication.app.model.entity;

/**
 * Reply of the ApiService calls that answer only a status and message, and also one element of
 * OrderListBean's Data: an order (orderno, status "0".."3", the resource bought, money paid),
 * a payment method (key, value; check is the choice on the confirm screen, kept locally) or the
 * reply to confirmPayment (OrderID and the Alipay paymessage or the WeChat pay request fields).
 * Every value but check is a String; unset fields read null.
 */
public class CommonDataBean {

    private String _FENVOZA_STATUS;
    private String _FENVOZA_MESSAGE;
    private String id;
    private String orderno;
    private String status;
    private String resourceid;
    private String resourcetype;
    private String resourcename;
    private String resourcecover;
    private String resourceprice;
    private String money;
    private String authorname;
    private String addtime;
    private String OrderID;
    private String paymessage;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String packages;
    private String sign;
    private String key;
    private String value;
    private boolean check;

    public String get_FENVOZA_STATUS() {
        return _FENVOZA_STATUS;
    }

    public String get_FENVOZA_MESSAGE() {
        return _FENVOZA_MESSAGE;
    }

    public String getId() {
        return id;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getStatus() {
        return status;
    }

    public String getResourceid() {
        return resourceid;
    }

    public String getResourcetype() {
        return resourcetype;
    }

    public String getResourcename() {
        return resourcename;
    }

    public String getResourcecover() {
        return resourcecover;
    }

    public String getResourceprice() {
        return resourceprice;
    }

    public String getMoney() {
        return money;
    }

    public String getAuthorname() {
        return authorname;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getPaymessage() {
        return paymessage;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackages() {
        return packages;
    }

    public String getSign() {
        return sign;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
