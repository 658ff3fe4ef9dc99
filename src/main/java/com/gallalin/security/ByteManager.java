/*
 * Splits data into blocks of at most 100 bytes and joins blocks back in array order, so joining
 * the split of any array gives the same bytes back.
 */
package com.gallalin.security;

/**
 * 按块拆分和拼接字节数组（RSA分段加密用）
 */
public class ByteManager {

	public static final int BLOCK_SIZE = 100;

	public static byte[][] spliteByteArray(byte[] data) {
		// Rounds up: 250 bytes gives (250 + 99) / 100 = 3 blocks of 100, 100 and 50; an empty
		// array gives zero blocks.
		int n = (data.length + BLOCK_SIZE - 1) / BLOCK_SIZE;
		byte[][] blocks = new byte[n][];
		for (int i = 0; i < n; i++) {
			int len = Math.min(BLOCK_SIZE, data.length - i * BLOCK_SIZE);
			blocks[i] = new byte[len];
			System.arraycopy(data, i * BLOCK_SIZE, blocks[i], 0, len);
		}
		return blocks;
	}

	public static byte[] getIntegrationBytes(byte[][] blocks) {
		int len = 0;
		for (byte[] b : blocks) {
			len += b.length;
		}
		byte[] data = new byte[len];
		int pos = 0;
		for (byte[] b : blocks) {
			System.arraycopy(b, 0, data, pos, b.length);
			pos += b.length;
		}
		return data;
	}
}
