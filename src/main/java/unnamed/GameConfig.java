/*
 * Holds per-game settings and a set of fixed-size byte arrays, one per numeric id, all created
 * zeroed in the constructor. getBlock is the only lookup route to those arrays. It returns null
 * while BattleCanvas.checkGuard2() reports true, otherwise maps a known id to its array, and returns
 * null for an id with no array. Static fields carry options and limits shared by every instance.
 * The static getAnimationInfo builds a fresh Stage with an effect's image name, two placement
 * numbers, a frame count and per-frame delays, which EffectSprite plays back.
 */
package unnamed;

public final class GameConfig {
	public String playerName;
	/**
	 * Starts at 0; the constructor sets every per-instance setting, so a new GameConfig always
	 * begins from the same values.
	 */
	public byte direction; 
	public int mapId;
	public byte tileX;
	public byte tileY;
	public byte speedLevel;
	public byte volumeLevel;
	/**
	 * The constructor gives this 23 entries, all false.
	 */
	public boolean[] flags;
	/**
	 * Zero length after construction, so any index throws ArrayIndexOutOfBoundsException until a
	 * longer array is assigned.
	 */
	public int[] extraValues;
	/**
	 * Three ints, all 0 after construction.
	 */
	public int[] rewards;
        /**
         * Lists the ids in the same order the block fields are declared, which is not numeric
         * order; for example 83 comes between 19 and 21.
         */
        public short[] mapIds;
        /**
         * Each blockN field is what getBlock(N) returns; the number in the name is the id, not a
         * position.
         */
        public byte block0[];
        public byte block1[];
        public byte block3[];
        public byte block5[];
        public byte block7[];
        public byte block2[];
        public byte block6[];
        public byte block11[];
        public byte block12[];
        public byte block13[];
        public byte block14[];
        public byte block15[];
        public byte block16[];
        public byte block17[];
        public byte block18[];
        public byte block19[];
        public byte block83[];
        public byte block21[];
        public byte block22[];
        public byte block23[];
        public byte block24[];
        public byte block25[];
        public byte block26[];
        public byte block27[];
        public byte block28[];
        public byte block29[];
        public byte block30[];
        public byte block31[];
        public byte block32[];
        public byte block33[];
        public byte block34[];
        public byte block35[];
        public byte block36[];
        public byte block37[];
        public byte block38[];
        public byte block39[];
        public byte block40[];
        public byte block41[];
        public byte block42[];
        public byte block44[];
        public byte block46[];
        public byte block47[];
        public byte block48[];
        public byte block51[];
        public byte block52[];
        public byte block53[];
        public byte block50[];
        public byte block54[];
        public byte block55[];
        public byte block56[];
        public byte block86[];
        public byte block57[];
        public byte block58[];
        public byte block59[];
        public byte block60[];
        public byte block61[];
        public byte block62[];
        public byte block63[];
        public byte block64[];
        public byte block65[];
        public byte block66[];
        public byte block67[];
        public byte block68[];
        public byte block69[];
        public byte block70[];
        public byte block71[];
        public byte block73[];
        public byte block74[];
        public byte block75[];
        public byte block76[];
        public byte block77[];
        public byte block78[];
        public byte block79[];
        public byte block81[];
        public byte block82[];
        public byte block84[];
    	public byte block85[];
        
