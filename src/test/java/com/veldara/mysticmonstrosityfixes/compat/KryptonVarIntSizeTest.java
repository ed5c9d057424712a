/*
 * Checks that the VarInt decoder takes its byte limit from the packet-fixer Config. At the default
 * of 5 a five-byte VarInt decodes to 1 << 28. Once the limit is set to 4, the decoder stops with
 * TOO_BIG after reading 4 bytes.
 */
package com.veldara.mysticmonstrosityfixes.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.tonimatas.packetfixer.util.Config;

import me.steinborn.krypton.mod.shared.network.VarintByteDecoder;
import me.steinborn.krypton.mod.shared.network.VarintByteDecoder.DecodeResult;

import org.junit.jupiter.api.Test;

class KryptonVarIntSizeTest {
	/** 1 << 28, written as a five-byte VarInt. */
	private static VarintByteDecoder decode() {
		VarintByteDecoder decoder = new VarintByteDecoder();
		// Four bytes of 0x80 carry only the continuation bit with zero payload, and 0x01 then puts
		// 1 at bit 28.
		for (byte b : new byte[] {(byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, 0x01}) {
			// A false result from process means the decoder has finished, by success or by
			// rejection.
			if (!decoder.process(b)) {
				break;
			}
		}
		return decoder;
	}

	@Test
	void takesVarIntsUpToPacketFixersSize() {
		VarintByteDecoder decoder = decode();
		assertEquals(DecodeResult.SUCCESS, decoder.getResult());
		assertEquals(1 << 28, decoder.getReadVarint());
		Config.setVarInt21Size(4);
		try {
			decoder = decode();
			assertEquals(DecodeResult.TOO_BIG, decoder.getResult());
			// The value is rejected after 4 bytes, so the fifth byte is never read.
			assertEquals(4, decoder.getBytesRead());
		} finally {
			// The limit is shared state, so the default of 5 is restored even when an assertion
			// fails.
			Config.setVarInt21Size(5);
		}
	}
}
