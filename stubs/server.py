# Stand-in for the phone-book app's web server (the real one is not available).
# Started by the tests and by the start command; listens on 127.0.0.1:18088
# (--port N overrides). Users and app facts are read from data.json beside this
# file at start; all state is kept in memory only and never written back.
import json
import os
import re
import sys
import threading
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
APP = DATA["app"]
USERS = DATA["users"]
ENTRIES = DATA["entries"]
ENDED = set()      # user ids whose session was ended by logout
CALLS = []         # well-formed call records from /dianhua/update
REPORTS = []       # reports from /dianhua/report
NEXT_POI = [max([1000] + [int(k) for k in ENTRIES]) + 1]
LOCK = threading.Lock()

INT = re.compile(r"-?\d+$")
NUM = re.compile(r"-?\d+(\.\d+)?$")
XML = '<?xml version="1.0" encoding="UTF-8"?><response><loginstatus>%s</loginstatus></response>'
HOME = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Phone book server</title>"
        "</head><body><h1>Phone book server (stand-in)</h1>"
        "<p>See <a href=\"/stub/state\">/stub/state</a>.</p></body></html>")


def valid_session(p):
    # "session" is the token a login hands out in the mypass cookie (m_password_taken)
    user = USERS.get(p.get("myid", ""))
    return (user is not None and p.get("myid") not in ENDED
            and p.get("sessionid", "") == user["session"])


def vcmp(a, b):
    a, b = [[int(x) if x.isdigit() else 0 for x in v.strip().split(".")] for v in (a, b)]
    n = max(len(a), len(b))
    a, b = a + [0] * (n - len(a)), b + [0] * (n - len(b))
    return (a > b) - (a < b)


def parse_records(text, myid):
    out = []
    for rec in text.split("#")[:-1]:  # each record ends with '#'; a tail without one is dropped
        f = rec.split("|")
        if len(f) != 6 or f[5] != "":
            continue
        typ, tribeid, secs, lon, lat = f[:5]
        if not (INT.match(typ) and INT.match(tribeid) and INT.match(secs) and int(tribeid) > 0):
            continue
        if (lon and not NUM.match(lon)) or (lat and not NUM.match(lat)):
            continue
        out.append({"myid": myid, "type": typ, "tribeid": tribeid,
                    "seconds": secs, "lon": lon, "lat": lat})
    return out


def tag_values(items):
    vals = []
    for it in items if isinstance(items, list) else []:
        v = str(it.get("value", "") if isinstance(it, dict) else "").strip()
        if v:
            vals.append(v)
    return vals


def app_update(p, c):
    v = p.get("softversion", "")
    code = "302" if vcmp(v, APP["min_version"]) < 0 else (
        "301" if vcmp(v, APP["latest_version"]) < 0 else "200")
    return {"statuscode": code, "url": APP["url"], "msg": APP["msg"],
            "tuijian_list": APP["tuijian_list"], "is_hide_app": APP["is_hide_app"]}


def user_profile(p, c):
    if not valid_session(p):
        return {"statuscode": "401"}
    u = USERS[p["myid"]]
    detail = dict(u["profile_detail"])
    detail["person_mytag_id"] = {"id": [str(i + 1) for i in range(len(u["tags"]))],
                                 "value": list(u["tags"])}
    return {"statuscode": "200", "profile_list": u["profile_list"],
            "profile_detail": detail, "image_list": u["image_list"]}


def user_config(p, c):
    if not valid_session(p):
        return {"statuscode": "401"}
    try:
        info = json.loads(p.get("userinfo_list", ""))
        assert isinstance(info, dict)
    except Exception:
        return {"statuscode": "400"}
    tags = USERS[p["myid"]]["tags"]
    add, delete = tag_values(info.get("person_mytag_id")), tag_values(info.get("person_mytag_delete"))
    for v in add:
        if v not in tags:
            tags.append(v)
    for v in delete:
        if v in tags:
            tags.remove(v)
    return {"statuscode": "200", "mytag_list_add": [{"tagname": v} for v in add],
            "mytag_list_delete": [{"tagname": v} for v in delete]}


def dianhua_update(p, c):
    fave = p.get("fave", "")
    if not fave.startswith("abc123"):
        return {"statuscode": "400"}
    try:
        calls = json.loads(fave[6:])["call"]
        texts = [str(it.get("value", "")) for it in calls if isinstance(it, dict)]
    except Exception:
        return {"statuscode": "400"}
    kept = []
    for t in texts:
        kept += parse_records(t, p.get("myid", ""))
    if not kept:
        return {"statuscode": "400"}
    CALLS.extend(kept)
    return {"statuscode": "200", "count": str(len(kept))}


