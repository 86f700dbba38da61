#!/usr/bin/env bash
# Stand-in tour server: a plain static web server over stubs/tour-server on 127.0.0.1:8000,
# the address the start page's links name.
cd "$(dirname "$0")/tour-server" && exec python3 -m http.server --bind 127.0.0.1 8000
