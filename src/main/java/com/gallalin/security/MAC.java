/*
 * Computes an 8-byte MAC from a 16-byte key using the DES helpers. The data is zero-padded and
 * CBC-encrypted under the first key half. The last cipher block is then decrypted under the second
 * half and encrypted again under the first.
 */
package com.gallalin.security;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class MAC {
	
	public static final byte[] getMAC(byte[] data, byte[] keyData, byte[] initialVector){
		byte[] mac = null;
		try {
			int length;
			// For example, 13 bytes give 13 % 8 = 5, so 3 zero bytes are appended to reach 16. A
			// length that is already a multiple of 8 is used unchanged.
			if ((data.length % 8) != 0) {
				length = (8 - (data.length % 8));
				byte[] tempData = new byte[length];
				//补零填充至8字节的整数倍
				length = data.length + tempData.length;
				ByteBuffer byteBufPinInfo = ByteBuffer.allocate(length);
				byteBufPinInfo.put(data);
				byteBufPinInfo.put(tempData);
				((Buffer) byteBufPinInfo).flip();
				data = byteBufPinInfo.array();
				((Buffer) byteBufPinInfo).clear();
				
			}
			//过程秘钥为前8个字节+后8个字节
			byte[] key1 = new byte[8];
			byte[] key2 = new byte[8];
			ByteBuffer byteBufKey = ByteBuffer.wrap(keyData);
			// keyData shorter than 16 bytes underflows the buffer, which the catch turns into a
			// null MAC.
			byteBufKey.get(key1);
			byteBufKey.get(key2);
			((Buffer) byteBufKey).clear();
			
			byte[] temp_md5 = DES.encryptCBC(data, key1, initialVector);
			byte[] md5 = new byte[8];
			ByteBuffer byteBufEncryData = ByteBuffer.wrap(temp_md5);
			length = temp_md5.length;
			// Skips every cipher block except the last, which lands in md5. Empty data gives a
			// negative array size here and a null result.
			byte[] tempData = new byte[length - 8];
			byteBufEncryData.get(tempData);
			byteBufEncryData.get(md5);
			((Buffer) byteBufEncryData).clear();
			
			byte[] temp = DES.decryptCBC(md5, key2, initialVector);
			
			mac = DES.encryptCBC(temp, key1, initialVector);
		}catch (Exception e) {
			Log.e("Test", "getMAC Exception = " + e.toString());
		}
		return mac;
	}

}
