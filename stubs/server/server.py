#!/usr/bin/env python3
"""Stand-in for the app's server (weather, cities, pictures) and the log server of
com.torbetor.netlogapp, which cannot be had here. It serves only what the code calls, from the
data files beside it, and writes what the app reports to its log (standard output).

    python3 stubs/server/server.py [PORT]    (default 8090, on 127.0.0.1)

The app finds it through the JVM system property server.root=http://127.0.0.1:PORT/.
"""
import itertools
import json
import os
import random
import sys
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
PICS = os.path.join(HERE, 'pics')
with open(os.path.join(HERE, 'cities.json'), encoding='utf-8') as f:
    CITIES = json.load(f)
with open(os.path.join(HERE, 'weather.json'), encoding='utf-8') as f:
    WEATHER = json.load(f)
IDS = itertools.count(1)


def log(kind, record):
    print(time.strftime('%Y-%m-%d %H:%M:%S'), kind, json.dumps(record, ensure_ascii=False), flush=True)


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, body, content_type='application/json; charset=utf-8'):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def body(self):
        return self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8')

    def form(self):
        return {k: v[0] for k, v in urllib.parse.parse_qs(self.body()).items()}

    def do_GET(self):
        if self.path == '/pic/random':
            name = random.choice(sorted(os.listdir(PICS)))
            self.reply(200, {'url': 'http://%s/pic/%s' % (self.headers['Host'], name)})
        elif self.path.startswith('/pic/') and os.path.basename(self.path) in os.listdir(PICS):
            with open(os.path.join(PICS, os.path.basename(self.path)), 'rb') as f:
                self.reply(200, f.read(), 'image/png')
        else:
            self.reply(404, {'msg': 'not found'})

    def do_POST(self):
        if self.path == '/weather/citys':
            keyword = self.form().get('keyword', '')
            self.reply(200, [c for c in CITIES if keyword in c['name']])
        elif self.path == '/weather/current':
            w = WEATHER.get(self.form().get('city'))
            if w is None:
                self.reply(404, {'msg': 'unknown city'})
                return
            self.reply(200, {'current': {'weather': w['weather'],
                                         'temperature': {'value': str(w['temperature']), 'unit': '℃'}},
                             'aqi': {'aqi': w['aqi'], 'pm25': str(w['pm25'])}})
        elif self.path in ('/device/active', '/crash/add'):
            record = json.loads(self.body())
            record['id'] = next(IDS)
            log(self.path, record)
            self.reply(200, {'error_code': 0, 'msg': 'ok', 'data': record['id']})
        elif self.path == '/send':
            log('/send', self.form())
            self.reply(200, {'error_code': 0, 'msg': 'ok'})
        else:
            self.reply(404, {'msg': 'not found'})

    def log_message(self, format, *args):
        pass


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8090
    print('serving on http://127.0.0.1:%d/' % port, flush=True)
    ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
