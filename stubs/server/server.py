"""Stand-in for the app's publisher backend, run on this machine: the config and its cache key, the
published editions (list, hash documents, zips, edition.json, images), the in-app products list and
receipt postback, the portal's subscription check, the share-link service, the Auth0 tenant
(authorize, token, userinfo, keys, account deletion) and the sign-in services of subscriptionservice
(IFJ, Payway, aMember, WebCirix, ACS, Piano, Piano's OAuth, Infinity).
It serves the content kept beside it in content/ and
computes every answer from the request: sign-ins may sign a test user in but grant no subscription,
receipts are never confirmed, and wrong credentials are refused. The publisher's desk (/desk/) may
withdraw, republish or hold back an edition, and publishes the values Firebase Remote Config's stand-in fetches.

    python3 stubs/server/server.py [--port 8471]

It speaks HTTP and, on the same port, HTTPS (a TLS client hello is recognised by its first byte),
because the Auth0 library accepts only https domains; the self-signed certificate for localhost,
whose key also signs the RS256 ID tokens, is made with the openssl command at the first start and
kept in the system's temporary folder. It logs each request and its answer's status to stdout and
prints "listening on PORT" when ready.
"""
import argparse, base64, calendar, hashlib, html, io, json, os, re, secrets, socket, ssl, subprocess, tempfile, threading, time, zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, urlencode, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
CLIENT_ID = "edition-reader-android"  # the Auth0 client id named by res/values/server.xml
BUNDLE = "uk.co.ni.times"
TOKEN_TTL = 24 * 3600
TOKEN = re.compile(r"@\{([^}]+)\}")


def md5(data):
    return hashlib.md5(data).hexdigest()


def b64url(data):
    return base64.urlsafe_b64encode(data).rstrip(b"=").decode()


def now_ms():
    return int(time.time() * 1000)


class Content:
    """Everything read from content/ at start, with the zips, hashes and hash documents built from it."""

    def __init__(self, root, base):
        self.root, self.base = root, base
        read = lambda *p: open(os.path.join(root, *p), "rb").read()
        self.config = read("config.json").decode()
        self.products = json.loads(read("products.json"))
        self.users = {u["email"].lower(): u for u in json.loads(read("users.json"))}
        self.images = {n: read("images", n) for n in os.listdir(os.path.join(root, "images"))}
        self.assets = {n: read("templates", "assets", n) for n in os.listdir(os.path.join(root, "templates", "assets"))}
        self.templates = {}  # template name -> (hash, zip bytes)
        for name in sorted(os.listdir(os.path.join(root, "templates"))):
            if name != "assets":
                self.templates[name] = self.zip_template(os.path.join(root, "templates", name))
        self.zips = {h: data for h, data in self.templates.values()}
        self.editions = {}
        for guid in sorted(os.listdir(os.path.join(root, "editions"))):
            self.editions[guid] = Edition(self, guid)

    def zip_template(self, folder):
        out = io.BytesIO()
        with zipfile.ZipFile(out, "w", zipfile.ZIP_DEFLATED) as z:
            for name in sorted(os.listdir(folder)):
                text = open(os.path.join(folder, name), encoding="utf-8").read()
                text = TOKEN.sub(lambda m: "%s/templates/%s" % (self.base, m.group(1)), text)
                z.writestr(zipfile.ZipInfo(name, (1980, 1, 1, 0, 0, 0)), text.encode())
        data = out.getvalue()
        return md5(data), data

    def template_items(self):
        items = [(h, "%s/templates/%s.zip" % (self.base, h), data, "templates/%s" % n) for n, (h, data) in self.templates.items()]
        items += [(md5(d), "%s/templates/assets/%s" % (self.base, n), d, "templates/assets/" + n) for n, d in sorted(self.assets.items())]
        return items

    def config_text(self):
        text = TOKEN.sub(lambda m: "%s/%s" % (self.base, m.group(1)), self.config)
        config = json.loads(text)
        # The config's editions list is the published editions, newest first.
        config["editions"] = [e.config_entry() for e in self.live()]
        return json.dumps(config)

    def live(self):
        return [e for e in sorted(self.editions.values(), key=lambda e: e.meta["datePublished"], reverse=True) if not e.withdrawn]

    def cache_key(self):
        return {"application": {"cache": md5(self.config_text().encode())[:16]},
                "templates": [{"templateurl": url, "cache": h} for h, url, _, _ in self.template_items()]}


