#!/usr/bin/env python3
"""Writes the sample quiz under stubs/: the Firestore documents, the remote-config values, the games catalog
and their placeholder pictures (plain solid shapes, drawn here; no imaging library needed). Run from anywhere:
    python3 stubs/make_sample.py
"""
import json, math, os, struct, zlib

ROOT = os.path.dirname(os.path.abspath(__file__))
GAME = "picsquiz"  # EGameType.PICS_QUIZ.id
QUESTIONS = f"games/{GAME}/prod/images/questions"
TOPICS = f"games/{GAME}/prod/images/topics"
FLAGS = "games/data/dbtypes/images"
GAMES = "games/data/our_games/images/android"

COLORS = {
    "red": (211, 47, 47), "blue": (25, 118, 210), "green": (56, 142, 60), "yellow": (251, 192, 45),
    "orange": (245, 124, 0), "purple": (123, 31, 162), "pink": (236, 64, 122), "brown": (121, 85, 72),
    "black": (33, 33, 33), "grey": (140, 140, 140), "cyan": (0, 172, 193), "white": (255, 255, 255),
}
LIGHT, DARK, MARK = (238, 238, 238), (55, 71, 79), (216, 27, 96)


def inside(shape, x, y, size):
    """Whether the point (x, y) of a size x size picture lies in the shape, centred and filling ~70%."""
    c, r = size / 2, size * 0.35
    dx, dy = x - c, y - c
    if shape == "circle":
        return dx * dx + dy * dy <= r * r
    if shape == "ring":
        return (r * 0.6) ** 2 <= dx * dx + dy * dy <= r * r
    if shape == "oval":
        return (dx / r) ** 2 + (dy / (r * 0.6)) ** 2 <= 1
    if shape == "square":
        return abs(dx) <= r and abs(dy) <= r
    if shape == "rectangle":
        return abs(dx) <= r and abs(dy) <= r * 0.55
    if shape == "diamond":
        return abs(dx) + abs(dy) <= r
    if shape == "cross":
        return (abs(dx) <= r and abs(dy) <= r * 0.3) or (abs(dy) <= r and abs(dx) <= r * 0.3)
    if shape == "triangle":
        return -r <= dy <= r * 0.8 and abs(dx) <= (dy + r) / (1.8 * r) * r
    raise ValueError(shape)


def png(path, width, height, palette, pixel):
    """A palette PNG; pixel(x, y) gives the palette index."""
    rows = b"".join(b"\0" + bytes(pixel(x, y) for x in range(width)) for y in range(height))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))

    full = os.path.join(ROOT, path)
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 3, 0, 0, 0))
                + chunk(b"PLTE", b"".join(bytes(c) for c in palette))
                + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))


def picture(path, shape, color, size=400, marks=()):
    """One solid shape; marks are (x, y, side) squares drawn over it (the differences of an edited twin)."""
    background = DARK if color == COLORS["white"] else LIGHT

    def pixel(x, y):
        if any(mx <= x < mx + s and my <= y < my + s for mx, my, s in marks):
            return 2
        return 1 if inside(shape, x + 0.5, y + 0.5, size) else 0

    png(path, size, size, [background, color, MARK], pixel)


def write_json(path, data):
    full = os.path.join(ROOT, path)
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, "w") as f:
        json.dump(data, f, indent=1, ensure_ascii=False)
        f.write("\n")


def titles(en, es):
    return [{"code": "en", "name": en}, {"code": "es", "name": es}]


# ---- English: two topics of each kind, two levels of three questions each ----
SHAPE_NAMES = ["Circle", "Square", "Triangle", "Diamond", "Ring", "Cross", "Oval", "Rectangle"]
COLOR_NAMES = [n.capitalize() for n in COLORS]
topics, questions = [], []
qid = 0


