/*
 * Static helpers shared by the payment classes: numeric codes for pay channels, results and
 * handler messages; request-id and timestamp strings; the canonical key=value strings that
 * TradeServer signs; hex encoding and a two-pass padded digest; and parsing of separator-delimited
 * responses into JSON. It also has device, package, asset-image and display-unit utilities. Apart
 * from the constants no fields are kept, so calls do not affect each other.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class Util {
	public static final String ENCODE          = "UTF-8";
	/**
	 * Pay channel codes are 0 to 4, and the result and message codes below reuse the same numbers
	 * (OK equals MobileCard). A code therefore only means something in its own context, for
	 * example paySignCheck as a Handler message what.
	 */
	public static final int HuaweiPay          = 0;
	public static final int MobileCard         = 1;
	public static final int GameCard           = 2;
	public static final int YeePay             = 3;
	public static final int AliPay             = 4;
	public static final int OK                 = 1;
	public static final int ERROR              = 2;
	public static final int Canceled           = 3;
	public static final int ProCanceled        = 4;
	public static final int developUserThreadOK = 5;
	public static final int developUserThreadError = 6;
	public static final int paySignThreadOK = 7;
	public static final int paySignThreadError = 8;
	public static final int Check              = 9;
	public static final int afterLogin 		   = 10; 
	public static final int CHECKERROR         = 11;
	public static final int paySignCheck	   = 12;
	public static final String HauweiType        = "1";
	public static final String MobType      	 = "3";
	public static final String BankType      	 = "2";
	public static final String GameType      	 = "4";
	
	public static String creatTime(){
		return "" + System.currentTimeMillis();
	}
	