class Edition:
    def __init__(self, content, guid):
        self.guid, self.content = guid, content
        folder = os.path.join(content.root, "editions", guid)
        self.meta = json.load(open(os.path.join(folder, "meta.json")))
        self.files = {"images/" + n: open(os.path.join(folder, "images", n), "rb").read() for n in sorted(os.listdir(os.path.join(folder, "images")))}
        source = open(os.path.join(folder, "edition.json"), encoding="utf-8").read()
        hashes = {p: md5(d) for p, d in self.files.items()}
        hashes.update({"templates/" + n: h for n, (h, _) in content.templates.items()})
        self.withdrawn, self.republished = False, None
        self.held, self.gate = None, threading.Condition()  # how many later-stage files may go while the desk holds them back
        self.edition_json = self.stamped(TOKEN.sub(lambda m: hashes[m.group(1)], source))
        parsed = json.loads(source)
        pages = parsed["pages"]
        images = [i for p in pages for a in p.get("articles", []) for i in a.get("images", [])]
        # Low-res downloads leave out each full-size image that has a small one beside it.
        self.large = {TOKEN.match(i["image"]).group(1) for i in images if i.get("imageSmall")}
        first = [p for p in pages if p.get("section") == pages[0].get("section")]
        self.first = {m for p in first for m in TOKEN.findall(json.dumps(p))} | {self.meta["coverImage"]}
        self.published_guid = md5("".join(hashes[p] for p in sorted(self.files)).encode() + self.edition_json)
        # A template (preview) edition names its images by url and its templates by hash.
        self.template_json = TOKEN.sub(lambda m: self.url(m.group(1)) if m.group(1) in self.files else hashes[m.group(1)], source).encode()

    def last_modified(self):
        """When the edition was last published, in ms: the list's lastUpdatedTimestamp and its edition.json's lastModified."""
        return int((self.republished or calendar.timegm(time.strptime(self.meta["dateFinished"], "%Y-%m-%d %H:%M:%S"))) * 1000)

    def stamped(self, text):
        return json.dumps(dict(json.loads(text), lastModified=self.last_modified())).encode()

    def publish(self, live):
        """The publisher's desk withdraws the edition, or publishes it again as a new published copy."""
        self.withdrawn = not live
        if live:
            self.republished = time.time()
            self.edition_json = self.stamped(self.edition_json)
            self.published_guid = md5((self.published_guid + str(self.republished)).encode())

    def hold(self, act):
        """The desk holds back the edition's later-stage files (those outside its first section), then lets them go one by one, in the hash document's order."""
        later = [p for p in self.files if p not in self.first]
        with self.gate:
            if act == "hold":
                self.held = 0
            elif self.held is not None:
                self.held = self.held + 1 if self.held + 1 < len(later) else None
            self.gate.notify_all()

    def wait_turn(self, path):
        later = [p for p in self.files if p not in self.first]
        with self.gate:
            self.gate.wait_for(lambda: self.held is None or path not in later or later.index(path) < self.held, 60)

    def url(self, path):
        return "%s/published/%s/%s" % (self.content.base, self.guid, path)

    def hash_document(self, low_res):
        items = [("edition.json", self.url("edition.json"), self.edition_json, "edition.json", 0, False)]
        items += [(h, url, d, orig, 0, True) for h, url, d, orig in self.content.template_items()]
        for path, data in self.files.items():
            if not (low_res and path in self.large):
                items.append((md5(data), self.url(path), data, path, 1 if path in self.first else 2, False))
        return [{"hash": h, "md5": md5(d), "url": url, "originalUrl": orig, "zip": group, "isResource": res, "order": n}
                for n, (h, url, d, orig, group, res) in enumerate(items)]

    def list_entry(self):
        m = self.meta
        pullouts = [dict(p, thumbnail=self.url(p["thumbnail"]), editionGuid=self.guid) for p in m.get("pullouts", [])]
        return {"accountGUID": m["accountGUID"], "publicationGUID": m["publicationGUID"], "editionGUID": self.guid,
                "publishedGUID": self.published_guid, "name": m["name"], "datePublished": m["datePublished"],
                "dateStarted": m["dateStarted"], "dateFinished": m["dateFinished"], "lastUpdatedTimestamp": self.last_modified(),
                "isLive": m["isLive"], "isSupplement": m["isSupplement"], "order": m["order"], "image": self.url(m["coverImage"]),
                "editionLink": self.url("edition.json"), "hashmapsLink": self.url("hashmaps.json"),
                "hashmapsLowResLink": self.url("hashmaps-lowres.json"), "pullouts": pullouts,
                "totalSize": sum(len(d) for d in self.files.values()) + len(self.edition_json)}

    def config_entry(self):
        m = self.meta
        return {"id": self.guid, "editionguid": self.guid, "name": m["name"], "applicationguid": m["publicationGUID"],
                "image": self.url(m["coverImage"]), "islive": m["isLive"], "finishedprocessing": True,
                "pubdate": m["datePublished"][:10], "pubdatetime": m["datePublished"], "lastprocessed": m["dateFinished"],
                "cache": int(self.published_guid[:6], 16), "datemode": "daily", "articlemode": "html", "flow": "horizontal"}


class Keys:
    """The RSA key and certificate for localhost (TLS and ID-token signing), made with openssl."""

    def __init__(self, folder):
        os.makedirs(folder, exist_ok=True)
        self.key, self.cert = os.path.join(folder, "key.pem"), os.path.join(folder, "cert.pem")
        if not (os.path.exists(self.key) and os.path.exists(self.cert)):
            subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", self.key, "-out", self.cert,
                            "-days", "3650", "-subj", "/CN=localhost", "-addext", "subjectAltName=DNS:localhost,IP:127.0.0.1"],
                           check=True, capture_output=True)
        modulus = subprocess.run(["openssl", "rsa", "-in", self.key, "-noout", "-modulus"], check=True, capture_output=True, text=True)
        self.n = bytes.fromhex(modulus.stdout.strip().split("=", 1)[1])
        self.kid = md5(self.n)[:16]
        self.tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        self.tls.load_cert_chain(self.cert, self.key)

    def jwks(self):
        return {"keys": [{"kty": "RSA", "use": "sig", "alg": "RS256", "kid": self.kid, "n": b64url(self.n), "e": "AQAB"}]}

    def jwt(self, claims):
        head = b64url(json.dumps({"alg": "RS256", "typ": "JWT", "kid": self.kid}).encode())
        signing = head + "." + b64url(json.dumps(claims).encode())
        sig = subprocess.run(["openssl", "dgst", "-sha256", "-sign", self.key], input=signing.encode(), check=True, capture_output=True).stdout
        return signing + "." + b64url(sig)


