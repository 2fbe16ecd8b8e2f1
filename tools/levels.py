#!/usr/bin/env python3
"""Writes the placeholder level files src/main/resources/level/<id>.txt (format: see Config.Timer)."""
import os

OUT = os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'resources', 'level')

# level -> where its exit leads (a level id); None: the level returns to the world map or completes the stage
NEXT = {0: 1, 1: 2, 2: 9, 9: 11, 4: 5, 5: 6, 6: 10, 10: 3, 12: 13, 13: 14, 14: 15, 15: 16,
        17: 18, 18: 19, 19: 20, 20: 21, 23: 24, 24: 25, 26: 27, 27: 28, 30: 31, 31: 32, 32: 33,
        34: 35, 35: 46, 36: 37, 38: 39, 39: 40, 40: 42, 41: 42, 43: 44, 44: 45, 45: 47, 57: 56}
# entry points the world map gives (sceneTable columns 6 and 7) and the ones updateTick sets
ENTRY = {12: (0, 0), 4: (32, 191), 7: (160, 255), 48: (304, 271), 22: (33, 255), 14: (111, 31),
         17: (33, 1375), 8: (448, 95), 23: (41, 175), 26: (29, 175), 49: (32, 1519), 50: (337, 271),
         21: (48, 255), 29: (337, 271), 51: (393, 143), 30: (32, 720), 54: (32, 255), 36: (452, 1138),
         55: (688, 751), 52: (721, 575), 41: (175, 239), 53: (320, 255), 43: (63, 239), 20: (19, 163)}
# scene cells: level -> scene number (Triggers.raise)
SCENES = {1: 4, 2: 5, 4: 10, 7: 2, 9: 6, 12: 1, 13: 11, 18: 3, 22: 8, 29: 9, 42: 7, 43: 12}
BOSSES = {9: [82], 11: [82, 119], 22: [115, 119], 29: [126], 42: [119], 43: [119]}


def enemies(level):
    if level in (47, 54, 56, 57):
        return []
    if level == 55:
        return [87, 87, 84]
    if level in BOSSES:
        return BOSSES[level] + ([61, 61] if level == 22 else [])
    if 48 <= level <= 53:
        return [18, 52, 18, 95, 18, 120][:3 + (level - 48) // 2]
    if level < 12:
        kinds = [18, 18, 52]
    elif level < 23:
        kinds = [18, 52, 53, 95, 84]
    elif level < 30:
        kinds = [52, 95, 54, 18, 87]
    else:
        kinds = [95, 120, 52, 54, 84]
    return kinds[:2 + level % 3] + ([54] if level in (16, 25, 28, 33, 37, 46) else [])


def level(n):
    hx, hy = ENTRY.get(n, (40, None))
    cols = max(40, hx // 16 + 12)
    rows = max(15, (hy // 16 + 2) if hy is not None else 0)
    if hy is None:
        hy = (rows - 2) * 16 + 15
    grid = [[0] * cols for _ in range(rows)]
    for c in range(cols):
        grid[rows - 1][c] = 1
    for c in range(cols):  # platforms to jump on
        if c % 20 in (15, 16, 17, 18):
            grid[rows - 5][c] = 2
    feet = rows - 2
    exits = []
    if n in NEXT:
        exits.append((cols - 3, feet, NEXT[n]))
    elif n == 33:
        exits.append((cols - 3, feet, 3))
        exits.append((cols - 6, feet, 34))
    elif n == 37:
        exits.append((cols - 3, feet, 8))
        exits.append((cols - 6, feet, 38))
    elif n == 55:
        exits.append((cols - 3, feet, 0))
        exits.append((2, feet, 57))
    else:
        exits.append((cols - 3, feet, 1))
    for (c, r, _) in exits:
        grid[r][c] = 0
    lines = ['%d %d %d %d' % (cols, rows, hx, hy)]
    lines += [' '.join(str(v) for v in row) for row in grid]
    lines += ['0 %d %d %d' % e for e in exits]
    if n in SCENES:
        lines.append('1 %d %d %d' % (cols // 2, feet, SCENES[n]))
    ground = feet * 16 + 15
    kinds = enemies(n)
    for i, t in enumerate(kinds):
        x = 200 + i * (cols * 16 - 300) // max(1, len(kinds))
        if abs(x - hx) < 120:
            x = hx + 140 + 20 * i
        lines.append('2 1 %d %d %d 2 %d 0' % (x, ground, t, i + 1))
    return '\n'.join(lines) + '\n'


os.makedirs(OUT, exist_ok=True)
for n in range(58):
    with open(os.path.join(OUT, '%d.txt' % n), 'w') as f:
        f.write(level(n))
