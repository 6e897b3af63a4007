#!/usr/bin/env python3
"""Stand-in for the incident-report server (written for this project; the real one cannot be had).

It answers the paths of resourcemodule's ApiRestServices for the app's incident reports:
  POST token               OAuth-style sign-in (grant_type=password or refresh_token; a Basic
                           client header is required), issues access and refresh tokens
  POST v1/client           registers a client (userId, deviceId, password, osType, osVersion)
  GET  v1/station          stations, GET v1/category[?stationId=]  categories (from data.json)
  GET  v1/incidence        the signed-in user's reports
  POST v1/incidence        stores a new report (categoryId, description, notificationTypeId,
                           stationId, photos[{type, content}]) and returns it
The v1/ paths need "Authorization: Bearer <access_token>"; expired or unknown tokens get 401.
Registered clients, issued tokens and reports are kept in memory while it runs.
Run: python3 stubs/avisa-server/server.py [--port 8099] [--data data.json]
It listens on 127.0.0.1 only; point the app's AVISA_BASE_URL at http://127.0.0.1:<port>/.
"""
import argparse
import base64
import binascii
import json
import os
import secrets
import threading
import time
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

TOKEN_LIFETIME = 3600
NOTIFICATION_TYPES = ("1", "5", "-1")
DATE_FORMAT = "%Y-%m-%dT%H:%M:%S"


class State:
    def __init__(self, data):
        self.lock = threading.Lock()
        self.stations = data["stations"]
        self.categories = data["categories"]
        self.clients = {}        # userId -> registration
        self.access = {}         # access token -> (userId, expiry)
        self.refresh = {}        # refresh token -> userId
        self.issues = []         # stored reports, each with its owner
        self.next_issue = 1
        self.next_picture = 1

    def issue_tokens(self, user):
        access, refresh = secrets.token_hex(16), secrets.token_hex(16)
        self.access[access] = (user, time.time() + TOKEN_LIFETIME)
        self.refresh[refresh] = user
        return {"access_token": access, "token_type": "Bearer", "refresh_token": refresh,
                "expires_in": TOKEN_LIFETIME, "scope": "incidences"}