class State:
    """What the server has issued during this run: codes, tokens and sessions, each naming a user."""

    def __init__(self):
        self.codes, self.access, self.refresh, self.id_tokens = {}, {}, {}, {}
        self.sessions = {}  # secure cookie value -> user, for sessions made by an Auth0 sign-in
        self.services = {}  # (service, token) -> (user, expiry)

    def issue(self, service, user, ttl=TOKEN_TTL):
        token = secrets.token_urlsafe(24)
        self.services[(service, token)] = (user, time.time() + ttl)
        return token

    def holder(self, service, token):
        user, expiry = self.services.get((service, token), (None, 0))
        return user if expiry > time.time() else None


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    routes = []

    def log_request(self, code="-", size="-"):
        print("%s %s%s -> %s" % (self.command, "https " if self.tls else "", urlsplit(self.path).path, code), flush=True)

    def log_message(self, *args):
        pass

    @property
    def tls(self):
        return isinstance(self.connection, ssl.SSLSocket)

    def send(self, status, body=b"", ctype="application/json", headers=()):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        for name, value in headers:
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.dispatch()

    def do_POST(self):
        self.dispatch()

    def dispatch(self):
        url = urlsplit(self.path)
        self.query = {k: v[-1] for k, v in parse_qs(url.query).items()}
        length = int(self.headers.get("Content-Length") or 0)
        self.raw = self.rfile.read(length) if length else b""
        for method, pattern, func in self.routes:
            m = re.fullmatch(pattern, url.path)
            if m and self.command in method.split():
                try:
                    return func(self, *m.groups())
                except (ValueError, KeyError, TypeError) as e:
                    return self.send(400, {"error": "bad request", "detail": str(e)})
        self.send(404, {"error": "not found"})

    def body(self):
        """The request body as a dict, from JSON or a form; a body that is neither gives ValueError."""
        if not self.raw:
            return {}
        if "json" in (self.headers.get("Content-Type") or "") or self.raw.lstrip().startswith(b"{"):
            return json.loads(self.raw)
        return {k: v[-1] for k, v in parse_qs(self.raw.decode(), strict_parsing=True).items()}

    def bearer(self):
        auth = self.headers.get("Authorization") or ""
        return auth[7:] if auth.startswith("Bearer ") else None

    def user(self, name, password):
        u = self.server.content.users.get((name or "").strip().lower())
        return u if u and password and secrets.compare_digest(u["password"], password) else None

    def exists(self, u):
        return self.server.content.users.get(u["email"].lower()) is u

    def user_json(self, u):
        return {"id": u["cpn"], "email": u["email"], "name": u["name"]}


def route(method, pattern):
    def add(func):
        Handler.routes.append((method, pattern, func))
        return func
    return add


# ---- config and cache key (configlib ConfigInstance, SdkManager.reloadViaAppCode and the published toggle)

def app_known(h, app_guid):
    return app_guid == json.loads(h.server.content.config)["app"]["guid"]


def code_known(h, code):
    return code.upper() == json.loads(h.server.content.config)["app"]["shortname"].upper()


@route("GET", r"/sdk/apps/([^/]+)/cachekey")
def cache_key(h, app_guid):
    h.send(200, h.server.content.cache_key()) if app_known(h, app_guid) else h.send(404, {"error": "unknown application"})


@route("GET", r"/sdk/apps/([^/]+)/config")
def config(h, app_guid):
    h.send(200, h.server.content.config_text().encode()) if app_known(h, app_guid) else h.send(404, {"error": "unknown application"})


@route("GET", r"/sdk/codes/([^/]+)/cachekey")
def code_cache_key(h, code):
    h.send(200, h.server.content.cache_key()) if code_known(h, code) else h.send(404, {"error": "unknown app code"})


@route("GET", r"/sdk/codes/([^/]+)/config")
def code_config(h, code):
    h.send(200, h.server.content.config_text().encode()) if code_known(h, code) else h.send(404, {"error": "unknown app code"})


@route("GET", r"/sdk/accounts/([^/]+)/apps/([^/]+)/config")
def published_config(h, account, app_guid):
    known = app_known(h, app_guid) and account == json.loads(h.server.content.config)["app"]["accountguid"]
    h.send(200, h.server.content.config_text().encode()) if known else h.send(404, {"error": "unknown account or application"})


# ---- published editions (timessdk sdk/published and data/parser/published)

