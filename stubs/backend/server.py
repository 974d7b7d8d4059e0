#!/usr/bin/env python3
"""Stand-in for the cosplay app's HTTP backend, which can't be had.

The app keeps its URLs (`http://<any host>//index.php?m=Module&a=action`, form POST, JSON reply with
`status` and `msg`); the JVM's http.proxyHost/http.proxyPort send every request here, so requests
arrive in proxy form (absolute URL in the request line) and are answered by m/a, whatever the host.
It also serves files by path for any host (uploads, generated seed pictures and voice), and the
profile page /Wap/user/userbase/ that MyInfoActivity's WebView shows.

State lives in memory, built from seed.json at each start (uploads go to a temp folder); every
reply is computed from it. Python 3.11 stdlib only.
Run: python3 stubs/backend/server.py --port N   (N=0 picks a free port; first line "listening on PORT")
"""
import argparse
import base64
import html
import io
import json
import math
import os
import re
import secrets
import shutil
import signal
import struct
import sys
import tempfile
import threading
import time
import traceback
import wave
import zlib
from email.parser import BytesParser
from email.policy import default as email_policy
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DEFAULT_HOST = "www.api.cosplay.example"
LOCK = threading.RLock()  # one request at a time touches the state
HANDLERS = {}             # (module, action) lower-cased -> handler(q)
CUR = threading.local()   # host of the request being answered, for absolute URLs
AUDIO_EXT = (".mp3", ".amr", ".aac", ".wav", ".m4a", ".ogg")
MIME = {".png": "image/png", ".jpg": "image/jpeg", ".jpeg": "image/jpeg", ".gif": "image/gif",
        ".webp": "image/webp", ".mp4": "video/mp4", ".3gp": "video/3gpp", ".mp3": "audio/mpeg",
        ".amr": "audio/amr", ".aac": "audio/aac", ".wav": "audio/wav", ".m4a": "audio/mp4",
        ".ogg": "audio/ogg"}


def api(m, a):
    def reg(fn):
        HANDLERS[(m.lower(), a.lower())] = fn
        return fn
    return reg


class Refused(Exception):
    """Raised by handlers and helpers; becomes {"status": status, "msg": msg}."""

    def __init__(self, msg, status=0):
        super().__init__(msg)
        self.msg, self.status = msg, status


def refuse(msg, status=0):
    raise Refused(msg, status)


def ok(msg="", **kw):
    return dict(status=1, msg=msg, **kw)


# ---------------------------------------------------------------- small helpers

def now():
    return time.time()


def fmt(ts):
    return time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(ts)) if ts else ""


def day(ts):
    return time.strftime("%Y-%m-%d", time.localtime(ts))


def num(v, default, lo=1, hi=10 ** 6):
    try:
        return max(lo, min(hi, int(str(v).strip())))
    except ValueError:
        return default


def vtuple(v):
    return tuple(int(x) for x in re.findall(r"\d+", v or "")) or (0,)


def url(path):
    """Stored paths ("/uploads/x.jpg", "/seed/ff8800.png") become absolute URLs on the asking host."""
    if not path or not path.startswith("/"):
        return path or ""
    return "http://" + getattr(CUR, "host", DEFAULT_HOST) + path


def png(w, h, rgb):
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    raw = (b"\x00" + bytes(rgb) * w) * h
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def tone_wav(freq, seconds=1.5, rate=8000):
    buf = io.BytesIO()
    with wave.open(buf, "wb") as w:
        w.setnchannels(1), w.setsampwidth(2), w.setframerate(rate)
        w.writeframes(b"".join(struct.pack("<h", int(8000 * math.sin(2 * math.pi * freq * i / rate)))
                               for i in range(int(rate * seconds))))
    return buf.getvalue()


# ---------------------------------------------------------------- state

