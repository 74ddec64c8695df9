/*
 * Moves results onto the Handler's looper: sendSuccess and sendError store the payload in fields
 * and post message 0 or -1, and handleMessage reads those fields back to call success or error.
 * Because the payload lives in fields and not in the Message, each instance carries one pending
 * result at a time.
 */
package com.zenraren.app.net;

import android.os.Handler;
import android.os.Message;

public abstract class NetCallback extends Handler{
		
		//返回成功消息的Handler的参数
		Object data;
		Object[] arguments;
		
		//返回错误消息的Handler的参数
		String emsg;
		
		//发送消息
		void sendSuccess(Object obj, Object[] arguments){
			data = obj;
			this.arguments = arguments;
			sendEmptyMessage(0);
		}
		
		void sendError(String emsg){
			this.emsg = emsg;
			sendEmptyMessage(-1);
		}
		
		//处理消息，调用回调方法
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			if (0==message.what) {
				success(data, arguments);
			}else if (-1==message.what) {
				error(emsg);
			}
		}
		
		public abstract void success(Object result, Object[] arguments);
		public abstract void error(String emsg);
	}
