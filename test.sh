#!/usr/bin/env bash
# Builds every module and runs all tests on a clean checkout, after installing and starting what
# they need: a JDK and Maven, npm, Xvfb and GTK 3 (for SWT), and MariaDB with fresh databases (scripts/mariadb.sh).
set -e
cd "$(dirname "$0")"
if ! command -v mvn >/dev/null || ! command -v java >/dev/null; then
  apt-get update && apt-get install -y maven openjdk-17-jdk
fi
if ! command -v xvfb-run >/dev/null; then
  apt-get update && apt-get install -y xvfb xauth fonts-dejavu-core
fi
if ! command -v npm >/dev/null; then
  apt-get update && apt-get install -y npm
fi
if ! ldconfig -p | grep -q libgtk-3.so.0; then
  apt-get update && apt-get install -y libgtk-3-0
fi
bash scripts/mariadb.sh --fresh
# the desktop parts are tested on a virtual display
xvfb-run -a mvn -B install