class State:
    def __init__(self, seed, upload_dir):
        self.upload_dir = upload_dir
        self.files = {}  # generated seed files: path -> bytes
        self.users, self.tokens, self.posts, self.comments, self.events = {}, {}, {}, {}, {}
        self.likes, self.collects, self.follows = {}, {}, {}  # (uid, id) -> time
        self.gifts, self.msgs = [], []
        self.codes, self.keys = {}, {}  # phone -> sms code; reset key -> phone
        self.ids = {}
        self.version = seed["version"]
        self.tasks = seed["tasks"]
        self.vip = seed["vip"]
        self.giftdefs = {g["giftid"]: dict(g, thumb="/seed/%s.png" % g["color"]) for g in seed["gifts"]}
        t0 = now()
        ago = lambda h: t0 - float(h) * 3600
        for u in seed["users"]:
            self.bump("user", u["uid"])
            self.users[u["uid"]] = user_record(
                u["uid"], u["loginname"], u["passwd"], u["nick"], "/seed/%s.png" % u["color"], phone=u.get("phone", ""),
                email=u.get("email", ""), sex=u.get("sex", "0"), intro=u.get("intro", ""), verified=u.get("verified", "0"),
                vipend=(t0 + u["vip_days"] * 86400) if "vip_days" in u else 0, rice=u.get("rice", 0),
                time=ago(u.get("ago", 24 * 30)))
            for d in u.get("signed_days_ago", []):
                self.users[u["uid"]]["signs"].add(day(t0 - d * 86400))
        for e in seed["events"]:
            self.events[e["id"]] = dict(e, cover="/seed/%s_640x360.png" % e["color"], time=ago(e["ago"]))
        for p in seed["posts"]:
            imgs = ["/seed/%s_480x640.png" % c for c in p.get("pics", [])]
            video = "/seed/tone%d.wav" % p["tone"] if p.get("tone") else ""
            self.new_post(p["uid"], p.get("tab", "1"), p.get("post_class", "1"), p.get("type", "1"),
                          p.get("title", ""), p.get("content", ""), imgs, video, p.get("catid", ""),
                          ago(p["ago"]), pid=p["postid"], isrec=p.get("isrec", "0"), plays=p.get("plays", 0))
        for a, b, h in seed["follows"]:
            self.follow(a, b, ago(h))
        for uid, pid, h in seed["likes"]:
            self.like(uid, pid, ago(h))
        for uid, pid, h in seed["collects"]:
            self.collects[(uid, pid)] = ago(h)
        cids = []
        for c in seed["comments"]:
            parent = self.comments[cids[c["reply_to"]]] if "reply_to" in c else None
            cids.append(self.comment(c["uid"], self.posts[c["postid"]], c["content"], parent, ago(c["ago"]))["commentid"])
        for g in seed["gifts_sent"]:
            p = self.posts[g["postid"]]
            self.gift(self.users[g["from"]], self.users[p["uid"]], p, self.giftdefs[g["giftid"]], g["num"], ago(g["ago"]), charge=False)
        for a, b, text, h in seed["chats"]:
            self.push_msg(1, a, b, ago(h), text=text)

    def nid(self, kind):
        self.ids[kind] = self.ids.get(kind, 0) + 1
        return str(self.ids[kind])

    def bump(self, kind, value):
        if str(value).isdigit():
            self.ids[kind] = max(self.ids.get(kind, 0), int(value))

    # -- actions shared by the handlers and the seed replay
    def new_post(self, uid, tab, post_class, typ, title, content, images, video, catid, ts, pid=None, isrec="0", plays=0):
        pid = pid or self.nid("post")
        self.bump("post", pid)
        p = dict(postid=pid, uid=uid, tab=tab, post_class=post_class, type=typ, title=title, content=content,
                 images=images, video=video, catid=catid, time=ts, isrec=isrec, plays=plays, deleted=False)
        self.posts[pid] = p
        return p

    def push_msg(self, typ, fuid, tuid, ts, text="", data=None):
        if fuid == tuid:
            return None
        m = dict(msgid=self.nid("msg"), type=typ, fuid=fuid, tuid=tuid, time=ts, isread=False, text=text, data=data or {})
        self.msgs.append(m)
        return m

    def drop_msgs(self, typ, fuid, key, value):
        """Undoing an action (unlike, unfollow, deleting a comment) takes back its message."""
        self.msgs = [m for m in self.msgs if not (m["type"] == typ and m["fuid"] == fuid and
                                                  (m["tuid"] if key == "tuid" else m["data"].get(key)) == value)]

    def follow(self, a, b, ts):
        self.follows[(a, b)] = ts
        self.push_msg(2, a, b, ts, text="关注了你")

    def like(self, uid, pid, ts):
        """Toggles; returns True when the post is now liked."""
        if (uid, pid) in self.likes:
            del self.likes[(uid, pid)]
            self.drop_msgs(4, uid, "postid", pid)
            return False
        self.likes[(uid, pid)] = ts
        p = self.posts[pid]
        self.push_msg(4, uid, p["uid"], ts, data={"msg": "赞了你的帖子「%s」" % label(p), "postid": pid})
        return True

    def comment(self, uid, p, content, parent, ts):
        touid = parent["uid"] if parent else p["uid"]
        c = dict(commentid=self.nid("comment"), postid=p["postid"], uid=uid, pid=parent["commentid"] if parent else "0",
                 touid=touid, content=content, time=ts)
        self.comments[c["commentid"]] = c
        nick = lambda i: self.users[i]["nick"]
        data = {"commentid": c["commentid"],
                "m1": {"fnick": nick(uid), "tnick": nick(touid), "content": content}}
        if parent:  # m2: the comment being answered
            data["m2"] = {"fnick": nick(parent["uid"]), "tnick": nick(parent["touid"]), "content": parent["content"]}
        self.push_msg(5, uid, touid, ts, data=dict(data, postid=p["postid"]))
        return c

    def gift(self, frm, to, p, g, n, ts, charge=True):
        cost = int(g["price"]) * n
        if charge:
            if frm["rice"] < cost:
                refuse("饭团不足,请先充值饭团")
            frm["rice"] -= cost
        self.gifts.append(dict(id=self.nid("gift"), giftid=g["giftid"], num=n, rice=cost, frm=frm["uid"], to=to["uid"],
                               postid=p["postid"] if p else "", time=ts))
        self.push_msg(3, frm["uid"], to["uid"], ts, data={"msg": "送给你%d个%s" % (n, g["name"])})


st = None  # the State


def label(p):
    return p["title"] or p["content"][:12]


# ---------------------------------------------------------------- who is asking

def actor(q, *keys):
    """The acting user: by a valid token (URL or form), else by the first given id field (uid by default).
    A token that matches nobody answers status 100 (the app goes to login)."""
    tok = q.get("token")
    if tok:
        u = st.tokens.get(tok)
        if not u:
            refuse("登录已失效,请重新登录", 100)
        return u
    for k in keys or ("uid",):
        v = q.get(k).strip()
        if v:  # an acting user that does not exist (e.g. kept from an earlier run) must log in again
            return st.users.get(v) or refuse("用户不存在,请重新登录", 100)
    refuse("请先登录", 100)


def viewer(q, *keys):
    """Like actor, but None when the request names nobody (or a user that no longer exists)."""
    try:
        return actor(q, *keys)
    except Refused as e:
        if e.status == 100 and q.get("token"):
            raise
        return None


def own_token(q, u):
    """The session token of u (its newest login) when the caller is u, else "": the app stores such a userinfo as its own."""
    return next((t for t, x in reversed(st.tokens.items()) if x is u), "") if viewer(q) is u else ""


def user_by_id(uid):
    u = st.users.get(str(uid).strip())
    if not u:
        refuse("用户不存在")
    return u


def event_by_id(eid):
    return st.events.get(str(eid).strip()) or refuse("活动不存在")


def comment_by_id(cid):
    return st.comments.get(cid) or refuse("评论不存在或已删除")


def post_by_id(pid):
    p = st.posts.get(str(pid).strip())
    if not p or p["deleted"]:
        refuse("帖子不存在或已删除")
    return p


# ---------------------------------------------------------------- counts and row shapes

def fans_of(uid):
    return [a for (a, b) in st.follows if b == uid]


def follows_of(uid):
    return [b for (a, b) in st.follows if a == uid]


def alive():
    return [p for p in st.posts.values() if not p["deleted"]]


def posts_of(uid):
    return [p for p in alive() if p["uid"] == uid]


def viplevel(u):
    return u["vipgrade"] if u["vipend"] > now() else "vip0"


def umini(u):
    return dict(uid=u["uid"], nick=u["nick"], avatar=url(u["avatar"]), sex=u["sex"], intro=u["intro"],
                viplevel=viplevel(u), verified=u["verified"])


def uinfo(u, token=""):
    got = [g for g in st.gifts if g["to"] == u["uid"]]
    return dict(umini(u), blur_avatar=url(u["avatar"]), token=token,
                vipendtime=fmt(u["vipend"]), rice=str(u["rice"]), fansnum=str(len(fans_of(u["uid"]))),
                follownum=str(len(follows_of(u["uid"]))), gift_rice_num=str(sum(g["rice"] for g in got)),
                giftcount=str(sum(g["num"] for g in got)), mypostcount=str(len(posts_of(u["uid"]))),
                addtime=fmt(u["time"]))


def urow(u, me, since=None):
    """A user row of the follow/fans/search lists (FansBean): isFollow = does `me` follow this user."""
    return dict(umini(u), isFollow=1 if me and (me["uid"], u["uid"]) in st.follows else 0, followid=u["uid"],
                addtime=fmt(since or u["time"]), fansnum=str(len(fans_of(u["uid"]))),
                follownum=str(len(follows_of(u["uid"]))), mypostcount=str(len(posts_of(u["uid"]))))


