package com.quavoto.dao;

/**
 * One saved account as shown in the login center's drop-down list: the row's type (lemon, guest,
 * facebook, googleplus, twitter, sinaweibo, qqweibo, or "other" for the last entry), nick name,
 * account name, password or access token, and the server's user id.
 */
public class TalsaRenPerson {

	/**
	 * A plain holder with no checks. Every field starts null and the setters accept null.
	 */
	private String type;
	private String nick_name;
	private String name;
	private String pwd;
	/**
	 * Kept as text, not a number.
	 */
	private String user_id;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