        // returns the data block for an id, or null when blocks are unavailable
        public final byte[] getBlock(int id) {
            
	    // This check comes before the switch, so while it holds, even a known id yields null;
	    // callers get the same null as for an unknown id and cannot tell the two cases apart.
	    if (BattleCanvas.checkGuard2()) {
              return null;
            }
              // The field's own array is returned, not a copy, so a caller writing into it changes
              // the data held by this GameConfig.
              switch (id) {
              case 0:
                return block0;
                
              case 1:
                return block1;
                
              case 2:
                return block2;
                
              case 3:
                return block3;
                
              case 5:
                return block5;
                
              case 6:
                return block6;
                
              case 7:
                return block7;
                
              case 11:
                return block11;
                
              case 12:
                return block12;
                
              case 13:
                return block13;
                
              case 14:
                return block14;
                
              case 15:
                return block15;
                
              case 16:
                return block16;
                
              case 17:
                return block17;
                
              case 18:
                return block18;
                
              case 19:
                return block19;
                
              // Case order does not affect matching, so 83 can sit here beside 19 and 21 without
              // effect.
              case 83:
                return block83;
                
              case 21:
                return block21;
                
              case 22:
                return block22;
                
              case 23:
                return block23;
                
              case 24:
                return block24;
                
              case 25:
                return block25;
                
              case 26:
                return block26;
                
              case 27:
                return block27;
                
              case 28:
                return block28;
                
              case 29:
                return block29;
                
              case 30:
                return block30;
                
              case 31:
                return block31;
                
              case 32:
                return block32;
                
              case 33:
                return block33;
                
              case 34:
                return block34;
                
              case 35:
                return block35;
                
              case 36:
                return block36;
                
              case 37:
                return block37;
                
              case 38:
                return block38;
                
              case 39:
                return block39;
                
              case 40:
                return block40;
                
              case 41:
                return block41;
                
              case 42:
                return block42;
                
              case 44:
                return block44;
                
              case 46:
                return block46;
                
              case 47:
                return block47;
                
              case 48:
                return block48;
                
              // Cases 50 to 53 follow the numeric order even though the fields and mapIds list
              // 51, 52, 53 before 50.
              case 50:
                return block50;
                
              case 51:
                return block51;
                
              case 52:
                return block52;
                
              case 53:
                return block53;
                
              case 54:
                return block54;
                
              case 55:
                return block55;
                
              case 56:
                return block56;
                
              // Id 86 has its own array, but 87 has none and falls through to null.
              case 86:
                return block86;
                
              case 57:
                return block57;
                
              case 58:
                return block58;
                
              case 59:
                return block59;
                
              case 60:
                return block60;
                
              case 61:
                return block61;
                
              case 62:
                return block62;
                
              case 63:
                return block63;
                
              case 64:
                return block64;
                
              case 65:
                return block65;
                
              case 66:
                return block66;
                
              case 67:
                return block67;
                
              case 68:
                return block68;
                
              case 69:
                return block69;
                
              case 70:
                return block70;
                
              case 71:
                return block71;
                
              case 73:
                return block73;
                
              case 74:
                return block74;
                
              case 75:
                return block75;
                
              case 76:
                return block76;
                
              case 77:
                return block77;
                
              case 78:
                return block78;
                
              case 79:
                return block79;
                
              case 81:
                return block81;
                
              case 82:
                return block82;
                
              case 84:
                return block84;
                
              case 85:
                return block85;
              }
            // Reached for every id with no array: 4, 8, 9, 10, 20, 43, 45, 49, 72, 80, any
            // negative id and anything above 86.
            byte block[] = null;
            return block;
        }

        /**
         * The static fields below are shared by all instances and keep their values for as long as
         * the class is loaded, unlike the per-instance settings the constructor resets.
         */
        public static int maxGold = 99999;            
        public static int dataRecordCount = 80;
        /**
         * Sound starts on and vibration off; both are class-wide.
         */
        public static boolean soundEnabled = true;
        public static boolean vibrate = false;
        /**
         * All three switches start false.
         */
        public static boolean tutorialDone = false;
        public static boolean cheatEnabled = false;
        public static boolean extraOption = false;
        /**
         * Both stay null until some code assigns them, so readers must allow for null.
         */
        public static String vendorName;
        public static String suiteName;
        /**
         * New game asks a finished save of a linked game (read from the store of the suite named by
         * vendorName and suiteName) when true; this game stands alone.
         */
        public static boolean hasSave = false;
        /**
         * The first new game asks for confirmation (TitleMenu) before it replaces the data.
         */
        public static boolean showTitleMenu = true;
        /**
         * Draws a "not for sale" line on the title when true.
         */
        public static boolean notForSale = false;
        /**
         * Battle keeps the pixels of monster images when true.
         */
        public static boolean cacheImages = false;
        