def pictures(p):
    return p["images"] or ["/seed/%s_480x640.png" % ("9e9e9e", "90caf9", "f48fb1", "a5d6a7")[int(p["postid"]) % 4]]


def post_gifts(pid):
    return [g for g in st.gifts if g["postid"] == pid]


def prow(p, me=None):
    """A post row (TabList / SearchList / HomeAttentionhList / PostInfo); counts are strings."""
    u, pid, imgs = st.users[p["uid"]], p["postid"], [url(x) for x in pictures(p)]
    gs = post_gifts(pid)
    return dict(postid=pid, uid=p["uid"], nick=u["nick"], avatar=url(u["avatar"]), viplevel=viplevel(u),
                verified=u["verified"], sex=u["sex"], title=p["title"], content=p["content"], addtime=fmt(p["time"]),
                tab=p["tab"], post_class=p["post_class"], catid=p["catid"], type=p["type"], isrec=p["isrec"],
                image=imgs[0], thumb=imgs[0], cover=imgs[0], them_image=",".join(imgs), img_num=str(len(p["images"])),
                video=url(p["video"]), playcount=str(p["plays"]),
                praisecount=str(sum(1 for (a, b) in st.likes if b == pid)),
                commentcount=str(sum(1 for c in st.comments.values() if c["postid"] == pid)),
                collectcount=str(sum(1 for (a, b) in st.collects if b == pid)),
                giftcount=str(sum(g["num"] for g in gs)), rice_num=str(sum(g["rice"] for g in gs)),
                ispraise="1" if me and (me["uid"], pid) in st.likes else "0")


def detail(p, me):
    """The Detail bean: a post row plus the viewer's relations; image/them_image are lists here."""
    r, mid = prow(p, me), me["uid"] if me else ""
    imgs = [url(x) for x in pictures(p)]
    follow = "1" if (mid, p["uid"]) in st.follows else "0"
    r.update(image=imgs, them_image=imgs, isPraise=r["ispraise"], isCollect="1" if (mid, p["postid"]) in st.collects else "0",
             isFollow=follow, isFriend="1" if follow == "1" and (p["uid"], mid) in st.follows else "0", status="1",
             replycount=r["commentcount"], paixu="0", isbankuai="1" if p["catid"] else "0", **{"del": "0"})
    return r


def crow(c):
    u, t = st.users[c["uid"]], st.users.get(c["touid"])
    p = st.posts[c["postid"]]
    return dict(commentid=c["commentid"], postid=c["postid"], uid=c["uid"], nick=u["nick"], avatar=url(u["avatar"]),
                sex=u["sex"], viplevel=viplevel(u), verified=u["verified"], touid=c["touid"], pid=c["pid"],
                toNick=t["nick"] if t else "", content=c["content"], addtime=fmt(c["time"]), postcontent=label(p),
                **{"del": "0"})


def contributions(pid):
    """Gift senders of a post, most rice first (pcution)."""
    tot = {}
    for g in post_gifts(pid):
        tot[g["frm"]] = tot.get(g["frm"], 0) + g["rice"]
    return [dict(umini(st.users[uid]), rice_num=str(r)) for uid, r in sorted(tot.items(), key=lambda kv: -kv[1])]


def comments_page(q, p, me):
    cs = sorted((c for c in st.comments.values() if c["postid"] == p["postid"]), key=lambda c: (-c["time"], -int(c["commentid"])))
    rows, pg = paged(q, cs, 10)
    return dict(commentList=[crow(c) for c in rows], pcution=contributions(p["postid"]), p=pg["p"], psize=pg["psize"],
                total=str(len(cs)), isfinal=str(pg["isfinal"]), praisecount=int(prow(p)["praisecount"]),
                praise="1" if me and (me["uid"], p["postid"]) in st.likes else "0")


def paged(q, items, size=10):
    p, ps = num(q.get("p"), 1), num(q.get("psize"), size, 1, 100)
    return items[(p - 1) * ps: p * ps], dict(p=p, psize=ps, isfinal=0 if p * ps < len(items) else 1)


def newest(posts):
    return sorted(posts, key=lambda p: (-p["time"], -int(p["postid"])))


def hottest(posts):
    def key(p):
        r = prow(p)
        return (-int(r["praisecount"]), -int(r["commentcount"]), -p["time"])
    return sorted(posts, key=key)


def section(sub, posts=None):
    """Home sections and Post/index tabid 0: 1 每日精选 = recommended (isrec) or liked by 3+ users, newest
    first; 2 热门推荐 = most likes, then most comments, then newest; 3 每日更新 = newest."""
    posts = alive() if posts is None else posts
    if sub == 1:
        return newest([p for p in posts if p["isrec"] == "1" or int(prow(p)["praisecount"]) >= 3])
    return hottest(posts) if sub == 2 else newest(posts)


def event_row(e):
    u = st.users[e["uid"]]
    joined = {p["uid"] for p in alive() if p["catid"] == e["id"]}
    return dict(id=e["id"], nick=u["nick"], avatar=url(u["avatar"]), title=e["title"], content=e["content"],
                address=e["address"], cover=url(e["cover"]), blur_cover=url(e["cover"]), add_time=fmt(e["time"]),
                join_num=str(len(joined)))


def today_count(items, uid):
    d = day(now())
    return sum(1 for x in items if x["uid"] == uid and day(x["time"]) == d)


def task_state(u):
    t = st.tasks
    posts, comms = today_count(st.posts.values(), u["uid"]), today_count(st.comments.values(), u["uid"])
    left = (day(now()) not in u["signs"]) + (posts < t["post_max"]) + (comms < t["comment_max"])
    return min(posts, t["post_max"]), min(comms, t["comment_max"]), left


def reward(u, kind):
    """Rice for each of the day's first posts / comments, up to the task's daily maximum."""
    items = st.posts.values() if kind == "post" else st.comments.values()
    if today_count(items, u["uid"]) <= st.tasks[kind + "_max"]:
        u["rice"] += st.tasks[kind]


def save_upload(data, ext):
    name = "%s_%s%s" % (st.nid("file"), secrets.token_hex(4), ext)
    with open(os.path.join(st.upload_dir, name), "wb") as f:
        f.write(data)
    return "/uploads/" + name


def save_b64_image(s):
    try:
        data = base64.b64decode(s)
    except ValueError:
        refuse("图片格式不正确")
    for magic, ext in ((b"\x89PNG", ".png"), (b"\xff\xd8", ".jpg")):
        if data.startswith(magic):
            return save_upload(data, ext)
    refuse("图片格式不正确")


