/*
 * Holds one message list entry as nine string fields; codes such as type and icon are kept as
 * text.
 */
package com.solvalor.bean;

public class MsgListItenBean {

		public String rid;
		
		public String icon;//1是官方消息
		
		public String dateline;
		
		public String note1;
		
		public String note2;
		
		public String type;
		
		public String authorid;
		
		public String author;
		
		public String avatar;
}
