/*
 * Holds the command codes written into each packet header's type field. Codes 0x1001 to 0x100E
 * carry keys, characters, mouse, touch, text input and sensor events. Codes 0x2000 to 0x2004 drive
 * media sharing and playback. Codes 0x3000 and above cover login, statistics and replies.
 */
package com.Torrolix.protocol;

public class CmdDef {
	public static final int LOGIN				   = 0x3000;//登录用户
	public static final int LOGINACK			   = 0x4200;
	public static final int ALIVEPACKET		 	   = 0x1000;//心跳
	public static final int ALIVEPACKETACK  	   = 0x4001;//心跳回应包
	
	public static final int GETUDP				   = 0x70;
	/**
	 * GETUDPACK has the same value, 0x4001, as ALIVEPACKETACK, so a received type code alone does
	 * not tell these two replies apart.
	 */
	public static final int GETUDPACK			   = 0x4001;
	
	public static final int MEDIASHARE	  	       = 0x2000;//打开媒体共享
	public static final int PLAYFILE      		   = 0x2001;//播放指定路径文件		
	public static final int STOP          	       = 0x2002;//停止播放文件
	public static final int SEEK          	   	   = 0x2003;//快进快退
	public static final int EXIT          	   	   = 0x2004;//退出媒体共享模式
	public static final int KEY		          	   = 0x1001;//发送键盘事件
	public static final int ACCHAR 	  	   	 	   = 0x1003;//发送字符代码以供播放控制
	public static final int MOUSEEVENT    	   	   = 0x1004;//鼠标事件：鼠标移动
	public static final int SINGLETOUCH    	       = 0x1005;//单点触摸屏事件
	public static final int MULTITOUCH    	       = 0x1006;//多点触摸屏事件
	public static final int MOUSEDOWN    	       = 0x100D;//鼠标左键按下事件
	public static final int MOUSEUP    	   		   = 0x100E;//鼠标左键弹起事件	
	public static final int INPUT    	   		   = 0x100A;//字符串输入事件	
	public static final int OPENINPUT    	   	   = 0x1009;//打开输入	
	public static final int CLOSEINPUT    	   	   = 0x100C;//关闭输入
	public static final int SONSOR    	   		   = 0x100B;//传感器事件
	
	
	public static final int	STATISTICS			   = 0x3001;//流量统计
	public static final int PLAYSTATE              = 0x4002;//播放状态
	
	
}
