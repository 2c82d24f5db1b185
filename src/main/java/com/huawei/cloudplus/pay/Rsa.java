/*
 * RSA signing and verification of UTF-8 text with SHA1WithRSA, taking keys and signatures as
 * Base64 strings through the package's Base64 helper. sign loads a PKCS#8 private key and returns
 * the signature in Base64. doCheck loads an X.509 public key and verifies a Base64 signature
 * against the content. Both catch every exception, so callers see a failure only as false or null.
 */
package com.huawei.cloudplus.pay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class Rsa {
	
	/**
	 * rsa签名算法
	 */
	public static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	
	/**
	 * rsa校验签名
	 * @param content 校验签名的内容 rsq解密的明文
	 * @param sign 签名
	 * @param ali_public_key rsq公钥（验签使用的公钥）
	 * @return 验证签名情况
	 */
	public static boolean doCheck(String content, String sign, String ali_public_key) {  
		boolean signStatus = false;
	        try {  
	            KeyFactory keyFactory = KeyFactory.getInstance("RSA");  
	            // The key must be Base64 of an X.509 encoded public key, otherwise generatePublic
	            // throws and the method returns false.
	            byte[] encodedKey = Base64.decode(ali_public_key);
	            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));  
	  
	            java.security.Signature signature = java.security.Signature  
	            .getInstance(SIGN_ALGORITHMS);  
	  
	            signature.initVerify(pubKey);  
	            // The content is processed as UTF-8 bytes, so the signer must use the same
	            // encoding or verification fails.
	            signature.update( content.getBytes("utf-8"));  
	  
	            boolean bverify = signature.verify( Base64.decode(sign) );  
	            signStatus = bverify;
	            // signStatus is returned only when an exception skipped this line, so in that case
	            // it is still false.
	            return bverify;  
	  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }
			return signStatus;  
	    }
	    
	/**
	 * rsa签名
	 * @param content 待签名的数据
	 * @param private_key 私钥
	 * @return 返回签名
	 */
	public static String sign(String content, String private_key){
		String sign = null;
		try{
			// Expects Base64 of a PKCS#8 encoded private key; any other format makes
			// generatePrivate throw and the method return null.
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(private_key));  
            KeyFactory keyf = KeyFactory.getInstance("RSA");  
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);  
          
            java.security.Signature signature = java.security.Signature  
            .getInstance(SIGN_ALGORITHMS);  
          
            signature.initSign(priKey);  
            signature.update( content.getBytes("utf-8") );
              
            byte[] signed = signature.sign();  
            return Base64.encode(signed);  
		}catch (Exception e) {  
	            e.printStackTrace();  
	        }
		return sign;
	}
	
}
