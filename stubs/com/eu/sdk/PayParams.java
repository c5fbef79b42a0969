/*
 * Holds the nine order fields passed to the constructor and returns each one unchanged from its
 * getter, with no checks or conversion.
 */
package com.eu.sdk;

/**
 * Stand-in for the aggregation framework's order, as the game hands it in.
 */
public class PayParams {
	private double price;
	private String productName;
	private String productDesc;
	private String orderID;
	private String extension;
	private String roleId;
	private String roleName;
	private String serverId;
	private String serverName;

	public PayParams(double price, String productName, String productDesc, String orderID, String extension, String roleId, String roleName, String serverId, String serverName) {
		this.price = price;
		this.productName = productName;
		this.productDesc = productDesc;
		this.orderID = orderID;
		this.extension = extension;
		this.roleId = roleId;
		this.roleName = roleName;
		this.serverId = serverId;
		this.serverName = serverName;
	}

	public double getPrice() {
		return price;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public String getOrderID() {
		return orderID;
	}

	public String getExtension() {
		return extension;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}
}
