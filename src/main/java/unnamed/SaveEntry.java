/*
 * Holds one saved position, made up of a name, a map id, tile coordinates, a direction, two
 * further bytes and a music name. It converts that position to and from a byte array with
 * DataOutputStream and DataInputStream. fromBytes reads the fields in exactly the order and types
 * toBytes writes them, so any change to one method must be mirrored in the other.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class SaveEntry {
	public String name;
	public int mapId;
	public byte tileX;
	public byte tileY;
	public byte direction;
	public byte tier;
	public byte stage;
	public String musicName;

	public SaveEntry() {
	}

	public SaveEntry(String name, int mapId, byte tileX, byte tileY, byte direction,
			byte tier, byte stage, String musicName) {
		this.name = name;
		this.mapId = mapId;
		this.tileX = tileX;
		this.tileY = tileY;
		this.direction = direction;
		this.tier = tier;
		this.stage = stage;
		this.musicName = musicName;
	}

	/**
	 * Сериализует запись в массив байтов.
	 */
	public final byte[] toBytes() {
		// Stays null if writing fails, for example when name or musicName is null and writeUTF
		// throws. The exception is printed, not rethrown.
		byte[] data = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeUTF(name);
			dos.writeInt(mapId);
			dos.writeByte(tileX);
			dos.writeByte(tileY);
			dos.writeByte(direction);
			dos.writeByte(tier);
			dos.writeByte(stage);
			dos.writeUTF(musicName);
			// Flushing before toByteArray ensures every written byte has reached baos.
			dos.flush();
			data = baos.toByteArray();
			dos.close();
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Восстанавливает запись из массива байтов.
	 */
	public final void fromBytes(byte[] data) {
		// On a truncated array, fields read before the failure keep their new values and later
		// fields keep their old ones. The caller only sees the printed stack trace.
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			name = dis.readUTF();
			mapId = dis.readInt();
			tileX = dis.readByte();
			tileY = dis.readByte();
			direction = dis.readByte();
			tier = dis.readByte();
			stage = dis.readByte();
			musicName = dis.readUTF();
			dis.close();
			bais.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