@route("GET", r"/sdk/accounts/([^/]+)/apps/([^/]+)/editions")
def published_editions(h, account, app_guid):
    mine = [e for e in h.server.content.live() if e.meta["accountGUID"] == account and e.meta["applicationGUID"] == app_guid]
    if not mine:
        return h.send(404, {"error": "no editions for this account and application"})
    days = {}
    for e in mine:
        days.setdefault(e.meta["datePublished"][:10], []).append(e.list_entry())
    h.send(200, [{"date": d, "editions": sorted(days[d], key=lambda x: x["order"])} for d in sorted(days, reverse=True)])


@route("GET", r"/published/([^/]+)/(hashmaps|hashmaps-lowres)\.json")
def hash_document(h, guid, kind):
    e = h.server.content.editions.get(guid)
    h.send(200, e.hash_document(kind == "hashmaps-lowres")) if e and not e.withdrawn else h.send(404, {"error": "unknown edition"})


@route("GET", r"/published/([^/]+)/(edition\.json|images/[^/]+)")
def edition_file(h, guid, path):
    e = h.server.content.editions.get(guid)
    if not e or (path != "edition.json" and path not in e.files):
        return h.send(404, {"error": "not found"})
    e.wait_turn(path)
    h.send(200, e.edition_json if path == "edition.json" else e.files[path], "application/json" if path == "edition.json" else "image/png")


@route("POST", r"/desk/editions/([^/]+)/(withdraw|publish|hold|release)")
def desk(h, guid, act):
    e = h.server.content.editions.get(guid)
    if not e:
        return h.send(404, {"error": "unknown edition"})
    e.hold(act) if act in ("hold", "release") else e.publish(act == "publish")
    h.send(200, e.list_entry())


# ---- Firebase Remote Config (its stand-in in stubs/firebase): the values the desk published last, none at the start

@route("GET", r"/firebase/remoteconfig")
def remote_config(h):
    h.send(200, h.server.remote_config)


@route("POST", r"/desk/remoteconfig")
def publish_remote_config(h):
    h.server.remote_config = h.body()
    h.send(200, h.server.remote_config)


# ---- template (preview) editions: a publication's editions list and each edition (SdkManager.downloadListEditions)

@route("GET", r"/sdk/publications/([^/]+)/editions")
def template_editions(h, pub_guid):
    mine = [e for e in h.server.content.live() if e.meta["publicationGUID"] == pub_guid][:int(h.query.get("count") or 30)]
    if not mine:
        return h.send(404, {"error": "no editions for this publication"})
    h.send(200, [dict(e.config_entry(), url=e.url("template.json"), date=json.loads(e.template_json)["date"]) for e in mine])


@route("GET", r"/published/([^/]+)/template\.json")
def template_edition(h, guid):
    e = h.server.content.editions.get(guid)
    h.send(200, e.template_json) if e and not e.withdrawn else h.send(404, {"error": "unknown edition"})


@route("GET", r"/templates/([0-9a-f]{32})\.zip")
def template_zip(h, digest):
    data = h.server.content.zips.get(digest)
    h.send(200, data, "application/zip") if data else h.send(404, {"error": "not found"})


@route("GET", r"/templates/assets/([^/]+)")
def template_asset(h, name):
    data = h.server.content.assets.get(name)
    ctype = "text/css" if name.endswith(".css") else "application/javascript"
    h.send(200, data, ctype) if data else h.send(404, {"error": "not found"})


@route("GET", r"/images/([^/]+)")
def image(h, name):
    data = h.server.content.images.get(name)
    h.send(200, data, "image/png") if data else h.send(404, {"error": "not found"})


# ---- products and receipts (container manager/payments)

@route("GET", r"/products/([^/]+)/([^/]+)")
def products(h, bundle, platform):
    data = h.server.content.products.get(bundle, {}).get(platform)
    h.send(200, data) if data else h.send(404, {"error": "no products for this bundle and platform"})


def product_ids(h, bundle):
    ids = set()
    for platform in h.server.content.products.get(bundle, {}).values():
        for value in platform.values():
            ids.update(value if isinstance(value, list) else [i for v in value.values() for i in v])
    return ids


@route("POST", r"/receipts/(android|kindle)")
def receipt_postback(h, store):
    body = h.body()
    ids = product_ids(h, body.get("applicationId"))
    if not ids:
        return h.send(400, {"error": "unknown applicationId"})
    receipts = body["receipts"]
    for r in receipts:
        product = r.get("appStorePropositionId" if store == "android" else "subscriptionId")
        if not r.get("purchaseToken") or product not in ids:
            return h.send(400, {"error": "receipt names no purchase token or an unknown product"})
    # No store can confirm a purchase token here, so no receipt registers an account or yields a key.
    h.send(200, {"cpn": "", "keyId": "", "key": "", "isRegistered": False})


@route("GET", r"/legal/(terms|privacy)")
def legal(h, page):
    # The subscription pages' terms and privacy links (config subscriptions.terms and .privacy).
    title = {"terms": "Terms and conditions", "privacy": "Privacy policy"}[page]
    h.send(200, ("<!DOCTYPE html><html><body><h1>%s</h1><p>Sample %s for the edition reader.</p></body></html>" % (title, title.lower())).encode(), "text/html; charset=utf-8")


@route("POST", r"/acs/sessions")
def create_session(h):
    # A session request is signed with the key a confirmed receipt hands out; this server confirms none.
    h.send(401, {"error": "unknown signing key"})


