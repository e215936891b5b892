/*
 * A mutable holder for one purchase request, which the game fills and the SDK's pay and web-page
 * calls read. Every field starts as an empty string, so getters and toString give no null unless a
 * setter was handed one. Product name, description, server name, role name and level have setters
 * but no getters, and are read only by toString.
 */
package com.fennerix.proxy.framework.bean;

/**
 * A purchase as the game asks for it: the game's bill, the product, price and role.
 */
public class WDPayParam {
    private String cpBill = "";
    private String productId = "";
    private String productName = "";
    private String productDesc = "";
    private String price = "";
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String extension = "";

    public String getCpBill() {
        return cpBill;
    }

    public void setCpBill(String cpBill) {
        this.cpBill = cpBill;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        // Lists all eleven fields in declaration order as name=value with no quoting, for example
        // productId gem_10 and price 0.99 appear as productId=gem_10, price=0.99, so a value that
        // itself contains ", " makes the text ambiguous.
        return "WDPayParam{" + "cpBill=" + cpBill + ", " + "productId=" + productId + ", " + "productName=" + productName + ", " + "productDesc=" + productDesc + ", " + "price=" + price + ", " + "serverId=" + serverId + ", " + "serverName=" + serverName + ", " + "roleId=" + roleId + ", " + "roleName=" + roleName + ", " + "roleLevel=" + roleLevel + ", " + "extension=" + extension + "}";
    }
}