# ================================================================ endpoints: account

@api("User", "login")
def user_login(q):
    name, pw = q.get("loginname").strip(), q.get("passwd")
    if not name or not pw:
        refuse("用户名或密码为空")
    for u in st.users.values():
        if name in (u["loginname"], u["phone"], u["email"]) and u["passwd"] == pw:
            return login_reply(u)
    refuse("用户名或密码错误")


def login_reply(u, msg="登录成功"):
    tok = secrets.token_hex(16)
    st.tokens[tok] = u
    return ok(msg, userinfo=uinfo(u, tok))


def unique_nick(nick):
    base, n, i = nick, nick, 1
    while any(x["nick"] == n for x in st.users.values()):
        i += 1
        n = "%s%d" % (base, i)
    return n


def user_record(uid, loginname, passwd, nick, avatar, **kw):
    """A stored user; kw replaces the defaults."""
    return dict(dict(uid=uid, loginname=loginname, passwd=passwd, phone="", email="", nick=nick, avatar=avatar, sex="0",
                     intro="", verified="0", vipgrade="vip1", vipend=0, rice=0, time=now(), signs=set(), resigns=[],
                     online=set(), qqid="", weiboid="", weixinid=""), **kw)


def new_user(loginname, passwd, nick, **kw):
    uid = st.nid("user")
    u = st.users[uid] = user_record(uid, loginname, passwd, nick, "/seed/%06x.png" % (int(uid) * 0x3f5a91 % 0xffffff),
                                    rice=st.tasks["welcome"], **kw)
    return u


@api("User", "register")
def user_register(q):
    name, pw, nick = q.get("loginname").strip(), q.get("passwd"), q.get("nick").strip()
    if not name or not nick:
        refuse("用户名和昵称不能为空")
    if len(pw) < 6:
        refuse("密码至少6位")
    if any(name in (u["loginname"], u["phone"], u["email"]) for u in st.users.values()):
        refuse("用户名已存在")
    if any(u["nick"] == nick for u in st.users.values()):
        refuse("昵称已被使用")
    new_user(name, pw, nick, phone=name if re.fullmatch(r"1\d{10}", name) else "", email=name if "@" in name else "")
    return ok("注册成功")


@api("User", "authreg")
def user_authreg(q):
    """Third-party login: type 1 QQ, 2 微博, 3 微信 with that platform's openid; creates the user once."""
    field = {"1": "qqid", "2": "weiboid", "3": "weixinid"}.get(q.get("type"))
    openid = q.get("openid")
    if not field or not openid:
        refuse("授权失败")
    for u in st.users.values():
        if u[field] == openid:
            return login_reply(u)
    u = new_user("%s_%s" % (field[:-2], openid), secrets.token_hex(8), unique_nick(q.get("nickname").strip() or "饭团子"),
                 sex=q.get("gender") if q.get("gender") in ("1", "2") else "0", **{field: openid})
    if q.get("avatar"):
        u["avatar"] = q.get("avatar")
    return login_reply(u)


@api("Public", "sendCode")
def public_sendcode(q):
    phone = q.get("phone").strip()
    if not re.fullmatch(r"1\d{10}", phone):
        refuse("手机号格式不正确")
    if not any(u["phone"] == phone for u in st.users.values()):
        refuse("该手机号未注册")
    st.codes[phone] = "%04d" % secrets.randbelow(10000)
    print("SMS code for %s: %s" % (phone, st.codes[phone]), flush=True)
    return ok("验证码已发送")


@api("Public", "verifyCode")
def public_verifycode(q):
    phone, code = q.get("phone").strip(), q.get("code").strip()
    if not code or st.codes.get(phone) != code:
        refuse("验证码错误")
    del st.codes[phone]
    key = secrets.token_hex(12)
    st.keys[key] = phone
    return ok("验证成功", key=key)


@api("Public", "updatePassword")
def public_updatepassword(q):
    phone, key, pw = q.get("phone").strip(), q.get("key"), q.get("password")
    if not key or st.keys.get(key) != phone:
        refuse("验证已失效,请重新获取验证码")
    if pw != q.get("repassword"):
        refuse("两次输入的密码不一致")
    if len(pw) < 6:
        refuse("密码至少6位")
    for u in st.users.values():
        if u["phone"] == phone:
            u["passwd"] = pw
    del st.keys[key]
    return ok("修改密码成功")


@api("Public", "mailReback")
def public_mailreback(q):
    email = q.get("email").strip()
    if not re.fullmatch(r"[^@\s]+@[^@\s]+\.[^@\s]+", email):
        refuse("邮箱格式不正确")
    u = next((u for u in st.users.values() if u["email"].lower() == email.lower()), None)
    if not u:
        refuse("该邮箱未绑定账号")
    print("Password reset mail for %s (user %s)" % (email, u["loginname"]), flush=True)
    return ok("找回密码邮件已发送到%s,请查收" % email)


@api("Msg", "feedback")
def msg_feedback(q):
    actor(q)
    if not q.get("content").strip():
        refuse("反馈不能为空")
    return ok("您的意见已经收到")


@api("Public", "report")
def public_report(q):
    actor(q), post_by_id(q.get("postid"))
    if not q.get("content").strip():
        refuse("举报原因不能为空")
    return ok("举报成功,我们会尽快处理")


@api("Social", "banben")
def social_banben(q):
    v = st.version
    if vtuple(v["version"]) > vtuple(q.get("version")):
        return ok("发现新版本", verision=[dict(url=url(v["url"]))])
    return dict(status=2, msg="已是最新版本")


# ================================================================ endpoints: home and lists

def imgs(posts):
    return [dict(postid=p["postid"], title=label(p), image=url(pictures(p)[0])) for p in posts[:6]]


@api("Position", "posit")
def position_posit(q):
    """Banner: the 3 hottest posts, then every red (is_red 1) group event (linkurl = event id)."""
    slide = [dict(image=url(pictures(p)[0]), postid=p["postid"], linkurl="") for p in section(2)[:3]]
    slide += [dict(image=url(e["cover"]), postid="", linkurl=e["id"])
              for e in sorted(st.events.values(), key=lambda e: -e["time"]) if e["is_red"] == "1"]
    return ok(slide=slide, everyday=dict(name="每日精选", imgs=imgs(section(1))),
              hot=dict(name="热门推荐", imgs=imgs(section(2))), news=dict(name="每日更新", imgs=imgs(section(3))))