//	获取随机数
	public static String creatRequestId(String random){
		
		// nextInt can be negative and Java's % keeps the sign, so the appended number lies in
		// -9999..9999; prefix "req" with nextInt() = -123456 gives "req-3456". Results are not
		// unique across calls.
		Random rand = new Random();
		int betwen = rand.nextInt();
		betwen = betwen % 10000;
		random += betwen;
		
		return random;
	}
	
	/**
	 * Scans every installed package without stopping at a match and returns true if any name
	 * equals the compared name, ignoring case. YeePayBaseHelp turns the result into accountFlag.
	 */
	public static boolean getAccountInfo(Context con){
		PackageManager pManager = con.getPackageManager();
		List<PackageInfo> packageInfos = pManager.getInstalledPackages(0);
		
		boolean flag = false;
		for (int i = 0; i < packageInfos.size(); i++) {
			String packageNames = packageInfos.get(i).packageName;
			if (packageNames.equalsIgnoreCase("")) {
				flag = true;
			}
		}
		return flag;

	}
	
	//将drawable转化为bitmap
	public static Bitmap drawableToBitmap(Drawable drawable) {  
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no intrinsic size,
        // and createBitmap then throws. Translucent drawables get ARGB_8888; opaque ones get the
        // smaller RGB_565.
        int width = drawable.getIntrinsicWidth();    
        int height = drawable.getIntrinsicHeight();  
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565;  
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);    
        Canvas canvas = new Canvas(bitmap);   
        drawable.setBounds(0, 0, width, height);    
           drawable.draw(canvas);    
        return bitmap;    
     }  
		
	//获取当前android sdk 版本号
	public static String getAndroidSDKVersion(){
		// The API level as a string; YeePayBaseHelp parses it with Integer.parseInt.
		String androidSDKVersion = Build.VERSION.SDK;
		return androidSDKVersion;
	}
	
	
	/**
	 * leng is the position passed to BinReader.readImage for image.bin, normally taken from
	 * getImageIndexStringToLong. Any failure yields null instead of an exception.
	 */
	public static Drawable getDrawableFromAssetFile(Context context, long leng) {
		Drawable drawable = null;
		BinReader reader;
		try {
			reader = new BinReader(context);
			Bitmap bm = reader.readImage("image.bin", leng);
			drawable = new BitmapDrawable(context.getResources(), bm);
		} catch (Exception e) {
			// 读取失败时返回 null
		}
		return drawable;
	}
	
	
	/**
	 * A name missing from the map makes get return null, and unboxing that to long throws
	 * NullPointerException; the log line just before prints "null" first.
	 */
	public static long getImageIndexStringToLong(String leng){
		Map<String, Long>  img = new HashMap<String, Long>();
		img.put("wb.png", 0l);
		img.put("spinner_75_inner_holo.gif", 2216l);
		img.put("spinner_175_inner_holo.gif", 18397l);
		img.put("spinner_150_inner_holo.gif", 52926l);
		img.put("spinner_100_inner_holo.gif", 80656l);
		img.put("payicon75.png", 99080l);
		img.put("payicon175.png", 100887l);
		img.put("payicon150.png", 110385l);
		img.put("payicon100.png", 114970l);
		img.put("lineP.png", 118286l);
		img.put("line3.png", 118392l);
		img.put("line.png", 118500l);
		img.put("", 118580l);
		img.put("infoicon.png", 118812l);
		img.put("info.png", 119714l);
		img.put("icon_finish.png", 121782l);
		img.put("icon_fail.png", 124202l);
				
		Log.i("this is map", String.valueOf(img.get(leng)));			
		return img.get(leng);
	
	}

	/**
	* 字节数组转化为十六进制字符串
	* @param b
	* @return 十六进制字符串
	* 
	*/
	public static String toHex(byte[] b){
		// Each byte is masked to 0..255 and written as two lower-case hex digits, with values
		// under 16 padded by a 0: bytes {10, -1} give "0aff".
		if (b!=null)
		{
			StringBuffer sb = new StringBuffer(b.length*2);
			int iValue = 0;
			for(int i=0;i<b.length;i++){
				iValue = 0x000000FF & (int)b[i] ;
				if(iValue<16){
					sb.append("0");
				}
				sb.append(Integer.toString(iValue,16));
			}
			return sb.toString();
		}else{
			return null;
		}
	}
	
	 /** 
     * 根据返回值的字符串得到它的HASH值 
     */ 
	 public static String hmacSign(String aValue,String aKey) {   
        // Key bytes XORed with 0x36 and 0x5C fill two 64-byte blocks, whose tails are filled with
        // the pad byte itself. The inner digest covers k_ipad plus value; the outer digest covers
        // k_opad plus only the first 16 bytes of the inner digest. A key longer than 64 bytes
        // makes Arrays.fill throw, a null key or value throws NullPointerException, and null is
        // returned when the digest algorithm is unavailable.
        byte k_ipad[] = new byte[64];   
        byte k_opad[] = new byte[64];  
        byte keyb[];  
        byte value[];   
        try {   
            keyb = aKey.getBytes(ENCODE);   
            value = aValue.getBytes(ENCODE);   
        } catch (UnsupportedEncodingException e) {   
            keyb = aKey.getBytes();   
            value = aValue.getBytes();   
        }   
        
        Arrays.fill(k_ipad, keyb.length, 64, (byte) 0x36);   
        Arrays.fill(k_opad, keyb.length, 64, (byte) 0x5C);   
        for (int i = 0; i < keyb.length; i++) {   
            k_ipad[i] = (byte) (keyb[i] ^ 0x36);   
            k_opad[i] = (byte) (keyb[i] ^ 0x5c);   
        }   
       
        MessageDigest md = null;   
        try { 
            md = MessageDigest.getInstance("");   
        } catch (NoSuchAlgorithmException e) {   
            e.printStackTrace(); 
            return null;
        }   
        md.update(k_ipad);   
        md.update(value);   
        byte digestpre[] = md.digest();   
       
        md.reset();   
        md.update(k_opad);   
        md.update(digestpre, 0 , 16);   
        byte[] digest = md.digest();   
        return toHex(digest);   
    }
	 
	 /**
	  * True only for a non-null, non-empty string; whitespace such as " " counts as non-empty.
	  */
	 public static boolean isNotNullorEmpety(String str) {

			boolean result = false;
			if (str != null && !"".equals(str)) {
				result = true;
			}
			return result;
		}
	 
	 /**
	  * Looks up this app's own package through PackageManager, so on success the result equals the
	  * Context's package name; if the lookup fails it is null.
	  */
	 public static String getPackageNames(Context mContext){  
	       String packageName = null;  
	       try{  
	           PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);  
	           packageName = packageInfo.packageName;  
	           
	       } catch(PackageManager.NameNotFoundException e){  
	           e.printStackTrace();  
	       }  
	       return packageName;  
	   }
	 
	 //获取deivceID/imei
	 public static String getDeviceID(Activity mactivity){
		 // Requires the phone-state permission. Without a telephony service, the initial value is
		 // returned.
		 String IMEI  = "";
		 TelephonyManager TelephonyMgr = (TelephonyManager)mactivity.getSystemService(Context.TELEPHONY_SERVICE);
		 if(TelephonyMgr != null){
			 IMEI  = TelephonyMgr.getDeviceId();  
		 }
		 return IMEI;
	 }
	 
	 //获取设备类型 2:CDMA制式  0:其他
	 public static String getDeviceType(Activity mactivity){
		 
		 String type = "";
		 TelephonyManager TelephonyMgr = (TelephonyManager) mactivity.getSystemService(Context.TELEPHONY_SERVICE);
		 if(TelephonyMgr != null){
			 type = (2 == TelephonyMgr.getPhoneType()) ? "2" : "0"; 
		 }
		 return type;
	 }
	 
	 /**
	  * 将字符串以指定分隔符分开，按"键=值"存入json
	  * @param src 源字符串
	  * @param separator 分隔符
	  * @return JSONObject
	  */
	 public static JSONObject string2JSON(String src, String separator) {
		 JSONObject json = new JSONObject();
		 try {
			 //以指定字符分割字符串 String.split()
			 String[] array = src.split(separator);
			 for(int i=0;i<array.length;i++){
				 String[] value = array[i].split("=");
					 json.put(value[0], (array[i].substring((value[0]).length()+1)));
				 
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	  return json;
	 }

		/**
		 * Keys sort in case-sensitive natural String order. For example, {b:"2", a:"1", sign:"x",
		 * c:null} gives "a=1&b=2": the sign key and null values are skipped, while an empty value
		 * stays as "k=".
		 */
		public static String getSignData(Map<String, String> params) {
	        StringBuffer content = new StringBuffer();
	        // 按照key做首字母升序排列
	        List<String> keys = new ArrayList<String>(params.keySet());
	        Collections.sort(keys);
	        for (int i = 0; i < keys.size(); i++) {
	            String key = (String) keys.get(i);
	            if ("sign".equals(key)) {
	                continue;
	            }
	            String value = (String) params.get(key);
	            if (value != null) {
	                content.append((content.length() == 0 ? "" : "&") + key + "=" + value);
	            }

	        }
	        return content.toString();
	      }
		
//		不排序
		public static String getNoSortSignData(Map<String, String> params) {
	        StringBuffer content = new StringBuffer();
	        // Order is whatever the map's keySet yields, so for a HashMap it is not predictable.
	        // Unlike getSignData, a null value is written as "key=" instead of being skipped.
	        List<String> keys = new ArrayList<String>(params.keySet());
	        for (int i = 0; i < keys.size(); i++) {
	            String key = (String) keys.get(i);
	            if ("sign".equals(key)) {
	                continue;
	            }
	            String value = (String) params.get(key);
	            if (value != null) {
	                content.append((content.length() == 0 ? "" : "&") + key + "=" + value);
	            } else {
	                content.append((content.length() == 0 ? "" : "&") + key + "=");
	            }

	        }
	        return content.toString();
	      }
		public static String convertStreamToString(InputStream is) {
	        // Uses the platform default charset and drops line terminators, so "a\nb" comes back
	        // as "ab". A read error returns what was read so far, and the stream is closed either
	        // way.
	        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	        StringBuilder sb = new StringBuilder();
	        String line = null;
	        try {
	            while ((line = reader.readLine()) != null) {
	                sb.append(line);
	            }
	        } catch (IOException e) {
	        	e.printStackTrace();
	        } finally {
	            try {
	                is.close();
	            } catch (IOException e) {
	            	e.printStackTrace();
	            }
	        }
	        return sb.toString();
	    }
		public static void chmod(String permission, String path) {
	        try {
	            // exec splits the command on whitespace, so a path containing spaces becomes
	            // separate arguments. The process is started but not waited for, and its exit
	            // status is ignored.
	            String command = "chmod " + permission + " " + path;
	            Runtime runtime = Runtime.getRuntime();
	            runtime.exec(command);
	        } catch (IOException e) {
	        	e.printStackTrace();
	        }
	    }
		
		public static int dip2px(Context context, float dpValue) {
	    	float density = context.getResources().getDisplayMetrics().density;
	    	// Adding 0.5 before truncating rounds positive values to the nearest integer: 11dp at
	    	// density 1.5 gives 16.5 + 0.5 = 17px.
	    	return (int) (dpValue * density + 0.5f);
	    }
	    
	    public static int px2dip(Context context, float pxValue) {
	    	float density = context.getResources().getDisplayMetrics().density;
	    	// Same rounding in reverse: 17px at density 1.5 gives 11.33 + 0.5, truncated to 11dp.
	    	return (int) (pxValue / density + 0.5f);
	    }
	    
	    public static int getPayTypeId(String payType){
	    	// payType is matched against the Constant.newType entries "1" to "5". An unmatched
	    	// value keeps the ONLINEPAYD default, and a null payType throws NullPointerException.
	    	int act = Constant.ONLINEPAYD;
	    	if(payType.equals(Constant.newType.get("1"))){
	    		act = Constant.ONLINEPAYD;
	    	} else if(payType.equals(Constant.newType.get("2"))){
	    		act = Constant.MOBLED;
	    	} else if(payType.equals(Constant.newType.get("3"))){
	    		act = Constant.GAMED;
	    	} else if(payType.equals(Constant.newType.get("4"))){
	    		act = Constant.BACKPAYD;
	    	} else if(payType.equals(Constant.newType.get("5"))){
	    		act = Constant.ALPAYD;
	    	}
	    	return act;
	    }
	    
	    public static List getPayTypeData(Map<String, String> payType){
	    	// Keys are sorted, then each mapped value is translated through Constant.newType, so
	    	// the result follows key order: {"2":"3","1":"1"} yields the entries for "1" then "3".
	    	// The initial capacity of 5 is not a limit.
	    	List payData = new ArrayList<String>(payType.keySet());
	    	List payTypeData5 = new ArrayList<String>(5);
	    	Collections.sort(payData);
	    	for (int i = 0; i < payData.size(); i++) {
	    		payTypeData5.add((String) Constant.newType.get(payType.get(payData.get(i))));
	    	}
	    	return payTypeData5;
	    }
}