# ---- the portal's access check (container manager/logins VerificationManager)

@route("POST", r"/portal/subscriptions/checkExternal")
def check_external(h):
    body, state = h.body(), h.server.state
    user = None
    if body.get("token"):
        held = state.id_tokens.get(body["token"])
        user = held[0] if held and held[1] > time.time() and h.exists(held[0]) else None
    elif body.get("username") or body.get("email"):
        user = h.user(body.get("username") or body.get("email"), body.get("password"))
    if not user:
        return h.send(401, {"access": False, "statusCode": 401, "errorMessage": "Invalid credentials"})
    if body.get("bundle") not in (None, BUNDLE):
        return h.send(403, {"access": False, "statusCode": 403, "errorMessage": "Unknown application"})
    h.send(200, {"access": False, "statusCode": 403, "userID": user["cpn"], "email": user["email"], "publications": [],
                 "editions": [], "errorMessage": "No active subscription", "userErrorMessage": "Your account has no subscription."})


# ---- share links (container ContainerSharingManager)

@route("POST", r"/share/([^/]+)")
def share(h, article):
    cookies = dict(p.strip().split("=", 1) for p in h.body().get("token", "").split(";") if "=" in p)
    user = next((h.server.state.sessions[v] for v in cookies.values() if v in h.server.state.sessions), None)
    if not user or not h.exists(user):
        return h.send(401, {"error": "unknown session"})
    key = hashlib.sha256((user["cpn"] + article).encode()).hexdigest()[:20]
    h.send(200, {"data": "%s/articles/%s?%s" % (h.server.base, quote(article, safe=""), urlencode({"share": key}))})


# ---- Branch's API (the real io.branch library, pointed here by Branch.setAPIUrl in the tests' AppDriver)

@route("POST", r"/branch/v1/(install|open)")
def branch_session(h, kind):
    body = h.body()
    if not str(body.get("branch_key", "")).startswith("key_"):
        return h.send(400, {"error": {"code": 400, "message": "Invalid or missing app id, Branch key, or secret"}})
    device = md5(str(body.get("hardware_id", "")).encode())
    data = {"+clicked_branch_link": False, "+is_first_session": kind == "install"}
    link = body.get("android_app_link_url") or body.get("external_intent_uri") or ""
    if urlsplit(link).path.startswith("/links/"):  # a link of this backend carries its data in its query
        data.update({k: v[-1] for k, v in parse_qs(urlsplit(link).query).items()})
        data.update({"+clicked_branch_link": True, "~referring_link": link})
    h.send(200, {"session_id": secrets.token_hex(8), "randomized_bundle_token": device, "randomized_device_token": device,
                 "link": "%s/links/%s" % (h.server.base, device), "data": json.dumps(data)})


@route("POST", r"/branch/(v1/close|v2/event/standard|v2/event/custom)")
def branch_ack(h, path):
    h.send(200, {})


# ---- the Auth0 tenant (container Auth0LoginSystem through com.auth0.android:auth0)

def issuer(h):
    return "https://localhost:%d/" % h.server.server_port


def login_page(h, params, error="", action="/authorize"):
    hidden = "".join('<input type="hidden" name="%s" value="%s">' % (html.escape(k), html.escape(v)) for k, v in params.items())
    page = ("<!DOCTYPE html><html><body><form method=\"post\" action=\"%s\">%s<p>%s</p>"
            "<input name=\"username\" placeholder=\"Email\"><input name=\"password\" type=\"password\">"
            "<button type=\"submit\">Log in</button></form></body></html>") % (action, hidden, html.escape(error))
    h.send(401 if error else 200, page.encode(), "text/html; charset=utf-8")


@route("GET", r"/authorize")
def authorize(h):
    q = h.query
    if q.get("client_id") != CLIENT_ID or q.get("response_type") != "code" or "://" not in q.get("redirect_uri", ""):
        return h.send(400, {"error": "invalid_request"})
    login_page(h, q)


@route("POST", r"/authorize")
def authorize_login(h):
    form = h.body()
    user = h.user(form.pop("username", ""), form.pop("password", ""))
    if form.get("client_id") != CLIENT_ID or "://" not in form.get("redirect_uri", ""):
        return h.send(400, {"error": "invalid_request"})
    if not user:
        return login_page(h, form, "Wrong email or password.")
    code = secrets.token_urlsafe(16)
    h.server.state.codes[code] = dict(form, user=user, expiry=time.time() + 300)
    back = {"code": code, "state": form["state"]} if form.get("state") else {"code": code}
    h.send(302, b"", "text/plain", [("Location", form["redirect_uri"] + ("&" if "?" in form["redirect_uri"] else "?") + urlencode(back))])