def topic(tid, folder, kind, en, es, min_solved, thumb_shape, thumb_color):
    topics.append({"id": tid, "title": en, "titles": titles(en, es), "folder": folder, "imageThumbnail": f"{folder}.png",
                   "type": kind, "minSolvedToOpen": min_solved, "isLocked": False})
    picture(f"{TOPICS}/en/{folder}.png", thumb_shape, COLORS[thumb_color], 200)


def question(tid, level, image, **fields):
    global qid
    qid += 1
    questions.append({"id": qid, "topicId": tid, "levelNum": level, "image": image, **fields})


# 1 typed answer: name the shape
topic(1, "shapes", 1, "Shapes", "Formas", 0, "triangle", "blue")
for i, (shape, color) in enumerate([("circle", "blue"), ("square", "red"), ("triangle", "green"),
                                    ("diamond", "purple"), ("ring", "orange"), ("cross", "cyan")]):
    picture(f"{QUESTIONS}/shapes/{shape}.png", shape, COLORS[color])
    question(1, 1 + i // 3, f"{shape}.png", answerTxt=shape.upper())

# 2 typed answer: name the colour
topic(2, "colors", 1, "Colors", "Colores", 3, "circle", "orange")
for i, color in enumerate(["red", "blue", "green", "yellow", "orange", "purple"]):
    picture(f"{QUESTIONS}/colors/{color}.png", "circle", COLORS[color])
    question(2, 1 + i // 3, f"{color}.png", answerTxt=color.upper())


def choices(right, names, i):
    """Four answers with the right one at position i % 4."""
    others = [n for n in names if n != right][i % 3 * 2:][:3]
    others += [n for n in names if n != right and n not in others][:3 - len(others)]
    answers = others[:]
    answers.insert(i % 4, right)
    return answers, i % 4


# 3 multiple choice: which shape
topic(3, "which_shape", 2, "Which shape?", "¿Qué forma?", 0, "diamond", "green")
for i, (shape, color) in enumerate([("oval", "red"), ("rectangle", "blue"), ("triangle", "purple"),
                                    ("diamond", "orange"), ("circle", "green"), ("cross", "brown")]):
    picture(f"{QUESTIONS}/which_shape/{shape}.png", shape, COLORS[color])
    answers, right = choices(shape.capitalize(), SHAPE_NAMES, i)
    question(3, 1 + i // 3, f"{shape}.png", questionTxt="Which shape is this?", answers=answers,
             correctAnswerIndex=right, answersCount=4)

# 4 multiple choice: which colour
topic(4, "which_color", 2, "Which color?", "¿Qué color?", 3, "square", "pink")
for i, color in enumerate(["pink", "brown", "black", "grey", "cyan", "white"]):
    picture(f"{QUESTIONS}/which_color/{color}.png", "square", COLORS[color])
    answers, right = choices(color.capitalize(), COLOR_NAMES, i)
    question(4, 1 + i // 3, f"{color}.png", questionTxt="Which color is this?", answers=answers,
             correctAnswerIndex=right, answersCount=4)

# 5, 6 find the differences: the edited twin has three marks; each mark is one "x,y,size" point (centre as
# fractions of the picture, side in px)
for tid, folder, en, es, shape, min_solved in [(5, "diff_squares", "Spot the squares", "Busca los cuadrados", "square", 0),
                                               (6, "diff_circles", "Spot the circles", "Busca los círculos", "circle", 3)]:
    topic(tid, folder, 3, en, es, min_solved, shape, "red")
    for i, color in enumerate(["blue", "green", "yellow", "purple", "orange", "cyan"]):
        marks = [(40 + 50 * i, 40, 36), (300, 60 + 40 * i, 36), (120 + 20 * i, 300, 36)]
        picture(f"{QUESTIONS}/{folder}/{folder}_{i + 1}.png", shape, COLORS[color])
        picture(f"{QUESTIONS}/{folder}/{folder}_{i + 1}_edited.png", shape, COLORS[color], marks=marks)
        question(tid, 1 + i // 3, f"{folder}_{i + 1}.png", pointsPropsList=[f"{(x + s / 2) / 400:.3f},{(y + s / 2) / 400:.3f},{s}" for x, y, s in marks])

write_json("firestore/General/data-en.json", {"topics": topics, "questions_list": questions})

# ---- Spanish: one typed-answer topic, so that changing the language shows other content ----
topics, questions, qid = [], [], 0
topics.append({"id": 1, "title": "Colores", "titles": titles("Colors", "Colores"), "folder": "colores",
               "imageThumbnail": "colores.png", "type": 1, "minSolvedToOpen": 0, "isLocked": False})
picture(f"{TOPICS}/es/colores.png", "circle", COLORS["green"], 200)
for i, (color, word) in enumerate([("red", "ROJO"), ("blue", "AZUL"), ("green", "VERDE"), ("yellow", "AMARILLO")]):
    picture(f"{QUESTIONS}/colores/{word.lower()}.png", "circle", COLORS[color])
    question(1, 1 + i // 2, f"{word.lower()}.png", answerTxt=word)
write_json("firestore/General/data-es.json", {"topics": topics, "questions_list": questions})

write_json("firestore/General/generalData.json", {
    "androidMinAppVersion": "1.0",
    "dbInfo": [{"code": "en", "version": 1}, {"code": "es", "version": 1}],
    "fbId": "sample.studio.page", "igUsername": "sample.studio", "ttUsername": "sample.studio",
    "privacyPolicyUrl": "http://127.0.0.1:8080/privacy.html",
})

# ---- Flags of the configured languages (EDbType.image) ----
for code, color, shape in [("en", "blue", "cross"), ("iw", "blue", "diamond"), ("es", "red", "circle"),
                           ("fr", "blue", "rectangle"), ("de", "black", "rectangle"), ("pl", "red", "rectangle"),
                           ("pt", "green", "circle"), ("it", "green", "square"), ("ar", "green", "oval"),
                           ("ja", "red", "circle"), ("il", "blue", "triangle")]:
    picture(f"{FLAGS}/{code}.png", shape, COLORS[color], 64)

# ---- Remote config (RemoteConfigManager's keys) ----
providers = lambda *names: [{"providerName": n, "providerPriority": i + 1} for i, n in enumerate(names)]
write_json("remoteconfig.json", {
    "waitingMinsBetweenLevels": 2, "premiumDialogFrequency": 4, "lives": 5, "tapDiameterRatio": 0.3,
    "mcQuestionAnswers": "by_us", "minCycleCount": 3, "maxCycleCount": 5, "ratingDialogQuestion": 3,
    "ratingForRewardDialogLevel": 4, "shouldShowLuckyWheel": True, "serverDataSource": "jet_server",
    "adsConfigV2": {"adsUnits": {"banner": providers("admob", "facebook", "iron"),
                                 "interstitial": providers("admob", "facebook", "iron"),
                                 "rewarded": providers("iron", "admob", "facebook")}},
})

# ---- Games catalog (network/PribevelApi): this game, which lists the others, and two others ----
games = {}
for gid, en, es, shape, color, available in [(GAME, "Pics Quiz", "Quiz de imágenes", "square", "blue", False),
                                             ("logoquiz", "Logo Quiz", "Quiz de logos", "diamond", "orange", True),
                                             ("differencesquiz", "Differences", "Diferencias", "ring", "purple", True)]:
    games[gid] = {"android": {"available": available, "package": f"com.example.{gid}"}, "image": f"{gid}.png",
                  "rewardAmount": 500, "supportedGamesIds": ["logoquiz", "differencesquiz"] if gid == GAME else [],
                  "titles": [{"lang": "en", "country": "", "title": en, "image": f"{gid}.png"},
                             {"lang": "es", "country": "", "title": es, "image": f"{gid}.png"}]}
    picture(f"{GAMES}/{gid}/{gid}.png", shape, COLORS[color], 128)
write_json("games/data/games_data.json", {"ourGames": games, "adBanners": []})