@api("Post", "index")
def post_index(q):
    """tabid 0: the home sections by subtabid; tabid 1 摄影 2 同人 3 COS 4 CV: subtabid 1 all, 2/3 post_class 1/2."""
    me, tab, sub = viewer(q), q.get("tabid") or "0", num(q.get("subtabid"), 1, 1, 3)
    if tab == "0":
        lst = section(sub)
    else:
        lst = newest(p for p in alive() if p["tab"] == tab and (sub == 1 or p["post_class"] == str(sub - 1)))
    rows, pg = paged(q, lst)
    return ok(list=[prow(p, me) for p in rows], **pg)


@api("Post", "getPost")
def post_getpost(q):
    """精选 of one tab: its posts by likes (top 20); the banner is the first 3."""
    me = viewer(q)
    lst = section(2, [p for p in alive() if p["tab"] == q.get("tab")])[:20]
    return ok(list=[prow(p, me) for p in lst],
              slide=[dict(image=url(pictures(p)[0]), postid=p["postid"], linkurl="") for p in lst[:3]])


@api("Post", "followPost")
def post_followpost(q):
    me = actor(q)
    ids = set(follows_of(me["uid"]))
    rows, pg = paged(q, newest(p for p in alive() if p["uid"] in ids))
    return ok(postList=[prow(p, me) for p in rows], **pg)


@api("Cms", "searchPost")
def cms_searchpost(q):
    me, kw = viewer(q), q.get("title").strip().lower()
    hits = [p for p in alive() if kw and (kw in p["title"].lower() or kw in p["content"].lower())]
    rows, pg = paged(q, newest(hits))
    return ok(postList=[prow(p, me) for p in rows], **pg)


@api("User", "searchUser")
def user_searchuser(q):
    me, kw = viewer(q), q.get("title").strip().lower()
    hits = [u for u in st.users.values() if kw and (kw in u["nick"].lower() or kw == u["uid"])]
    rows, pg = paged(q, sorted(hits, key=lambda u: int(u["uid"])))
    return ok(lists=[urow(u, me) for u in rows], **pg)


# ================================================================ endpoints: a post

@api("Cms", "addPost")
def cms_addpost(q):
    """Pictures come Base64 in `image` (comma-separated); video/voice as the multipart file part."""
    u = actor(q)
    tab, catid = q.get("tab"), q.get("catid").strip()
    if tab not in ("1", "2", "3", "4", "5"):
        refuse("请选择分类")
    if tab == "5":
        event_by_id(catid)
    title, content = q.get("title").strip(), q.get("content").strip()
    if not title:
        refuse("标题为空")
    pics = [save_b64_image(s) for s in q.get("image").split(",") if s.strip()]
    name, data = q.files.get("video") or next(iter(q.files.values()), ("", b""))
    video, typ = "", "1"
    if data:
        ext = os.path.splitext(name)[1].lower() or ".mp4"
        # type as sent (2 video, 3 voice); a picture type with a file goes by the file's extension
        video, typ = save_upload(data, ext), q.get("type") if q.get("type") in ("2", "3") else "3" if ext in AUDIO_EXT else "2"
    elif q.get("type") in ("2", "3"):
        refuse("还没有选择视频哦")
    if not pics and typ == "1":
        refuse("请选择图片")
    pc = q.get("post_class") if q.get("post_class") in ("1", "2") else "1"
    st.new_post(u["uid"], tab, pc, typ, title, content, pics, video, catid if tab == "5" else "", now())
    reward(u, "post")
    return ok("发布成功")


@api("Cms", "postDetail")
def cms_postdetail(q):
    """DetailData: the post with the viewer's like, collect and follow."""
    p = post_by_id(q.get("postid"))
    p["plays"] += 1
    return ok(detail=detail(p, viewer(q, "uid", "fromuser")))


@api("Cms", "commentList")
def cms_commentlist(q):
    p, me = post_by_id(q.get("postid")), viewer(q, "fromuser", "uid")
    return ok(**comments_page(q, p, me))


@api("Cms", "collect")
def cms_collect(q):
    u, p = actor(q, "uid", "fromuser"), post_by_id(q.get("postid"))
    key = (u["uid"], p["postid"])
    if key in st.collects:
        del st.collects[key]
        status, msg = -1, "已取消收藏"
    else:
        st.collects[key], status, msg = now(), 1, "收藏成功"
    return dict(status=status, msg=msg, collectcount=prow(p)["collectcount"])


@api("Msg", "dianzan")
def msg_dianzan(q):
    u, p = actor(q, "fromuser", "uid"), post_by_id(q.get("postid"))
    liked = st.like(u["uid"], p["postid"], now())
    return dict(status=1 if liked else -1, msg="点赞成功" if liked else "已取消点赞",
                praisecount=int(prow(p)["praisecount"]))


@api("Msg", "comment")
def msg_comment(q):
    """pid "2": on the post; pid "1": a reply to `commentid`."""
    u, content = actor(q, "fromuser", "uid"), q.get("content").strip()
    if not content:
        refuse("评论内容不能为空")
    if len(content) > 500:
        refuse("评论太长了")
    parent = comment_by_id(q.get("commentid")) if q.get("pid") == "1" else None
    p = post_by_id(parent["postid"] if parent else q.get("postid"))
    st.comment(u["uid"], p, content, parent, now())
    reward(u, "comment")
    return ok("评论成功", commentcount=prow(p)["commentcount"])


@api("Msg", "delcomment")
def msg_delcomment(q):
    c = comment_by_id(q.get("commentid"))
    p = st.posts[c["postid"]]
    del st.comments[c["commentid"]]
    st.drop_msgs(5, c["uid"], "commentid", c["commentid"])
    return ok("删除评论成功", commentcount=prow(p)["commentcount"])


@api("Msg", "giftList")
def msg_giftlist(q):
    return ok(hotGiftList=[dict(giftid=g["giftid"], name=g["name"], thumb=url(g["thumb"]), price=str(g["price"]), type=g["type"])
                           for g in sorted(st.giftdefs.values(), key=lambda g: int(g["giftid"]))])


@api("Msg", "sendGift")
def msg_sendgift(q):
    frm = actor(q, "fromuser", "uid")
    p = post_by_id(q.get("postid")) if q.get("postid") else None
    to = user_by_id(q.get("touser") or (p["uid"] if p else ""))
    g = st.giftdefs.get(q.get("giftid"))
    if not g:
        refuse("请选择礼物赠送!")
    n = num(q.get("num") or "1", 0, 0, 9999)
    if n <= 0:
        refuse("礼物数量不正确")
    if to["uid"] == frm["uid"]:
        refuse("不能给自己送礼物")
    st.gift(frm, to, p, g, n, now())
    return ok("赠送礼物成功", userRice=dict(rice_num=prow(p)["rice_num"] if p else "0"))


@api("Social", "addFollow")
def social_addfollow(q):
    u, t = actor(q), user_by_id(q.get("followid"))
    if u["uid"] == t["uid"]:
        refuse("不能关注自己")
    if (u["uid"], t["uid"]) in st.follows:
        refuse("已经关注过了")
    st.follow(u["uid"], t["uid"], now())
    return ok("关注成功")