        public GameConfig() {
            
            // Starts as an empty string rather than null, so string methods can be called on it
            // directly.
            playerName = "";
            direction = 0;
            mapId = 81;
            tileX = 7;
            tileY = 10;
            speedLevel = 4;
            volumeLevel = 4;
            // Sized to 23; an index of 23 or more throws.
            flags = new boolean[23];
            extraValues = new int[0];
            rewards = new int[3];
            // 79 ids, of which 77 have a block array. 80 and 87 have no field, so getBlock returns
            // null for them even though they appear here, and code walking this list must handle
            // that null.
            mapIds = new short[] {0, 1, 3, 5, 7, 2, 6, 11, 12, 13, 14, 15, 16, 17, 18, 19, 83, 21, 22, 23, 24, 25, 
                                   26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 44, 46, 47, 
                                   48, 51, 52, 53, 50, 54, 55, 56, 86, 87, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 
                                   67, 68, 69, 70, 71, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 84, 85};
            // Each array starts zeroed at a fixed length, for example 18 bytes for id 0 and 1 byte
            // for id 2. Callers writing through getBlock must stay within these lengths.
            block0 = new byte[18];
            block1 = new byte[8];
            block3 = new byte[8];
            block5 = new byte[7];
            block7 = new byte[5];
            block2 = new byte[1];
            block6 = new byte[9];
            block11 = new byte[4];
            block12 = new byte[4];
            block13 = new byte[6];
            block14 = new byte[6];
            block15 = new byte[5];
            // Lengths differ per id, from 1 byte (ids 2, 62, 81, 82, 84, 85) up to 18 bytes (id
            // 0).
            block16 = new byte[10];
            block17 = new byte[6];
            block18 = new byte[4];
            block19 = new byte[6];
            block83 = new byte[5];
            block21 = new byte[4];
            block22 = new byte[12];
            block23 = new byte[4];
            block24 = new byte[4];
            block25 = new byte[17];
            block26 = new byte[9];
            block27 = new byte[4];
            block28 = new byte[6];
            block29 = new byte[9];
            block30 = new byte[4];
            block31 = new byte[6];
            block32 = new byte[4];
            block33 = new byte[5];
            block34 = new byte[4];
            block35 = new byte[11];
            block36 = new byte[3];
            block37 = new byte[6];
            block38 = new byte[8];
            block39 = new byte[4];
            block40 = new byte[7];
            block41 = new byte[4];
            block42 = new byte[4];
            block44 = new byte[3];
            block46 = new byte[5];
            block47 = new byte[9];
            block48 = new byte[14];
            block51 = new byte[6];
            block52 = new byte[3];
            block53 = new byte[3];
            block50 = new byte[8];
            block54 = new byte[6];
            block55 = new byte[7];
            block56 = new byte[9];
            block86 = new byte[9];
            block57 = new byte[8];
            block58 = new byte[3];
            block59 = new byte[2];
            block60 = new byte[3];
            block61 = new byte[3];
            block62 = new byte[1];
            block63 = new byte[5];
            block64 = new byte[6];
            block65 = new byte[5];
            block66 = new byte[3];
            block67 = new byte[3];
            block68 = new byte[3];
            block69 = new byte[4];
            block70 = new byte[4];
            block71 = new byte[4];
            block73 = new byte[4];
            block74 = new byte[2];
            block75 = new byte[4];
            block76 = new byte[5];
            block77 = new byte[4];
            block78 = new byte[4];
            block79 = new byte[2];
            block81 = new byte[1];
            block82 = new byte[1];
            block84 = new byte[1];
            block85 = new byte[1];
        }
        
     // animation info for an effect id, or null for an unknown id
    public static Stage getAnimationInfo(int i) {
        // A new Stage and delay array are built on each call, so a caller can keep or change the
        // result without affecting later calls.
        switch (i) {

            // The default being listed first does not matter; any id other than 1 to 12 returns
            // null, and callers must check for it.
            default:
                return null;

            case 1:
                // In every case the delay array has as many entries as the count argument, here 5;
                // code that indexes the delays by frame relies on that match.
                return new Stage("aniamtion01008.png", 1, 1, 5, new int[] { 50, 100, 100, 100, 100 });
            case 2:
                return new Stage("aniamtion01009.png", 2, 2, 5, new int[] { 50, 50, 50, 50, 50 });
            case 3:
                return new Stage("animation01005.png", 1, 1, 5, new int[] { 100, 100, 100, 100, 50 });
            case 4:
                // Four frames at 50 each, so the whole effect totals 200 in the delay units.
                return new Stage("animation01011.png", 1, 2, 4, new int[] { 50, 50, 50, 50 });
            case 5:
                // Ten frames of 50 each add up to 500 in the delay units.
                return new Stage("animation01016.png", 1, 2, 10, new int[] { 50, 50, 50, 50, 50, 50, 50, 50, 50, 50 });
            case 6:
                // Cases 6 to 11 differ only in the image name; the fourth delay of 350 holds that
                // frame seven times as long as each 50 frame.
                return new Stage("animation13002.png", 0, 2, 5, new int[] { 50, 50, 50, 350, 50 });
            case 7:
                return new Stage("animation13003.png", 0, 2, 5, new int[] { 50, 50, 50, 350, 50 });
            case 8:
                return new Stage("animation13004.png", 0, 2, 5, new int[] { 50, 50, 50, 350, 50 });
            case 9:
                return new Stage("animation13006.png", 0, 2, 5, new int[] { 50, 50, 50, 350, 50 });
            case 10:
                return new Stage("animation13007.png", 0, 2, 5, new int[] { 50, 50, 50, 350, 50 });
            case 11:
                return new Stage("animation13012.png", 0, 2, 5, new int[] { 50, 50, 50, 350, 50 });
            case 12:
                // The longest effect: 17 frames at 50 each, 850 in total.
                return new Stage("animation01026.png", 1, 2, 17, new int[] { 50, 50, 50, 50, 50, 50, 50, 50, 50, 50,
                    50, 50, 50, 50, 50, 50, 50 });
        }
    }
}
