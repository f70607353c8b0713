package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class SaveEntry {
	public String name;
	public int value;
	public byte type;
	public byte rank;
	public byte slot;
	public byte tier;
	public byte stage;
	public String label;

	public SaveEntry() {
	}

	public SaveEntry(String name, int value, byte type, byte rank, byte slot,
			byte tier, byte stage, String label) {
		this.name = name;
		this.value = value;
		this.type = type;
		this.rank = rank;
		this.slot = slot;
		this.tier = tier;
		this.stage = stage;
		this.label = label;
	}

	/**
	 * Сериализует запись в массив байтов.
	 */
	public final byte[] toBytes() {
		byte[] data = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeUTF(name);
			dos.writeInt(value);
			dos.writeByte(type);
			dos.writeByte(rank);
			dos.writeByte(slot);
			dos.writeByte(tier);
			dos.writeByte(stage);
			dos.writeUTF(label);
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
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			name = dis.readUTF();
			value = dis.readInt();
			type = dis.readByte();
			rank = dis.readByte();
			slot = dis.readByte();
			tier = dis.readByte();
			stage = dis.readByte();
			label = dis.readUTF();
			dis.close();
			bais.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