@api("Social", "delFollow")
def social_delfollow(q):
    u, t = actor(q), user_by_id(q.get("followid"))
    if (u["uid"], t["uid"]) not in st.follows:
        refuse("还没有关注")
    del st.follows[(u["uid"], t["uid"])]
    st.drop_msgs(2, u["uid"], "tuid", t["uid"])
    return ok("取消关注成功")


# ================================================================ endpoints: group events

@api("Active", "active_list")
def active_list(q):
    red = "1" if q.get("is_red") == "1" else "0"
    rows, pg = paged(q, sorted((e for e in st.events.values() if e["is_red"] == red), key=lambda e: -e["time"]))
    return ok(list=[event_row(e) for e in rows], **pg)


@api("Active", "get_active_info")
def active_info(q):
    return ok(info=event_row(event_by_id(q.get("id"))))


@api("Active", "getActivePost")
def active_posts(q):
    event_by_id(q.get("id"))
    me = viewer(q)
    rows, pg = paged(q, newest(p for p in alive() if p["catid"] == q.get("id")))
    return ok(list=[prow(p, me) for p in rows], **pg)


# ================================================================ endpoints: users

@api("User", "uidUserInfo")
def user_info(q):
    u = user_by_id(q.get("uid")) if q.get("uid") else actor(q)
    return ok(userinfo=uinfo(u, own_token(q, u)))


@api("User", "editUserInfo")
def user_edit(q):
    u = actor(q)
    nick = q.get("nick").strip()
    if "nick" in q.params:
        if not nick:
            refuse("昵称不能为空")
        if any(x["nick"] == nick and x is not u for x in st.users.values()):
            refuse("昵称已被使用")
    if len(q.get("intro")) > 60:
        refuse("简介不能超过60个字")
    if q.get("avatar").strip():
        u["avatar"] = save_b64_image(q.get("avatar"))
    if nick:
        u["nick"] = nick
    if "intro" in q.params:
        u["intro"] = q.get("intro").strip()
    return ok("修改成功")


def post_list(q, owner, posts):
    me = viewer(q) or owner
    rows, pg = paged(q, posts)
    return ok(postList=[prow(p, me) for p in rows], **pg)


@api("User", "userPost")
def user_post(q):
    u = user_by_id(q.get("uid")) if q.get("uid") else actor(q)
    return post_list(q, u, newest(posts_of(u["uid"])))


def by_mark(marks, uid):
    """Posts a user liked / collected, most recent mark first."""
    ids = sorted(((t, pid) for (a, pid), t in marks.items() if a == uid), reverse=True)
    return [st.posts[pid] for t, pid in ids if not st.posts[pid]["deleted"]]


@api("User", "praisePost")
def user_praisepost(q):
    u = actor(q)
    return post_list(q, u, by_mark(st.likes, u["uid"]))


@api("User", "userCollection")
def user_collection(q):
    u = actor(q)
    return post_list(q, u, by_mark(st.collects, u["uid"]))


@api("User", "delPost")
def user_delpost(q):
    u, p = actor(q), post_by_id(q.get("postid"))
    if p["uid"] != u["uid"]:
        refuse("只能删除自己的帖子")
    p["deleted"] = True
    return ok("删除成功")


def follow_rows(q, uid, fans, me):
    links = sorted(((t, a if fans else b) for (a, b), t in st.follows.items() if (b if fans else a) == uid), reverse=True)
    rows, pg = paged(q, links)
    return [urow(st.users[x], me, t) for t, x in rows], pg


@api("User", "userFollow")
def user_follow(q):
    u = actor(q)
    rows, pg = follow_rows(q, u["uid"], False, u)
    return ok(followList=rows, **pg)


@api("User", "userFans")
def user_fans(q):
    u = actor(q)
    rows, pg = follow_rows(q, u["uid"], True, u)
    return ok(fansList=rows, **pg)


@api("User", "memberFollow")
def user_memberfollow(q):
    m = user_by_id(q.get("muid"))
    rows, pg = follow_rows(q, m["uid"], False, viewer(q))
    return ok(followList=rows, **pg)


@api("User", "memberFans")
def user_memberfans(q):
    m = user_by_id(q.get("muid"))
    rows, pg = follow_rows(q, m["uid"], True, viewer(q))
    return ok(fansList=rows, **pg)


@api("User", "isFollow")
def user_isfollow(q):
    u, t = actor(q), user_by_id(q.get("followid"))
    return ok(isFollow=1 if (u["uid"], t["uid"]) in st.follows else 0)


@api("User", "userGift")
def user_gift(q):
    u = actor(q)
    rows, pg = paged(q, sorted((g for g in st.gifts if g["to"] == u["uid"]), key=lambda g: (-g["time"], -int(g["id"]))))
    out = []
    for g in rows:
        f, d = st.users[g["frm"]], st.giftdefs[g["giftid"]]
        out.append(dict(name=d["name"], num=str(g["num"]), addtime=fmt(g["time"]), **{"from": f["uid"]},
                        fromnick=f["nick"], fromavatar=url(f["avatar"]), fromsex=f["sex"]))
    return ok(giftList=out, **pg)


# ================================================================ endpoints: messages
# type 1 chat, 2 follow, 3 gift, 4 like, 5 comment. Sender finfo; sendtime in Unix seconds.

def mrow(m):
    f = st.users[m["fuid"]]
    r = dict(msgid=m["msgid"], type=m["type"], fuid=m["fuid"], tuid=m["tuid"], finfo=umini(f),
             sendtime=str(int(m["time"])), lastsendtime="", isread="1" if m["isread"] else "0", count="0")
    if m["type"] == 5:  # CommentMsg: msg is an object, the post as postInfo
        p = st.posts[m["data"]["postid"]]
        r.update(msg={k: v for k, v in m["data"].items() if k != "postid"},
                 postInfo=dict(postid=p["postid"], uid=p["uid"], nick=st.users[p["uid"]]["nick"], title=p["title"],
                               content=p["content"], type=p["type"], them_image=url(pictures(p)[0])))
    else:  # 1, 2: plain text; 3, 4: a JSON string whose "msg" is the text
        r["msg"] = m["text"] if m["type"] <= 2 else json.dumps(m["data"], ensure_ascii=False)
    return r


@api("Message", "msgCount")
def message_msgcount(q):
    u = actor(q)
    unread = lambda t: sum(1 for m in st.msgs if m["tuid"] == u["uid"] and m["type"] == t and not m["isread"])
    return ok(data={str(t): unread(t) for t in range(1, 6)})


