/*
 * Checks AppInfo.parseList on a hand-built binary listing, and the round trip through serialize
 * and deserialize. The listing starts with a 5-byte header whose last two bytes are a big-endian
 * row count. Each row is a run of fields followed by an end marker, 0xff with a zero length. A
 * field is an id byte, a 2-byte big-endian length and the value bytes.
 */
package org.mj.download;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The binary listing and the stored text form of an AppInfo. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

	static void field(ByteArrayOutputStream out, int id, byte... value) {
		out.write(id);
		// ByteArrayOutputStream.write(int) keeps only the low 8 bits, so these two writes give the
		// big-endian length.
		out.write(value.length >> 8);
		out.write(value.length);
		out.write(value, 0, value.length);
	}

	static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	static byte[] listing() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { 1, 9, 9, 0, 2 }, 0, 5);
		field(out, 2, utf8("捕鱼达人"));
		// The value is read big-endian over the field's length: 0x00010002 = 65538.
		field(out, 3, (byte) 0, (byte) 1, (byte) 0, (byte) 2);
		field(out, 5, (byte) 0x30, (byte) 0);
		field(out, 1, (byte) 3);
		// Id 99 is an unknown field; parsing has to skip it by its length and still read the
		// fields after it.
		field(out, 99, (byte) 7, (byte) 7);
		field(out, 25, utf8("http://h/a.apk"));
		out.write(new byte[] { -1, 0, 0 }, 0, 3);
		field(out, 0, utf8("com.b"));
		// 0xfffffffe read as a signed int gives the -2 checked below.
		field(out, 13, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xfe);
		out.write(new byte[] { -1, 0, 0 }, 0, 3);
		return out.toByteArray();
	}

	@Test
	public void parseListReadsRowsAndRejectsBadInput() throws Exception {
		byte[] bytes = listing();
		AppInfo[] rows = AppInfo.parseList(bytes);
		assertEquals(2, rows.length);
		assertEquals("捕鱼达人", rows[0].title);
		assertEquals(65538, rows[0].appId);
		assertEquals(0x3000, rows[0].size);
		assertEquals(3, rows[0].type);
		assertEquals("http://h/a.apk", rows[0].downloadUrl);
		assertEquals("com.b", rows[1].packageName);
		assertEquals(-2, rows[1].downloads);
		// The second row has no id-3 field, and its appId comes out as -1.
		assertEquals(-1, rows[1].appId);
		// cut inside the last record, and a negative row count
		assertNull(AppInfo.parseList(Arrays.copyOf(bytes, bytes.length - 6)));
		// 0x80 as the high byte of the row count makes it 0x8002, negative as a signed 16-bit
		// value.
		bytes[3] = (byte) 0x80;
		assertNull(AppInfo.parseList(bytes));
	}

	@Test
	public void serializeRoundTrips() {
		AppInfo a = new AppInfo();
		a.title = "视频";
		a.appId = 12;
		a.locked = 1;
		a.downloadUrl = "http://h/v.apk";
		// An empty label checks that an empty field survives the round trip without shifting the
		// later fields.
		a.label = "";
		AppInfo b = new AppInfo();
		assertTrue(b.deserialize(a.serialize()));
		// Comparing the serialized strings covers every field at once.
		assertEquals(a.serialize(), b.serialize());
		assertFalse(new AppInfo().deserialize("p|#*x|#*"));
	}
}
