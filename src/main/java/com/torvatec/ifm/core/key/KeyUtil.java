/*
 * KeyUtil creates 2048-bit RSA key pairs, writes one half of a pair to a file, and reads keys back
 * from files, streams or PEM text. The isEncode flag picks the storage format and must be the same
 * when saving and reading. With false, the Key object is stored by Java serialization. With true,
 * the key's encoded bytes are stored as lowercase hex text, and the readers rebuild them through a
 * KeyFactory as PKCS#8 for private keys or X.509 for public keys. The static isBC flag chooses the
 * Bouncy Castle provider, but only for key generation and for the file-path reader.
 */
package com.torvatec.ifm.core.key;

import com.torvatec.ifm.core.encrypt.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class KeyUtil {
	
	private static final String KEY_TYPE = "RSA"; 
	private static final int KEY_LEN = 2048;
	
	/**
	 * When true, getKeyPair and readKey(String, ...) replace the default-provider instance with a
	 * Bouncy Castle one. The stream reader and readPemKey ignore this flag, and nothing in this
	 * class changes it.
	 */
	private static boolean isBC = true;

	/**
	 * Each call builds a new generator with a new SecureRandom, so every call returns a fresh,
	 * unrelated key pair.
	 */
	public static KeyPair getKeyPair()throws Exception{
		SecureRandom sr = new SecureRandom();
		KeyPairGenerator kpg = KeyPairGenerator.getInstance(KEY_TYPE);
		
		if(isBC)
			kpg =KeyPairGenerator.getInstance(KEY_TYPE, new BouncyCastleProvider());
			
		kpg.initialize(KEY_LEN, sr);
		return kpg.genKeyPair();
	}
	
	/**
	 * Returns the path actually written. If fileName ends with "/" or the platform separator, it
	 * is treated as a directory: the directory is created with its parents, and the file is named
	 * from the type and a UUID with dashes removed, giving for example Public_ followed by 32 hex
	 * characters and ".key". Otherwise fileName is the target file and is overwritten.
	 */
	public static String saveKey(KeyPair kp ,String fileName ,KeyType type ,boolean isEncode) throws Exception{
		
		FileOutputStream output = null;
		ObjectOutputStream objOut = null;
		ByteArrayOutputStream bout = null;
		FileWriter fw = null;
		Key key = null;
		if(type == KeyType.Public)
			key = kp.getPublic();
		else if( type == KeyType.Private)
			key = kp.getPrivate();
		
		File savefile;
		if(fileName.endsWith("/") || fileName.endsWith(File.separator)){
			File dir = new File(fileName);
			dir.mkdirs();
			String uuid = UUID.randomUUID().toString().replace("-", "");
			
			String sname = type.name() +"_"+uuid + ".key";
			savefile = new File(fileName,sname);
		}else{
			savefile = new File(fileName);
		}
		

		try {
			
			// The Key is serialized into a memory buffer first, and then its whole byte array goes
			// to the file in one write. The non-encoded branch of readKey reverses this with an
			// ObjectInputStream.
			if(!isEncode) {
				output = new FileOutputStream(savefile);
				bout = new ByteArrayOutputStream();
				objOut = new ObjectOutputStream(bout);
				objOut.writeObject(key);
				objOut.flush();
				output.write(bout.toByteArray());
				output.flush();	
				
			}else {
				// The hex text has two characters per byte and no line breaks. For RSA keys,
				// getEncoded returns X.509 bytes for a public key and PKCS#8 bytes for a private
				// key, which are the specs readKey builds.
				fw = new FileWriter(savefile);	
				
				fw.write(toHexString(key.getEncoded()));
				fw.flush();
			}
	    
		} catch (FileNotFoundException e) {
			throw e;
		}finally {
			if(fw != null)
				fw.close();
			if(objOut != null)
				objOut.close();
			if(bout != null)
				bout.close();
			if(output != null)
				output.close();
		}
	    
	    return savefile.getPath();
	}
	
	/**
	 * All lines of the file are joined before hex decoding, so hex wrapped over several lines
	 * still decodes.
	 */
	public static Key readKey(String fileName ,KeyType type ,boolean isEncode) throws Exception{
		
		FileInputStream in = null;
		ObjectInputStream objIn = null;
		ByteArrayInputStream byteIn = null;
		ByteArrayOutputStream bos = null;
		BufferedInputStream bis = null;
		File file = new File(fileName);
		byte[]  keyBytes;
		Key resultKey = null;
		
		
        try {
			if(isEncode) {
				KeyFactory keyFactory = KeyFactory.getInstance(KEY_TYPE);
				if(isBC)
					keyFactory =KeyFactory.getInstance(KEY_TYPE, new BouncyCastleProvider());
				
	            BufferedReader br = new BufferedReader(new FileReader(file));
	            StringBuffer result = new StringBuffer();
	            String line;
	            while ((line = br.readLine()) != null) {
	                result.append(line);
	            }
	            
	            keyBytes = toBytes(result.toString());
	            
	            // Any type other than Private is parsed as a public key.
	            if(type == KeyType.Private){
	            	PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(keyBytes);
		            resultKey = keyFactory.generatePrivate(priPKCS8);
		        }else {	 
		        	X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(keyBytes);
		            resultKey = keyFactory.generatePublic(bobPubKeySpec);
		        }	            
				
			}else {
				in = new FileInputStream(file); 
		        bis = new BufferedInputStream(in);
		        bos = new ByteArrayOutputStream();
		        byte[] buffer = new byte[1024];
		        int len;
		        while (-1 != (len = in.read(buffer, 0, buffer.length))) {
		           bos.write(buffer,0,len);
		        }
		        bos.flush();
		        // The whole file is buffered in memory before it is deserialized.
		        byteIn = new ByteArrayInputStream(bos.toByteArray());
		        objIn = new ObjectInputStream(byteIn);
		        // The cast throws ClassCastException if the stored object is not a Key.
		        resultKey = (Key)objIn.readObject();
			}    
		} catch (Exception e) {
			throw e;
		}finally {
			if(bos != null)
				bos.close();
			if(bis != null)
				bis.close();
			if(in != null)
				in.close();
			if(byteIn != null)
				byteIn.close();
			if(objIn != null)
				objIn.close();
		}
        
        return resultKey;
		
	}
	
	
	/**
	 * This reads the same two formats as the file-path version, but always uses the default
	 * provider. The finally block closes keyIn, so the caller cannot reuse the stream afterwards.
	 */
	public static Key readKey(InputStream keyIn ,KeyType type ,boolean isEncode) throws Exception{
		ObjectInputStream objIn = null;
		ByteArrayInputStream byteIn = null;
		ByteArrayOutputStream bos = null;
		BufferedInputStream bis = null;
		
		byte[]  keyBytes;
		Key resultKey = null;
		
		
        try {
			if(isEncode) {
				KeyFactory keyFactory = KeyFactory.getInstance(KEY_TYPE);
				
	            BufferedReader br = new BufferedReader(new InputStreamReader(keyIn));
	            StringBuffer result = new StringBuffer();
	            String line;
	            while ((line = br.readLine()) != null) {
	                result.append(line);
	            }
	            
	            keyBytes = toBytes(result.toString());
	            
	            if(type == KeyType.Private){
	            	PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(keyBytes);
		            resultKey = keyFactory.generatePrivate(priPKCS8);
		        }else {	 
		        	X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(keyBytes);
		            resultKey = keyFactory.generatePublic(bobPubKeySpec);
		        }	            
				
			}else {				  
		        bis = new BufferedInputStream(keyIn);
		        bos = new ByteArrayOutputStream();
		        byte[] buffer = new byte[1024];
		        int len;
		        while (-1 != (len = bis.read(buffer, 0, buffer.length))) {
		           bos.write(buffer,0,len);
		        }
		        bos.flush();
		        byteIn = new ByteArrayInputStream(bos.toByteArray());
		        objIn = new ObjectInputStream(byteIn);
		        resultKey = (Key)objIn.readObject();
			}    
		} catch (Exception e) {
			throw e;
		}finally {
			if(bos != null)
				bos.close();
			if(bis != null)
				bis.close();
			if(byteIn != null)
				byteIn.close();
			if(objIn != null)
				objIn.close();
			if(keyIn != null)
				keyIn.close();
		}
        
        return resultKey;
		
	}
	
	/**
	 * Each byte becomes two characters, high nibble first. For example, byte 0xA5 (-91 as a Java
	 * byte) gives (0xA5 & 0xf0) >>> 4 = 10, which is 'a', and 0xA5 & 0x0f = 5, which is '5', so
	 * the result is "a5". The mask is applied after the byte is widened to int, so sign extension
	 * does not change the index.
	 */
	private static String toHexString(byte[] b){
		StringBuilder sb = new StringBuilder(b.length * 2);
	    for (int i = 0; i < b.length; i++) {
	      sb.append(HEXCHAR[((b[i] & 0xf0) >>> 4)]);
	      sb.append(HEXCHAR[(b[i] & 0x0f)]);
	    }
	    return sb.toString();		
	}
	
	private static final char[] HEXCHAR = { '0', '1', '2', '3', '4', '5', '6',
	      '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
	 /**
	  * This is the inverse of toHexString. "a5" parses to 165, and the cast to byte makes it -91.
	  * Because the length is halved with integer division, a trailing odd character is dropped. A
	  * non-hex character throws NumberFormatException.
	  */
	 private static final byte[] toBytes(String s){
	        byte[] bytes;
	        bytes = new byte[s.length()/2];
	        for(int i=0;i<bytes.length;i++)
	        {
	            bytes[i]=(byte) Integer.parseInt(s.substring(2*i,2*i+2),16);
	        }
	        return bytes;
	    }
	 
	 
	 /**
	  * Lines that start with '-' are skipped, such as the BEGIN and END markers. Each remaining
	  * line is appended followed by a carriage return, and the joined text is Base64-decoded. The
	  * decoded bytes must be PKCS#8 DER for Private and X.509 SubjectPublicKeyInfo for any other
	  * type. keyIn is closed when the method finishes.
	  */
	 public static Key readPemKey(InputStream keyIn ,KeyType type) throws Exception{
			ObjectInputStream objIn = null;
			ByteArrayInputStream byteIn = null;
			ByteArrayOutputStream bos = null;
			BufferedInputStream bis = null;
			
			byte[]  keyBytes;
			Key resultKey = null;
			
			
	        try {
	        	KeyFactory keyFactory = KeyFactory.getInstance(KEY_TYPE);
					
	            BufferedReader br = new BufferedReader(new InputStreamReader(keyIn));
	            StringBuffer result = new StringBuffer();
	            String line;
	            while ((line = br.readLine()) != null) {
	            	// skip the PEM header and footer lines
	            	if(!line.startsWith("-")) {
	            		result.append(line);
	            		result.append('\r');
					}	                
	            }
	            
	            keyBytes = Base64.decodeBase64(result.toString());
	            
	            if(type == KeyType.Private){
	            	PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(keyBytes);
		            resultKey = keyFactory.generatePrivate(priPKCS8);
		        }else {	 
		        	X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(keyBytes);
		            resultKey = keyFactory.generatePublic(bobPubKeySpec);
		        }	            
				
			
	        
	        } catch (Exception e) {
	        	throw e;
	        }finally {
				if(bos != null)
					bos.close();
				if(bis != null)
					bis.close();
				if(byteIn != null)
					byteIn.close();
				if(objIn != null)
					objIn.close();
				if(keyIn != null)
					keyIn.close();
			}
	        
	        return resultKey;
			
		}
	 
	/**
	 * The constant chooses which half of the pair saveKey writes and which key spec the readers
	 * build.
	 */
	public enum KeyType{
		 Public,
		 Private
	}
}