@api("Message", "userCount")
def message_usercount(q):
    """Chat conversations, newest first: partner as fuid/finfo, last message, unread count."""
    u, convs = actor(q), {}
    for m in st.msgs:
        if m["type"] == 1 and u["uid"] in (m["fuid"], m["tuid"]):
            other = m["tuid"] if m["fuid"] == u["uid"] else m["fuid"]
            c = convs.setdefault(other, dict(last=m, unread=0))
            if (m["time"], int(m["msgid"])) >= (c["last"]["time"], int(c["last"]["msgid"])):
                c["last"] = m
            c["unread"] += m["tuid"] == u["uid"] and not m["isread"]
    data = []
    for other, c in sorted(convs.items(), key=lambda kv: -kv[1]["last"]["time"]):
        t = str(int(c["last"]["time"]))
        data.append(dict(fuid=other, type=1, msg=c["last"]["text"], count=str(c["unread"]), sendtime=t, lastsendtime=t,
                         finfo=umini(st.users[other])))
    return ok(data=data, hasnext=0)


@api("Message", "getmessage")
def message_getmessage(q):
    """Messages of one type to the user (type 1 with fuid: both sides of that chat), newest first and
    paged by timeb (older than) / timef (newer than) with pagesize; without desc=1 a page comes oldest
    first. Messages to the user in the page become read."""
    u, typ, fuid = actor(q), num(q.get("type"), 1, 1, 5), q.get("fuid")
    if typ == 1 and fuid:
        ms = [m for m in st.msgs if m["type"] == 1 and {m["fuid"], m["tuid"]} == {u["uid"], fuid}]
    else:
        ms = [m for m in st.msgs if m["type"] == typ and m["tuid"] == u["uid"]]
    if q.get("timeb").isdigit():
        ms = [m for m in ms if m["time"] < int(q.get("timeb"))]
    if q.get("timef").isdigit():
        ms = [m for m in ms if m["time"] >= int(q.get("timef")) + 1]
    ms.sort(key=lambda m: (-m["time"], -int(m["msgid"])))
    size = num(q.get("pagesize"), 20, 1, 100)
    page = ms[:size]
    while page and len(page) < len(ms) and int(ms[len(page)]["time"]) == int(page[-1]["time"]):
        page.append(ms[len(page)])  # a page never splits one second, since the cursor is in seconds
    rows = [mrow(m) for m in page]
    for m in page:
        if m["tuid"] == u["uid"]:
            m["isread"] = True
    if q.get("desc") != "1":
        rows.reverse()
    return ok(data=rows, hasnext=1 if len(page) < len(ms) else 0)


@api("Message", "sendmsg")
def message_sendmsg(q):
    u, t, text = actor(q), user_by_id(q.get("tuid")), q.get("msg").strip()
    if not text:
        refuse("消息不能为空")
    if t["uid"] == u["uid"]:
        refuse("不能给自己发消息")
    st.push_msg(1, u["uid"], t["uid"], now(), text=text)
    return ok("发送成功")


# ================================================================ endpoints: rice and VIP

@api("Public", "getTaskNum")
def public_gettasknum(q):
    return ok(tasknum=task_state(actor(q))[2])


def streak(u):
    t, n = now(), 0
    if day(t) not in u["signs"]:
        t -= 86400
    while day(t - n * 86400) in u["signs"]:
        n += 1
    return n


@api("Rice", "monthSignupDates")
def rice_month(q):
    u, lt = actor(q), time.localtime()
    ym = "%04d-%02d" % (lt.tm_year, num(q.get("month"), lt.tm_mon, 1, 12))
    posts, comms, left = task_state(u)
    return ok(dates=[str(int(d[8:])) for d in sorted(u["signs"]) if d[:7] == ym], days=str(streak(u)),
              reSignCount=str(sum(1 for d in u["resigns"] if d[:7] == day(now())[:7])), postCount=str(posts),
              commentCount=str(comms), shareCount="0", tasknum=str(left))


@api("Rice", "finishRiceTask")
def rice_finish(q):
    """event 6: sign in today; event 11: VIP make-up sign-in for a past day (`day` yyyy-MM-dd) of this month;
    events 7, 8, 9: 15, 30, 45 minutes online today, each credited once a day."""
    u, ev, today = actor(q), q.get("event"), day(now())
    gain = st.tasks["sign"] * (2 if viplevel(u) != "vip0" else 1)
    if ev == "6":
        if today in u["signs"]:
            refuse("今天已经签到过了")
        u["signs"].add(today)
    elif ev == "11":
        d = q.get("day").strip()
        if viplevel(u) == "vip0":
            refuse("暂时不是vip用户，无法补签到")
        if not re.fullmatch(r"\d{4}-\d{2}-\d{2}", d) or d >= today:
            refuse("请选择正确的时间")
        if d[:7] != today[:7]:
            refuse("只能补签到当月")
        if d in u["signs"]:
            refuse("这天已经签到过了")
        if sum(1 for x in u["resigns"] if x[:7] == today[:7]) >= st.tasks["resign_max"]:
            refuse("本月补签次数已用完")
        u["signs"].add(d)
        u["resigns"].append(d)
    elif ev in st.tasks["online"]:
        if (today, ev) in u["online"]:
            refuse("今天已经领过这个在线奖励了")
        u["online"].add((today, ev))
        gain = st.tasks["online"][ev]
    else:
        refuse("未知任务")
    u["rice"] += gain
    what = "在线奖励" if ev in st.tasks["online"] else "签到成功"
    return ok("%s,获得%d饭团" % (what, gain))


@api("User", "getVipInfo")
def user_getvipinfo(q):
    u = actor(q)
    return ok(vip=[dict(grade=v["grade"], rice=str(v["rice"])) for v in st.vip],
              vipInfo=dict(viplevel=viplevel(u), vipendtime=fmt(u["vipend"]), rice=str(u["rice"])))


@api("Vip", "vip_charge")
def vip_charge(q):
    """Pays `month` × the grade's monthly rice; the VIP end moves by that many 30-day months."""
    u = actor(q)
    v = next((v for v in st.vip if v["grade"] == q.get("grade")), None)
    months = num(q.get("month") or "1", 0, 0, 12)
    if not v or not months:
        refuse("没有这个会员套餐")
    if u["rice"] < v["rice"] * months:
        refuse("您的饭团数过少,请充值饭团")
    u["rice"] -= v["rice"] * months
    u["vipend"] = max(u["vipend"], now()) + v["days"] * months * 86400
    u["vipgrade"] = v["grade"]
    return ok("会员充值成功", userinfo=uinfo(u, own_token(q, u)))


# ================================================================ non-API pages and files