def tokens(h, user, scope, nonce=None):
    state, now = h.server.state, int(time.time())
    cookie = {"cookieName": "acs_tnl", "cookieValue": secrets.token_urlsafe(16), "secureCookieName": "sacs_tnl",
              "secureCookieValue": secrets.token_urlsafe(16), "cookieMaxAge": TOKEN_TTL, "domain": "localhost"}
    state.sessions[cookie["secureCookieValue"]] = user
    claims = {"iss": issuer(h), "sub": "auth0|" + user["cpn"], "aud": CLIENT_ID, "iat": now, "exp": now + TOKEN_TTL,
              "email": user["email"], "name": user["name"], "cpn": user["cpn"],
              "acs_tnl": base64.b64encode(json.dumps(cookie).encode()).decode().rstrip("=")}
    if nonce:
        claims["nonce"] = nonce
    id_token, access = h.server.keys.jwt(claims), secrets.token_urlsafe(24)
    state.id_tokens[id_token] = (user, now + TOKEN_TTL)
    state.access[access] = (user, now + TOKEN_TTL)
    answer = {"access_token": access, "id_token": id_token, "token_type": "Bearer", "expires_in": TOKEN_TTL, "scope": scope}
    if "offline_access" in scope:
        answer["refresh_token"] = secrets.token_urlsafe(24)
        state.refresh[answer["refresh_token"]] = (user, scope)
    return answer


@route("POST", r"/oauth/token")
def oauth_token(h):
    body, state = h.body(), h.server.state
    grant = body.get("grant_type")
    if body.get("client_id") != CLIENT_ID:
        return h.send(401, {"error": "invalid_client", "error_description": "Unknown client"})
    if grant == "authorization_code":
        code = state.codes.pop(body.get("code", ""), None)
        verifier = body.get("code_verifier", "")
        if (not code or code["expiry"] < time.time() or code.get("redirect_uri") != body.get("redirect_uri")
                or b64url(hashlib.sha256(verifier.encode()).digest()) != code.get("code_challenge")):
            return h.send(403, {"error": "invalid_grant", "error_description": "Invalid authorization code"})
        return h.send(200, tokens(h, code["user"], code.get("scope", "openid"), code.get("nonce")))
    if grant == "refresh_token":
        held = state.refresh.get(body.get("refresh_token", ""))
        if not held or not h.exists(held[0]):
            return h.send(403, {"error": "invalid_grant", "error_description": "Unknown or invalid refresh token"})
        answer = tokens(h, held[0], held[1])
        answer.pop("refresh_token", None)
        return h.send(200, answer)
    if grant in ("password", "http://auth0.com/oauth/grant-type/password-realm"):
        user = h.user(body.get("username"), body.get("password"))
        if not user:
            return h.send(403, {"error": "invalid_grant", "error_description": "Wrong email or password."})
        return h.send(200, tokens(h, user, body.get("scope", "openid")))
    h.send(403, {"error": "unsupported_grant_type"})


@route("GET", r"/userinfo")
def userinfo(h):
    held = h.server.state.access.get(h.bearer() or "")
    if not held or held[1] < time.time():
        return h.send(401, {"error": "invalid_token"})
    u = held[0]
    h.send(200, {"sub": "auth0|" + u["cpn"], "email": u["email"], "name": u["name"], "cpn": u["cpn"]})


@route("GET", r"/\.well-known/jwks\.json")
def jwks(h):
    h.send(200, h.server.keys.jwks())


@route("POST", r"/auth/accounts/([^/]+)/delete")
def delete_account(h, cpn):
    # The app sends its ID token's acs_tnl claim in a header it names "cookie:acs_tnl".
    claim = (h.headers.get("cookie") or "").split("acs_tnl:", 1)[-1].strip()
    try:
        secure = json.loads(base64.b64decode(claim + "=" * (-len(claim) % 4)))["secureCookieValue"]
    except (ValueError, KeyError, TypeError):
        secure = None
    user = h.server.state.sessions.get(secure)
    if not user or user["cpn"] != cpn or h.body().get("appId") != BUNDLE:
        return h.send(401, {"error": "not allowed"})
    h.server.content.users.pop(user["email"].lower(), None)
    h.send(200, {"deleted": cpn})


# ---- sign-in services (subscriptionservice thirdparty)

@route("GET", r"/ifj/login")
def ifj_login(h):
    user = h.user(h.query.get("user"), h.query.get("password"))
    if not user:
        return h.send(401, {"fjapp": {"api": [{"access": "NONE", "error": "Invalid credentials"}]}})
    h.send(200, {"fjapp": {"api": [{"access": "NONE", "user": user["email"]}]}})


@route("POST", r"/payway/oauth/token")
def payway_token(h):
    form = h.body()
    grant = form.get("grant_type")
    if not form.get("client_id"):
        return h.send(401, {"error": "invalid_client"})
    if grant == "password":
        user = h.user(form.get("username", "").split("^")[-1], form.get("password"))
        if not user:
            return h.send(400, {"error": "invalid_grant"})
    elif grant == "refresh_token":
        user = h.server.state.holder("payway-refresh", form.get("refresh_token"))
        if not user:
            return h.send(400, {"error": "invalid_grant"})
    elif grant == "none":
        return h.send(200, {"access_token": h.server.state.issue("payway-client", None), "token_type": "Bearer", "expires_in": 3600})
    else:
        return h.send(400, {"error": "unsupported_grant_type"})
    h.send(200, {"access_token": h.server.state.issue("payway", user, 3600), "token_type": "Bearer", "expires_in": 3600,
                 "refresh_token": h.server.state.issue("payway-refresh", user)})


