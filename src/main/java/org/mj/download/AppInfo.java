/*
 * Holds one app entry with default values and moves it between two forms. parseList reads a binary
 * block of rows, each a run of tagged, length-prefixed fields, into an AppInfo array; fields a row
 * omits keep their defaults. serialize and deserialize turn one entry into a "|#*"-joined string
 * of 29 values and back, so the order in both must stay the same. dirty, score, priority,
 * timestamp and sortOrder are written by neither parseList nor deserialize.
 */
package org.mj.download;

import org.mj.ad.util.ByteUtils;

import java.io.UnsupportedEncodingException;

public class AppInfo {
	public String packageName = "";
	public byte type = 1;
	public String title = "";
	public int appId = -1;
	public String summary = "";
	/**
	 * Default until a field 5 in parsed data sets it.
	 */
	public int size = 1048576;
	public String versionName = "1.0";
	public String category = "";
	public String developer = "";
	public byte status = 0;
	/**
	 * Protected, yet still written by serialize and read back by deserialize like the public
	 * fields.
	 */
	protected byte enabled = 0;
	public byte hidden = 0;
	public byte featured = 0;
	public int downloads = 0;
	public String screenshot = "";
	public String author = "";
	public String language = "";
	public String region = "";
	public String platform = "";
	public String tags = "";
	public byte locked = 0;
	public byte pinned = 0;
	public String md5 = "";
	public int timeout = 60;
	public byte retries = 0;
	public String downloadUrl = "";
	public byte visible = 1;
	public String note = "";
	public String label = "";

	public byte dirty = 0;
	public int score = 0;
	public int priority = 0;
	public long timestamp = 0;
	public int sortOrder = 0;

