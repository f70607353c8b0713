#!/usr/bin/env python3
"""Writes the map data /map/<id> under src/main/resources.

The format is described in the README (map data). Run from the project root: python3 tools/mkmaps.py
"""
import os
import struct

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources', 'map')


def utf(s):
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b


def i32(v):
    return struct.pack('>i', v)


def b8(v):
    return struct.pack('>b', v)


def flag(v):
    return b8(1 if v else 0)


# --- commands: type byte + payload in the read order of ScriptCommand's constructor ---
def save():                       return b8(1)
def refresh_party():              return b8(2)
def clear_event():                return b8(3)
def message(text):                return b8(4) + utf(text)
def sound_option(fade, ms):       return b8(5) + flag(fade) + i32(ms)
def change_map(map_id, show):     return b8(6) + i32(map_id) + flag(show)
def variable(var, op, kind, a, b=0):
    return b8(7) + i32(var) + i32(op) + i32(kind) + i32(a) + i32(b)
def switch(sw, on):               return b8(8) + i32(sw) + flag(on)
def clear_overlay():              return b8(9)
def clear_picture_layers():       return b8(10)
def object_flag(bit, on):         return b8(11) + i32(bit) + flag(on)
def load_music(kind, name):       return b8(12) + i32(kind) + utf(name)
def effect(anim, owner, anchored, fixed, frame):
    return b8(13) + i32(anim) + i32(owner) + flag(anchored) + flag(fixed) + i32(frame)
def char_image(char, image, action):
    return b8(14) + i32(char) + utf(image) + i32(action)
def item(item_id, add, kind, amount):
    return b8(15) + i32(item_id) + flag(add) + i32(kind) + i32(amount)
def money(add, kind, amount):     return b8(16) + flag(add) + i32(kind) + i32(amount)
def picture(name, x, y):          return b8(17) + utf(name) + i32(x) + i32(y)
def picture_transform(t):         return b8(18) + i32(t)
def menu(l1, l2, l3, c1, c2, c3, count, no_action_index):
    return (b8(19) + b8(count) + b8(no_action_index) + utf(l1) + utf(l2) + utf(l3)
            + commands(c1) + commands(c2) + commands(c3))
def full_scripting(on):           return b8(20) + flag(on)
def vibrate(ms):                  return b8(21) + i32(ms)
def title(which):                 return b8(22) + i32(which)
def weather(count, speed, kind):  return b8(23) + i32(count) + i32(speed) + i32(kind)
def shake(dist, interval, total): return b8(24) + i32(dist) + i32(interval) + i32(total)
def fade_in(r, g, b, steps):      return b8(25) + i32(0) + i32(r) + i32(g) + i32(b) + i32(steps)
def fade_out(alpha, r, g, b, steps):
    return b8(26) + i32(alpha) + i32(r) + i32(g) + i32(b) + i32(steps)
def scroll_picture(name, down, w, h, left, top, delay):
    return b8(27) + utf(name) + i32(down) + i32(w) + i32(h) + i32(left) + i32(top) + i32(delay)
def clear_picture():              return b8(28)
def reset_game():                 return b8(29)
def music(name):                  return b8(30) + utf(name)
def flash():                      return b8(32)
def battle(final, team):          return b8(34) + flag(final) + i32(team)
def party(hero, add):             return b8(35) + i32(hero) + flag(add)
def quit_game():                  return b8(36)
def event_battling(on):           return b8(39) + flag(on)
def ending(no_save_offer):        return b8(41) + flag(no_save_offer)
def animate(seq, char):           return b8(42) + i32(seq) + i32(char)
def event_flag(on):               return b8(43) + flag(on)
def wait(ms):                     return b8(44) + i32(ms)
def sound(sound_id):              return b8(45) + i32(sound_id)
def url(address):                 return b8(46) + utf(address)


def commands(lst):
    if lst is None:
        return struct.pack('>h', -1)
    return struct.pack('>h', len(lst)) + b''.join(lst)


def page(cmds, switch_id=-1, flag_id=-1, image='', frame=0, trigger=0):
    return i32(switch_id) + b8(flag_id) + utf(image) + b8(frame) + b8(trigger) + commands(cmds)


def obj(obj_id, x, y, pages):
    return i32(obj_id) + b8(x) + b8(y) + b8(len(pages)) + b''.join(pages)


def map_data(cols, rows, tiles, music_name, entry, rate, teams, objects):
    out = b8(cols) + b8(rows) + utf(tiles) + utf(music_name)
    out += b''.join(b8(0) for _ in range(cols * rows))
    out += b8(entry[0]) + b8(entry[1]) + b8(entry[2])
    out += b8(rate) + b8(len(teams)) + b''.join(i32(t) + i32(w) for t, w in teams)
    out += b8(len(objects)) + b''.join(objects)
    return out