def private_create(p, c):
    if not valid_session(p):
        return {"statuscode": "401"}
    name, phone = p.get("tribename", "").strip(), p.get("phone", "").strip()
    if not name or not phone:
        return {"statuscode": "400"}
    poiid = str(NEXT_POI[0])
    NEXT_POI[0] += 1
    ENTRIES[poiid] = {"tribename": name, "phone": phone, "tribeintro": p.get("tribeintro", ""),
                      "myid": p["myid"], "localid": p.get("localid", "")}
    return {"statuscode": "200", "poiid": poiid, "localid": p.get("localid", "")}


def dianhua_report(p, c):
    if p.get("poiid", "") not in ENTRIES:
        return {"statuscode": "404"}
    keys = ["myid", "sessionid", "poiid", "lon", "lat", "updatetype", "errorinfo"]
    REPORTS.append({k: p.get(k, "") for k in keys})
    return {"statuscode": "200"}


def friend_delete(p, c):
    if not valid_session(p):
        return {"statuscode": "401"}
    friends, friid = USERS[p["myid"]]["friends"], p.get("friid", "")
    if friid not in friends:
        return {"statuscode": "404"}
    friends.remove(friid)
    return {"statuscode": "200", "friid": friid}


def message_delete(p, c):
    if not valid_session(p):
        return {"statuscode": "401"}
    want = {k: p.get(k, "") for k in ("tribeid", "flowid", "entityid")}
    msgs = USERS[p["myid"]]["messages"]
    for m in msgs:
        if all(m.get(k) == v for k, v in want.items()):
            msgs.remove(m)
            return {"statuscode": "200", "tribeid": want["tribeid"]}
    return {"statuscode": "404"}


def user_logout(p, c):
    uid = c.get("myuid", "")
    if uid in USERS:
        ENDED.add(uid)
        return "text/xml; charset=utf-8", XML % "200"
    return "text/xml; charset=utf-8", XML % "401"


def home(p, c):
    return "text/html; charset=utf-8", HOME


def stub_state(p, c):
    users = {uid: {"tags": u["tags"], "friends": u["friends"], "messages": u["messages"],
                   "session_ended": uid in ENDED} for uid, u in USERS.items()}
    return {"users": users, "calls": CALLS, "entries": ENTRIES, "reports": REPORTS}


ROUTES = {"/app/update": app_update, "/user/profile": user_profile, "/user/config": user_config,
          "/dianhua/update": dianhua_update, "/dianhua/private/create": private_create,
          "/dianhua/report": dianhua_report, "/friend/delete": friend_delete,
          "/message/delete": message_delete, "/user/logout": user_logout, "/": home,
          "/stub/state": stub_state}


class Handler(BaseHTTPRequestHandler):
    def handle_any(self):
        url = urllib.parse.urlsplit(self.path)
        params = {k: v[0] for k, v in urllib.parse.parse_qs(url.query, keep_blank_values=True).items()}
        n = int(self.headers.get("Content-Length") or 0)
        if n > 0:
            body = self.rfile.read(n).decode("utf-8", "replace")
            for k, v in urllib.parse.parse_qs(body, keep_blank_values=True).items():
                params[k] = v[0]
        cookies = {}
        for part in self.headers.get("Cookie", "").split(";"):
            if "=" in part:
                k, v = part.split("=", 1)
                cookies[k.strip()] = v.strip()
        route = ROUTES.get(url.path)
        status = 200 if route else 404
        with LOCK:
            result = route(params, cookies) if route else {"statuscode": "404"}
            if isinstance(result, tuple):
                ctype, text = result
            else:
                ctype, text = "application/json; charset=utf-8", json.dumps(result, ensure_ascii=False)
        data = text.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        if "PHPSESSID" not in cookies:
            self.send_header("Set-Cookie", "PHPSESSID=%s; path=/" % os.urandom(16).hex())
        self.end_headers()
        self.wfile.write(data)
        print(self.command, url.path, status, flush=True)

    do_GET = do_POST = handle_any

    def log_message(self, *args):
        pass


def main():
    port = 18088
    if "--port" in sys.argv:
        port = int(sys.argv[sys.argv.index("--port") + 1])
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("phone-book stand-in server on http://127.0.0.1:%d/" % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