class Handler(BaseHTTPRequestHandler):
    state = None

    def send_json(self, status, body):
        raw = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def error(self, status, code, description):
        self.send_json(status, {"error": code, "error_description": description})

    def body(self):
        length = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(length).decode("utf-8") if length else ""

    def has_client_auth(self):
        auth = self.headers.get("Authorization", "")
        return auth.startswith("Basic ") and len(auth) > len("Basic ")

    def user(self):
        """The user of a valid Bearer token, or None after answering 401."""
        auth = self.headers.get("Authorization", "").strip()
        kind, _, token = auth.partition(" ")
        entry = self.state.access.get(token) if kind.lower() == "bearer" else None
        if entry is None or entry[1] < time.time():
            self.state.access.pop(token, None)
            self.error(401, "invalid_token", "Missing, unknown or expired access token")
            return None
        return entry[0]

    def do_GET(self):
        url = urlsplit(self.path)
        parts = url.path.strip("/").split("/")
        s = self.state
        with s.lock:
            if parts[:1] != ["v1"] or len(parts) < 2:
                return self.error(404, "not_found", url.path)
            user = self.user()
            if user is None:
                return
            if parts[1:] == ["station"]:
                return self.send_json(200, [{k: st[k] for k in ("id", "name", "code", "latitude", "longitude")}
                                            for st in s.stations])
            if parts[1:] == ["category"]:
                station_id = parse_qs(url.query).get("stationId", [None])[0]
                if station_id is None:
                    return self.send_json(200, s.categories)
                station = next((st for st in s.stations if st["id"] == station_id), None)
                if station is None:
                    return self.error(404, "not_found", "Unknown station " + station_id)
                return self.send_json(200, [c for c in s.categories if c["id"] in station["categories"]])
            if parts[1:] == ["incidence"]:
                return self.send_json(200, [i["issue"] for i in s.issues if i["owner"] == user])
            return self.error(404, "not_found", url.path)

    def do_POST(self):
        path = urlsplit(self.path).path.strip("/")
        s = self.state
        with s.lock:
            if path == "token":
                return self.token()
            if path == "v1/client":
                return self.register()
            if path == "v1/incidence":
                user = self.user()
                if user is not None:
                    self.create_issue(user)
                return
            return self.error(404, "not_found", path)

    def token(self):
        s = self.state
        if not self.has_client_auth():
            return self.error(401, "invalid_client", "Client authentication required")
        form = {k: v[0] for k, v in parse_qs(self.body()).items()}
        grant = form.get("grant_type")
        if grant == "password":
            client = s.clients.get(form.get("username", ""))
            if client is None or client["password"] != form.get("password"):
                return self.error(400, "invalid_grant", "Bad credentials")
            return self.send_json(200, s.issue_tokens(form["username"]))
        if grant == "refresh_token":
            user = s.refresh.pop(form.get("refresh_token", ""), None)
            if user is None:
                return self.error(400, "invalid_grant", "Invalid refresh token")
            return self.send_json(200, s.issue_tokens(user))
        return self.error(400, "unsupported_grant_type", str(grant))

    def register(self):
        if not self.has_client_auth():
            return self.error(401, "invalid_client", "Client authentication required")
        try:
            req = json.loads(self.body())
        except ValueError:
            return self.error(400, "invalid_request", "Body is not JSON")
        fields = ("userId", "deviceId", "password", "osType", "osVersion")
        if not isinstance(req, dict) or not all(isinstance(req.get(f), str) and req[f] for f in fields):
            return self.error(400, "invalid_request", "Required: " + ", ".join(fields))
        self.state.clients[req["userId"]] = {f: req[f] for f in fields}
        self.send_json(201, {"userId": req["userId"], "deviceId": req["deviceId"]})

    def create_issue(self, user):
        s = self.state
        try:
            req = json.loads(self.body())
        except ValueError:
            return self.error(400, "invalid_request", "Body is not JSON")
        if not isinstance(req, dict):
            return self.error(400, "invalid_request", "Body must be an object")
        station = next((st for st in s.stations if st["id"] == req.get("stationId")), None)
        if station is None:
            return self.error(400, "invalid_request", "Unknown station")
        if req.get("categoryId") not in station["categories"]:
            return self.error(400, "invalid_request", "Unknown category for this station")
        if not isinstance(req.get("description"), str) or req.get("notificationTypeId") not in NOTIFICATION_TYPES:
            return self.error(400, "invalid_request", "description and notificationTypeId are required")
        photos = req.get("photos") or []
        issue_id = s.next_issue
        pictures = []
        for photo in photos:
            try:
                base64.b64decode(photo["content"], validate=False)
                kind = photo["type"]
            except (KeyError, TypeError, binascii.Error):
                return self.error(400, "invalid_request", "Each photo needs a type and base64 content")
            pictures.append({"id": s.next_picture, "type": kind, "content": photo["content"],
                             "thumbnail": 0, "incidenceId": issue_id, "path": ""})
            s.next_picture += 1
        s.next_issue += 1
        issue = {"id": issue_id, "incidenceCode": "AV-%06d" % issue_id, "stationId": station["id"],
                 "statusTypeId": "1", "description": req["description"],
                 "notificationTypeId": req["notificationTypeId"],
                 "createdTime": datetime.now().strftime(DATE_FORMAT), "estimatedDateTo": None,
                 "solvedDate": None, "categoryId": req["categoryId"], "photos": pictures, "comments": []}
        s.issues.append({"owner": user, "issue": issue})
        self.send_json(201, issue)


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    parser = argparse.ArgumentParser(description="Stand-in incident-report server")
    parser.add_argument("--port", type=int, default=8099)
    parser.add_argument("--data", default=os.path.join(here, "data.json"))
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        Handler.state = State(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("Incident-report stand-in on http://127.0.0.1:%d/" % args.port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
