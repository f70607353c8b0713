/*
 * Maps a fixed set of numeric card ids to newly constructed Card objects through one static
 * switch, so callers can look cards up without an instance, although create and the constructor
 * still build one. Each call to cardById runs `new Card`, so two lookups of the same id never
 * return the same object. Any id outside the listed cases yields null.
 */
package unnamed;

import java.util.Vector;

public final class CardCatalog {
	/**
	 * Declares no fields, so instances carry no state and all lookup goes through the static
	 * cardById.
	 */
	public CardCatalog() {
		new Vector();
	}

	/**
	 * Static factory that returns a new instance on every call rather than a shared one.
	 */
	public static CardCatalog create() {
		return new CardCatalog();
	}

	/**
	 * Returns a new Card for ids 1901001 through 1901026 and null for any other id. evolutionLevel
	 * is not inspected here; it is passed unchanged as the first constructor argument. The case
	 * label's id is repeated as the second argument.
	 */
	public static Card cardById(int id, int evolutionLevel) {
		switch (id) {
			// Entries 1901001 and 1901002 name each other in the trailing int array, as do
			// 1901003/1901004 and 1901019/1901020. Every other entry passes null there.
			case 1901001:
				return new Card(evolutionLevel, 1901001, "Обороны в 1,5 раза", 2,
						0, 100, 100, 100, 150, 100, 100, 100, 150, 100, 100, 100,
						100, false, 3, 100, 0, false, false, false, false, false,
						0, null, new int[]{1901002});
			// Identical to 1901001 except for two changes: it has 200 at the two positions where
			// 1901001 has 150, and it has 2 instead of 3 right after the first boolean.
			case 1901002:
				return new Card(evolutionLevel, 1901002, "Обороны  2 раза", 2,
						0, 100, 100, 100, 200, 100, 100, 100, 200, 100, 100, 100,
						100, false, 2, 100, 0, false, false, false, false, false,
						0, null, new int[]{1901001});
			case 1901003:
				return new Card(evolutionLevel, 1901003, "В 1,5 раза атаки", 0,
						0, 100, 100, 150, 100, 100, 100, 150, 100, 100, 100, 100,
						100, false, 2, 100, 0, false, false, false, false, false,
						0, null, new int[]{1901004});
			case 1901004:
				return new Card(evolutionLevel, 1901004, "2 раза в нападении", 0,
						0, 100, 100, 100, 100, 100, 100, 200, 100, 100, 100, 100,
						100, false, 3, 100, 0, false, false, false, false, false,
						0, null, new int[]{1901003});
			case 1901005:
				return new Card(evolutionLevel, 1901005, "В 1,5 раза скорости",
						4, 0, 100, 100, 100, 100, 150, 100, 100, 100, 100, 100,
						100, 100, false, 3, 100, 0, false, false, false, false,
						false, 0, null, null);
			// Same arguments as 1901005 except that the single 150 becomes 200.
			case 1901006:
				return new Card(evolutionLevel, 1901006, "2 раза скорости", 4,
						0, 100, 100, 100, 100, 200, 100, 100, 100, 100, 100,
						100, 100, false, 3, 100, 0, false, false, false, false,
						false, 0, null, null);
			case 1901007:
				return new Card(evolutionLevel, 1901007, "Уклоняюсь в 2 раза",
						8, 0, 100, 100, 100, 100, 100, 100, 100, 100, 100, 200,
						100, 100, false, 3, 100, 0, false, false, false, false,
						false, 0, null, null);
			case 1901008:
				return new Card(evolutionLevel, 1901008, "Хит 0,5 раза", 11, 0,
						100, 100, 100, 100, 100, 100, 100, 100, 50, 100, 100,
						100, false, 3, 100, 0, false, false, false, false, false,
						0, null, null);
			case 1901009:
				return new Card(evolutionLevel, 1901009, "Mofang в 1,5 раза", 2,
						0, 100, 100, 100, 100, 100, 100, 100, 100, 150, 100, 100,
						150, false, 2, 100, 0, false, false, false, false, false,
						0, null, null);
			case 1901010:
				return new Card(evolutionLevel, 1901010, "Mofang 2 раза", 2, 0,
						100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
						200, false, 2, 100, 0, false, false, false, false, false,
						0, null, null);
			case 1901011:
				return new Card(evolutionLevel, 1901011,
						"Magic недействительными", 2, 0, 100, 100, 100, 100,
						100, 100, 100, 100, 100, 100, 100, 1000, false, 3, 100,
						0, false, false, false, false, false, 0, null, null);
			case 1901012:
				return new Card(evolutionLevel, 1901012, "Урон на половину", 1,
						0, 100, 100, 50, 100, 100, 100, 50, 100, 100, 100, 100,
						100, false, 2, 100, 0, false, false, false, false, false,
						0, null, null);
			case 1901013:
				// Entries 1901013 to 1901015 pass the same booleans. They differ in the integer
				// after the last boolean (3, 10, 17) and in the integer after the first boolean
				// (3, 3, 2).
				return new Card(evolutionLevel, 1901013, "Малые наркотики", 6,
						0, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
						100, false, 3, 100, 0, true, false, false, false, true, 3,
						null, null);
			case 1901014:
				return new Card(evolutionLevel, 1901014, "Отравление", 6, 0,
						100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
						100, false, 3, 100, 0, true, false, false, false, true,
						10, null, null);
			case 1901015:
				return new Card(evolutionLevel, 1901015, "Больше наркотики", 6,
						0, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
						100, false, 2, 100, 0, true, false, false, false, true,
						17, null, null);
			case 1901016:
				return new Card(evolutionLevel, 1901016, "Малые паралич", 7, 4,
						100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
						100, false, 1, 100, 50, true, false, false, true, false,
						0, null, null);
			case 1901017:
				// Unlike the other entries, this one passes 65 in ten consecutive positions where
				// most entries pass 100.
				return new Card(evolutionLevel, 1901017, "Вельзевул проклятие",
						12, 0, 100, 100, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65,
						false, 3, 100, 0, true, false, false, false, false, 0,
						null, null);
			case 1901018:
				return new Card(evolutionLevel, 1901018, "Zhoushu", 12, 0, 100,
						100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
						false, 3, 100, 0, false, false, false, false, true, 15,
						null, null);
			case 1901019:
				return new Card(evolutionLevel, 1901019, "Ожесточенные", 0, 0,
						100, 100, 150, 25, 100, 100, 150, 25, 100, 100, 100, 100,
						false, 4, 100, 0, false, false, false, false, false, 0,
						null, new int[]{1901020});
			case 1901020:
				return new Card(evolutionLevel, 1901020, "Тяжелый", 2, 0, 100,
						100, 50, 200, 100, 100, 50, 200, 100, 100, 100, 100,
						false, 4, 100, 0, false, false, false, false, false, 0,
						null, new int[]{1901019});
			case 1901021:
				return new Card(evolutionLevel, 1901021, "Обороны в 2 раза", 3,
						0, 100, 100, 100, 35, 100, 100, 100, 35, 100, 100, 100,
						100, false, 3, 100, 0, false, false, false, false, false,
						0, null, null);
			case 1901022:
				return new Card(evolutionLevel, 1901022, "Паралич Раунд 2", 7,
						4, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
						100, false, 2, 100, 0, false, false, false, true, false,
						0, null, null);
			case 1901023:
				return new Card(evolutionLevel, 1901023, "Скорость в два раза",
						5, 0, 100, 100, 100, 100, 50, 100, 100, 100, 100, 100,
						100, 100, false, 2, 100, 0, false, false, false, false,
						false, 0, null, null);
			case 1901024:
				return new Card(evolutionLevel, 1901024, "Mogong в 1,5 раза", 0,
						0, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 150,
						100, false, 3, 100, 0, false, false, false, false, false,
						0, null, null);
			case 1901025:
				return new Card(evolutionLevel, 1901025, "Гу Проклятие", 12, 0,
						100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
						100, false, 3, 100, 0, false, false, false, false, true,
						12, null, null);
			case 1901026:
				return new Card(evolutionLevel, 1901026, "Xiangmo нападение", 1,
						0, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 40,
						100, false, 2, 100, 0, false, false, false, false, false,
						0, null, null);
		}
		// Reached only when no case matches, so callers must check the result for null before
		// using it.
		return null;
	}
}