def profile_page(q):
    u = actor(q)
    i, e = uinfo(u), html.escape
    sex = {"1": "男", "2": "女"}.get(u["sex"], "保密")
    vip = "%s (到期 %s)" % (i["viplevel"].upper(), i["vipendtime"]) if i["viplevel"] != "vip0" else "普通用户"
    rows = [("昵称", u["nick"]), ("用户ID", u["uid"]), ("性别", sex), ("简介", u["intro"] or "这个人很懒,什么都没写"),
            ("认证", "已认证" if u["verified"] == "1" else "未认证"), ("会员", vip), ("饭团", i["rice"]),
            ("帖子", i["mypostcount"]), ("关注", i["follownum"]), ("粉丝", i["fansnum"]),
            ("收到礼物", "%s 个 (%s 饭团)" % (i["giftcount"], i["gift_rice_num"])), ("注册时间", i["addtime"])]
    body = "".join("<tr><th>%s</th><td>%s</td></tr>" % (e(k), e(v)) for k, v in rows)
    return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
            "<title>我的资料</title><style>body{font-family:sans-serif;margin:0;background:#f5f5f5}"
            ".top{text-align:center;padding:20px;background:#4c7ffe;color:#fff}.top img{width:80px;height:80px;"
            "border-radius:40px}table{width:100%%;background:#fff;border-collapse:collapse}th,td{padding:10px;"
            "border-bottom:1px solid #eee;text-align:left}th{width:30%%;color:#888;font-weight:normal}</style></head>"
            "<body><div class=\"top\"><img src=\"%s\" alt=\"\"><h2>%s</h2></div><table>%s</table></body></html>"
            % (e(i["avatar"]), e(u["nick"]), body))


def file_bytes(path):
    """Uploaded files, and seed files generated on first request: /seed/RRGGBB[_WxH].png, /seed/toneHZ.wav."""
    name = os.path.basename(path)
    if path.startswith("/uploads/") and name and os.path.isfile(os.path.join(st.upload_dir, name)):
        with open(os.path.join(st.upload_dir, name), "rb") as f:
            return f.read()
    if path.startswith("/seed/"):
        if path not in st.files:
            m = re.fullmatch(r"([0-9a-fA-F]{6})(?:_(\d{1,4})x(\d{1,4}))?\.png", name)
            t = re.fullmatch(r"tone(\d{2,4})\.wav", name)
            if m:
                w, h = int(m.group(2) or 160), int(m.group(3) or 160)
                st.files[path] = png(min(w, 2000), min(h, 2000), bytes.fromhex(m.group(1)))
            elif t:
                st.files[path] = tone_wav(int(t.group(1)))
        return st.files.get(path)
    return None


class Query:
    def __init__(self, params, files):
        self.params, self.files = params, files

    def get(self, key):
        return self.params.get(key, "")


def parse_body(ctype, body):
    if ctype.startswith("multipart/"):
        msg = BytesParser(policy=email_policy).parsebytes(b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
        fields, files = {}, {}
        for part in msg.iter_parts():
            name, data = part.get_param("name", header="content-disposition"), part.get_payload(decode=True) or b""
            if part.get_filename() is not None:
                files[name] = (part.get_filename(), data)
            else:
                fields[name] = data.decode("utf-8", "replace")
        return fields, files
    if body:
        return {k: v[-1] for k, v in parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True).items()}, {}
    return {}, {}


class Handler(BaseHTTPRequestHandler):
    server_version = "CosplayBackendStub/1.0"

    def log_message(self, f, *args):
        pass

    def do_GET(self):
        self.serve()

    do_POST = do_GET

    def read_body(self):
        n = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(n) if n > 0 else b""

    def send(self, code, data, ctype, extra=()):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        for k, v in extra:
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(data)

    def serve(self):
        target = self.path
        if target.lower().startswith(("http://", "https://")):  # proxy form: absolute URL
            sp = urlsplit(target)
            host, path, query = sp.netloc, sp.path or "/", sp.query
        else:
            host, (path, _, query) = self.headers.get("Host", ""), target.partition("?")
        CUR.host = host or DEFAULT_HOST
        body = self.read_body()
        path = "/" + re.sub(r"/+", "/", path).lstrip("/")
        try:
            fields, files = parse_body(self.headers.get("Content-Type", ""), body)
        except Exception:
            fields, files = {}, {}
        params = {k: v[-1] for k, v in parse_qs(query, keep_blank_values=True).items()}
        params.update(fields)
        q = Query(params, files)
        if path.lower() == "/index.php":
            return self.send(200, json.dumps(self.answer(q), ensure_ascii=False).encode("utf-8"),
                             "application/json; charset=utf-8")
        if path.lower().rstrip("/") == "/wap/user/userbase":
            with LOCK:
                try:
                    page = profile_page(q)
                except Refused as e:
                    page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>%s</p></body></html>" % html.escape(e.msg)
            return self.send(200, page.encode("utf-8"), "text/html; charset=utf-8")
        with LOCK:
            data = file_bytes(path)
        if data is None:
            return self.send(404, b"not found", "text/plain")
        ctype = MIME.get(os.path.splitext(path)[1].lower(), "application/octet-stream")
        m = re.fullmatch(r"bytes=(\d*)-(\d*)", self.headers.get("Range", "").strip())
        if m and (m.group(1) or m.group(2)) and data:
            a = int(m.group(1)) if m.group(1) else max(0, len(data) - int(m.group(2)))
            b = min(int(m.group(2)), len(data) - 1) if m.group(1) and m.group(2) else len(data) - 1
            if a < len(data):
                return self.send(206, data[a:b + 1], ctype, [("Content-Range", "bytes %d-%d/%d" % (a, b, len(data))),
                                                            ("Accept-Ranges", "bytes")])
        self.send(200, data, ctype, [("Accept-Ranges", "bytes")])

    def answer(self, q):
        m, a = q.get("m"), q.get("a")
        fn = HANDLERS.get((m.lower(), a.lower()))
        if not fn:
            return dict(status=0, msg="未知接口: m=%s&a=%s" % (m, a))
        with LOCK:
            try:
                return fn(q)
            except Refused as e:
                return dict(status=e.status, msg=e.msg)
            except Exception as e:
                traceback.print_exc()
                return dict(status=0, msg="服务器错误: %s" % e)


def main():
    global st
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("--port", type=int, default=0, help="0 picks a free port")
    args = ap.parse_args()
    with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as f:
        seed = json.load(f)
    upload_dir = tempfile.mkdtemp(prefix="cosplay-uploads-")
    st = State(seed, upload_dir)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    signal.signal(signal.SIGTERM, lambda *a: sys.exit(0))  # clean up uploads on terminate too
    print("listening on %d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()
        shutil.rmtree(upload_dir, ignore_errors=True)


if __name__ == "__main__":
    main()
