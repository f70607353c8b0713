/*
 * Reads one command from a stream: a type byte, then two parameter bytes for type 0x09, one for
 * 0x0A, 0x0F or 0x10, and none for other types; read errors are printed, leaving unread fields
 * zero.
 */
package unnamed;

import java.io.DataInputStream;

public final class Command {

  public byte type;

  public byte param1;

  public byte param2;

  public Command(DataInputStream in) {
    try {
      this.type = in.readByte();
      switch (this.type) {
        case 0x09:
          this.param1 = in.readByte();
          this.param2 = in.readByte();
          break;
        case 0x0A:
        case 0x0F:
          this.param1 = in.readByte();
          break;
        case 0x10:
          this.param1 = in.readByte();
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