@route("GET", r"/payway/account/products")
def payway_account(h):
    user = h.server.state.holder("payway", h.bearer())
    if not user:
        return h.send(401, {"status": "error", "error": "invalid_token"})
    first, _, last = user["name"].partition(" ")
    h.send(200, {"status": "ok", "result": {"id": user["cpn"], "alias": user["email"].split("@")[0], "email": user["email"],
                                            "first_name": first, "last_name": last, "active_products": []}})


@route("POST", r"/amember/login")
def amember_login(h):
    body = h.body()
    if body.get("token"):  # a stored token comes only from a login that granted access, which none here does
        return h.send(200, {"access": False, "errorMessage": "Please sign in again"})
    user = h.user(body.get("username"), body.get("password"))
    if not user:
        return h.send(200, {"access": False, "errorMessage": "Invalid username or password"})
    h.send(200, {"access": False, "userID": user["cpn"], "publications": [], "editions": [], "errorMessage": "No active subscription"})


@route("POST", r"/amember/access/([^/]+)")
def amember_access(h, pub_guid):
    known = any(e.meta["publicationGUID"] == pub_guid for e in h.server.content.editions.values())
    h.send(200, {"AccessToken": h.server.state.issue("amember-register", pub_guid, 600)}) if known else h.send(404, {"message": "Unknown publication"})


@route("POST", r"/amember/api2/users")
def amember_register(h):
    if not h.server.state.holder("amember-register", h.bearer()):
        return h.send(401, {"message": "Registration token missing or expired"})
    form = h.body()
    email, password = (form.get("email") or form.get("login") or "").strip(), form.get("pass") or form.get("password") or ""
    hints = {}
    if not re.fullmatch(r"[^@\s]+@[^@\s]+", email):
        hints["email"] = "Enter a valid email address"
    if len(password) < 8:
        hints["pass"] = "Passwords have at least 8 characters"
    if email.lower() in h.server.content.users:
        hints["email"] = "An account with this email already exists"
    if hints:
        return h.send(400, {"message": "Registration refused", "hint": hints})
    users = h.server.content.users
    user = {"email": email, "password": password, "name": form.get("name_f", email), "cpn": "CPN%d" % (2000 + len(users))}
    users[email.lower()] = user
    h.send(201, {"data": h.user_json(user)})


@route("GET POST", r"/amember/api2/(?:products|user/invoices|user/invoice/[^/]+/charge)")
def amember_session(h):
    # These need a session token from a login that granted access; logins here grant none.
    h.send(401, {"message": "Session token missing or expired"})


@route("POST", r"/webcirix/login")
def webcirix_login(h):
    if not h.headers.get("X-Auth-Key"):
        return h.send(401, {"result": "failure", "message": "Missing API key"})
    body = h.body()
    user = h.user(body.get("Email"), body.get("Password"))
    if not user:
        return h.send(200, {"result": "failure"})
    h.send(200, {"result": "success", "paidContentAllowed": False, "token": h.server.state.issue("webcirix", user),
                 "userId": int(re.sub(r"\D", "", user["cpn"]) or 0)})


@route("POST", r"/webcirix/login/facebook")
def webcirix_facebook(h):
    # No Facebook account can be checked from here, so a Facebook sign-in is refused.
    h.send(200, {"result": "failure"})


@route("GET POST", r"/webcirix/comments/token/([^/]+)")
def webcirix_comments(h, token):
    user = h.server.state.holder("webcirix", token)
    if not user:
        return h.send(400, {"message": "The token is invalid."})
    expires = time.strftime("%a, %d %b %Y %H:%M:%S GMT", time.gmtime(time.time() + TOKEN_TTL))
    cookie = "user=%s; userSubscriptions=; sessionId=%s; Expires=%s; Path=/" % (user["cpn"], secrets.token_hex(8), expires)
    h.send(200, {"user": user["cpn"]}, headers=[("Set-Cookie", cookie)])


@route("POST", r"/acs/login")
def acs_login(h):
    if h.headers.get("Content-Type", "").split(";")[0] != "application/vnd.acs.login-v1+json":
        return h.send(415, {"error": "unsupported content type"})
    creds = h.body().get("authCredentials") or {}
    user = h.user(creds.get("username"), creds.get("password"))
    if not user:
        return h.send(401, {"error": "invalid credentials"})
    sid = h.server.state.issue("acs", user)
    h.send(201, {"location": "%s/acs/sessions/%s" % (h.server.base, sid)}, headers=[("Set-Cookie", "acs_session=%s; Path=/" % sid)])


@route("GET", r"/acs/sessions/([^/]+)")
def acs_session(h, sid):
    user = h.server.state.holder("acs", sid)
    h.send(200, {"user": h.user_json(user), "entitlements": []}) if user else h.send(404, {"error": "unknown session"})


@route("GET", r"/acs/login")
def acs_check(h):
    sid = (h.headers.get("Cookie") or "").partition("acs_session=")[2].split(";")[0]
    user = h.server.state.holder("acs", sid)
    h.send(200, {"user": h.user_json(user), "entitlements": []}) if user else h.send(401, {"error": "not signed in"})


@route("POST", r"/acs/password-reset")
def acs_reset(h):
    if h.headers.get("Content-Type", "").split(";")[0] != "application/vnd.acs.password-reset-v1+json":
        return h.send(415, {"error": "unsupported content type"})
    known = (h.body().get("username") or "").strip().lower() in h.server.content.users
    h.send(200, {"sent": True}) if known else h.send(404, {"error": "unknown user"})