	/**
	 * Layout: byte 0 must be non-negative, bytes 3-4 hold the row count, bytes 1-2 are not read;
	 * each row is entries of [tag byte][2-byte length][value] ended by tag -1, then two skipped
	 * bytes. Returns null on input under 5 bytes, a negative byte 0 or count, a row running off
	 * the end, or a length that hasValue rejects.
	 */
	protected static AppInfo[] parseList(byte[] abyte)
			throws UnsupportedEncodingException {
		if (abyte.length < 5 || abyte[0] < 0)
			return null;
		int counter = 0;

		// parse rows
		byte lBytes[] = new byte[2];
		// Row count read through ByteUtils.bytesToShort from bytes 3 and 4.
		System.arraycopy(abyte, counter + 3, lBytes, 0, 2);
		int rows = ByteUtils.bytesToShort(lBytes);
		if (rows < 0)
			return null;
		// A count of 0 gives an empty array, not null.
		AppInfo ais[] = new AppInfo[rows];

		// Row data starts right after the 5-byte header.
		counter = 3 + 2;
		// parse columns
		for (int outCounter = 0; outCounter < rows; outCounter++) {
			AppInfo innerAi = new AppInfo();
			do {
				// A row without its -1 marker before the end of the data makes the whole parse
				// return null.
				if (counter >= abyte.length)
					return null;
				int field = abyte[counter++];
				if (field == -1)
					break;
				// Checked before every field, so each arraycopy below stays inside the data.
				if (!hasValue(abyte, counter))
					return null;

				byte innerLBytes[] = null;
				byte innerVal[] = null;
				byte innerVal1[] = null;
				int innerLength = 0;
				// Tagged fields are variable length: e.g. bytes 02, a length that bytesToShort
				// reads as 3, then 'a','b','c' set title "abc" and move counter 6 bytes past the
				// tag.
				switch (field) {
				case 0:
					innerLBytes = new byte[2];
					System.arraycopy(abyte, counter, innerLBytes, 0, 2);
					innerLength = ByteUtils.bytesToShort(innerLBytes);
					counter += 2;
					innerVal1 = new byte[innerLength];
					System.arraycopy(abyte, counter, innerVal1, 0, innerLength);
					counter += innerLength;

					// Unlike the other text fields, decoded with the platform default charset.
					innerAi.packageName = new String(innerVal1);
					break;
				case 1:
					// One-byte fields skip the length and always read one value byte, whatever
					// length says.
					counter += 2;
					innerAi.type = abyte[counter++];
					break;
				case 2:
					innerLBytes = new byte[2];
					System.arraycopy(abyte, counter, innerLBytes, 0, 2);
					innerLength = ByteUtils.bytesToShort(innerLBytes);
					counter += 2;
					innerVal1 = new byte[innerLength];
					System.arraycopy(abyte, counter, innerVal1, 0, innerLength);
					counter += innerLength;

					innerAi.title = new String(innerVal1, "UTF-8");
					break;
				case 3:
					innerLBytes = new byte[2];
					System.arraycopy(abyte, counter, innerLBytes, 0, 2);
					innerLength = ByteUtils.bytesToShort(innerLBytes);
					counter += 2;
					innerVal = new byte[innerLength];
					System.arraycopy(abyte, counter, innerVal, 0, innerLength);
					counter += innerLength;

					// Numeric fields take their declared number of bytes and convert them with
					// ByteUtils.bytesToInt.
					innerAi.appId = ByteUtils.bytesToInt(innerVal);
					break;
				case 4:
					innerLBytes = new byte[2];
					System.arraycopy(abyte, counter, innerLBytes, 0, 2);
					innerLength = ByteUtils.bytesToShort(innerLBytes);
					counter += 2;
					innerVal1 = new byte[innerLength];
					System.arraycopy(abyte,counter, innerVal1, 0, innerLength);
					counter += innerLength;

					innerAi.summary = new String(innerVal1, "UTF-8");
					break;
				case 5: // file size
					innerLBytes = new byte[2];
					System.arraycopy(abyte, counter, innerLBytes, 0, 2);
					innerLength = ByteUtils.bytesToShort(innerLBytes);
					counter += 2;
					innerVal = new byte[innerLength];
					System.arraycopy(abyte, counter, innerVal, 0, innerLength);
					counter += innerLength;

					innerAi.size = ByteUtils.bytesToInt(innerVal);
					break;
				case 6:
					innerLBytes = new byte[2];
					System.arraycopy(abyte, counter, innerLBytes, 0, 2);
					innerLength = ByteUtils.bytesToShort(innerLBytes);
					counter += 2;
					innerVal = new byte[innerLength];
					System.arraycopy(abyte, counter, innerVal, 0, innerLength);
					counter += innerLength;

					innerAi.versionName = new String(innerVal, "UTF-8");
					break;
				case 7:
					innerLBytes = new byte[2];
					System.arraycopy(abyte, counter, innerLBytes, 0, 2);
					innerLength = ByteUtils.bytesToShort(innerLBytes);
					counter += 2;
					innerVal = new byte[innerLength];
					System.arraycopy(abyte, counter, innerVal, 0, innerLength);
					counter += innerLength;

					innerAi.category = new String(innerVal, "UTF-8");
					break;
				case 8:
					innerLBytes = new byte[2];
					System.arraycopy(abyte, counter, innerLBytes, 0, 2);
					innerLength = ByteUtils.bytesToShort(innerLBytes);
					counter += 2;
					innerVal = new byte[innerLength];
					System.arraycopy(abyte, counter, innerVal, 0, innerLength);
					counter += innerLength;

					innerAi.developer = new String(innerVal, "UTF-8");
					break;

				case 9: // status
					counter += 2;
					innerAi.status = abyte[counter++];
					break;
				case 10: // enabled
					counter += 2;
					innerAi.enabled = abyte[counter++];
					break;
				case 11: // hidden
					counter += 2;
					innerAi.hidden = abyte[counter++];
					break;
				case 12:
					counter += 2;
					innerAi.featured = abyte[counter++];
					break;
				case 13: // downloads
					innerLBytes = new byte[2];
					System.arraycopy(abyte, counter, innerLBytes, 0, 2);
					innerLength = ByteUtils.bytesToShort(innerLBytes);
					counter += 2;
					innerVal = new byte[innerLength];
					System.arraycopy(abyte, counter, innerVal, 0, innerLength);
					counter += innerLength;

					innerAi.downloads = ByteUtils.bytesToInt(innerVal);
					break;
				case 14:
					innerLBytes = new byte[2];
					System.arraycopy(abyte, counter, innerLBytes, 0, 2);
					innerLength = ByteUtils.bytesToShort(innerLBytes);
					counter += 2;
					innerVal1 = new byte[innerLength];
					System.arraycopy(abyte, counter, innerVal1, 0, innerLength);
					counter += innerLength;

					innerAi.screenshot = new String(innerVal1, "UTF-8");
					break;
				case 15:
					innerLBytes = new byte[2];
					System.arraycopy(abyte, counter, innerLBytes, 0, 2);
					innerLength = ByteUtils.bytesToShort(innerLBytes);
					counter += 2;
					innerVal1 = new byte[innerLength];
					System.arraycopy(abyte, counter, innerVal1, 0, innerLength);
					counter += innerLength;

					innerAi.author = new String(innerVal1, "UTF-8");
					break;
				case 16:
					innerLBytes = new byte[2];
					System.arraycopy(abyte, counter, innerLBytes, 0, 2);
					innerLength = ByteUtils.bytesToShort(innerLBytes);
					counter += 2;
					innerVal1 = new byte[innerLength];
					System.arraycopy(abyte, counter, innerVal1, 0, innerLength);
					counter += innerLength;

					innerAi.language = new String(innerVal1, "UTF-8");
					break;
				case 17:
					innerLBytes = new byte[2];
					System.arraycopy(abyte, counter, innerLBytes, 0, 2);
					innerLength = ByteUtils.bytesToShort(innerLBytes);
					counter += 2;
					innerVal1 = new byte[innerLength];
					System.arraycopy(abyte, counter, innerVal1, 0, innerLength);
					counter += innerLength;

					innerAi.region = new String(innerVal1, "UTF-8");
					break;
				case 18: // platform
					innerLBytes = new byte[2];
					System.arraycopy(abyte, counter, innerLBytes, 0, 2);
					innerLength = ByteUtils.bytesToShort(innerLBytes);
					counter += 2;
					innerVal1 = new byte[innerLength];
					System.arraycopy(abyte, counter, innerVal1, 0, innerLength);
					counter += innerLength;

					innerAi.platform = new String(innerVal1, "UTF-8");
					break;
				case 19: // tags
					innerLBytes = new byte[2];
					System.arraycopy(abyte, counter, innerLBytes, 0, 2);
					innerLength = ByteUtils.bytesToShort(innerLBytes);
					counter += 2;
					innerVal1 = new byte[innerLength];
					System.arraycopy(abyte, counter, innerVal1, 0, innerLength);
					counter += innerLength;

					innerAi.tags = new String(innerVal1, "UTF-8");
					break;
				case 20: // locked
					counter += 2;
					innerAi.locked = abyte[counter++];
					break;
				case 21: // pinned
					counter += 2;
					innerAi.pinned = abyte[counter++];
					break;
				case 22:
					innerLBytes = new byte[2];
					System.arraycopy(abyte, counter, innerLBytes, 0, 2);
					innerLength = ByteUtils.bytesToShort(innerLBytes);
					counter += 2;
					innerVal1 = new byte[innerLength];
					System.arraycopy(abyte, counter, innerVal1, 0, innerLength);
					counter += innerLength;

					innerAi.md5 = new String(innerVal1, "UTF-8");
					break;
				case 23:
					innerLBytes = new byte[2];
					System.arraycopy(abyte, counter, innerLBytes, 0, 2);
					innerLength = ByteUtils.bytesToShort(innerLBytes);
					counter += 2;
					innerVal = new byte[innerLength];
					System.arraycopy(abyte, counter, innerVal, 0, innerLength);
					counter += innerLength;

					innerAi.timeout = ByteUtils.bytesToInt(innerVal);
					break;
				case 24:
					counter += 2;
					innerAi.retries = abyte[counter++];
					break;
				case 25: // download url
					innerLBytes = new byte[2];
					System.arraycopy(abyte, counter, innerLBytes, 0, 2);
					innerLength = ByteUtils.bytesToShort(innerLBytes);
					counter += 2;
					innerVal1 = new byte[innerLength];
					System.arraycopy(abyte, counter, innerVal1, 0, innerLength);
					counter += innerLength;

					innerAi.downloadUrl = new String(innerVal1, "UTF-8");
					break;
				case 26: // visible
					counter += 2;
					innerAi.visible = abyte[counter++];
					break;
				case 27: // note
					innerLBytes = new byte[2];
					System.arraycopy(abyte, counter, innerLBytes, 0, 2);
					innerLength = ByteUtils.bytesToShort(innerLBytes);
					counter += 2;
					innerVal1 = new byte[innerLength];
					System.arraycopy(abyte, counter, innerVal1, 0, innerLength);
					counter += innerLength;

					innerAi.note = new String(innerVal1, "UTF-8");
					break;

				case 28:
					innerLBytes = new byte[2];
					System.arraycopy(abyte, counter, innerLBytes, 0, 2);
					innerLength = ByteUtils.bytesToShort(innerLBytes);
					counter += 2;
					innerVal1 = new byte[innerLength];
					System.arraycopy(abyte, counter, innerVal1, 0, innerLength);
					counter += innerLength;

					innerAi.label = new String(innerVal1, "UTF-8");
					break;
				// Skipping by the declared length lets rows carry tags this parser does not know.
				default:
					// unknown field: skip its value
					innerLBytes = new byte[2];
					System.arraycopy(abyte, counter, innerLBytes, 0, 2);
					innerLength = ByteUtils.bytesToShort(innerLBytes);
					counter += 2;
					counter += innerLength;
					break;
				}
			} while (true);

			// skip the two bytes after the row end marker
			counter++;
			counter++;

			ais[outCounter] = innerAi;
			// Called after the row is stored in the result array.
			innerAi.finishParse();
		}

		return ais;
	}

