/*
 * Keeps the five role fields from the constructor and returns them unchanged through getters.
 */
package com.eu.sdk;

/**
 * Stand-in for the aggregation framework's role data, as the game hands it in.
 */
public class UserExtraData {
	private String roleID;
	private String roleName;
	private String roleLevel;
	private int serverID;
	private String serverName;

	public UserExtraData(String roleID, String roleName, String roleLevel, int serverID, String serverName) {
		this.roleID = roleID;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.serverID = serverID;
		this.serverName = serverName;
	}

	public String getRoleID() {
		return roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public int getServerID() {
		return serverID;
	}

	public String getServerName() {
		return serverName;
	}
}
