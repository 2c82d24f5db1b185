/*
 * Turns messages posted to it into UI actions on the service: an update prompt, a member and
 * binding state update, or a failure dialog. Messages are dropped when the thread is interrupted
 * or when the service activity is finishing.
 */
package com.calmeto.android.plugin;

import android.os.Handler;
import android.os.Message;

import com.calmeto.android.plugin.model.DialogInfo;

final class ServiceHandler extends Handler
{

    ServiceHandler(YeepayService service)
    {
        // The no-argument Handler constructor binds to the calling thread's Looper, so messages
        // are handled on the thread that created this handler.
        super();
        this.service = service;
    }

    public final void handleMessage(Message message)//消息在这里做了处理
    {
    	//线程判断,activity finish判断 ,如果出现线程被打断,或者activity需要完成,就直接return掉了
        if(Thread.currentThread().isInterrupted() || service.isFinishing())
        {
            return;
        }
        switch(message.what)
        {
        default:
        	break;

        // Sets forceUpdate before showing the update dialog, so the flag is already in place when
        // showUpdateDialog runs. A missing bundle key reads as null, 0 or false.
        case -1:
        	String name = message.getData().getString("name");
        	int size = message.getData().getInt("size");
        	int ver = message.getData().getInt("ver");
        	boolean force = message.getData().getBoolean("force");
        	service.forceUpdate = force;
        	YeepayService.showUpdateDialog(service, ver, name, size);//展示更新提示
        	break;

        case 2:
            boolean isMember = message.getData().getBoolean("isMember");
            boolean isBind = message.getData().getBoolean("isBind");
            // The state update is skipped when isAlive reports that the service is not alive.
            if(YeepayService.isAlive(service)) {
            	//更新会员和绑定状态
            	service.updateMemberState(isMember,isBind);
            }
            
            break;

        case 3:
        	// Uses a fixed user-verification failure text, while case 4 shows the message taken
        	// from the bundle; both use code -1002.
        	DialogInfo dialogInfo = new DialogInfo(-1002, 6, null, "验证用户信息失败，请稍后再试", "关闭");
            service.showDialog(dialogInfo);//进行展示对话框
        	break;

        case 4:
        	String msg = message.getData().getString("msg");
            DialogInfo info = new DialogInfo(-1002, 6, null, msg,"关闭");
            service.showDialog(info);//进行展示对话框
        	break;
        }
    }

    final YeepayService service;
}
