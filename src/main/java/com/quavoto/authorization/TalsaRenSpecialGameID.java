package com.quavoto.authorization;

/**
 * 存放需要特殊处理的gameid，有权限判断都放置在这
 */
public class TalsaRenSpecialGameID {
	
	//大唐的游戏ID 【注册时不要求邮箱输入】
	public static final String SGID_dtcq = "320006";
}