# Switch 0: the elder gave the party (door opens). Variables: rewards[0..2].
VILLAGE = map_data(11, 12, 'village.png', 'village.mid', (5, 9, 3), 0, [], [
    # 0 elder: party, choice menu, object flag 0 selects his second page
    obj(0, 5, 3, [
        page([message('Старейшина: Возьми\nс собой друзей.'),
              party(1001001, True), party(1001002, True), party(1001003, True), party(1001004, True),
              party(1001004, False), refresh_party(),
              switch(0, True),
              menu('Спасибо', 'Расскажи ещё', 'Ничего', [message('В добрый путь!'), object_flag(0, True)],
                   [message('На востоке поле.\nТам бродят монстры.')], None, 3, 2)],
             image='elder.png', frame=0),
        page([message('Старейшина: Мы уже\nговорили.'), object_flag(0, False)],
             flag_id=0, image='elder2.png', frame=0),
    ]),
    # 1 mage: effect sprites, pictures, fades, shake, vibrate, animation
    obj(1, 2, 5, [page([
        message('Маг: Смотри!'),
        effect(1, -1, False, False, 0),
        effect(3, 1, True, True, 0),
        picture('pic.png', 56, 40), picture_transform(5), wait(500), clear_picture(),
        scroll_picture('scroll.png', 0, 100, 100, 38, 40, 10), clear_picture_layers(),
        fade_out(200, 0, 0, 80, 5), message('Маг: Темно...'), clear_overlay(), fade_in(255, 255, 255, 5),
        flash(), shake(4, 50, 400), vibrate(300),
        animate(0, 1), animate(3, 1), animate(6, -1), animate(9, -1),
        char_image(-1, 'hero2.png', 3), message('Маг: Ты теперь\nдругого цвета.'), char_image(-1, '', 0),
        char_image(1, 'elder2.png', 6), wait(300), char_image(1, '', 0),
    ], image='mage.png', frame=6)]),
    # 2 weather maker
    obj(2, 8, 5, [page([
        menu('Снег', 'Дождь', 'Ещё...', [weather(30, 2, 1)], [weather(30, 4, 2)],
             [menu('Ливень', 'Ясно', 'Нет', [weather(30, 6, 3)], [weather(0, 0, 0)], None, 3, 2)], 3, -1),
    ], image='weather.png', frame=3)]),
    # 3 bard: music and sounds
    obj(3, 2, 8, [page([
        message('Бард: Музыка!'), music('song.mid'), wait(500), sound(1), sound_option(True, 500),
        load_music(0, 'village.mid'),
    ], image='bard.png', frame=6)]),
    # 4 merchant: items, money, variables
    obj(4, 8, 8, [page([
        variable(0, 0, 0, 10), variable(1, 0, 2, 1, 6), variable(0, 1, 1, 1), variable(0, 2, 0, 3),
        variable(0, 3, 0, 4), variable(0, 4, 0, 2), variable(2, 0, 1, 0), variable(2, 5, 0, 7),
        item(1201001, True, 0, 3), item(1201002, True, 0, 2), item(1201003, True, 0, 1),
        item(1201004, True, 0, 2), item(1201005, True, 0, 1), item(1201001, False, 0, 1),
        item(1201001, True, 1, 1),
        money(True, 1, 0), money(False, 0, 5),
        message('Торговец: Держи\nзелье и золото.'),
    ], image='merchant.png', frame=0)]),
    # 5 guard: event battles, once the elder gave the party
    obj(5, 9, 2, [
        page([message('Страж: Один ты\nне справишься.')], image='guard.png', frame=0),
        page([menu('Бой', 'Бой с боссом', 'Нет', [battle(False, 2), message('Страж: Неплохо!')],
                   [battle(True, 3), message('Страж: Ты выжил.')], None, 3, 2)],
             switch_id=0, image='guard.png', frame=0),
    ]),
    # 6 save crystal (touch)
    obj(6, 1, 1, [page([save(), message('Игра сохранена.')], image='crystal.png', trigger=1)]),
    # 7 door to the field: locked until switch 0; invisible touch tile when open
    obj(7, 10, 6, [
        page([message('Дверь заперта.\nПоговори со\nстарейшиной.')], image='door.png', frame=0, trigger=1),
        page([change_map(0, True)], switch_id=0, image='', trigger=1),
    ]),
    # 8 scribe: event flags; clearEvent stops the event before its last message
    obj(8, 8, 10, [page([
        full_scripting(True), event_battling(True), event_flag(True),
        full_scripting(False), event_battling(False), event_flag(False),
        message('Писарь: Записано.'), clear_event(), message('(не показывается)'),
    ], image='scribe.png', frame=3)]),
    # 9 gate: start again or leave to the title
    obj(9, 7, 11, [page([
        menu('Заново', 'Выйти', 'Нет', [reset_game()], [quit_game()], None, 3, 2),
    ], image='gate.png', frame=0)]),
])

FIELD = map_data(11, 12, 'field.png', 'field.mid', (1, 6, 2), 12, [(1, 3), (2, 1)], [
    # 0 way back to the village
    obj(0, 0, 6, [page([change_map(81, True)], trigger=1)]),
    # 1 storyteller: title animations
    obj(1, 5, 2, [page([
        menu('Облака', 'Вступление', 'Нет', [title(1)], [title(0)], None, 3, 2),
    ], image='teller.png', frame=0)]),
    # 2 hermit: ending, link
    obj(2, 8, 9, [page([
        menu('Концовка', 'Сайт', 'Нет', [ending(False)], [url('')], None, 3, 2),
    ], image='hermit.png', frame=0)]),
])

os.makedirs(ROOT, exist_ok=True)
for name, data in (('81', VILLAGE), ('0', FIELD)):
    with open(os.path.join(ROOT, name), 'wb') as f:
        f.write(data)