	/**
	 * Checks that two length bytes follow offset and that the length, counted as at least 1
	 * because one-byte fields read a byte even for length 0, fits in what remains; e.g. 10 bytes,
	 * offset 6 leaves room for length at most 2. Negative lengths fail.
	 */
	private static boolean hasValue(byte[] abyte, int offset) {
		if (offset < 0 || offset + 2 > abyte.length)
			return false;
		byte lBytes[] = new byte[2];
		System.arraycopy(abyte, offset, lBytes, 0, 2);
		int length = ByteUtils.bytesToShort(lBytes);
		return length >= 0
				&& Math.max(length, 1) <= abyte.length - offset - 2;
	}

	/**
	 * Does nothing here; parseList calls it once per parsed row.
	 */
	public void finishParse() {
	}

	public String toString() {
		// Gives the same text as serialize, so printing an entry shows its stored form.
		return serialize();
	}

	/**
	 * Separator between serialized values; text fields must not contain it, or deserialize reads
	 * shifted values.
	 */
	private static final String SPLIT = "|#*";

	/**
	 * Each of the 29 values is followed by SPLIT, the last included, e.g. "pkg|#*1|#*Title|#*...".
	 */
	public String serialize() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(packageName).append(SPLIT);
		stringBuffer.append(type).append(SPLIT);
		stringBuffer.append(title).append(SPLIT);
		stringBuffer.append(appId).append(SPLIT);
		stringBuffer.append(summary).append(SPLIT);
		stringBuffer.append(size).append(SPLIT);
		stringBuffer.append(versionName).append(SPLIT);
		stringBuffer.append(category).append(SPLIT);
		stringBuffer.append(developer).append(SPLIT);
		stringBuffer.append(status).append(SPLIT);
		stringBuffer.append(enabled).append(SPLIT);
		stringBuffer.append(hidden).append(SPLIT);
		stringBuffer.append(featured).append(SPLIT);
		stringBuffer.append(downloads).append(SPLIT);
		stringBuffer.append(screenshot).append(SPLIT);
		stringBuffer.append(author).append(SPLIT);
		stringBuffer.append(language).append(SPLIT);
		stringBuffer.append(region).append(SPLIT);
		stringBuffer.append(platform).append(SPLIT);
		stringBuffer.append(tags).append(SPLIT);
		stringBuffer.append(locked).append(SPLIT);
		stringBuffer.append(pinned).append(SPLIT);
		stringBuffer.append(md5).append(SPLIT);
		stringBuffer.append(timeout).append(SPLIT);
		stringBuffer.append(retries).append(SPLIT);
		stringBuffer.append(downloadUrl).append(SPLIT);
		stringBuffer.append(visible).append(SPLIT);
		stringBuffer.append(note).append(SPLIT);
		stringBuffer.append(label).append(SPLIT);
		return stringBuffer.toString();
	}

	/**
	 * Returns true only when all 29 values read back; a null split result gives false.
	 */
	public boolean deserialize(String str) {
		boolean show = false;
		String[] props = AdUtils.split(str, SPLIT);
		if (props == null)
			return show;
		// A bad number or too few values throws and is caught, leaving false; fields assigned
		// before the failure keep their new values.
		try {
			packageName = props[0];
			type = Byte.valueOf(props[1]);
			title = props[2];
			appId = Integer.valueOf(props[3]);
			summary = props[4];
			size = Integer.valueOf(props[5]);
			versionName = props[6];
			category = props[7];
			developer = props[8];
			status = Byte.valueOf(props[9]);
			enabled = Byte.valueOf(props[10]);
			hidden = Byte.valueOf(props[11]);
			featured = Byte.valueOf(props[12]);
			downloads = Integer.valueOf(props[13]);
			screenshot = props[14];
			author = props[15];
			language = props[16];
			region = props[17];
			platform = props[18];
			tags = props[19];
			locked = Byte.valueOf(props[20]);
			pinned = Byte.valueOf(props[21]);
			md5 = props[22];
			timeout = Integer.valueOf(props[23]);
			retries = Byte.valueOf(props[24]);
			downloadUrl = props[25];
			visible = Byte.valueOf(props[26]);
			note = props[27];
			label = props[28];
			show = true;
		} catch (Exception ex) {
		}
		return show;
	}

}