def piano_answer(h, user):
    return {"access_token": h.server.state.issue("piano", user, 3600), "expires_in": 3600, "ts": now_ms(), "user": h.user_json(user)}


@route("POST", r"/piano/login")
def piano_login(h):
    body = h.body()
    user = h.user(body.get("email") or body.get("username"), body.get("password"))
    h.send(200, piano_answer(h, user)) if user else h.send(401, {"error": "invalid credentials"})


@route("POST", r"/piano/refresh/([^/]+)")
def piano_refresh(h, pub_guid):
    user = h.server.state.holder("piano", h.body().get("access_token"))
    known = any(e.meta["publicationGUID"] == pub_guid for e in h.server.content.editions.values())
    h.send(200, piano_answer(h, user)) if user and known else h.send(401, {"error": "sign in again"})


# Piano's OAuth (PianoOauthHandler): its sign-in page gives a code, the code or a refresh token gives
# tokens, and the access check grants no resource, as no account has a subscription.
@route("GET POST", r"/piano/oauth/authorize")
def piano_authorize(h):
    form = dict(h.query, **h.body())
    user = h.user(form.pop("username", ""), form.pop("password", ""))
    if form.get("response_type") != "code" or not form.get("client_id") or "://" not in form.get("redirect_uri", ""):
        return h.send(400, {"error": "invalid_request"})
    if not user:
        return login_page(h, form, "Wrong email or password." if h.command == "POST" else "", "/piano/oauth/authorize")
    code = h.server.state.issue("piano-code", (user, form["client_id"], form["redirect_uri"]), 300)
    h.send(302, b"", "text/plain", [("Location", form["redirect_uri"] + ("&" if "?" in form["redirect_uri"] else "?") + urlencode({"code": code}))])


@route("POST", r"/piano/oauth/token")
def piano_oauth_token(h):
    form, state = h.body(), h.server.state
    if not form.get("client_id") or not form.get("client_secret"):
        return h.send(401, {"error": "invalid_client"})
    if form.get("grant_type") == "authorization_code":
        held = state.holder("piano-code", form.get("code"))
        state.services.pop(("piano-code", form.get("code")), None)  # a code is good once
        user = held[0] if held and held[1:] == (form["client_id"], form.get("redirect_uri")) else None
    elif form.get("grant_type") == "refresh_token":
        user = state.holder("piano-refresh", form.get("refresh_token"))
    else:
        return h.send(400, {"error": "unsupported_grant_type"})
    if not user:
        return h.send(400, {"error": "invalid_grant"})
    h.send(200, {"access_token": state.issue("piano", user, 3600), "refresh_token": state.issue("piano-refresh", user),
                 "token_type": "Bearer", "expires_in": 3600})


@route("GET", r"/piano/access/check")
def piano_access(h):
    user = h.server.state.holder("piano", h.bearer())
    if not user:
        return h.send(401, {"error": "invalid_token"})
    if not h.query.get("rid") or not h.query.get("aid"):
        return h.send(400, {"error": "rid and aid are required"})
    h.send(200, {"access": {"granted": False, "rid": h.query["rid"], "user": h.user_json(user)}})


# Infinity (Infinity_LoginManager): the caller's URL carries the credentials; a known account is let
# in (access) but holds no publication (loggedin), and no subscription's end date.
@route("GET", r"/infinity/login")
def infinity_login(h):
    user = h.user(h.query.get("email"), h.query.get("password"))
    if not user:
        return h.send(200, {"application": {"access": False}})
    guids = sorted({e.meta["publicationGUID"] for e in h.server.content.editions.values()})
    h.send(200, {"application": {"access": True, "enddate": ""}, "publications": [{"publicationguid": g, "loggedin": False} for g in guids]})


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def finish_request(self, request, client_address):
        # A TLS client hello starts with byte 0x16: such connections are wrapped before the handler reads.
        request.settimeout(30)
        try:
            first = request.recv(1, socket.MSG_PEEK)
            if first == b"\x16" and self.keys:
                request = self.keys.tls.wrap_socket(request, server_side=True)
        except (OSError, ssl.SSLError):
            return
        self.RequestHandlerClass(request, client_address, self)


def main():
    parser = argparse.ArgumentParser(description=__doc__.split("\n\n")[0])
    parser.add_argument("--port", type=int, default=8471)
    parser.add_argument("--content", default=os.path.join(HERE, "content"))
    parser.add_argument("--keys", default=os.path.join(tempfile.gettempdir(), "edition-reader-server"))
    args = parser.parse_args()
    server = Server(("127.0.0.1", args.port), Handler)
    server.base = "http://localhost:%d" % args.port
    server.content = Content(args.content, server.base)
    server.state = State()
    server.remote_config = {}
    try:
        server.keys = Keys(args.keys)
        print("tls certificate %s" % server.keys.cert, flush=True)
    except (OSError, subprocess.CalledProcessError) as e:
        server.keys = None
        print("no openssl (%s): https and the Auth0 endpoints are off" % e, flush=True)
    print("listening on %d" % args.port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
