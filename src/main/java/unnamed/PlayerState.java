package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class PlayerState {
	public Hashtable itemCache = new Hashtable();
	public int gold;
	public Vector slots;

	public PlayerState() {
		slots = new Vector();
		this.gold = 0;
	}

	/**
	 * Добавляет золото, не превышая максимум.
	 */
	public final void addGold(int amount) {
		if (amount < 0) {
			return;
		}
		this.gold += amount;
		if (this.gold > GameConfig.maxGold) {
			this.gold = GameConfig.maxGold;
		}
	}

	/**
	 * Снимает золото, не опускаясь ниже нуля.
	 */
	public final void spendGold(int amount) {
		if (amount < 0) {
			return;
		}
		this.gold -= amount;
		if (this.gold < 0) {
			this.gold = 0;
		}
	}

	/**
	 * Возвращает количество слотов в инвентаре.
	 */
	public final int slotCount() {
		return this.slots.size();
	}

	/**
	 * Добавляет предмет в инвентарь. Возвращает {@code true}, если стек не
	 * переполнился. Если стек превысил бы {@code maxStack} — заполняет его до
	 * максимума и возвращает {@code false}.
	 */
	public final boolean addItem(int itemId, int count) {
		if (count > 0) {
			// Ищем существующий слот
			int[] slot = this.findSlot(itemId);
			ItemInfo item = ItemTable.getItem(itemId);
			if (slot == null) {
				// Предмет отсутствует — создаём запись: [itemId, количество]
				this.slots.addElement(new int[] { itemId, Math.min(count, item.maxStack) });
				return count <= item.maxStack;
			} else if (slot != null) {
				if (slot[1] + count > item.maxStack) {
					slot[1] = item.maxStack; // Ограничиваем стек
					return false; // Переполнение
				}
				slot[1] += count; // Добавляем к существующему стеку
				return true;
			}
		}
		return false;
	}

	/**
	 * Добавляет как можно больше до {@code maxStack}.
	 *
	 * @return фактически добавленное кол-во
	 */
	public final int addStock(ItemInfo item, int count) {
		if (count > 0) {
			int[] slot = this.findSlot(item.id);
			if (slot == null) {
				int[] newSlot = new int[] { item.id, 0 // [itemId, текущее количество]
				};
				this.slots.addElement(newSlot); // Создаём новый слот
				if (newSlot[1] + count > item.maxStack) {
					int leftover = item.maxStack - newSlot[1];
					newSlot[1] += leftover; // Заполняем слот до максимума
					return leftover;
				}
				newSlot[1] += count;
				return count;
			} else {
				if (slot[1] + count > item.maxStack) {
					int leftover = item.maxStack - slot[1];
					slot[1] += leftover; // Добавляем сколько помещается
					return leftover;
				}
				slot[1] += count;
				return count;
			}
		}
		return 0;
	}

	/**
	 * Убирает предмет из слота. Если кол-во опустилось до нуля —
	 * удаляет слот целиком.
	 *
	 * @return {@code true} если слот удалён, иначе {@code false}
	 */
	public final boolean removeItem(int itemId, int count) {
		int[] slot = this.findSlot(itemId);
		if (slot != null) {
			byte minCount = ItemTable.getItem(slot[0]).minCount;
			slot[1] -= count;
			if (slot[1] < minCount) {
				slot[1] = minCount; // Не опускаемся ниже минимума
			}
			if (slot[1] <= 0) {
				this.removeSlot(itemId);
				return true;
			}
		}
		return false;
	}

	// Удаляет слот с указанным itemId
	private boolean removeSlot(int itemId) {
		int[] slot = this.findSlot(itemId);
		if (slot != null) {
			this.slots.removeElement(slot);
			return true;
		}
		return false;
	}

	// Ищет слот по itemId; возвращает null если не найден
	public final int[] findSlot(int itemId) {
		for (int i = 0; i < this.slots.size(); ++i) {
			int[] slot = (int[]) this.slots.elementAt(i);
			if (slot[0] == itemId) {
				return slot;
			}
		}
		return null;
	}

	/**
	 * Перемещает слоты с указанным kind в начало списка, сохраняя их
	 * взаимный порядок.
	 */
	public final void sortSlots(int kind) {
		int count = this.slots.size();
		// Копируем слоты с нужным kind во временный вектор
		Vector filtered = new Vector();
		for (int i = 0; i < count; ++i) {
			int[] slot = (int[]) this.slots.elementAt(i);
			ItemInfo item = ItemTable.getItem(slot[0]);
			if (item.kind == kind) {
				filtered.addElement(slot);
			}
		}
		// Перемещаем их в начало вектора слотов
		for (int i = 0; i < filtered.size(); ++i) {
			this.slots.removeElement(filtered.elementAt(i));
			this.slots.insertElementAt(filtered.elementAt(i), i);
		}
	}

	/**
	 * Загружает {@link ItemInfo} из бинарного ресурса по строковому
	 * ключу. Результат кэшируется для последующих вызовов.
	 *
	 * @param key числовой идентификатор в виде строки
	 * @return загруженный итем или null, если ресурса нет или чтение не удалось
	 */
	public final ItemInfo loadItem(String key) {
		// Проверяем кэш — возвращаем ранее загруженный объект
		if (this.itemCache.containsKey(key)) {
			return (ItemInfo) this.itemCache.get(key);
		}

		if (Integer.parseInt(key) == 0) {
			return null;
		}

		InputStream is;
		if ((is = (BattleCanvas.openResource(this.getClass(), "/text/" + key))) == null) {
			return null;
		} else {
			DataInputStream dis = new DataInputStream(is);
			ItemInfo item = null;
			try {
				int id = dis.readInt();
				String name = dis.readUTF();
				int price = dis.readInt();
				String description = dis.readUTF();
				byte kind = dis.readByte();
				int maxStack = dis.readInt();
				byte minCount = dis.readByte();
				short boost1 = dis.readShort();
				short boost2 = dis.readShort();
				short boost3 = dis.readShort();
				short boost4 = dis.readShort();
				short boost5 = dis.readShort();
				short boost6 = dis.readShort();
				short boost7 = dis.readShort();
				short boost8 = dis.readShort();
				short boost9 = dis.readShort();
				short boost10 = dis.readShort();
				short boost11 = dis.readShort();
				short boost12 = dis.readShort();
				short boost13 = dis.readShort();
				byte ap = dis.readByte();
				boolean effectImmune = dis.readBoolean();
				byte effectType = dis.readByte();
				int effectValue = dis.readInt();
				byte turnCount = dis.readByte();
				boolean isUsable = dis.readBoolean();
				byte category = dis.readByte();
				byte skillCount = dis.readByte();
				// Читаем основной массив id эффектов
				int[] skillIds = null;
				if (skillCount > 0) {
					skillIds = new int[skillCount];
					for (int i = 0; i < skillIds.length; ++i) {
						skillIds[i] = dis.readInt();
					}
				}
				byte growthCount = dis.readByte();
				int[] growthIds = null;
				if (growthCount > 0) {
					growthIds = new int[growthCount];
					for (int i = 0; i < growthIds.length; ++i)
						growthIds[i] = dis.readInt();
				}
				// Читаем дополнительный массив id
				byte extraCount = dis.readByte();
				int[] extraIds = null;
				if (extraCount > 0) {
					extraIds = new int[extraCount];
					for (int i = 0; i < extraIds.length; ++i) {
						extraIds[i] = dis.readInt();
					}
				}
				item = new ItemInfo(id, name, price,
						description, kind, maxStack, minCount, boost1, boost2,
						boost3, boost4, boost5, boost6, boost7, boost8, boost9,
						boost10, boost11, boost12, boost13, ap, effectImmune,
						effectType, effectValue, turnCount, isUsable,
						category, skillIds, growthIds, extraIds);
				this.itemCache.put(key, item);
				return item;
			} catch (Exception e) {
				return null;
			} finally {
				try {
					dis.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
