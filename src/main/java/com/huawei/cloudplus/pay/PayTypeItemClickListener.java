/*
 * Handles a tap on the pay-type list. The tapped position picks a name from payTypes, and
 * Util.getPayTypeId turns that name into an id. Each known id closes the chooser dialog before
 * starting its flow on BaseHelper's shared activity and intent.
 */
package com.huawei.cloudplus.pay;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class PayTypeItemClickListener implements AdapterView.OnItemClickListener
	{
		/**
		 * Raw list whose items must be Strings in the same order as the list shown, since position
		 * indexes it directly.
		 */
		private final List payTypes;
		private final OtherDialog dialog;
		        
		PayTypeItemClickListener(final List payTypes, final OtherDialog dialog)
		{
			this.payTypes = payTypes;
			this.dialog = dialog;
		}
		
		
		/**
		 * onItem is clicked.
		 */
		@Override
		public void onItemClick(final AdapterView param, final View view,
				final int position, final long id)
		{
	        
			String paytype = (String)payTypes.get(position);
			switch (Util.getPayTypeId(paytype))			
			{				
			    case 6:	//yeepay_mobile				
			    	dialog.dismiss();		            
			    	new YeePayBaseHelp(BaseHelper.ac, BaseHelper.intent).yeePayDialog("CH_MOBILE");				
			        break;		        
			    case 4:	//yeepay_bank				
			    	dialog.dismiss();				
			    	new YeePayBaseHelp(BaseHelper.ac, BaseHelper.intent).yeePayDialog("CH_BANK");				
			        break;		        
			    case 7:	//yeepay_game				
			    	dialog.dismiss();				
			    	new YeePayBaseHelp(BaseHelper.ac, BaseHelper.intent).yeePayDialog("CH_GAME");				
			        break;		        
			    case 5:	//alipay				
			    	dialog.dismiss();				
			    	new AlipayBaseHelper(BaseHelper.ac, BaseHelper.intent).aliPayDevelopUserSign();				
			        break;		       
			    case 1:	//quick pay				
			    	dialog.dismiss();				
			    	// Quick pay keeps a new progress dialog in BaseHelper.progressDialog and posts
			    	// Util.paySignCheck to BaseHelper.mHandler, which carries the flow on.
			    	BaseHelper.progressDialog = BaseHelper.showProgress(BaseHelper.ac, "手机钱包", "正在启用安全支付服务..", false, false);				
			    	Message msg4 = BaseHelper.mHandler.obtainMessage(Util.paySignCheck);				
			    	BaseHelper.mHandler.sendMessage(msg4);				
			    	break;		        
			    // Ids 2 and 3, or any unknown name, do nothing and leave the dialog open.
			    default:
			    	break;
			}			
		}		
	}
